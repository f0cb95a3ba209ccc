/*
 * Profile-update reply that holds nothing beyond StatusModel's status.
 */
package com.obbebex.android.model;

import org.json.JSONObject;

/**
 * 修改用户信息结果: status 1 成功
 */
public class UpdateUserModel extends StatusModel {

	public UpdateUserModel(JSONObject jsonObject) {
		super(jsonObject);
	}

}
