/*
 * Password-change reply that holds nothing beyond the status StatusModel reads.
 */
package com.obbebex.android.model;

import org.json.JSONObject;

/**
 * 修改密码结果: status 1 成功, 0 旧密码错误
 */
public class UpdatePasswordModel extends StatusModel {

	public UpdatePasswordModel(JSONObject jsonObject) {
		super(jsonObject);
	}

}
