// Stand-in for the host: the discovery state of a run: top-level targets, the third-party library target and the targets found.
package com.ibm.appscan.discovery;

import com.ibm.appscan.common.model.ScanTargetStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DiscoveryCore {
	private static final Set<File> s_topLevelTargets = new LinkedHashSet<>();
	private static final List<ScanTargetStrategy> s_found = new ArrayList<>();
	private static ThirdPartyLibTarget s_thirdPartyLibTarget = new ThirdPartyLibTarget();

	public static synchronized void reset() {
		s_topLevelTargets.clear();
		s_found.clear();
		s_thirdPartyLibTarget = new ThirdPartyLibTarget();
	}

	public static synchronized void addTopLevelTarget(File target) {
		s_topLevelTargets.add(target.getAbsoluteFile());
	}

	public static synchronized boolean isTopLevelTarget(File target) {
		return s_topLevelTargets.contains(target.getAbsoluteFile());
	}

	public static synchronized ThirdPartyLibTarget getThirdPartyLibTarget() {
		return s_thirdPartyLibTarget;
	}

	public static synchronized void addFoundTarget(ScanTargetStrategy target) {
		s_found.add(target);
	}

	public static synchronized List<ScanTargetStrategy> getFoundTargets() {
		return new ArrayList<>(s_found);
	}

	/** The target that gathers build files and libraries for the open source scan. */
	public static class ThirdPartyLibTarget {
		private final Set<String> m_files = new LinkedHashSet<>();

		public synchronized void inject(String path) {
			m_files.add(path);
		}

		public synchronized Set<String> getFiles() {
			return new LinkedHashSet<>(m_files);
		}
	}
}
