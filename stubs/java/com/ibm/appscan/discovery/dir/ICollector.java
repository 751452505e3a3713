// Stand-in for the host: a collector of the files of one kind under a root.
package com.ibm.appscan.discovery.dir;

import com.ibm.appscan.common.model.ScanTargetStrategy;

public interface ICollector {
	/** Collects the files and gives the target holding them, or null when there are none. */
	ScanTargetStrategy collect(ScanTargetStrategy parent);
}
