/*
 * Static factory returning an unshown ArtWaitDialog; the caller must call show().
 */
package com.example.newgen_hlj_hgb.UI;

import android.app.Dialog;
import android.content.Context;

import cn.net.garlevel.widget.dialog.ArtWaitDialog;

/**
 * 加载中对话框（与 ArtWaitDialog 相同）。
 */
public class MyDialog {

	public static Dialog createLoadingDialog(Context context, String text) {
		return new ArtWaitDialog(context, text);
	}
}
