/*
 * Base for features that look up a taint's method in a cache kept per instance and bucket it by
 * call style or by technology type.
 */
package com.hcl.appscan.ifa.nlp.feature;

import com.ibm.appscan.assessment.model.Taint;
import com.ibm.appscan.common.Language;
import com.ibm.appscan.vdb.method.Method;
import com.ibm.appscan.vdb.method.MethodCache;

public abstract class MethodCacheFeature implements IFindingFeature {

	private MethodCache m_cache = new MethodCache();

	protected Method getMethod(Taint t) {
		// The lookup always passes Java as the language, whatever the finding's own language.
		return m_cache.getMethod(t.getSite().getSignature(), Language.LANGUAGE.JAVA);	
	}
	
	/**
	 * Checks run in order, so a method that is both a getter and static reports Getter.
	 */
	protected String getStyle(Method m) {
		if (m.isGetter())
			return "Getter";
		else if (m.isSetter())
			return "Setter";
		else if (m.isConstructor())
			return "Constructor";
		else if (m.isStatic())
			return "Static";
		else
			return "Other";
	}

	protected String getType(Method m) {
		if (m.isDbTechMech())
			return "Db";
		else if (m.isFileTechMech())
			return "File";
		else if (m.isWebTechMech())
			return "Web";
		else
			return "Other";
	}

}
