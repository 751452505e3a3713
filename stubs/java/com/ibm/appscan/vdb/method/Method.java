// Stand-in for the host: a method read from its signature ("[static ]pkg.Class.name(params)[:return]"): its style and the technology it belongs to.
package com.ibm.appscan.vdb.method;

public class Method {
	private final String m_className;
	private final String m_name;
	private final int m_parameterCount;
	private final boolean m_static;

	public Method(String signature) {
		String sig = signature == null ? "" : signature.trim();
		m_static = sig.startsWith("static ");
		if (m_static) {
			sig = sig.substring(7);
		}
		int paren = sig.indexOf('(');
		String qualified = paren < 0 ? sig : sig.substring(0, paren);
		int dot = qualified.lastIndexOf('.');
		m_className = dot < 0 ? "" : qualified.substring(0, dot);
		m_name = qualified.substring(dot + 1);
		String params = paren < 0 || sig.indexOf(')', paren) < 0 ? "" : sig.substring(paren + 1, sig.indexOf(')', paren)).trim();
		m_parameterCount = params.isEmpty() ? 0 : params.split(",").length;
	}

	public boolean isGetter() {
		return m_name.startsWith("get") && m_parameterCount == 0;
	}

	public boolean isSetter() {
		return m_name.startsWith("set") && m_parameterCount == 1;
	}

	public boolean isConstructor() {
		return m_name.equals("<init>") || m_name.equals(".ctor") || m_className.endsWith("." + m_name);
	}

	public boolean isStatic() {
		return m_static;
	}

	public boolean isDbTechMech() {
		return m_className.matches("(java\\.sql|javax\\.persistence|jakarta\\.persistence|System\\.Data)(\\..*)?");
	}

	public boolean isFileTechMech() {
		return m_className.matches("(java\\.io|java\\.nio\\.file|System\\.IO)(\\..*)?");
	}

	public boolean isWebTechMech() {
		return m_className.matches("(javax\\.servlet|jakarta\\.servlet|System\\.Web|Microsoft\\.AspNetCore)(\\..*)?");
	}
}
