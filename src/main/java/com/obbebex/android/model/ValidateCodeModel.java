package com.obbebex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码校验结果: status 1 正确, 0 不正确或已失效
 */
public class ValidateCodeModel extends JSONModel {

	private int status;

	public ValidateCodeModel(JSONObject jsonObject) {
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
