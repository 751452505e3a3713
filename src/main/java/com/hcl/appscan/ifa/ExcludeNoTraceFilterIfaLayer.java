/*
 * Excludes findings that the shared filter manager does not include under its no-trace rules; Ifa
 * routes only trace-less findings here. The note carries the filter's exclusion reason when one is
 * given, and a generic no-trace message otherwise.
 */
package com.hcl.appscan.ifa;

import com.hcl.appscan.ifa.common.IIfaLayer;
import com.hcl.appscan.ifa.common.IfaTarget;
import com.hcl.appscan.ifa.notes.Notes;
import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.filter.FilterException;

public class ExcludeNoTraceFilterIfaLayer implements IIfaLayer
{
	public void close() throws Exception
	{

	}

	public void applyIfa(IfaTarget t)
	{
		for (Finding finding : t)
		{
			try {
				if (!Util.s_FilterManager.get().isNoTraceIncluded(finding))
				{
					String r = Util.s_FilterManager.get().getExcludedReason(finding);
					if (r != null) {
						Util.setIfa1Note(finding, r);
					} else {
						Util.setIfa1Note(finding, Notes.getMessage("finding.exclude.no.trace"));
					}
					t.excludeFinding(finding);
				}
			} catch (FilterException e) {
				// Only FilterException is caught, so any other exception leaves applyIfa.
				t.logException(e);
			}
		}
	}

    public String getIfaName()
    {
        return getClass().getSimpleName();
    }
}
