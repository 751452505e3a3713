/*
 * Includes trace findings that are not lost sinks when the finding's caller, or the signature of
 * the first taint in its trace, contains AspDotNetMvcFramework or AppScan.Synthetic. Each such
 * finding gets the F4F inclusion note, and every other finding passes through untouched.
 */
package com.hcl.appscan.ifa;

import com.hcl.appscan.ifa.common.IIfaLayer;
import com.hcl.appscan.ifa.common.IfaTarget;
import com.hcl.appscan.ifa.notes.Notes;
import com.ibm.appscan.assessment.model.Finding;

//
// This layer does the F4F processing.
//

public class IncludeF4FLayer implements IIfaLayer
{
	public void close() throws Exception
	{

	}

	public void applyIfa(IfaTarget t)
	{
		for (Finding finding : t)
		{
			// The trace null check guards the getTrace() calls below. get(0) still requires a
			// non-empty taint list, and an empty one throws, because this layer catches no
			// exceptions.
			if (!finding.isLostSink() && finding.getTrace() != null) {
				
				//
				// If caller or source method (first taint) is AspDotNetMvcFramework or AppScan.Synthetic
				//
				if (finding.getSite().getCaller().contains("AspDotNetMvcFramework") ||
				    finding.getSite().getCaller().contains("AppScan.Synthetic") ||
				    finding.getTrace().getTaintList().get(0).getSite().getSignature().contains("AspDotNetMvcFramework") ||
				    finding.getTrace().getTaintList().get(0).getSite().getSignature().contains("AppScan.Synthetic")) {
					Util.setIfa1Note(finding, Notes.getMessage("finding.include.f4f"));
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
