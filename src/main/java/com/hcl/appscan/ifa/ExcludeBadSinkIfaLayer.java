/*
 * Excludes each finding whose sink the shared finding trainer does not accept as good. An
 * exception on one finding is logged and the loop moves on to the next.
 */
package com.hcl.appscan.ifa;

import com.hcl.appscan.ifa.common.IIfaLayer;
import com.hcl.appscan.ifa.common.IfaTarget;
import com.ibm.appscan.assessment.model.Finding;

public class ExcludeBadSinkIfaLayer implements IIfaLayer
{
	public void close() throws Exception
	{

	}

	public void applyIfa(IfaTarget t)
	{
		for (Finding finding : t)
		{
			try {
				if (!Util.s_FindingTrainer.get().isGoodSink(finding)) {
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
