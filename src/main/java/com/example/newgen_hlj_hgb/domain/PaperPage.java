package com.example.newgen_hlj_hgb.domain;

/**
 * 期刊的一个版面（pages 返回的 data 项），picUrl 相对于 fileServerUrl
 */
public class PaperPage {
	private String pageName;
	private String picUrl;

	public String getPageName() {
		return pageName;
	}

	/**
	 * Relative path, which callers prefix with PublicValue.FILEURL before loading.
	 */
	public String getPicUrl() {
		return picUrl;
	}
}
