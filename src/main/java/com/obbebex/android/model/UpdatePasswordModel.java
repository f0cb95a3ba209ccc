package com.obbebex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码结果: status 1 成功, 0 旧密码错误
 */
public class UpdatePasswordModel extends JSONModel {

	private int status;

	public UpdatePasswordModel(JSONObject jsonObject) {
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
