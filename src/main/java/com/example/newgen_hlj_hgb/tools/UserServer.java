/*
 * Wraps the member and search calls to the app server. Each method builds an endpoint from
 * PublicValue.USERURL or BASEURL and sends a POST or GET through HttpTools or Tools. It then
 * either returns the raw response text or parses the JSON reply. Parsed replies carry an integer
 * "ret" status with the payload under "data" or "user", which Gson turns into Member or News
 * objects. Exceptions from HttpTools are printed and swallowed, so a failed request reaches the
 * caller as a null result rather than an exception.
 */
package com.example.newgen_hlj_hgb.tools;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.example.newgen_hlj_hgb.entity.Member;
import com.example.newgen_hlj_hgb.entity.News;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserServer {
	/**
	 * 注册
	 */
	public String regist(Map<String, Object> params) {
		// Returns the raw body from member/regist for the caller to parse, or null if the POST
		// threw.
		String result = null;
		try {
			String url = PublicValue.USERURL + "member/regist";
			result = HttpTools.httpPost(params, url, true, "utf-8");
			Log.i("info", result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 登录，密码以MD5形式提交
	 * */
	public Member userLogin(String loginName, String password, Activity act) {
		// Only the MD5 digest of the password is sent, under the key "password", with loginName
		// sent as "phone".
		String secret = MD5.md5(password);
		String result = null;
		Member member = null;
		String url = PublicValue.USERURL + "member/login";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", loginName);
		params.put("password", secret);
		try {
			result = HttpTools.httpPost(params, url, true, "utf-8");
			Log.i("info", result);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// A failed request leaves result null, so no Member is returned and nothing is saved.
		if (result == null) {
			member = null;
		} else {
			try {
				Tools.log(result);
				JSONObject json = new JSONObject(result);
				// Only ret == 1 counts as success, and "VIP" and "code" are read from the top
				// level of the reply beside "data", not from inside it.
				if (json.getInt("ret") == 1) {
					Gson gson = new Gson();
					member = gson.fromJson(json.getString("data"), Member.class);
					member.setVIP(json.getString("VIP"));
					member.setCode(json.getString("code"));
					// Saving comes last, so if "VIP" or "code" is missing, the JSONException skips
					// the save and the method returns null even though "data" parsed.
					Tools.saveUserInfo(member, act);
				}
			} catch (JSONException e) {
				member = null;
			}
		}
		return member;
	}

	/**
	 * 通过邮箱找回密码
	 */
	public String findPwd(String username, String email) {
		// Username and email are percent-encoded into the query string, and this request goes to
		// BASEURL, not USERURL.
		String url = String.format(PublicValue.BASEURL + "resetPassword.do?memcode=%s&email=%s", Uri.encode(username), Uri.encode(email));
		return Tools.executeHttpPost(url);
	}

	/**
	 * 修改用户资料
	 */
	public Member updateInfo(Map<String, Object> params) throws JSONException {
		String temp = null;
		Member member = null;
		String url = PublicValue.USERURL + "member/update";
		try {
			temp = HttpTools.httpPost(params, url, true, "utf-8", "myfiles");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Here any nonzero ret is treated as success, unlike userLogin, which needs exactly 1, and
		// the updated member is read from "user". A malformed body throws JSONException to the
		// caller instead of being swallowed.
		if (temp != null) {
			JSONObject json = new JSONObject(temp);
			if (json.getInt("ret") != 0) {
				Gson gson = new Gson();
				member = gson.fromJson(json.getString("user"), Member.class);
			}
		}
		return member;
	}
	/**
	 * 专门修改用户头像
	 * */
	
	public Member updatephotoInfo(Map<String, Object> params) throws JSONException {
		String temp = null;
		Member member = null;
		String url = PublicValue.USERURL + "member/update_photo";
		try {
			temp = HttpTools.httpPost(params, url, true, "utf-8", "myfiles");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (temp != null) {
			JSONObject json = new JSONObject(temp);
			// Same reply handling as updateInfo, but the member comes from "data" instead of
			// "user".
			if (json.getInt("ret") != 0) {
				Gson gson = new Gson();
				member = gson.fromJson(json.getString("data"), Member.class);
			}
		}
		return member;
	}
	
	@Deprecated
	public String changePwd(String loginName, String pwd, String newPwd) throws JSONException {
		String temp = null;
		// Unlike userLogin, both passwords are put into params exactly as passed in, and the raw
		// reply is returned unparsed.
		String url = PublicValue.BASEURL + "modifyPassword.do";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memcode", loginName);
		params.put("password", pwd);
		params.put("newpassword", newPwd);
		try {
			temp = HttpTools.httpPost(params, url, true, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	/***
	 * 找回密码
	 */

	public String findpassword(Map<String, Object> params) {
		String result = null;
		// Forwards caller-built params to member/resetpwd and returns the raw reply, or null if
		// the POST threw.
		String url = PublicValue.USERURL + "member/resetpwd";
		try {
			result = HttpTools.httpPost(params, url, true, "utf-8");
			Log.i("info", result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 用户手机邮箱与微信修改
	public String updateuserdata(Map<String, Object> params) {
		String result = null;
		// Posts to the same member/update endpoint as updateInfo, but without the "myfiles"
		// argument and without parsing the reply.
		String url = PublicValue.USERURL + "member/update";
		try {
			result = HttpTools.httpPost(params, url, true, "utf-8");
			Log.i("info", result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	// 用户个人密码修改
	public String updateuserpassword(Map<String, Object> params) {
		String result = null;
		String url = PublicValue.USERURL + "member/changepwd";
		try {
			result = HttpTools.httpPost(params, url, true, "utf-8");
			Log.i("info", result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	//搜索新闻
	public List<News> getsearchnewsdataList(String key) {
		
		// Outcomes: a list of every non-null News in "data" when ret is 1, which is empty if
		// "data" is an empty array. The result is null when the GET returned nothing, when ret is
		// not 1, or when the JSON cannot be parsed.
		List<News> list = new ArrayList<News>();
		String url=PublicValue.USERURL+"psearch?key="+key;
		Log.i("info", url);
		String result = Tools.executeHttpGet(url);
		Log.i("info", "搜索新闻："+result);
		try {
			if (result != null) {
				JSONObject json = new JSONObject(result);
				Gson gson=new Gson();
				if (json.getInt("ret")==1) {
					News news=null;
					JSONArray newsjsonarray=json.getJSONArray("data");
					for (int i = 0; i < newsjsonarray.length(); i++) {
						news = gson.fromJson(newsjsonarray.getString(i), News.class);
						if (news != null) {
							list.add(news);
						}
					}
				}else {
					list=null;
				}
			}else {
				list=null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return list;
				
	}
	
	
}
