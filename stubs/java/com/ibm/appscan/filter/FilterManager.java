// Stand-in for the host: the finding filters, as plain rules: findings in test code or on a comment line are excluded, and a finding without a trace is kept only with High confidence.
package com.ibm.appscan.filter;

import com.ibm.appscan.assessment.model.Finding;

public class FilterManager {
	public String getExcludedReason(Finding finding) throws FilterException {
		if (finding.getSite() == null) {
			throw new FilterException("The finding has no site.");
		}
		String file = finding.getSite().getFile() == null ? "" : finding.getSite().getFile().replace('\\', '/');
		if (file.matches("(.*/)?(test|tests)/.*")) {
			return "The finding is in test code.";
		}
		String context = finding.getSite().getContext() == null ? "" : finding.getSite().getContext().trim();
		if (context.startsWith("//") || context.startsWith("/*") || context.startsWith("*")) {
			return "The finding is on a comment line.";
		}
		return null;
	}

	public boolean isNoTraceIncluded(Finding finding) throws FilterException {
		return getExcludedReason(finding) == null && "High".equalsIgnoreCase(finding.getData().getConfidence());
	}
}
