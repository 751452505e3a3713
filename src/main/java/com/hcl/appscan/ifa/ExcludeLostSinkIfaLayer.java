/*
 * Excludes findings that report themselves as lost sinks and notes each one's not-good-trace
 * reason. Ifa routes only findings with a trace here, and exceptions on a finding are logged and
 * skipped.
 */
package com.hcl.appscan.ifa;

import com.hcl.appscan.ifa.common.IIfaLayer;
import com.hcl.appscan.ifa.common.IfaTarget;
import com.ibm.appscan.assessment.model.Finding;

public class ExcludeLostSinkIfaLayer implements IIfaLayer
{
	public void close() throws Exception
	{

	}

	public void applyIfa(IfaTarget t)
	{
		for (Finding finding : t)
		{
			try {
				if (finding.isLostSink()) {
	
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
