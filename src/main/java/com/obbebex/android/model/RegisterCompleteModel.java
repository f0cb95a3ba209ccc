/*
 * Registration-completion reply; StatusModel parses the status it relies on.
 */
package com.obbebex.android.model;

import org.json.JSONObject;

/**
 * 完成注册结果: status 1 成功, 2 手机号已注册
 */
public class RegisterCompleteModel extends StatusModel {

	public RegisterCompleteModel(JSONObject jsonObject) {
		super(jsonObject);
	}

}
