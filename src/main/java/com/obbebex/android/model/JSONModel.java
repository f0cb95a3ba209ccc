/*
 * Base type of the response models; its constructor ignores its argument.
 */
package com.obbebex.android.model;

import org.json.JSONObject;

public class JSONModel {

	public JSONModel(JSONObject jsonObject) {
		
	}
}
