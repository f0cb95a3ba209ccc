/*
 * Code-check reply whose whole result is the status parsed by StatusModel.
 */
package com.obbebex.android.model;

import org.json.JSONObject;

/**
 * 验证码校验结果: status 1 正确, 0 不正确或已失效
 */
public class ValidateCodeModel extends StatusModel {

	public ValidateCodeModel(JSONObject jsonObject) {
		super(jsonObject);
	}

}
