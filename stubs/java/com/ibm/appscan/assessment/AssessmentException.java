// Stand-in for the host: a failure to read or save an assessment.
package com.ibm.appscan.assessment;

public class AssessmentException extends Exception {
	private static final long serialVersionUID = 1L;

	public AssessmentException(String message, Throwable cause) {
		super(message, cause);
	}
}
