/*
 * Changes the signed-in user's password. submitDatas validates the old password and the new one
 * typed twice, then sends them with the session's md_id and md_uid through
 * jsonService.updatePassword. On status 1 it calls AppManager.finishAllActivity and opens
 * LoginActivity without a flag, so the next successful login lands on MainActivity. Status 0
 * reports a wrong old password, and any other status reports a general failure.
 */
package com.obbebex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obbebex.android.BaseActivity;
import com.obbebex.android.R;
import com.obbebex.android.model.JSONModel;
import com.obbebex.android.model.UpdatePasswordModel;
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
 * 修改密码界面
 * 
 */
public class PassWordActivity extends BaseActivity implements View.OnClickListener {
	private Button back_btn, sure_btn;
	private EditText mobile, pass, pass1, history_pass;
	private String phone;
	private LinearLayout his_pass;
	private JSONService jsonService = new JSONServiceImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);
		initView();
	}

	private void initView() {
		// The phone extra only pre-fills the mobile field; that field's text is never sent.
		phone = getIntent().getStringExtra("phone");
		his_pass = (LinearLayout) this.findViewById(R.id.his_pass);
		mobile = (EditText) this.findViewById(R.id.mobile);
		mobile.setText(phone);
		history_pass = (EditText) this.findViewById(R.id.history_pass);
		pass = (EditText) this.findViewById(R.id.pass);
		pass1 = (EditText) this.findViewById(R.id.pass1);
		sure_btn = (Button) this.findViewById(R.id.sure_btn);
		sure_btn.setOnClickListener(this);
		back_btn = (Button) this.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
	}

	private void submitDatas() {
		UserSession session = SessionManager.getSession(this);
		String passWord = pass.getText().toString();
		String passWord1 = pass1.getText().toString();
		String historyPass = history_pass.getText().toString();
		// The checks run in this order and stop at the first failure, before any dialog or
		// request. Example: with an old password given and a new one of "abc12", the length check
		// stops the submission because 5 < 6, even if the confirmation matches.
		if (historyPass.length() <= 0) {
			UIHelper.showTip(this, "旧密码不能为空");
			return;
		}
		// The length counts every character, spaces included, since nothing is trimmed.
		if (passWord.length() < 6) {
			UIHelper.showTip(this, "新密码长度不能 少于6位字符");
			return;
		}
		if (!passWord.equals(passWord1)) {
			UIHelper.showTip(this, "两次密码不相等");
			return;
		}
		// The dialog is closed at the top of both callbacks, before any tip is shown.
		UIHelper.showProgressDialog(this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The session is read before validation but used only here; the server gets both ids
		// alongside the new and old passwords.
		params.add(new NameValuePair("md_id", session.md_id));
		params.add(new NameValuePair("md_uid", String.valueOf(session
				.md_uid)));
		params.add(new NameValuePair("user_pass", passWord));
		params.add(new NameValuePair("his_pass", historyPass));
		jsonService.updatePassword(this, params, new ClientCallback() {

			@Override
			public void onSuccess(JSONModel model) {
				UIHelper.closeProgressDialog();
				UpdatePasswordModel passwordModel = (UpdatePasswordModel) model;
				if (passwordModel.getStatus() == 1) { // 密码修改成功
					UIHelper.showTip(PassWordActivity.this, "密码修改成功,请重新登录！");
					AppManager.getAppManager().finishAllActivity();
					// Started after finishAllActivity and without an AppFlags.flag extra, so the
					// new login falls through to its default branch.
					Intent intent = new Intent(PassWordActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else if (passwordModel.getStatus() == 0) {
					UIHelper.showTip(PassWordActivity.this, "旧密码错误！");
				} else {
					UIHelper.showTip(PassWordActivity.this, "修改失败！");
				}
			}

			@Override
			public void onFail() {
				UIHelper.closeProgressDialog();
				UIHelper.showTip(PassWordActivity.this, "网络失败");
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_btn:
			submitDatas();
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}
}
