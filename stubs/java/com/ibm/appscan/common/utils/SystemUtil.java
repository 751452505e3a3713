// Stand-in for the host: the run's modes as system properties, the big data flow switch and checksums.
package com.ibm.appscan.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HexFormat;

public class SystemUtil {
	public static boolean defaultTrueProperty(String name) {
		String value = System.getProperty(name);
		return value == null || Boolean.parseBoolean(value);
	}

	public static boolean defaultFalseProperty(String name) {
		return Boolean.parseBoolean(System.getProperty(name));
	}

	public static boolean isDebug() {
		return defaultFalseProperty("DEBUG");
	}

	public static boolean isSourceCodeOnly() {
		return defaultFalseProperty("SOURCE_CODE_ONLY");
	}

	public static boolean isOpenSourceOnly() {
		return defaultFalseProperty("OPENSOURCE_ONLY");
	}

	public static boolean isStaticAnalysisOnly() {
		return defaultFalseProperty("STATIC_ANALYSIS_ONLY");
	}

	public static boolean isCommonEngine() {
		return defaultFalseProperty("COMMON_ENGINE");
	}

	public static boolean isCloudIRGen() {
		return defaultFalseProperty("CLOUD_IRGEN");
	}

	public static boolean includeSourceCode() {
		return defaultFalseProperty("INCLUDE_SOURCE_CODE");
	}

	public static boolean useNewDotNetFrontend() {
		return defaultFalseProperty("NEW_DOTNET_FRONTEND");
	}

	/** Records the decision as the BIG_DATA_FLOW property, which the scan that follows reads. */
	public static void setBigDataFlow(boolean enabled) {
		System.setProperty("BIG_DATA_FLOW", Boolean.toString(enabled));
	}

	public static String calculateSHA1(InputStream in) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			digest.update(buffer, 0, n);
		}
		return HexFormat.of().formatHex(digest.digest());
	}

	public static String calculateChecksumBase64(File file, String algorithm) throws NoSuchAlgorithmException, IOException {
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance(algorithm).digest(Files.readAllBytes(file.toPath())));
	}
}
