/*
 * Holds one key string and one value string, set by the constructor and read back through getters.
 */
package com.bramelio.plugin.cache;

public final class StringPair {
	private String key = null;
	private String value = null;

	public StringPair(final String k, final String v) {
		this.key = k;
		this.value = v;
	}

	public final String getKey() {
		return this.key;
	}

	public final String getValue() {
		return this.value;
	}
}
