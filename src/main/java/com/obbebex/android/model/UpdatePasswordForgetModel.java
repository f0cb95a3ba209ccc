package com.obbebex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码结果: status 1 成功
 */
public class UpdatePasswordForgetModel extends JSONModel {

	private int status;

	public UpdatePasswordForgetModel(JSONObject jsonObject) {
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
