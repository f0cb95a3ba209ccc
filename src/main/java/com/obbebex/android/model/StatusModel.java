/*
 * Base for replies with an integer status: it is read once in the constructor, and a missing or
 * non-integer status leaves it at 0.
 */
package com.obbebex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 只带 status 的结果, 各接口的结果共用
 */
public class StatusModel extends JSONModel {

	private int status;

	public StatusModel(JSONObject jsonObject) {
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
