/*
 * Gathers small helpers. The logged-in member is kept as Gson JSON under the key member in the
 * USER_INFO preferences file, logs go to the tag info, dp values are converted to pixels, and the
 * HTTP calls forward to HttpTools.
 */
package com.example.newgen_hlj_hgb.tools;

import android.content.Context;
import android.util.Log;

import com.example.newgen_hlj_hgb.entity.Member;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 常用工具：会员信息的保存读取、日志、单位换算、HTTP（交给 HttpTools）
 */
public class Tools {
	private static final String TAG = "info";
	/** 会员信息所在的 SharedPreferences 文件与 key */
	private static final String USER_FILE = "USER_INFO";
	private static final String USER_KEY = "member";

	/** 读取登录的会员，没有时返回 null */
	public static Member getUserInfo(Context context) {
		String json = SharedPreferencesTools.getValue(context, USER_KEY, USER_FILE);
		return json == null ? null : new Gson().fromJson(json, Member.class);
	}

	/** 以 JSON 保存会员 */
	public static void saveUserInfo(Member member, Context context) {
		SharedPreferencesTools.setValue(context, USER_KEY, new Gson().toJson(member), USER_FILE);
	}

	/** 清除会员信息（写入 null 即删除该 key） */
	public static void cleanUserInfo(Context context) {
		SharedPreferencesTools.setValue(context, USER_KEY, null, USER_FILE);
	}

	public static void log(String msg) {
		Log.i(TAG, msg);
	}

	public static void debugLog(String msg) {
		Log.d(TAG, msg);
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// and adding 0.5 gives 5 rather than the truncated 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/** GET，返回响应内容，失败返回 null */
	public static String executeHttpGet(String url) {
		return HttpTools.executeHttpGet(url);
	}

	/** 无参数的 POST（参数在 url 中），失败返回 null */
	public static String executeHttpPost(String url) {
		try {
			// An empty map still yields a non-null body, so this is sent as a POST with an empty
			// form.
			return HttpTools.httpPost(new HashMap<String, Object>(), url, true, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
