/*
 * Fetches the page list for the zgzlb paper on a given date as raw JSON text through HttpTools.
 */
package com.example.newgen_hlj_hgb.server;

import com.example.newgen_hlj_hgb.tools.HttpTools;
import com.example.newgen_hlj_hgb.tools.PublicValue;

/**
 * 期刊版面数据
 */
public class PaperServer {

	/** 某天（yyyy-MM-dd，空为最新一期）的版面 JSON，失败返回 null */
	public String getPagesJson(String date) {
		// The date is appended as is, so an empty date sends pDate with no value.
		return HttpTools.executeHttpGet(PublicValue.USERURL + "pages?pName=zgzlb&pDate=" + date);
	}
}
