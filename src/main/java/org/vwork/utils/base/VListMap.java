package org.vwork.utils.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A map that keeps its entries in the order they were put, reachable by key and by index.
 */
public class VListMap<K, V> {

	private final List<K> mKeys = new ArrayList<K>();
	private final Map<K, V> mValues = new HashMap<K, V>();

	/** Puts the value; a new key goes last, an existing key keeps its place. */
	public void put(K key, V value) {
		if (!mValues.containsKey(key)) {
			mKeys.add(key);
		}
		mValues.put(key, value);
	}

	public V get(K key) {
		return mValues.get(key);
	}

	public V get(int index) {
		return mValues.get(mKeys.get(index));
	}

	public K getKey(int index) {
		return mKeys.get(index);
	}

	public int indexOf(K key) {
		return mKeys.indexOf(key);
	}

	public boolean has(K key) {
		return mValues.containsKey(key);
	}

	public int count() {
		return mKeys.size();
	}

	public V remove(K key) {
		mKeys.remove(key);
		return mValues.remove(key);
	}

	public void clear() {
		mKeys.clear();
		mValues.clear();
	}
}
