package com.example.newgen_hlj_hgb.tools;

import com.example.newgen_hlj_hgb.entity.Member;

/**
 * 全局常量与当前会员
 */
public class PublicValue {
	/** 服务器地址，由系统属性 epaper.url 设置 */
	public static String USERURL = System.getProperty("epaper.url", "http://192.168.66.12:8080/epaper/");
	/** 旧接口的地址，与 USERURL 同一服务器 */
	public static String BASEURL = USERURL;
	/** 版面图片的地址，由期刊数据的 fileServerUrl 更新 */
	public static String FILEURL = USERURL + "files/";
	/** 当前登录的会员 */
	public static Member USER;
}
