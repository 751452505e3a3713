// Stand-in for the host: where the ML services are, from the ML_SERVICES_ENDPOINT (host[:port]) and ML_SERVICES_NAMESPACE settings; empty when unset.
package com.hcl.appscan.common.mlservices;

import java.util.Optional;

public class MLServiceFactory {
	public static Optional<String> getMLServicesEndpoint() {
		return setting("ML_SERVICES_ENDPOINT");
	}

	public static Optional<String> getMLServicesNamespace() {
		return setting("ML_SERVICES_NAMESPACE");
	}

	private static Optional<String> setting(String name) {
		return Optional.ofNullable(System.getProperty(name)).map(String::trim).filter(s -> !s.isEmpty());
	}
}
