package com.example.newgen_hlj_hgb.tools;

/**
 * 输入校验
 */
public class ValidateTools {

	/** 手机号：1[3-9] 开头共 11 位数字 */
	public static boolean phoneValidate(String phone) {
		// matches() needs the whole string to fit. "13900000000" passes and "12900000000" fails; a
		// null phone throws.
		return phone.matches("1[3-9]\\d{9}");
	}
}
