/*
 * Signs a user in from a phone-or-email field and a password, either when the login button is
 * pressed or when a local LOGIN broadcast arrives with usPhone and usPass extras. Both routes go
 * through login(), which checks the fields, posts them with jsonService.login and, on status 1,
 * saves the session and the login flag through SessionManager. The int extra under AppFlags.flag
 * set by the caller decides how the screen exits: values 1 to 3 are handed back as the result
 * code, and anything else, including the -1 used when the extra is absent, opens MainActivity. The
 * receiver is registered in onCreate and removed in onDestroy, so broadcasts are handled only
 * while this screen exists.
 */
package com.obbebex.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbebex.android.BaseActivity;
import com.obbebex.android.MainActivity;
import com.obbebex.android.R;
import com.obbebex.android.config.AppFlags;
import com.obbebex.android.config.BroadCast;
import com.obbebex.android.model.JSONModel;
import com.obbebex.android.model.LoginModel;
import com.obbebex.android.service.ClientCallback;
import com.obbebex.android.service.JSONService;
import com.obbebex.android.service.JSONServiceImpl;
import com.obbebex.android.utils.AppManager;
import com.obbebex.android.utils.SessionManager;
import com.obbebex.android.utils.StringUtils;
import com.obbebex.android.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

/**
 *登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText user_phone, user_pass;
	private Button login_btn;
	private TextView register, back_pass;
	private Button back_btn;
	private JSONService jsonService = new JSONServiceImpl();
	/**
	 * One instance is kept so that onDestroy unregisters exactly the receiver that onCreate
	 * registered.
	 */
	broadCastReceiver receiver = new broadCastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadCast.LOGIN);
		// 只收本应用内的广播(注册完成后自动登录)
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so that no LOGIN broadcast reaches login() once the
		// activity is being torn down.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void initView() {
		user_phone = (EditText) findViewById(R.id.phone);
		user_pass = (EditText) findViewById(R.id.pass);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		register = (TextView) findViewById(R.id.register);
		register.setOnClickListener(this);
		back_pass = (TextView) findViewById(R.id.back_pass);
		back_pass.setOnClickListener(this);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
	}

	private void login(String userPhone, String userPass) {
		// The emptiness check and the phone-versus-email test use trimmed copies, but the
		// parameters sent are the strings as given.
		if (!StringUtils.isNullOrEmpty(userPhone.trim())) {
			if (!StringUtils.isNullOrEmpty(userPass.trim())) {
				// The key tells the server which field to match: text that StringUtils.isMobileNO
				// accepts is sent as user_phone, and any other non-empty text, such as an email
				// address, is sent as user_email.
				String res = StringUtils.isMobileNO(userPhone.trim()) ? "user_phone"
						: "user_email";
				// The dialog opened here is closed at the start of both callbacks, before the
				// status is examined.
				UIHelper.showProgressDialog(this);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new NameValuePair(res, userPhone));
				params.add(new NameValuePair("user_pass", userPass));
				jsonService.login(this, params, new ClientCallback() {

					@Override
					public void onSuccess(JSONModel model) {
						UIHelper.closeProgressDialog();
						LoginModel loginModel = (LoginModel) model;
						if (loginModel.getStatus() == 1) {
							SessionManager.saveSession(LoginActivity.this,
									loginModel.getMd_uid(),
									loginModel.getMd_id());
							SessionManager.saveLoginFlag(LoginActivity.this);
							SessionManager
									.outCheckUser(LoginActivity.this);
							// The caller's flag picks the exit. For example,
							// OrganizeDetailActivity passes 2, gets result code 2 back and then
							// checks membership, while a caller that set no flag gets -1 and lands
							// on MainActivity.
							int login_flag = getIntent().getIntExtra(
									AppFlags.flag, -1);
							switch (login_flag) {
							case 1:
								LoginActivity.this.setResult(1);
								break;
							case 2:
								LoginActivity.this.setResult(2);
								break;
							case 3:
								LoginActivity.this.setResult(3);
								break;
							default:
								Intent intent = new Intent(LoginActivity.this,
										MainActivity.class);
								startActivity(intent);
								break;
							}
                           // Reached for every successful status, after the result code has been
                           // set or MainActivity has been started.
                           AppManager.getAppManager().finishActivity();
						}else {
							// Any status other than 1 is reported as a wrong name or password, and
							// the stored session is left untouched.
							UIHelper.showTip(LoginActivity.this, "用户名或密码错误");
						}
					}

					@Override
					public void onFail() {
						UIHelper.showTip(LoginActivity.this, "网络错误");
						UIHelper.closeProgressDialog();
					}
				});

			}else {
				UIHelper.showTip(this, "密码不能为空!");
			}
		}else {
			UIHelper.showTip(this, "用户名不能为空!");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			String userPhone = user_phone.getText().toString();
			String userPass = user_pass.getText().toString();
			login(userPhone, userPass);
			break;
		case R.id.register:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.back_pass:
			Intent intent2 = new Intent(this, BackPasswordActivity.class);
			startActivity(intent2);
			break;
		case R.id.back_btn:
			AppManager.getAppManager().finishActivity();
			break;
		}
	}

	private final class broadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Credentials from the broadcast take the same path as typed ones, including the empty
			// checks and the result code chosen from this activity's own intent.
			if (intent.getAction().equals(BroadCast.LOGIN)) {
				String usPhone = intent.getStringExtra("usPhone");
				String usPass = intent.getStringExtra("usPass");
				login(usPhone, usPass);
			}
		}
	}
}
