// Stand-in for the host: a value computed once, on the first get.
package com.ibm.appscan.common.utils.functional;

import java.util.function.Supplier;

public class Lazy<T> {
	private final Supplier<T> m_supplier;
	private T m_value;
	private boolean m_loaded;

	private Lazy(Supplier<T> supplier) {
		m_supplier = supplier;
	}

	public static <T> Lazy<T> of(Supplier<T> supplier) {
		return new Lazy<>(supplier);
	}

	public synchronized T get() {
		if (!m_loaded) {
			m_value = m_supplier.get();
			m_loaded = true;
		}
		return m_value;
	}

	public synchronized boolean isLoaded() {
		return m_loaded;
	}
}
