/*
 * Posts an article comment or a feedback message as a URL-encoded UTF-8 form and reports the
 * outcome as a boolean. Both public methods only fill the form and hand it to post, which counts a
 * reply as success only when its JSON field ret equals 1.
 */
package com.example.newgen_hlj_hgb.tools;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交评论与问题反馈
 */
public class NewsCommentServer {

	/** 文章评论，成功返回 true */
	public boolean postComment(Integer memberId, String txt, Integer newsId, String code) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("article_id", newsId);
		params.put("member_id", memberId);
		params.put("code", code);
		params.put("content", txt);
		return post(PublicValue.USERURL + "comment/add.do", params);
	}

	/** 问题反馈，成功返回 true */
	public boolean postfeedComment(Integer memberId, String txt) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", memberId);
		params.put("content", txt);
		return post(PublicValue.USERURL + "question/add", params);
	}

	private boolean post(String url, Map<String, Object> params) {
		try {
			String result = HttpTools.httpPost(params, url, true, "utf-8");
			Tools.log(url + " : " + result);
			// A network error, a reply that is not JSON, or a missing ret all end in the catch and
			// give false.
			return new JSONObject(result).getInt("ret") == 1;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
