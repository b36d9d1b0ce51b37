package org.vwork.utils.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Values by {@link VParamKey}, passed on as the same objects.
 */
public class VParams {

	private final Map<VParamKey<?>, Object> mValues = new HashMap<VParamKey<?>, Object>();

	public <T> VParams set(VParamKey<T> key, T value) {
		mValues.put(key, value);
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(VParamKey<T> key) {
		return mValues.containsKey(key) ? (T) mValues.get(key) : key.getDefault();
	}
}
