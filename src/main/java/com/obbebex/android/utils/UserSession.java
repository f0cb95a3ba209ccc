/*
 * Mutable pair filled by SessionManager.getSession from saved preferences.
 */
package com.obbebex.android.utils;

/**
 * 登录后保存的会话: 用户id 和服务器给的 md_id
 */
public class UserSession {

	public int md_uid;

	public String md_id;
}
