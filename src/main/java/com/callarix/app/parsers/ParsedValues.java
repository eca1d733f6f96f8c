/*
 * Collects parsed row lists under string keys and hands each one back as an array. Putting a list
 * under the same key again replaces the earlier list.
 */
package com.callarix.app.parsers;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows collected by a parser, by key, ready for a bulk insert.
 */
public class ParsedValues {

	private final Map<String, List<ContentValues>> lists = new HashMap<>();

	public void putList(String key, List<ContentValues> list) {
		lists.put(key, list);
	}

	/**
	 * The rows put under the key; an empty array when there are none.
	 */
	public ContentValues[] getArray(String key) {
		final List<ContentValues> list = lists.get(key);
		if (list == null) {
			return new ContentValues[0];
		}
		// A new array is made on every call, but it holds the same ContentValues objects as the
		// list.
		return list.toArray(new ContentValues[list.size()]);
	}
}
