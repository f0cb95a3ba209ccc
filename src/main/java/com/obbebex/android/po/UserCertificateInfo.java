/*
 * Serializable holder for one certificate of a user, so instances can be put into an Intent extra
 * or a Bundle. It only stores what its setters are given.
 */
package com.obbebex.android.po;

import java.io.Serializable;

/**
 * 用户证书
 */
public class UserCertificateInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;

	private int user_id;

	private String cer_name;

	private String cer_desc;

	private String cer_pic;

	public void setId(int id) {
		this.id = id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getCer_name() {
		return cer_name;
	}

	public void setCer_name(String cer_name) {
		this.cer_name = cer_name;
	}

	public String getCer_desc() {
		return cer_desc;
	}

	public void setCer_desc(String cer_desc) {
		this.cer_desc = cer_desc;
	}

	public String getCer_pic() {
		return cer_pic;
	}

	public void setCer_pic(String cer_pic) {
		this.cer_pic = cer_pic;
	}

}
