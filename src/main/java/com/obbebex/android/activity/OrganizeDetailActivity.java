/*
 * Shows one organisation, identified by the org_id intent extra, and lets the user sign up for it.
 * loadDatas fetches the detail; when that succeeds and a session exists, checkOrganize runs
 * quietly and hides the registration button if the user already belongs. Pressing registration
 * opens RegistrationActivity directly, or, when the user is logged out, first opens LoginActivity
 * with flag 2. Both screens are started with request code 1, and onActivityResult tells their
 * replies apart by result code. Code 2 means login finished, so membership is checked again before
 * registering, and code 5 hides the button.
 */
package com.obbebex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbebex.android.BaseActivity;
import com.obbebex.android.R;
import com.obbebex.android.config.AppFlags;
import com.obbebex.android.map.ToastUtil;
import com.obbebex.android.model.CheckOrganizeModel;
import com.obbebex.android.model.JSONModel;
import com.obbebex.android.model.OrganizeDetailModel;
import com.obbebex.android.service.ClientCallback;
import com.obbebex.android.service.JSONService;
import com.obbebex.android.service.JSONServiceImpl;
import com.obbebex.android.utils.AppManager;
import com.obbebex.android.utils.SessionManager;
import com.obbebex.android.utils.UIHelper;
import com.obbebex.android.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 组织详情页面
 * 
 */
public class OrganizeDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView org_name, org_create_time, org_content,re_tv;
	/**
	 * Holds -1 when the caller gives no org_id, and that value is sent as is in every request.
	 */
	private int org_id;
	private Button back_btn, registration;
	private JSONService jsonService = new JSONServiceImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organize_detail);
		initView();
		loadDatas();
	}

	private void initView() {
		org_id = getIntent().getIntExtra("org_id", -1);
		org_name = (TextView) findViewById(R.id.org_name);
		org_create_time = (TextView) findViewById(R.id.org_create_time);
		org_content = (TextView) findViewById(R.id.org_content);
		re_tv = (TextView) findViewById(R.id.re_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		registration = (Button) findViewById(R.id.registration);
		registration.setOnClickListener(this);
	}

	private void loadDatas() {
		UIHelper.showProgressDialog(this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("org_id", String.valueOf(org_id)));
		jsonService.organizeDetail(this, params, new ClientCallback() {

			@Override
			public void onSuccess(JSONModel model) {
				OrganizeDetailModel detailModel = (OrganizeDetailModel) model;
				UIHelper.closeProgressDialog();
				// Only status 1 fills the fields and shows re_tv; any other status leaves the
				// screen with its layout values.
				if (detailModel.getStatus() == 1) {
					re_tv.setVisibility(View.VISIBLE);
					org_name.setText(detailModel.getOrg_name());
					// The create time is shown after two tab characters.
					org_create_time.setText("\t\t"+detailModel.getOrg_create_time());
					org_content.setText(detailModel.getOrg_content());
					boolean flag = SessionManager
							.isLogin(OrganizeDetailActivity.this);
					if (flag) {
						UserSession session = SessionManager
								.getSession(OrganizeDetailActivity.this);
						// Uses the id returned in the detail, with flg true, so a member only sees
						// the button disappear, with no toast and no navigation.
						checkOrganize(session.md_uid,
								detailModel.getOrg_id(), true);
					}
				}
			}

			@Override
			public void onFail() {
                 UIHelper.closeProgressDialog();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 covers both the login screen and the registration screen; only the result
		// code separates them.
		if (requestCode == 1) {
			if (resultCode == 2) {
				UserSession session = SessionManager
						.getSession(OrganizeDetailActivity.this);
				// Passes flg false, so an existing member gets a toast and anyone else goes on to
				// registration without pressing the button again.
				checkOrganize(session.md_uid, org_id, false);
			} else if (resultCode == 5) {
				registration.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.registration:
			boolean flag = SessionManager.isLogin(this);
			if (!flag) {
				userLogin();
			} else {
				gotoRegistration();
			}
			break;
		}
	}

	/**
	 * flg true is the quiet check made after loading, and flg false is the check made after login,
	 * which may open RegistrationActivity. Status 1 means already registered in both cases.
	 */
	private void checkOrganize(int uid, int org_id, final boolean flg) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("uid", String.valueOf(uid)));
		params.add(new NameValuePair("org_id", String.valueOf(org_id)));
		jsonService.checkOrganize(this, params, new ClientCallback() {

			@Override
			public void onSuccess(JSONModel model) {
				CheckOrganizeModel organizeModel = (CheckOrganizeModel) model;
				if (flg) {
					if (organizeModel.getStatus() == 1) {
						registration.setVisibility(View.GONE);
					}
				} else {
					if (organizeModel.getStatus() == 1) {
						ToastUtil.show(OrganizeDetailActivity.this, "已报名该组织");
						registration.setVisibility(View.GONE);
					} else {
						gotoRegistration();
					}
				}
			}

			// A failed check changes nothing, so the registration button stays as it was.
			@Override
			public void onFail() {
			}
		});

	}

	// 用户登录
	private void userLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// Flag 2 makes LoginActivity return result code 2 instead of opening MainActivity.
		intent.putExtra(AppFlags.flag, 2);
		startActivityForResult(intent, 1);
	}

	// 跳转到报名页面
	private void gotoRegistration() {
		Intent intent = new Intent(OrganizeDetailActivity.this,
				RegistrationActivity.class);
		intent.putExtra("org_id", org_id);
		startActivityForResult(intent, 1);
	}

}
