package org.vwork.utils.base;

/**
 * A typed key of {@link VParams}, holding the value read when the key is absent.
 */
public class VParamKey<T> {

	private final T mDefault;

	public VParamKey(T defaultValue) {
		mDefault = defaultValue;
	}

	public T getDefault() {
		return mDefault;
	}
}
