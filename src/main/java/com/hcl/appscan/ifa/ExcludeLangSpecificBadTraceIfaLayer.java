/*
 * Excludes each finding whose language-specific trace check returns any non-null value. The
 * finding's own not-good-trace reason is copied into its first-stage note, and exceptions on a
 * finding are logged and skipped.
 */
package com.hcl.appscan.ifa;

import com.hcl.appscan.ifa.common.IIfaLayer;
import com.hcl.appscan.ifa.common.IfaTarget;
import com.ibm.appscan.assessment.model.Finding;

public class ExcludeLangSpecificBadTraceIfaLayer implements IIfaLayer
{
	public void close() throws Exception
	{

	}

	public void applyIfa(IfaTarget t)
	{
		for (Finding finding : t)
		{
			try {
				if (finding.isLangSpecificGoodTrace() != null) {
	
					Util.setIfa1Note(finding, finding.getNotGoodTraceReason());
					t.excludeFinding(finding);
				}
			} catch (Exception e) {
				t.logException(e);
			}
		}
	}

    public String getIfaName()
    {
        return getClass().getSimpleName();
    }
}
