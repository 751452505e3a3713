/*
 * Excludes each finding for which the shared filter manager returns an exclusion reason, and
 * stores that reason as the first-stage note. A null reason leaves the finding untouched for later
 * layers.
 */
package com.hcl.appscan.ifa;

import com.hcl.appscan.ifa.common.IIfaLayer;
import com.hcl.appscan.ifa.common.IfaTarget;
import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.filter.FilterException;

public class ExcludeTraceFilterIfaLayer implements IIfaLayer
{
	public void close() throws Exception
	{

	}

	public void applyIfa(IfaTarget t)
	{
		for (Finding finding : t)
		{
			try {
				String r = Util.s_FilterManager.get().getExcludedReason(finding);
				if (r != null) {
	
					Util.setIfa1Note(finding, r);
					t.excludeFinding(finding);
				}
			} catch (FilterException e) {
				t.logException(e);
			}
		}
	}

    public String getIfaName()
    {
        return getClass().getSimpleName();
    }
}
