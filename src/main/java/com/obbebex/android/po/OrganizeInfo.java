/*
 * Data holder for one organization row. OrganizeModel fills it field by field from each element of
 * its results array. It holds no logic, so it keeps whatever strings the reply contained.
 */
package com.obbebex.android.po;

/**
 * 组织信息
 */
public class OrganizeInfo {

	private int org_id;

	private String org_name;

	private String org_logo;

	private String org_content;

	public int getOrg_id() {
		return org_id;
	}

	public void setOrg_id(int org_id) {
		this.org_id = org_id;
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

	public String getOrg_content() {
		return org_content;
	}

	public void setOrg_content(String org_content) {
		this.org_content = org_content;
	}

}
