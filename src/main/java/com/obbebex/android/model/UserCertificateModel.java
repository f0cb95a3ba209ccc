/*
 * Parses a paged list of user certificates. The constructor reads status and, only when it is 1,
 * copies page_size, page_index, page_num and total_num from page_model, then builds one
 * UserCertificateInfo for each element of results. A JSONException from any missing or mistyped
 * key is printed and swallowed, so the model may be partly filled.
 */
package com.obbebex.android.model;

import com.obbebex.android.po.UserCertificateInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCertificateModel extends JSONModel {

	/**
	 * Parsing of paging data and results happens only when this is 1; otherwise the counters stay
	 * 0 and the list stays empty.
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
	
	private List<UserCertificateInfo> infos = new ArrayList<UserCertificateInfo>();
	/**
	 * Holds the last certificate the loop built; no method of this class returns it.
	 */
	private UserCertificateInfo info;
	
	public UserCertificateModel(JSONObject jsonObject) {
		super(jsonObject);
		try {
			status = jsonObject.getInt("status");
			setStatus(status);
			
			if (status ==1) {
				JSONObject object = jsonObject.getJSONObject("page_model");
				setPage_size(object.getInt("page_size"));
				setPage_index(object.getInt("page_index"));
				setPage_num(object.getInt("page_num"));
				setTotal_num(object.getInt("total_num"));
				
				JSONArray array = jsonObject.getJSONArray("results");
				// Each certificate needs all five keys; if element 1 of 3 lacks cer_pic, the list
				// keeps only element 0.
				for (int i = 0; i < array.length(); i++) {
					JSONObject object2 = array.getJSONObject(i);
					info = new UserCertificateInfo();
					info.setId(object2.getInt("id"));
					info.setUser_id(object2.getInt("user_id"));
					info.setCer_desc(object2.getString("cer_desc"));
					info.setCer_name(object2.getString("cer_name"));
					info.setCer_pic(object2.getString("cer_pic"));
					
					infos.add(info);
					setInfos(infos);
				}
			}
			
		} catch (JSONException e) {
			// Construction still succeeds, so callers should check status and the list contents.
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
	public List<UserCertificateInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<UserCertificateInfo> infos) {
		this.infos = infos;
	}
	
}
