/*
 * Runs the first step of registration: it asks the server to send a validation code to a phone
 * number and then checks the code the user types. The send button starts a 60-second countdown on
 * a java.util.Timer, disables itself and calls loadDatas, which posts mobile and validate_type 1
 * to jsonService.sendMobile. The next button calls next, which posts mobile and validate_code to
 * jsonService.validateCode. When the server accepts the code, the phone and code go as extras to
 * RegisterCompleteActivity and this screen is finished through AppManager. The timer fields are
 * shared by onClick, the timer task and onDestroy.
 */
package com.obbebex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obbebex.android.BaseActivity;
import com.obbebex.android.R;
import com.obbebex.android.model.JSONModel;
import com.obbebex.android.model.SendMobileModel;
import com.obbebex.android.model.ValidateCodeModel;
import com.obbebex.android.service.ClientCallback;
import com.obbebex.android.service.JSONService;
import com.obbebex.android.service.JSONServiceImpl;
import com.obbebex.android.utils.AppManager;
import com.obbebex.android.utils.StringUtils;
import com.obbebex.android.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.httpclient.NameValuePair;

/*
 * 注册第一步 获取验证码
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText mobile;
	private EditText validate_code;
	private Button back_btn;
	private Button next;
	private String user_phone;
	private String val_code;
	private Button send_valicode;
	/**
	 * Seconds left before the send button is enabled again; reset to 60 on each press of the send
	 * button.
	 */
	private int recLen = 60;
	/**
	 * A new Timer is created on each send press; it is kept as a field so the task itself and
	 * onDestroy can cancel it.
	 */
	Timer timer = null;
	TimerTask task = null;
	private JSONService jsonService = new JSONServiceImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initView();

	}

	private void initView() {
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);
		mobile = (EditText) findViewById(R.id.mobile);
		validate_code = (EditText) findViewById(R.id.validate_code);
		send_valicode = (Button) findViewById(R.id.send_valicode);
		send_valicode.setOnClickListener(this);
	}

	private void loadDatas( String userPhone) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("mobile",userPhone.trim()));
		params.add(new NameValuePair("validate_type", String.valueOf(1)));
		jsonService.sendMobile(this, params, new ClientCallback() {
					@Override
					public void onSuccess(JSONModel model) {
						SendMobileModel sendMobileModel = (SendMobileModel) model;
						// Error codes map to tips: 0 sent, 2 number already registered, 3 more
						// than three sends, anything else a generic failure. None of them
						// re-enables the send button, which stays tied to the countdown.
						if (sendMobileModel.getError_code() == 0) {
							UIHelper.showTip(RegisterActivity.this, "发送成功");
						} else if (sendMobileModel.getError_code() == 2) {
							UIHelper.showTip(RegisterActivity.this, "此号码已注册！");
						}else if (sendMobileModel.getError_code() == 3) {
							UIHelper.showTip(RegisterActivity.this, "发送已超过3次");
						} else {
							UIHelper.showTip(RegisterActivity.this, "发送失败");
						}
					}
					@Override
					public void onFail() {
						UIHelper.showTip(RegisterActivity.this, "网络错误");
					}
				});
	}

	private void next(final String user_phone,final String validate_code) {
		UIHelper.showProgressDialog(this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("mobile", user_phone));
		params.add(new NameValuePair("validate_code", validate_code));
		jsonService.validateCode(this, params, new ClientCallback() {
					@Override
					public void onSuccess(JSONModel model) {
						UIHelper.closeProgressDialog();
						ValidateCodeModel validateCodeModel = (ValidateCodeModel) model;
						// Only statuses 1 and 0 are handled; any other status closes the progress
						// dialog without a message.
						if (validateCodeModel.getStatus() == 1) {	
							Intent intent = new Intent(RegisterActivity.this,RegisterCompleteActivity.class);
							intent.putExtra("phone", user_phone);
							intent.putExtra("validate_code", validate_code);
							startActivity(intent);
							AppManager.getAppManager().finishActivity();
						} else if (validateCodeModel.getStatus() == 0) {
							UIHelper.showTip(RegisterActivity.this, "效验码不正确，或已失效");
						}
					}

					@Override
					public void onFail() {
						UIHelper.closeProgressDialog();
						UIHelper.showTip(RegisterActivity.this, "网络错误");
					}
				});
	}

	@Override
	public void onClick(View v) {
		 // Both fields are read on every click, including back, so user_phone and val_code hold
		 // the latest text before the switch uses them.
		 user_phone = mobile.getText().toString();
		 val_code = validate_code.getText().toString();
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.next:
			if (StringUtils.isEmpty(user_phone)) {
				UIHelper.showTip(this, "手机号不能为空");
			} else if (StringUtils.isEmpty(val_code)) {
				UIHelper.showTip(this, "验证码不能为空");
			} else {
				next(user_phone,val_code);
			}
			break;
		case R.id.send_valicode:
			if (!StringUtils.isEmpty(user_phone)) {
				recLen = 60;
				timer = new java.util.Timer();
				task = new TimerTask() {
					@Override
					public void run() {
						// A TimerTask runs on the Timer's background thread, so the button updates
						// are posted to the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The first tick runs at once because the delay is 0, so the label
								// shows 59 right after the press and reaches 0 about 59 seconds
								// later, when the timer is cancelled and the button is enabled
								// again.
								recLen--;
								send_valicode.setText("重新发送(" + recLen+ ")");
								if (recLen <= 0) {
									timer.cancel();
									send_valicode.setText("获取验证码");
									send_valicode.setEnabled(true);
								}
							}
						});
					}
				};
				timer.schedule(task, 0, 1000);
				// Disabling the button keeps further taps from starting a second timer while the
				// countdown runs.
				send_valicode.setEnabled(false);
				loadDatas(user_phone);
			} else {
				UIHelper.showTip(this, "手机不能为空");
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// 离开界面时停止倒计时
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
