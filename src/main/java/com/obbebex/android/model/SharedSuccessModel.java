/*
 * Share-callback reply that carries only the status StatusModel parses.
 */
package com.obbebex.android.model;

import org.json.JSONObject;

/**
 * 分享成功回调结果
 */
public class SharedSuccessModel extends StatusModel {

	public SharedSuccessModel(JSONObject jsonObject) {
		super(jsonObject);
	}

}
