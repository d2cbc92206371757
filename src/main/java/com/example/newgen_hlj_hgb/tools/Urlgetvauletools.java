/*
 * Splits the text after the first '?' into name/value pairs and does not URL-decode them.
 */
package com.example.newgen_hlj_hgb.tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 取 URL 查询串中的参数
 */
public class Urlgetvauletools {

	/** 参数 name 的值，没有时返回 null */
	public static String getQueryString(String name, String url) {
		return URLRequest(url).get(name);
	}

	/** 查询串中全部的 参数名/值 */
	public static Map<String, String> URLRequest(String url) {
		Map<String, String> map = new HashMap<String, String>();
		int index = url.indexOf('?');
		if (index < 0) {
			return map;
		}
		for (String pair : url.substring(index + 1).split("&")) {
			int eq = pair.indexOf('=');
			// Pairs with no '=' or with an empty name are skipped, and a repeated name keeps its
			// last value: "a.do?aid=5&x&aid=6" gives {aid=6}.
			if (eq > 0) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}
}
