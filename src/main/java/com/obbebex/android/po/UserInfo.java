/*
 * Plain bean for a user profile. Every field is private and has a setter, and nothing validates or
 * converts values, so whatever a caller stores comes back unchanged. OrgUserInfo extends this
 * class, so fields added here also appear in organization member records.
 */
package com.obbebex.android.po;

/**
 * 用户信息
 */
public class UserInfo {

	/**
	 * Primitive fields default to 0 and strings to null when their setter is never called, so an
	 * unfilled record looks like id 0 with no name.
	 */
	private int user_id;

	private String user_name;

	/**
	 * The city is kept by name and the region by region_id; they are set independently, and
	 * nothing here keeps them consistent.
	 */
	private String city_name;

	private String user_province;

	private String user_code;

	private String user_phone;

	private int user_age;

	private String user_img;

	private String user_email;

	/**
	 * Sex and blood type are stored as int codes rather than text, so any mapping to labels
	 * happens outside this class.
	 */
	private int user_sex;

	private String user_card;

	/**
	 * The creation time is kept as the String received, not parsed into a date, so it cannot be
	 * compared chronologically without parsing.
	 */
	private String user_create_time;

	private String user_speciality;

	private String user_antecedents;

	private String user_work;

	private int region_id;

	/**
	 * Income and amount are doubles, so adding or comparing them can show binary rounding, for
	 * example 0.1 plus 0.2 is not exactly 0.3.
	 */
	private double user_income;

	private int user_blood;

	private double user_amount;

	private int user_status;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getUser_province() {
		return user_province;
	}

	public void setUser_province(String user_province) {
		this.user_province = user_province;
	}

	public String getUser_code() {
		return user_code;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public void setUser_age(int user_age) {
		this.user_age = user_age;
	}

	public String getUser_img() {
		return user_img;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}

	public String getUser_email() {
		return user_email;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

	public int getUser_sex() {
		return user_sex;
	}

	public void setUser_sex(int user_sex) {
		this.user_sex = user_sex;
	}

	public void setUser_card(String user_card) {
		this.user_card = user_card;
	}

	public String getUser_create_time() {
		return user_create_time;
	}

	public void setUser_create_time(String user_create_time) {
		this.user_create_time = user_create_time;
	}

	public void setUser_speciality(String user_speciality) {
		this.user_speciality = user_speciality;
	}

	public void setUser_antecedents(String user_antecedents) {
		this.user_antecedents = user_antecedents;
	}

	public String getUser_work() {
		return user_work;
	}

	public void setUser_work(String user_work) {
		this.user_work = user_work;
	}

	public void setRegion_id(int region_id) {
		this.region_id = region_id;
	}

	public double getUser_income() {
		return user_income;
	}

	public void setUser_income(double user_income) {
		this.user_income = user_income;
	}

	public int getUser_blood() {
		return user_blood;
	}

	public void setUser_blood(int user_blood) {
		this.user_blood = user_blood;
	}

	public double getUser_amount() {
		return user_amount;
	}

	public void setUser_amount(double user_amount) {
		this.user_amount = user_amount;
	}

	public void setUser_status(int user_status) {
		this.user_status = user_status;
	}

}
