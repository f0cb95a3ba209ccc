/*
 * Organization sign-up reply; the status parsed by StatusModel is all it holds.
 */
package com.obbebex.android.model;

import org.json.JSONObject;

/**
 * 报名组织结果: status 1 成功待审核, 2 已加入或审核中
 */
public class OrgUserModel extends StatusModel {

	public OrgUserModel(JSONObject jsonObject) {
		super(jsonObject);
	}

}
