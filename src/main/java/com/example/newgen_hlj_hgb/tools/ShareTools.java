/*
 * Shares an article as plain text through the system ACTION_SEND chooser; showShare and Share both
 * end in send.
 */
package com.example.newgen_hlj_hgb.tools;

import android.content.Context;
import android.content.Intent;

import com.example.newgen_hlj_hgb.entity.Collect;

/**
 * 分享文章：交给系统的分享选择框（ACTION_SEND），由用户选平台
 */
public class ShareTools {

	/** silent、platform 在系统选择框下不起作用：总是弹出选择框，由用户选择 */
	public void showShare(boolean silent, String platform, Context context, Collect collect) {
		send(context, collect.getTitle(), collect.getSummary(), collect.getUrl());
	}

	static void send(Context context, String title, String summary, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The text is the title, summary and link on three lines, while the subject carries the
		// title alone.
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + summary + "\n" + url);
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
