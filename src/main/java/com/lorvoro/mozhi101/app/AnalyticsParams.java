package com.lorvoro.mozhi101.app;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsParams {

	/**
	 * Takes key, value, key, value… in order; a last key without a value is dropped.
	 */
	public static Map<String, String> of(String... keysThenValues) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < keysThenValues.length; i += 2) {
			params.put(keysThenValues[i], keysThenValues[i + 1]);
		}
		return params;
	}
}
