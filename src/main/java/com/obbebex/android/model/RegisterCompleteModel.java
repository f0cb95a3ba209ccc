package com.obbebex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完成注册结果: status 1 成功, 2 手机号已注册
 */
public class RegisterCompleteModel extends JSONModel {

	private int status;

	public RegisterCompleteModel(JSONObject jsonObject) {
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
