/*
 * Excludes each finding whose severity equals the Info severity name, after recording a
 * first-stage note giving the reason. Exceptions are logged per finding.
 */
package com.hcl.appscan.ifa;

import com.hcl.appscan.ifa.common.IIfaLayer;
import com.hcl.appscan.ifa.common.IfaTarget;
import com.ibm.appscan.assessment.Constants;
import com.ibm.appscan.assessment.Messages;
import com.ibm.appscan.assessment.model.Finding;

public class ExcludeInfoIfaLayer implements IIfaLayer
{
	public void close() throws Exception
	{

	}

	public void applyIfa(IfaTarget t)
	{
		for (Finding finding : t)
		{
			try {
				// Null data or a null severity throws here, so the finding is logged rather than
				// excluded.
				if (finding.getData().getSeverity().equals(Constants.SEVERITY90.Info.toString())) {
	
					Util.setIfa1Note(finding, Messages.getMessage("bad.severity.info"));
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
