/*
 * Holds one path string with a getter and setter.
 */
package com.example.newgen_hlj_hgb.domain;

/**
 * 下载过的版面图片
 */
public class DownLoadImg {
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
