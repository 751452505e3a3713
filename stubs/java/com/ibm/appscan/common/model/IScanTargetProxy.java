// Stand-in for the host: the target being discovered, which takes the new targets a strategy finds.
package com.ibm.appscan.common.model;

public interface IScanTargetProxy extends IScanTargetMinProxy {
	void newScanTarget(ScanTargetStrategy target);
}
