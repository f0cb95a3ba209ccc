/*
 * Parses a ranking response into a list of users. The constructor reads status and, only when it
 * is 1, builds one UserInfo for each element of the user_info array, in array order. This response
 * has no page_model, so no paging counters are kept. A JSONException is printed and swallowed,
 * leaving the list with the users read before the failure.
 */
package com.obbebex.android.model;

import com.obbebex.android.po.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingModel extends JSONModel {
	
	private int status;
	private List<UserInfo> infos = new ArrayList<UserInfo>();
	/**
	 * Holds the last user the loop built; no method of this class returns it.
	 */
	private UserInfo userInfo = null;
	
	public RankingModel(JSONObject jsonObject) {
		super(jsonObject);
		try {
			status = jsonObject.getInt("status");
			setStatus(status);
			if (status == 1) {
				// user_info is an array here, unlike the single object that UserDetailModel reads
				// under the same key.
				JSONArray userArray = jsonObject.getJSONArray("user_info");
				for (int i = 0; i < userArray.length(); i++) {
					JSONObject jsonObject2 = userArray.getJSONObject(i);
					userInfo = new UserInfo();
					userInfo.setUser_id(jsonObject2.getInt("user_id"));
					userInfo.setUser_name(jsonObject2.getString("user_name"));
					userInfo.setUser_code(jsonObject2.getString("user_code"));
					userInfo.setUser_phone(jsonObject2.getString("user_phone"));
					userInfo.setUser_age(jsonObject2.getInt("user_age"));
					userInfo.setUser_img(jsonObject2.getString("user_img"));
					userInfo.setUser_email(jsonObject2.getString("user_email"));
					userInfo.setUser_sex(jsonObject2.getInt("user_sex"));
					userInfo.setUser_card(jsonObject2.getString("user_card"));
					userInfo.setUser_create_time(jsonObject2.getString("user_create_time"));
					userInfo.setUser_speciality(jsonObject2.getString("user_speciality"));
					userInfo.setUser_antecedents(jsonObject2.getString("user_antecedents"));
					userInfo.setUser_work(jsonObject2.getString("user_work"));
					// region_id is read here, but city_name and user_province are not.
					userInfo.setRegion_id(jsonObject2.getInt("region_id"));
					userInfo.setUser_income(jsonObject2.getDouble("user_income"));
					userInfo.setUser_blood(jsonObject2.getInt("user_blood"));
					userInfo.setUser_amount(jsonObject2.getDouble("user_amount"));
					userInfo.setUser_status(jsonObject2.getInt("user_status"));
					
					infos.add(userInfo);
					setInfos(infos);
				}
			}
		} catch (JSONException e) {
			// Construction still succeeds, so callers should check status and the list size.
			e.printStackTrace();
		}
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<UserInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<UserInfo> infos) {
		this.infos = infos;
	}
	
}
