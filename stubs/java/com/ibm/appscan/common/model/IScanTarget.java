// Stand-in for the host: a scan target.
package com.ibm.appscan.common.model;

public interface IScanTarget {
	String getName();

	String getType();

	String getPath();
}
