/*
 * Server endpoint addresses, each formed by appending a script or file name to one base host that
 * a system property can override. The APK download address is a fixed string and ignores that
 * override.
 */
package com.obbebex.android.config;

/**
 * All fields are static finals built once during class initialisation, so the obbebex.api property
 * must be set before this class is first touched. BASE_HOST must end in a slash, as the default
 * does, because names are appended without one.
 */
public class Urls {

	/** 基础路径 */
	public static final String BASE_HOST = System.getProperty("obbebex.api", "http://203.0.113.67:8080/obbebex/api/");
	
	/** 注册信息 */
	public static final String REGISTER_INFO = BASE_HOST + "register_info.php";
	
	/** 发送手机号码 */
	public static final String SEND_MOBILE = BASE_HOST + "send_mobile.php";
	
	/** 验证验证码 */
	public static final String VALIDATE_CODE = BASE_HOST + "validate_code.php";
	
	/** 上传用户信息 */
	public static final String USER_CERTIFICATE = BASE_HOST + "user_certificate.php";
	
	/** 修改密码 */
	public static final String UPDATE_PASSWORD = BASE_HOST + "update_password.php";
	
	/** 重置密码 */
	public static final String UPDATE_PASSWORD_FORGET = BASE_HOST + "update_password_forget.php"; 

	
	/** 活动列表页接口地址 */
	public static final String ACTIVITIES = BASE_HOST + "activities3.php";
		
	/** 机构分类页 */
	public static final String ORGANIZE = BASE_HOST +  "organize2.php";
		
	/** 机构活动页面 */
	public static final String CHECK_ORGANIZE = BASE_HOST + "check_organize.php";
	
	/** 我的机构 */
	public static final String MY_ORGANIZE = BASE_HOST + "my_organize.php";
	
	/** 机构详情页 */
	public static final String ORGANIZE_DETAIL = BASE_HOST +  "organize_detail2.php";
		
	/** 机构参与人页面接口地址 */
	public static final String ORG_USER = BASE_HOST + "org_user.php";
	
	/** 排行榜页 */
	public static final String RANKING = BASE_HOST + "ranking2.php";
		
	/** 云数据接口 */
	public static final String YUN_DATA = BASE_HOST + "yun_data.php";
		
	/** 用户详情页面接口地址 */
	public static final String USER_DETAIL = BASE_HOST + "user_detail2.php";
	
	/** 上传地图截屏信息  */
	public static final String MAP_FOOTER  = BASE_HOST + "map_footer.php";
	
	/**
	 * Follows the same BASE_HOST-plus-script pattern as the other endpoints.
	 */
	public static final String SHARED_SUCCESS  = BASE_HOST + "shared_success.php";
	
	/** 修改用户信息 */
	public static final String USER_UPDATE  = BASE_HOST + "user_update.php";
	
	/** 用户登录*/
	public static final String LOGIN  = BASE_HOST + "login.php";
	
	/** 检查更新*/
	public static final String CHEKUPDATE  = BASE_HOST + "version.xml";
	
	/** Apk下载地址 */
	public static final String APK_URLS  = "http://203.0.113.67:8080/download/MD_APP360.apk";
	
	
}
