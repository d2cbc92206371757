/*
 * Read-only holder of one order record. Every field is a String, so RecordAdapter passes them
 * straight to setText.
 */
package com.example.newgen_hlj_hgb.entity;

/**
 * 开通记录（order/list 返回的 data 项）
 */
public class Record {
	private String account;
	private String money;
	private String type;
	private String date;

	public String getAccount() {
		return account;
	}

	public String getMoney() {
		return money;
	}

	public String getType() {
		return type;
	}

	public String getDate() {
		return date;
	}
}
