/*
 * Password-reset reply; only StatusModel's parsed status is kept.
 */
package com.obbebex.android.model;

import org.json.JSONObject;

/**
 * 重置密码结果: status 1 成功
 */
public class UpdatePasswordForgetModel extends StatusModel {

	public UpdatePasswordForgetModel(JSONObject jsonObject) {
		super(jsonObject);
	}

}
