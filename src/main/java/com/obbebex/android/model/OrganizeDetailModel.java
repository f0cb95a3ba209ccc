/*
 * Parses an organization detail reply: when status is 1, the four fields are copied from the
 * nested org_info object. A missing key stops parsing at that key. Fields read before it keep
 * their values, and later ones stay 0 or null. With any other status every field keeps its
 * default.
 */
package com.obbebex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组织详情: "org_info" 对象
 */
public class OrganizeDetailModel extends StatusModel {

	private int org_id;
	private String org_name;
	private String org_create_time;
	private String org_content;

	public OrganizeDetailModel(JSONObject jsonObject) {
		super(jsonObject);
		try {
			if (getStatus() == 1) {
				JSONObject object = jsonObject.getJSONObject("org_info");
				org_id = object.getInt("org_id");
				org_name = object.getString("org_name");
				org_create_time = object.getString("org_create_time");
				org_content = object.getString("org_content");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getOrg_id() {
		return org_id;
	}

	public String getOrg_name() {
		return org_name;
	}

	public String getOrg_create_time() {
		return org_create_time;
	}

	public String getOrg_content() {
		return org_content;
	}

}
