/*
 * Formats a millisecond timestamp string as yyyy-MM-dd in the device's default time zone;
 * non-numeric input throws NumberFormatException.
 */
package com.example.newgen_hlj_hgb.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换
 */
public class Time {

	/** 毫秒时间戳 -> yyyy-MM-dd */
	public static String timestamp2Date(String ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(ms)));
	}
}
