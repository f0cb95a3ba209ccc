/*
 * Parses a response describing a single user. The constructor reads status and, only when it is 1,
 * fills a new UserInfo from the user_info object. A JSONException is printed and swallowed, so
 * construction always completes.
 */
package com.obbebex.android.model;

import com.obbebex.android.po.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailModel extends JSONModel {

	private int status;
	
	private UserInfo userInfo;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Null when status is not 1 or user_info is missing.
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public UserDetailModel(JSONObject jsonObject) {
		super(jsonObject);
		try {
			status = jsonObject.getInt("status");
			setStatus(status);
			
			if (status == 1) {
				JSONObject object = jsonObject.getJSONObject("user_info");
				// The object is created before any field is read, so a missing key such as
				// user_email leaves a UserInfo with only the fields read before it.
				userInfo = new UserInfo();
				userInfo.setUser_id(object.getInt("user_id"));
				userInfo.setUser_name(object.getString("user_name"));
				// Reads city_name and user_province, which the ranking response does not carry,
				// and skips region_id.
				userInfo.setCity_name(object.getString("city_name"));
				userInfo.setUser_province(object.getString("user_province"));
				userInfo.setUser_code(object.getString("user_code"));
				userInfo.setUser_phone(object.getString("user_phone"));
				userInfo.setUser_age(object.getInt("user_age"));
				userInfo.setUser_img(object.getString("user_img"));
				userInfo.setUser_email(object.getString("user_email"));
				userInfo.setUser_sex(object.getInt("user_sex"));
				userInfo.setUser_card(object.getString("user_card"));
				userInfo.setUser_create_time(object.getString("user_create_time"));
				userInfo.setUser_speciality(object.getString("user_speciality"));
				userInfo.setUser_antecedents(object.getString("user_antecedents"));
				userInfo.setUser_work(object.getString("user_work"));
				userInfo.setUser_income(object.getDouble("user_income"));
				userInfo.setUser_blood(object.getInt("user_blood"));
				userInfo.setUser_amount(object.getDouble("user_amount"));
				userInfo.setUser_status(object.getInt("user_status"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
}
