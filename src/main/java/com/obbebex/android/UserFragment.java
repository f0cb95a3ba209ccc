/*
 * Shows the logged-in user's profile and opens related screens, and also checks for, downloads and
 * installs app updates. Profile data comes from loadDatas, which runs on creation when logged in
 * and again whenever the receiver registered in initView gets one of its two actions; that
 * receiver is unregistered in onDestroyView. Clicks are gated on userInfo, so nothing opens until
 * a load has succeeded. The update path runs update, then showUpdateDialog, which registers
 * DownLoadComplete and enqueues the APK download, storing its id in ids. DownLoadComplete then
 * matches that id, queries the finished file and calls installApk.
 */
package com.obbebex.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbebex.android.activity.CertificateActivity;
import com.obbebex.android.activity.MyOrganizeActivity;
import com.obbebex.android.activity.PassWordActivity;
import com.obbebex.android.activity.UserDetailActivity;
import com.obbebex.android.config.BroadCast;
import com.obbebex.android.map.YunMapActivity;
import com.obbebex.android.model.JSONModel;
import com.obbebex.android.model.UserDetailModel;
import com.obbebex.android.po.UserInfo;
import com.obbebex.android.po.VersionInfo;
import com.obbebex.android.service.ClientCallback;
import com.obbebex.android.service.JSONService;
import com.obbebex.android.service.JSONServiceImpl;
import com.obbebex.android.service.UpdateManager;
import com.obbebex.android.service.UpdateManagerCallback;
import com.obbebex.android.utils.BitmapManager;
import com.obbebex.android.utils.SessionManager;
import com.obbebex.android.utils.UIHelper;
import com.obbebex.android.utils.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

public class UserFragment extends Fragment implements View.OnClickListener {
	private TextView user_name,user_code;
	private ImageView user_img,medal_img;
	private BitmapManager bitmapManager = new BitmapManager();
	private Drawable defaultDrawable;
	/**
	 * Stays null until the first successful load; onClick uses it as the gate for every action.
	 */
	private UserInfo userInfo;
	private LinearLayout user_detail;
	private RelativeLayout update_pass;
	private RelativeLayout my_org;
	private RelativeLayout lay_certificate;
	private RelativeLayout lay_map;
	private RelativeLayout check_update;
	private TextView user_amount;
	private TextView md_money;
	/**
	 * Set in showUpdateDialog before DownLoadComplete is registered, so the receiver never sees it
	 * unset.
	 */
	private DownloadManager downLoadManager;
	/**
	 * showUpdateDialog unregisters any earlier instance, so at most one is registered at a time.
	 */
	private DownLoadComplete downLoadComplete;
	/**
	 * Id of the most recently enqueued download; completions of any other download are ignored.
	 */
	private long ids;
	private broadCastReceiver receiver = new broadCastReceiver();
	private JSONService jsonService = new JSONServiceImpl();
	private final class broadCastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both actions trigger the same reload of the user's details.
			if(action.equals(BroadCast.NAME)){
				loadDatas();
			}else if(action.equals(BroadCast.LOADDATAS)){
				loadDatas();//刷新搜赠金额
			}
		}
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.user, null);
		initView(view);
		// loadDatas reads the session's md_uid, so it only runs when logged in; otherwise the
		// views keep their layout defaults and clicks only show a tip.
		boolean flag = SessionManager.isLogin(getActivity());
		if(flag){
			loadDatas();
		}
		return view;
	}
	@SuppressWarnings("deprecation")
	private void initView(View view) {
		user_img = (ImageView) view.findViewById(R.id.user_img);
		user_name = (TextView) view.findViewById(R.id.user_name);
		medal_img = (ImageView) view.findViewById(R.id.medal_img);
		user_code = (TextView) view.findViewById(R.id.user_code);
		defaultDrawable = getResources().getDrawable(R.drawable.load);
		user_detail = (LinearLayout) view.findViewById(R.id.user_detail);
		user_detail.setOnClickListener(this);
		update_pass = (RelativeLayout) view.findViewById(R.id.update_pass);
		update_pass.setOnClickListener(this);
		my_org = (RelativeLayout) view.findViewById(R.id.my_org);
		my_org.setOnClickListener(this);
		user_amount = (TextView) view.findViewById(R.id.user_amount);
		md_money = (TextView) view.findViewById(R.id.md_money);
		Drawable drawable = getResources().getDrawable(R.drawable.md_money2);
		// setCompoundDrawables draws the drawable within its existing bounds, so they are set to
		// its minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		md_money.setCompoundDrawables(drawable, null, null, null);
		lay_certificate = (RelativeLayout) view.findViewById(R.id.lay_certificate);
		lay_certificate.setOnClickListener(this);
		check_update = (RelativeLayout) view.findViewById(R.id.check_update);
		check_update.setOnClickListener(this);
		lay_map = (RelativeLayout) view.findViewById(R.id.lay_map);
		lay_map.setOnClickListener(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadCast.NAME);
		intentFilter.addAction(BroadCast.LOADDATAS);
		// Paired with the unregister in onDestroyView, so each created view registers the receiver
		// once.
		getActivity().registerReceiver(receiver, intentFilter);
	}
	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		// The download receiver exists only if the update dialog has been shown.
		if(downLoadComplete!=null){
			getActivity().unregisterReceiver(downLoadComplete);
		}
	super.onDestroy();
	}
	/* 检查更新 */
	private void update() {
		UIHelper.showProgressDialog(getActivity());
		UpdateManager.checkUpdate(getActivity(),new UpdateManagerCallback() {
			@Override
			public void onSuccess(VersionInfo version) {
				try {
				// Compares the server's latest version with the installed versionCode; for
				// example, 12 against 11 shows the dialog, while an equal or lower value shows a
				// tip instead.
				if(version.getLastVersion() > getVersionCode()){
					UIHelper.closeProgressDialog();
					showUpdateDialog(version);
				}else{
					UIHelper.closeProgressDialog();
					UIHelper.showTip(getActivity(), "已是最新版本");
				}
				} catch (Exception e) {
						e.printStackTrace();
				}
			}
			@Override
			public void onFail() {
				UIHelper.closeProgressDialog();
				UIHelper.showTip(getActivity(), "网络错误");
			}
		});
	}
	@SuppressLint("InlinedApi")
	private void showUpdateDialog(final VersionInfo version) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		downLoadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// 上一次检查注册的监听先注销, 只留一个
		if (downLoadComplete != null) {
			getActivity().unregisterReceiver(downLoadComplete);
		}
		downLoadComplete = new DownLoadComplete();
		// The receiver is registered when the dialog opens, before the user chooses either button.
		getActivity().registerReceiver(downLoadComplete, filter);
		builder.setTitle("温馨提示:");
		builder.setMessage(version.getVersionDesc());
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the confirm button enqueues the download, and the returned id is kept in
				// ids for DownLoadComplete to match.
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.getDownloadUrl()));
				// The download may run over either mobile data or Wi-Fi.
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
				request.setDescription("正在下载...");
				request.setTitle("示例app");
				// The APK is saved under download/apk in the app's external files directory.
				request.setDestinationInExternalFilesDir(getActivity(), "download/apk", "MD_APP360.apk");
				ids = downLoadManager.enqueue(request);
			}
		});
		builder.show();
	}
	/**
	 * Reads the installed package's versionCode; the package lookup may throw, which the caller
	 * catches.
	 */
	private int getVersionCode() throws Exception {
		PackageManager packageManager = getActivity().getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
		int version = packInfo.versionCode;
		return version;
	}
	private void installApk(File f){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The APK MIME type lets the system package installer handle the file.
		intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
		startActivity(intent);
	}
//    下载更新广播监听
	public class DownLoadComplete extends BroadcastReceiver{
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE) ){
				// Uses -1 when the extra is missing; any id other than ours, such as another
				// download finishing, returns early.
				long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
				if(downloadId != ids){
					return;
				}
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(ids);
				// With the status filter, a failed download yields an empty cursor, so nothing is
				// installed.
				query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
				Cursor c = downLoadManager.query(query);
				if(c.moveToFirst()){
					String locuri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					System.out.println("locuri:" + locuri);
					File f = new File (locuri.replace("file://", ""));
					installApk(f);
				}
				// The cursor is closed whether or not a row was found.
				c.close();
			}
		}
	}
	private void loadDatas() {
		UserSession session = SessionManager.getSession(getActivity());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The user id is taken from the stored session.
		params.add(new NameValuePair("user_id",String.valueOf(session.md_uid)));
		jsonService.userDetail(getActivity(), params, new ClientCallback() {
			@Override
			public void onSuccess(JSONModel model) {
				UserDetailModel userDetailModel = (UserDetailModel) model;
				// Only status 1 fills the views; any other status shows the same tip as a failed
				// request.
				if(userDetailModel.getStatus() == 1){
					userInfo = userDetailModel.getUserInfo();
					bitmapManager.loadBitmap(userInfo.getUser_img(), user_img, defaultDrawable);
					medal_img.setVisibility(View.VISIBLE);
					user_name.setText(userInfo.getUser_name());
					user_code.setText(userInfo.getUser_code());
					// The same amount is shown in two formats, in the amount field and in the
					// md_money field.
					user_amount.setText("￥ "+String.valueOf(userInfo.getUser_amount()) + " 元");
					md_money.setText(" "+String.valueOf(userInfo.getUser_amount()) + " 袋");
				}else{
					UIHelper.showTip(getActivity(), "网络错误");
				}
			}

			@Override
			public void onFail() {
				UIHelper.showTip(getActivity(), "网络错误");
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		// Until a load succeeds, every click, including the update check, only shows a tip.
		if (userInfo != null && !"".equals(userInfo)) {
			switch (v.getId()) {
			case R.id.user_detail:
				Intent intent = new Intent(getActivity(),UserDetailActivity.class);
				intent.putExtra("user_id", userInfo.getUser_id());
				startActivity(intent);
				break;
			case R.id.lay_certificate:
				Intent intent4 = new Intent(getActivity(),CertificateActivity.class);
				startActivity(intent4);
				break;
			case R.id.lay_map:
				Intent intent5 = new Intent(getActivity(),YunMapActivity.class);
				// The map screen gets the session's user id, not the one from userInfo.
				intent5.putExtra("user_id", SessionManager.getSession(getActivity()).md_uid);
				startActivity(intent5);
				break;
			case R.id.update_pass:
				Intent intent2 = new Intent(getActivity(),PassWordActivity.class);
				intent2.putExtra("phone", userInfo.getUser_phone());
				startActivity(intent2);
				break;
			case R.id.check_update:
				update();
				break;
			case R.id.my_org:
				Intent intent3 = new Intent(getActivity(),MyOrganizeActivity.class);
				intent3.putExtra("user_id", userInfo.getUser_id());
				startActivity(intent3);
				break;
			}
		} else {
			UIHelper.showTip(getActivity(), "请检查网络!");
		}
	}
}
