/*
 * Parses a list of activities that carry coordinates. The constructor reads status and, only when
 * it is 1, builds one YunDataInfo for each element of results. There are no paging counters, and a
 * JSONException is printed and swallowed, leaving the entries read before the failure.
 */
package com.obbebex.android.model;

import com.obbebex.android.po.YunDataInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YunDataModel extends JSONModel {
	
	private int status;
	
	/**
	 * Holds the last entry built by the loop; no method of this class returns it.
	 */
	private YunDataInfo dataInfo;
	
	private List<YunDataInfo> dataInfos = new ArrayList<YunDataInfo>();
	
	public YunDataModel(JSONObject jsonObject) {
		super(jsonObject);
		try {
			// status is stored through setStatus, and the local copy decides whether results is
			// read.
			int stu = jsonObject.getInt("status");
			setStatus(stu);
			if (stu ==1 ) {
				JSONArray jsonArray = jsonObject.getJSONArray("results");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					dataInfo = new YunDataInfo();

					dataInfo.setAc_id(jsonObject2.getInt("ac_id"));
					dataInfo.setAc_name(jsonObject2.getString("ac_name"));
					dataInfo.setAc_desc(jsonObject2.getString("ac_desc"));
					// Longitude and latitude are read as doubles and throw JSONException for
					// values that are not numbers.
					dataInfo.setAc_lng(jsonObject2.getDouble("ac_lng"));
					dataInfo.setAc_lat(jsonObject2.getDouble("ac_lat"));
					dataInfo.setAc_max_amount(jsonObject2.getDouble("ac_max_amount"));
					dataInfo.setAc_pic(jsonObject2.getString("ac_pic"));
					
					dataInfos.add(dataInfo);
				}
			}
		} catch (JSONException e) {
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
	 * Returns the live list, empty unless status was 1 and results had readable elements.
	 */
	public List<YunDataInfo> getDataInfos() {
		return dataInfos;
	}

	public void setDataInfos(List<YunDataInfo> dataInfos) {
		this.dataInfos = dataInfos;
	}
	
}
