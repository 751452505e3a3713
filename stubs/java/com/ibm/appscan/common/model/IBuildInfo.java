// Stand-in for the host: build information handed to a strategy.
package com.ibm.appscan.common.model;

public interface IBuildInfo {
}
