/*
 * Reads and writes string values in a named private SharedPreferences file; each call looks the
 * file up again by its name.
 */
package com.example.newgen_hlj_hgb.tools;

import android.content.Context;

import java.util.Map;

/**
 * SharedPreferences 读写
 */
public class SharedPreferencesTools {

	/** 保存字符串；value 为 null 时删除该 key */
	public static void setValue(Context ctx, String key, String value, String file) {
		// commit writes to disk before it returns; its boolean result is ignored.
		ctx.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** 读取字符串，没有时返回 null */
	public static String getValue(Context ctx, String key, String file) {
		return ctx.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
	}

	/** 读取文件中的全部键值 */
	public static Map<String, ?> getValue(Context ctx, String file) {
		return ctx.getSharedPreferences(file, Context.MODE_PRIVATE).getAll();
	}
}
