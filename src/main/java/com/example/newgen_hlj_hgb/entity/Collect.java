/*
 * Read-only holder of an article's title, summary and URL; no method here assigns them.
 */
package com.example.newgen_hlj_hgb.entity;

/**
 * 文章页面经 jsObj.newsdata 传来的文章信息，用于分享
 */
public class Collect {
	private String title;
	private String summary;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getUrl() {
		return url;
	}
}
