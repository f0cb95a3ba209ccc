/*
 * SMS code request reply, read from error_code rather than status; if that key is missing or not
 * an integer, the field stays 0.
 */
package com.obbebex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送短信验证码结果: error_code 0 已发送, 2 号码已注册, 3 超过3次
 */
public class SendMobileModel extends JSONModel {

	private int error_code;

	public SendMobileModel(JSONObject jsonObject) {
		super(jsonObject);
		try {
			error_code = jsonObject.getInt("error_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getError_code() {
		return error_code;
	}

}
