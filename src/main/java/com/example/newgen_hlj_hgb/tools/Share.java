/*
 * Forwards a share request from the article page to ShareTools.send, which opens the system
 * chooser with the title, summary and link.
 */
package com.example.newgen_hlj_hgb.tools;

import android.app.Activity;

/**
 * 文章页面（jsObj.share）发起的分享，经系统分享选择框
 */
public class Share {
	private Activity activity;

	public Share(Activity activity) {
		this.activity = activity;
	}

	/** faceImage 与 type（平台）不用：系统选择框只分享文字，平台由用户选 */
	public void share(String title, String summary, String faceImage, String url, String type) {
		ShareTools.send(activity, title, summary, url);
	}
}
