// Stand-in for the host: a place in the code: file, line, method, signature, context and language.
package com.ibm.appscan.assessment.model;

public class Site {
	private final String m_file;
	private final int m_line;
	private final int m_ordinal;
	private final String m_caller;
	private final String m_filePath;
	private final String m_context;
	private final String m_method;
	private final String m_signature;
	private final String m_language;
	private final String m_className;
	private final String m_api;
	private final String m_column;

	public Site(String file, int line, int ordinal, String caller, String filePath, String context, String method,
			String signature, String language, String className, String api, String column) {
		m_file = file;
		m_line = line;
		m_ordinal = ordinal;
		m_caller = caller;
		m_filePath = filePath;
		m_context = context;
		m_method = method;
		m_signature = signature;
		m_language = language;
		m_className = className;
		m_api = api;
		m_column = column;
	}

	public String getFile() { return m_file; }
	public int getLine() { return m_line; }
	public int getOrdinal() { return m_ordinal; }
	public String getCaller() { return m_caller; }
	public String getFilePath() { return m_filePath; }
	public String getContext() { return m_context; }
	public String getMethod() { return m_method; }
	public String getSignature() { return m_signature; }
	public String getLanguage() { return m_language; }
	public String getClassName() { return m_className; }
	public String getApi() { return m_api; }
	public String getColumn() { return m_column; }
}
