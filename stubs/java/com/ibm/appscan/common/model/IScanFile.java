// Stand-in for the host: a file that a scan target holds.
package com.ibm.appscan.common.model;

import java.io.File;

public interface IScanFile {
	File getFile();

	static IScanFile of(File file) {
		return () -> file;
	}
}
