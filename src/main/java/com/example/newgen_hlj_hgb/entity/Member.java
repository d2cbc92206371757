/*
 * Plain data holder for a member. id, phone, password and photo have only getters, while code, the
 * profile fields and VIP have setters.
 */
package com.example.newgen_hlj_hgb.entity;

/**
 * 会员：登录返回的 data，另加 VIP（到期时间毫秒，或空）与 code（会话令牌）
 */
public class Member {
	private int id;
	private String phone;
	private String password;
	/**
	 * Sent together with the member id as the code body parameter when PayActivity posts an order.
	 */
	private String code;
	private String nickname;
	private String realname;
	private String company;
	private String department;
	private String job;
	private String photo;
	private String VIP;

	public int getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public String getPassword() {
		return password;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getPhoto() {
		return photo;
	}

	public void setVIP(String VIP) {
		this.VIP = VIP;
	}
}
