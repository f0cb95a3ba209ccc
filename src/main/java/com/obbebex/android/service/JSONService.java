/*
 * Declares the app's server operations as methods that return nothing and report each outcome
 * through a ClientCallback, either onSuccess with a JSONModel or onFail. Almost every method takes
 * a Context plus a list of NameValuePair entries, the same parameter type that HttpHelper turns
 * into query strings or form bodies. updateUser also takes an explicit URL and a File, and
 * mapFooter takes only a File in place of parameters. The endpoint, HTTP verb and thread for each
 * call are left to the implementing class, so callers cannot assume the callback runs on the
 * calling thread.
 */
package com.obbebex.android.service;

import android.content.Context;

import java.io.File;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

/**
 * The interface checks none of the parameter names or values inside each list, so an
 * implementation receives whatever the caller put there. An empty or null list is handled however
 * the implementation chooses; HttpHelper, for example, skips a null list entirely when building a
 * request.
 */
public interface JSONService {
	
	/**
	 * 发送手机号码进行验证
	 * @param context
	 * @param entitys
	 * @param callback
	 */
	public void sendMobile(Context context, List<NameValuePair> entitys, ClientCallback callback);
	/**
	 * 检查验证码
	 * @param context
	 * @param entitys
	 * @param callback
	 */
	public void validateCode(Context context, List<NameValuePair> entitys, ClientCallback callback);
	/**
	 * 完成注册填写用户名和密码
	 * @param context
	 * @param entitys
	 * @param callback
	 */
	public void registerComplete(Context context, List<NameValuePair> entitys, ClientCallback callback);
	/**
	 * 提交修改个人信息
	 * @param context
	 * @param url
	 * @param params
	 * @param file
	 * @param callback
	 */
	public void updateUser(Context context,String url, List<NameValuePair> params,File file, ClientCallback callback);
	
	/**
	 * 忘记密码修改用户密码
	 * @param context
	 * @param entitys
	 * @param callback
	 */
	public void updatePasswordForget(Context context, List<NameValuePair> entitys, ClientCallback callback);
	/**
	 * 提交修改密码
	 * @param context
	 * @param entitys
	 * @param callback
	 */
	public void updatePassword(Context context, List<NameValuePair> entitys, ClientCallback callback);
	
	/**
	 * 登录
	 * @param context
	 * @param entitys
	 * @param callback
	 */
	public void login(Context context, List<NameValuePair> entitys, ClientCallback callback);
	
	/**
	 * 热门活动
	 * @param context
	 * @param entitys
	 * @param callback
	 */
	public void activities(Context context, List<NameValuePair> entitys, ClientCallback callback);
	
	
	/**
	 * 获取组织列表
	 * @param context
	 * @param entitys
	 * @param callback
	 */
	public void organize(Context context, List<NameValuePair> entitys, ClientCallback callback);
	
	

	/**
	 * 根据条件获取组织列表
	 * @param context
	 * @param entitys
	 * @param callback
	 */
	public void checkOrganize(Context context, List<NameValuePair> entitys, ClientCallback callback);
	
	/**
	 * 获取我的组织列表
	 * @param context
	 * @param entitys
	 * @param callback
	 */
	public void myOrganize(Context context, List<NameValuePair> entitys, ClientCallback callback);
	
	
	/**
	 * 获取组织详细信息
	 * @param context
	 * @param entitys
	 * @param callback
	 */
	public void organizeDetail(Context context, List<NameValuePair> entitys, ClientCallback callback);
	
	/**
	 * 获取地图页底部广告
	 * @param context
	 * @param file
	 * @param callback
	 */
	public void mapFooter(Context context, File file, ClientCallback callback) ;
	
	/**
	 * 获取排行数据
	 * @param context
	 * @param entitys
	 * @param callback
	 */
	public void ranking(Context context, List<NameValuePair> entitys, ClientCallback callback);
	/**
	 * 获取个人基本信息
	 * @param context
	 * @param entitys
	 * @param callback
	 */
	public void userDetail(Context context, List<NameValuePair> entitys, ClientCallback callback);
	
	/**
	 * 获取组织人数
	 * @param context
	 * @param entitys
	 * @param callback
	 */
	public void orgUser(Context context, List<NameValuePair> entitys, ClientCallback callback);
	
	/**
	 * 实名认证
	 * @param context
	 * @param entitys
	 * @param callback
	 */
	public void userCertificate(Context context, List<NameValuePair> entitys, ClientCallback callback);
	/**
	 * 分享成功回调
	 * @param context
	 * @param entitys
	 * @param callback
	 */
	public void sharedSuccess(Context context, List<NameValuePair> entitys, ClientCallback callback);
	/**
	 * 活动云数据查询
	 * @param context
	 * @param entitys
	 * @param callback
	 */
	public void yunData(Context context, List<NameValuePair> entitys, ClientCallback callback);
}
