/*
 * Read-only article holder with an id, title and body; no setters are declared.
 */
package com.example.newgen_hlj_hgb.entity;

/**
 * 文章（psearch 返回的 data 项）
 */
public class News {
	private int id;
	private String title;
	private String body;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}
}
