package com.hcl.appscan.ifa;

import com.hcl.appscan.ifa.common.IIfaLayer;
import com.hcl.appscan.ifa.common.IfaTarget;
import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.ifa.finding.FindingTrainer;

public class SparkTraceIfaLayer implements IIfaLayer
{
	@Override
	public void close() throws Exception
	{
		// do nothing
	}

	
	@Override
	public void applyIfa(IfaTarget target)
	{
		// Each finding is judged alone, and an exception is logged so the remaining findings are
		// still processed.
		for(Finding finding : target)
		{
			try
			{
				// The trainer is created lazily on first use and then shared through Util.
				switch(Util.s_FindingTrainer.get().predictTrace(finding))
				{
					//Considered "Exploitable" if trace contains high, medium or low sensitivity.
					case HIGH:
					case MEDIUM:
					case LOW:
						target.includeFinding(finding);
						break;
					
					//Considered "Not Exploitable" if trace is either multivaluable or not interesting
					case MULTI:
					case NOT_INTERESTING:
						target.excludeFinding(finding);
						break;
					// A finding with any other result is neither included nor excluded.
					default:
						//If most significant result is unknown, do nothing and continue.
						break;
				}
			}
			catch (Exception e)
			{
				target.logException(e);
			}
		}
		
	}

	
	@Override
	public String getIfaName()
	{
		return this.getClass().getSimpleName();
	}


}
