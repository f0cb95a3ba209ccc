package com.obbebex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户信息结果: status 1 成功
 */
public class UpdateUserModel extends JSONModel {

	private int status;

	public UpdateUserModel(JSONObject jsonObject) {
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
