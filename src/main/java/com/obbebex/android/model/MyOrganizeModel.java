/*
 * Parses a paged list of users together with the organisation fields each entry carries. The
 * constructor reads status and, only when it is 1, takes total_num and page_num from page_model
 * and builds one OrgUserInfo for each element of results. A JSONException is printed and
 * swallowed, so the model may be partly filled. getOrgUserInfos returns the built list.
 */
package com.obbebex.android.model;

import com.obbebex.android.po.OrgUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrganizeModel extends JSONModel {
	
	/**
	 * Top-level response status; each entry also has its own status, read inside the loop.
	 */
	private int status;
	/**
	 * Of the page_model keys, only total_num and page_num are read.
	 */
	private int total_num;
	private int page_num;
	
	private List<OrgUserInfo> infos = new ArrayList<OrgUserInfo>();
	/**
	 * Left pointing at the last entry built by the loop and returned by getOrgUserInfo.
	 */
	private OrgUserInfo orgUserInfo;

	public MyOrganizeModel(JSONObject jsonObject) {
		super(jsonObject);
		try {
			status = jsonObject.getInt("status");
			setStatus(status);
			if (status ==1) {
				JSONObject page = jsonObject.getJSONObject("page_model");
				setTotal_num(page.getInt("total_num"));
				setPage_num(page.getInt("page_num"));
				
				JSONArray array = jsonObject.getJSONArray("results");
				// Each element is fully read before it is added, so if element 2 of 4 fails, the
				// list holds elements 0 and 1.
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					orgUserInfo = new OrgUserInfo();
					orgUserInfo.setUser_id(object.getInt("user_id"));
					orgUserInfo.setUser_name(object.getString("user_name"));
					orgUserInfo.setUser_code(object.getString("user_code"));
					orgUserInfo.setUser_phone(object.getString("user_phone"));
					orgUserInfo.setUser_age(object.getInt("user_age"));
					orgUserInfo.setUser_img(object.getString("user_img"));
					orgUserInfo.setUser_email(object.getString("user_email"));
					orgUserInfo.setUser_sex(object.getInt("user_sex"));
					orgUserInfo.setUser_card(object.getString("user_card"));
					orgUserInfo.setUser_create_time(object.getString("user_create_time"));
					orgUserInfo.setUser_speciality(object.getString("user_speciality"));
					orgUserInfo.setUser_antecedents(object.getString("user_antecedents"));
					orgUserInfo.setUser_work(object.getString("user_work"));
					// user_income and user_amount are read as doubles; the other numeric keys as
					// ints.
					orgUserInfo.setUser_income(object.getDouble("user_income"));
					orgUserInfo.setUser_blood(object.getInt("user_blood"));
					orgUserInfo.setUser_amount(object.getDouble("user_amount"));
					orgUserInfo.setUser_status(object.getInt("user_status"));
					orgUserInfo.setOrg_id(object.getInt("org_id"));
					orgUserInfo.setStatus(object.getInt("status"));// 将内部的status拿出
					orgUserInfo.setOrg_name(object.getString("org_name"));
					orgUserInfo.setOrg_logo(object.getString("org_logo"));
					orgUserInfo.setOrg_title(object.getString("org_title"));
					orgUserInfo.setOrg_content(object.getString("org_content"));
					orgUserInfo.setOrg_create_time(object.getString("org_create_time"));
					
					infos.add(orgUserInfo);
					setOrgUserInfos(infos);
				}
			}
		} catch (JSONException e) {
			// Swallowed: the constructor still returns, so callers should check status and the
			// list size.
			e.printStackTrace();
		}
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTotal_num() {
		return total_num;
	}

	public void setTotal_num(int total_num) {
		this.total_num = total_num;
	}

	public int getPage_num() {
		return page_num;
	}

	public void setPage_num(int page_num) {
		this.page_num = page_num;
	}

	/**
	 * Returns the entry for the last element of results, not the first. It is null when status is
	 * not 1 or results is empty, and if an element fails midway it is that partly filled entry,
	 * which was never added to the list.
	 */
	public OrgUserInfo getOrgUserInfo() {
		return orgUserInfo;
	}

	public void setOrgUserInfo(OrgUserInfo orgUserInfo) {
		this.orgUserInfo = orgUserInfo;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<OrgUserInfo> getOrgUserInfos() {
		return infos;
	}

	public void setOrgUserInfos(List<OrgUserInfo> orgUserInfos) {
		this.infos = orgUserInfos;
	}
	
}
