/*
 * Maps each key to a list of values kept in insertion order, with duplicates allowed. A key is
 * dropped as soon as its list becomes empty, so get never returns an empty list.
 */
package com.renvenix.golo4light.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 一个键对应多个值的HashMap；值按加入顺序保存，可重复
 */
public class MultiHashMap<K, V> {
	private HashMap<K, ArrayList<V>> map = new HashMap<K, ArrayList<V>>();

	/**
	 * The values of key, or null when it has none.
	 */
	public ArrayList<V> get(Object key) {
		return map.get(key);
	}

	public void put(K key, V value) {
		ArrayList<V> values = map.get(key);
		if (values == null) {
			values = new ArrayList<V>();
			map.put(key, values);
		}
		values.add(value);
	}

	/**
	 * 移除键的所有值
	 */
	public ArrayList<V> remove(Object key) {
		return map.remove(key);
	}

	/**
	 * 移除键的一个值
	 */
	public boolean remove(K key, V value) {
		ArrayList<V> values = map.get(key);
		if (values == null) {
			return false;
		}
		// Removes only the first equal value. After putting 1 twice under a, remove(a, 1) leaves
		// [1] and keeps a.
		boolean removed = values.remove(value);
		if (values.isEmpty()) {
			map.remove(key);
		}
		return removed;
	}

	/**
	 * 从所有键中移除该值
	 */
	public void removeValue(V value) {
		Iterator<ArrayList<V>> it = map.values().iterator();
		while (it.hasNext()) {
			ArrayList<V> values = it.next();
			// Repeats until no equal value remains, unlike remove(key, value).
			while (values.remove(value)) {
			}
			if (values.isEmpty()) {
				it.remove();
			}
		}
	}

	/**
	 * 键的个数
	 */
	public int size() {
		return map.size();
	}

	public void clear() {
		map.clear();
	}
}
