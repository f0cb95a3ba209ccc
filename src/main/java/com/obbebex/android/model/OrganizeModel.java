/*
 * Parses one page of organizations. When status is 1, page_num comes from page_model, and each
 * element of the results array becomes an OrganizeInfo appended to infos. infos is never null and
 * stays empty for any other status. page_num stays 0 if status is not 1 or page_model is missing.
 */
package com.obbebex.android.model;

import com.obbebex.android.po.OrganizeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页的组织列表, 分页块和 ActivitiesModel 相同
 */
public class OrganizeModel extends StatusModel {

	private int page_num;
	private List<OrganizeInfo> infos = new ArrayList<OrganizeInfo>();

	public OrganizeModel(JSONObject jsonObject) {
		super(jsonObject);
		try {
			if (getStatus() == 1) {
				page_num = jsonObject.getJSONObject("page_model").getInt("page_num");
				JSONArray array = jsonObject.getJSONArray("results");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					OrganizeInfo info = new OrganizeInfo();
					// A missing key in any element ends the loop: elements already added stay in
					// infos and the rest are dropped.
					info.setOrg_id(object.getInt("org_id"));
					info.setOrg_name(object.getString("org_name"));
					info.setOrg_logo(object.getString("org_logo"));
					info.setOrg_content(object.getString("org_content"));
					infos.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getPage_num() {
		return page_num;
	}

	public List<OrganizeInfo> getInfos() {
		return infos;
	}

}
