/*
 * Join-check reply; only the status, parsed by StatusModel, is kept.
 */
package com.obbebex.android.model;

import org.json.JSONObject;

/**
 * 是否已加入组织: status 1 已加入
 */
public class CheckOrganizeModel extends StatusModel {

	public CheckOrganizeModel(JSONObject jsonObject) {
		super(jsonObject);
	}

}
