/*
 * Shows short or long toasts through the application instance, so callers need no Activity of
 * their own.
 */
package com.example.newgen_hlj_hgb.tools;

import android.widget.Toast;

import com.example.newgen_hlj_hgb.appinit.Myapplication;

/**
 * 以应用上下文弹出提示
 */
public class Toastmessage {

	public static void showToastShort(String msg) {
		Toast.makeText(Myapplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToastLong(String msg) {
		Toast.makeText(Myapplication.getInstance(), msg, Toast.LENGTH_LONG).show();
	}
}
