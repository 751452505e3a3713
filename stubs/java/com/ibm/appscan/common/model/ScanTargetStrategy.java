// Stand-in for the host: the base of every discovered scan target.
package com.ibm.appscan.common.model;

public abstract class ScanTargetStrategy implements IScanTarget {
	/** The number of files the target holds, shown by prepare. */
	public int getFileCount() {
		return 0;
	}
}
