/*
 * Serializable holder for an id, a name, a description, a picture string, a longitude/latitude
 * pair and a maximum amount, each with a plain getter and setter that stores and returns the value
 * unchanged.
 */
package com.obbebex.android.po;

import java.io.Serializable;

public class YunDataInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private int ac_id;//活动ID
	
	private String ac_name;//活动名称

	private String ac_desc;//活动描述

	private String ac_pic;//活动封面
	
	/**
	 * Neither coordinate is range-checked, so values beyond ±180 or ±90, or a swapped pair, are
	 * stored as given, and 0.0 also means never set.
	 */
	private double ac_lng;// 经度
	
	private double ac_lat;// 纬度
	
	private double ac_max_amount;//活动获得的最大表扬值
	

	public int getAc_id() {
		return ac_id;
	}

	public void setAc_id(int ac_id) {
		this.ac_id = ac_id;
	}

	public String getAc_name() {
		return ac_name;
	}

	public void setAc_name(String ac_name) {
		this.ac_name = ac_name;
	}

	public String getAc_desc() {
		return ac_desc;
	}

	public void setAc_desc(String ac_desc) {
		this.ac_desc = ac_desc;
	}

	public double getAc_lng() {
		return ac_lng;
	}

	public void setAc_lng(double ac_lng) {
		this.ac_lng = ac_lng;
	}

	public double getAc_lat() {
		return ac_lat;
	}

	public void setAc_lat(double ac_lat) {
		this.ac_lat = ac_lat;
	}

	public double getAc_max_amount() {
		return ac_max_amount;
	}

	public void setAc_max_amount(double ac_max_amount) {
		this.ac_max_amount = ac_max_amount;
	}

	public String getAc_pic() {
		return ac_pic;
	}

	public void setAc_pic(String ac_pic) {
		this.ac_pic = ac_pic;
	}

	

}
