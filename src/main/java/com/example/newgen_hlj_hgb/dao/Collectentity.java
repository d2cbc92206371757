/*
 * Holds a news id plus title, summary and URL; only newsId has a setter here.
 */
package com.example.newgen_hlj_hgb.dao;

/**
 * 收藏/点赞表的一行（DbUtils 实体，id 为自增主键）
 */
public class Collectentity {
	private int id;
	private int newsId;
	private String title;
	private String summary;
	private String url;

	public int getNewsId() {
		return newsId;
	}

	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}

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
