/*
 * Includes a finding whose modified severity is exactly High and adds a first-stage note. A null,
 * empty or different modified severity leaves the finding for later layers.
 */
package com.hcl.appscan.ifa;

import com.hcl.appscan.ifa.common.IIfaLayer;
import com.hcl.appscan.ifa.common.IfaTarget;
import com.hcl.appscan.ifa.notes.Notes;
import com.ibm.appscan.assessment.Constants;
import com.ibm.appscan.assessment.model.Finding;

public class IncludeCustomHighIfaLayer implements IIfaLayer
{
	public void close() throws Exception
	{

	}

	public void applyIfa(IfaTarget t)
	{
		for (Finding finding : t)
		{
			// The null check keeps the equals call below from throwing when no modified severity
			// is set.
			if (finding.getData().getModifiedSeverity() != null && finding.getData().getModifiedSeverity().length() > 0) {
				if (finding.getData().getModifiedSeverity().equals(Constants.SEVERITY90.High.toString())) {
					Util.setIfa1Note(finding, Notes.getMessage("finding.include.modified.sev"));
					t.includeFinding(finding);
				}
			}
		}
	}

    public String getIfaName()
    {
        return getClass().getSimpleName();
    }
}
