// Stand-in for the host: a collected-file target of one language, its categories and its extension group.
package com.ibm.appscan.discovery.dir;

import com.ibm.appscan.common.model.IBuildInfo;

public abstract class CustomFileCollectorStrategy extends FileCollectorStrategy {
	public abstract String getLanguageType();

	protected abstract String[] getCategories(IBuildInfo buildInfo);

	protected abstract String getExtensionGroup();
}
