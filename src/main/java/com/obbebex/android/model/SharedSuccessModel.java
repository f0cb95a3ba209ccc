package com.obbebex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享成功回调结果
 */
public class SharedSuccessModel extends JSONModel {

	private int status;

	public SharedSuccessModel(JSONObject jsonObject) {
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
