package com.obbebex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 是否已加入组织: status 1 已加入
 */
public class CheckOrganizeModel extends JSONModel {

	private int status;

	public CheckOrganizeModel(JSONObject jsonObject) {
		super(jsonObject);
		try {
			status = jsonObject.getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getStatus() {
		return status;
	}

}
