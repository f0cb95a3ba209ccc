/*
 * Serializable data holder whose private fields are exposed through matching public getter and
 * setter pairs, with no validation, conversion or derived values, so every setter stores its
 * argument as given and the getter returns it unchanged. Until a setter runs, numeric fields read
 * as 0 and string fields as null. Several fields (ac_id, ac_name, ac_pic, ac_desc, ac_max_amount)
 * share names and types with YunDataInfo, but nothing here converts between the two.
 */
package com.obbebex.android.po;

import java.io.Serializable;

public class ActivitiesInfo implements Serializable {
	
	/**
	 * Kept at 1L so serialized instances stay readable after fields are added or removed; Java
	 * then leaves fields absent from the stream at their defaults.
	 */
	private static final long serialVersionUID = 1L;


	private int ac_id;

	private int rt_id;

	private int ad_id;

	private String user_name;

	private String ac_name;

	private String ac_pic;

	private String ac_video;

	private String ac_content;

	/**
	 * Plain ints with no unit or sign check; a value of 0 cannot be told apart from one that was
	 * never set.
	 */
	private int width;

	private int height;

	private double ac_max_amount;

	private int ac_click_num;

	private int ac_shared_num;

	/**
	 * The three time fields are plain strings with no format enforced here, so parsing or ordering
	 * them is left to whoever reads them.
	 */
	private String ac_create_time;

	private String ac_start_time;

	private String ac_end_time;

	private int status;

	/**
	 * No range is enforced on this double; any value, including a negative one, is stored as
	 * given.
	 */
	private double progress;

	private String url;
	
	private String ac_desc;

	public int getAc_id() {
		return ac_id;
	}

	public void setAc_id(int ac_id) {
		this.ac_id = ac_id;
	}

	public int getRt_id() {
		return rt_id;
	}

	public void setRt_id(int rt_id) {
		this.rt_id = rt_id;
	}

	public int getAd_id() {
		return ad_id;
	}

	public void setAd_id(int ad_id) {
		this.ad_id = ad_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getAc_name() {
		return ac_name;
	}

	public void setAc_name(String ac_name) {
		this.ac_name = ac_name;
	}

	public String getAc_pic() {
		return ac_pic;
	}

	public void setAc_pic(String ac_pic) {
		this.ac_pic = ac_pic;
	}

	public String getAc_video() {
		return ac_video;
	}

	public void setAc_video(String ac_video) {
		this.ac_video = ac_video;
	}

	public String getAc_content() {
		return ac_content;
	}

	public void setAc_content(String ac_content) {
		this.ac_content = ac_content;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public double getAc_max_amount() {
		return ac_max_amount;
	}

	public void setAc_max_amount(double ac_max_amount) {
		this.ac_max_amount = ac_max_amount;
	}

	public int getAc_click_num() {
		return ac_click_num;
	}

	public void setAc_click_num(int ac_click_num) {
		this.ac_click_num = ac_click_num;
	}

	public int getAc_shared_num() {
		return ac_shared_num;
	}

	public void setAc_shared_num(int ac_shared_num) {
		this.ac_shared_num = ac_shared_num;
	}

	public String getAc_create_time() {
		return ac_create_time;
	}

	public void setAc_create_time(String ac_create_time) {
		this.ac_create_time = ac_create_time;
	}

	public String getAc_start_time() {
		return ac_start_time;
	}

	public void setAc_start_time(String ac_start_time) {
		this.ac_start_time = ac_start_time;
	}

	public String getAc_end_time() {
		return ac_end_time;
	}

	public void setAc_end_time(String ac_end_time) {
		this.ac_end_time = ac_end_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAc_desc() {
		return ac_desc;
	}

	public void setAc_desc(String ac_desc) {
		this.ac_desc = ac_desc;
	}

	

}
