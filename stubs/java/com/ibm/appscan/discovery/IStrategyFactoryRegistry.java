// Stand-in for the host: the registered strategy factories.
package com.ibm.appscan.discovery;

import java.io.File;

public interface IStrategyFactoryRegistry {
	/** The strategy of the first factory that answers for the file or folder, or null. */
	Strategy createStrategy(File fileOrDirectory);
}
