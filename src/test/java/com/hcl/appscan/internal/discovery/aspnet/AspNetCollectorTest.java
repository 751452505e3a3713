/*
 * Checks that an AspNetCollector roots its target at the staging folder of a FileCollectorStrategy
 * parent, and at its own root folder when the parent is null.
 */
package com.hcl.appscan.internal.discovery.aspnet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.appscan.common.model.IScanFile;
import com.ibm.appscan.common.model.ScanTargetStrategy;
import com.ibm.appscan.discovery.dir.FileCollectorStrategy;

import java.io.File;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AspNetCollectorTest {
	@TempDir
	Path m_dir;

	@Test
	void theTargetIsRootedAtAFileCollectorParentsStagingFolder() {
		File staging = m_dir.resolve("staging").toFile();
		// An anonymous subclass that calls init in an instance initializer, with the test folder
		// as root, the staging folder and an empty file set; getType is the only member it must
		// supply.
		FileCollectorStrategy parent = new FileCollectorStrategy() {
			{
				init(m_dir.toFile(), staging, new HashSet<IScanFile>());
			}

			@Override
			public String getType() {
				return "parent";
			}
		};
		AspNetCollector collector = new AspNetCollector(m_dir.resolve("root").toFile(), Set.of(), Set.of());
		ScanTargetStrategy withParent = collector.getScanTargetStrategy(parent);
		assertEquals(staging.getAbsolutePath(), withParent.getPath());
		assertEquals(m_dir.resolve("root").toString(), collector.getScanTargetStrategy(null).getPath());
	}
}
