// Stand-in for the host: what a strategy sees of the target being discovered.
package com.ibm.appscan.common.model;

import java.util.Set;

public interface IScanTargetMinProxy {
	Set<StringPattern> getIncludes();

	Set<StringPattern> getExcludes();
}
