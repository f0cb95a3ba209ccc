/*
 * Turns a paged JSON response into activity entries. The constructor reads the top-level status
 * and, only when it equals 1, copies four paging counters from the page_model object and builds
 * one ActivitiesInfo for each element of the results array. All parsing happens in the
 * constructor, so the getters return what it stored and the setters can overwrite it afterwards. A
 * JSONException from a missing or mistyped key is printed and swallowed, so construction never
 * fails and the object may be left partly filled.
 */
package com.obbebex.android.model;

import com.obbebex.android.po.ActivitiesInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesModel extends JSONModel {

	/**
	 * Parsing of paging data and results happens only when this is 1; any other value leaves the
	 * counters at 0 and the list empty.
	 */
	private int status;
	/**
	 * home_index, next_page_index, page_offset and prev_page_index are never read from the JSON,
	 * so they stay 0 unless their setters are called.
	 */
	private int home_index;
	private int next_page_index;
	private int page_index;
	private int page_num;
	private int page_offset;
	private int page_size;
	private int prev_page_index;
	private int total_num;
	
	private List<ActivitiesInfo> infos = new ArrayList<ActivitiesInfo>();
	/**
	 * Holds the last entry the loop built, or null if none was built; no method of this class
	 * returns it.
	 */
	private ActivitiesInfo activitiesInfo;
	
	public ActivitiesModel(JSONObject jsonObject) {
		super(jsonObject);
		try {
			// Writes the whole response to standard output on every construction.
			System.out.println(jsonObject.toString());
			
			status = jsonObject.getInt("status");
			setStatus(status);
			
			if (status ==1) {
				JSONObject object = jsonObject.getJSONObject("page_model");
				// Only page_size, page_index, page_num and total_num are taken from page_model.
				setPage_size(object.getInt("page_size"));
				setPage_index(object.getInt("page_index"));
				setPage_num(object.getInt("page_num"));
				setTotal_num(object.getInt("total_num"));
				
				// Entries are added in array order; if element 1 of 3 lacks a key such as "url",
				// the exception ends the loop and the list keeps only element 0.
				JSONArray jsonArray = jsonObject.getJSONArray("results");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					activitiesInfo = new ActivitiesInfo();
					activitiesInfo.setAc_id(jsonObject2.getInt("ac_id"));
					activitiesInfo.setRt_id(jsonObject2.getInt("rt_id"));
					activitiesInfo.setAd_id(jsonObject2.getInt("ad_id"));
					activitiesInfo.setUser_name(jsonObject2.getString("user_name"));
					activitiesInfo.setAc_name(jsonObject2.getString("ac_name"));
					activitiesInfo.setAc_pic(jsonObject2.getString("ac_pic"));
					activitiesInfo.setAc_video(jsonObject2.getString("ac_video"));
					activitiesInfo.setAc_content(jsonObject2.getString("ac_content"));
					activitiesInfo.setWidth(jsonObject2.getInt("width"));
					activitiesInfo.setHeight(jsonObject2.getInt("height"));
					// ac_max_amount and progress are read as doubles, while the int keys throw
					// JSONException for values that are not numbers.
					activitiesInfo.setAc_max_amount(jsonObject2.getDouble("ac_max_amount"));
					activitiesInfo.setAc_click_num(jsonObject2.getInt("ac_click_num"));
					activitiesInfo.setProgress(jsonObject2.getDouble("progress"));
					activitiesInfo.setAc_create_time(jsonObject2.getString("ac_create_time"));
					activitiesInfo.setAc_start_time(jsonObject2.getString("ac_start_time"));
					activitiesInfo.setAc_end_time(jsonObject2.getString("ac_end_time"));
					activitiesInfo.setStatus(jsonObject2.getInt("status"));
					activitiesInfo.setUrl(jsonObject2.getString("url"));
					activitiesInfo.setAc_desc(jsonObject2.getString("ac_desc"));
					
					infos.add(activitiesInfo);
					setInfos(infos);
				}
			}
		} catch (JSONException e) {
			// After this the constructor returns normally, so callers should check status and the
			// list contents rather than expect an exception.
			e.printStackTrace();
		}
	}
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getHome_index() {
		return home_index;
	}
	public void setHome_index(int home_index) {
		this.home_index = home_index;
	}
	public int getNext_page_index() {
		return next_page_index;
	}
	public void setNext_page_index(int next_page_index) {
		this.next_page_index = next_page_index;
	}
	public int getPage_index() {
		return page_index;
	}
	public void setPage_index(int page_index) {
		this.page_index = page_index;
	}
	public int getPage_num() {
		return page_num;
	}
	public void setPage_num(int page_num) {
		this.page_num = page_num;
	}
	public int getPage_offset() {
		return page_offset;
	}
	public void setPage_offset(int page_offset) {
		this.page_offset = page_offset;
	}
	public int getPage_size() {
		return page_size;
	}
	public void setPage_size(int page_size) {
		this.page_size = page_size;
	}
	public int getPrev_page_index() {
		return prev_page_index;
	}
	public void setPrev_page_index(int prev_page_index) {
		this.prev_page_index = prev_page_index;
	}
	public int getTotal_num() {
		return total_num;
	}
	public void setTotal_num(int total_num) {
		this.total_num = total_num;
	}

	/**
	 * Returns the live list, so changes a caller makes to it show up in this model.
	 */
	public List<ActivitiesInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<ActivitiesInfo> infos) {
		this.infos = infos;
	}
	
}
