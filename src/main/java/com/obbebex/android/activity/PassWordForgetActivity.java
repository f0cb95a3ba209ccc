/*
 * Handles the second step of password recovery, setting a new password for the phone number and
 * validation code that arrive as intent extras "phone" and "validate_code". initView reads those
 * extras, hides the old-password row and shows the phone number. The confirm button runs
 * submitDatas, which checks the two password fields locally and only then calls
 * jsonService.updatePasswordForget with mobile, validate_code and user_pass. A status of 1 closes
 * activities through AppManager and opens LoginActivity; any other status or a network failure
 * only shows a tip and leaves the screen open for another try.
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
import com.obbebex.android.model.UpdatePasswordForgetModel;
import com.obbebex.android.service.ClientCallback;
import com.obbebex.android.service.JSONService;
import com.obbebex.android.service.JSONServiceImpl;
import com.obbebex.android.utils.AppManager;
import com.obbebex.android.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

/*
 * 密码找回 第二步 修改密码
 */
public class PassWordForgetActivity extends BaseActivity implements View.OnClickListener{
	private EditText mobile;
	private EditText pass;
	private EditText pass1;
	private Button sure_btn;
	private Button back_btn;
	private LinearLayout his_pass;
	private String phone;
	private String validate_code;
	private JSONService jsonService = new JSONServiceImpl();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);
		initView();
	}
	private void initView() {
		// If either extra is absent the field is null and is used as is, both in the phone label
		// and in the request.
		phone = getIntent().getStringExtra("phone");
		validate_code = getIntent().getStringExtra("validate_code");
		his_pass = (LinearLayout) findViewById(R.id.his_pass);
		// The old-password row is hidden because this request authorises the change with
		// validate_code instead of the current password.
		his_pass.setVisibility(View.GONE);
		mobile = (EditText) findViewById(R.id.mobile);
		mobile.setText(phone);
		pass = (EditText) findViewById(R.id.pass);
		pass1 = (EditText) findViewById(R.id.pass1);
		sure_btn = (Button) findViewById(R.id.sure_btn);
		sure_btn.setOnClickListener(this);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
	}
	private void submitDatas() {
		String passWord = pass.getText().toString();
		String passWord1 = pass1.getText().toString();
		// Checks stop at the first failure, so a 5-character entry is reported as too short even
		// if the two fields also differ, and no request is sent until both checks pass.
		if (passWord.length() < 6) {
			UIHelper.showTip(this, "新密码长度不能 少于6位字符");
		} else if (!passWord.equals(passWord1)) {
			UIHelper.showTip(this, "两次密码不相等");
		} else {
			UIHelper.showProgressDialog(this);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new NameValuePair("mobile", phone));
			params.add(new NameValuePair("validate_code", validate_code));
			params.add(new NameValuePair("user_pass", passWord));
			jsonService.updatePasswordForget(this, params, new ClientCallback() {
						@Override
						public void onSuccess(JSONModel model) {
							UIHelper.closeProgressDialog();
							UpdatePasswordForgetModel passwordModel = (UpdatePasswordForgetModel) model;
							if (passwordModel.getStatus() == 1) {
								UIHelper.showTip(PassWordForgetActivity.this, "密码修改成功,请重新登录！");
								// Activities are finished through AppManager before LoginActivity
								// starts, matching the tip that asks the user to log in again.
								AppManager.getAppManager().finishAllActivity();
								Intent intent = new Intent(PassWordForgetActivity.this,LoginActivity.class);
								startActivity(intent);
							} else {
								UIHelper.showTip(PassWordForgetActivity.this, "修改失败，请检查!");

							}
						}
						@Override
						public void onFail() {
							UIHelper.closeProgressDialog();
							UIHelper.showTip(PassWordForgetActivity.this, "网络失败");
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.sure_btn:
			submitDatas();
			break;
		}

	}
}
