/*
 * Plain bean that extends UserInfo with the organization a member belongs to and the review state
 * of that membership. It only has setters and getters, with no parsing or checks, so callers fill
 * it field by field. Values come back exactly as stored.
 */
package com.obbebex.android.po;

/**
 * 组织成员信息: 用户信息加上所在组织及审核状态
 */
public class OrgUserInfo extends UserInfo {

	/**
	 * The inherited user_id identifies the member, while org_id identifies the organization;
	 * together they name one membership.
	 */
	private int org_id;

	private int status;// 审核状态: -1 失败, 0 审核中, 1 通过

	private String org_name;

	private String org_logo;

	private String org_title;

	private String org_content;

	private String org_create_time;

	public int getOrg_id() {
		return org_id;
	}

	public void setOrg_id(int org_id) {
		this.org_id = org_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getOrg_name() {
		return org_name;
	}

	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}

	public String getOrg_logo() {
		return org_logo;
	}

	public void setOrg_logo(String org_logo) {
		this.org_logo = org_logo;
	}

	public String getOrg_title() {
		return org_title;
	}

	public void setOrg_title(String org_title) {
		this.org_title = org_title;
	}

	public void setOrg_content(String org_content) {
		this.org_content = org_content;
	}

	public void setOrg_create_time(String org_create_time) {
		this.org_create_time = org_create_time;
	}

}
