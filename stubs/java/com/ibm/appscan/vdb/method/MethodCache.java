// Stand-in for the host: Methods by signature and language, each read once.
package com.ibm.appscan.vdb.method;

import com.ibm.appscan.common.Language;

import java.util.HashMap;
import java.util.Map;

public class MethodCache {
	private final Map<String, Method> m_methods = new HashMap<>();

	public synchronized Method getMethod(String signature, Language.LANGUAGE language) {
		return m_methods.computeIfAbsent(language + ":" + signature, k -> new Method(signature));
	}
}
