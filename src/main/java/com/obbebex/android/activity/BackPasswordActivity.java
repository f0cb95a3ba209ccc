/*
 * Handles the first step of password recovery: the user enters a phone number, requests an SMS
 * code, and types the code in. Once the server accepts the code, PassWordForgetActivity opens with
 * the phone number and code. Sending a code starts a one-second Timer that counts a 60-second
 * label down on the UI thread, and the send button stays disabled until the count reaches zero.
 * Both requests go through JSONService, with callbacks that show a tip for each outcome.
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
import com.obbebex.android.utils.StringUtils;
import com.obbebex.android.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 找回密码
 * 
 */
public class BackPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private Button back_btn;
	private Button next;
	private Button send_validate;
	private EditText mobile;
	private EditText validate_code;
	/**
	 * Seconds left on the resend countdown; it is reset to 60 on every send.
	 */
	private int recLen = 60;
	Timer timer = null;
	TimerTask task = null;
	private String user_phone;
	private String val_code;
	private JSONService jsonService = new JSONServiceImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_password);
		initView();
	}

	private void initView() {
		user_phone=this.getIntent().getStringExtra("user_phone");
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);

		send_validate = (Button) findViewById(R.id.send_validate);
		send_validate.setOnClickListener(this);

		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);
		mobile=(EditText)findViewById(R.id.mobile);
		validate_code=(EditText)findViewById(R.id.validate_code);
	}

	private void loadDatas(String user_phone) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("mobile", user_phone));
		params.add(new NameValuePair("validate_type", String
				.valueOf(2)));

		jsonService.sendMobile(this, params, new ClientCallback() {

			@Override
			public void onSuccess(JSONModel model) {
				SendMobileModel sendMobileModel = (SendMobileModel) model;
				// An error_code of 0 counts as sent, and any other value as a failure.
				if (sendMobileModel.getError_code() == 0) {
					UIHelper.showTip(BackPasswordActivity.this, "短信发送成功");

				} else {
					UIHelper.showTip(BackPasswordActivity.this, "短信发送失败");
				}
			}

			@Override
			public void onFail() {
				UIHelper.showTip(BackPasswordActivity.this, "网络错误");
			}
		});
	}
	private void next(String user_phone,String validate_code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("mobile", user_phone));
		params.add(new NameValuePair("validate_code", validate_code));
		jsonService.validateCode(this, params, new ClientCallback() {

			@Override
			public void onSuccess(JSONModel model) {
				ValidateCodeModel validateCodeModel = (ValidateCodeModel) model;
				// Status 1 moves on to the reset screen and status 0 shows an error tip; any other
				// status does nothing.
				if (validateCodeModel.getStatus() == 1) {
					Intent intent = new Intent(BackPasswordActivity.this,
							PassWordForgetActivity.class);
					intent.putExtra("phone", user_phone);
					intent.putExtra("validate_code", validate_code);
					startActivity(intent);
				} else if (validateCodeModel.getStatus() == 0) {
					UIHelper.showTip(BackPasswordActivity.this, "效验码不正确，或已失效");
				}
			}

			@Override
			public void onFail() {
				UIHelper.showTip(BackPasswordActivity.this, "网络错误");
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		 // Both fields are read on every click before the switch, so each branch uses the text on
		 // screen at that moment.
		 user_phone=mobile.getText().toString();
		 val_code=validate_code.getText().toString();
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.next:
			// Trimming first means input made only of whitespace is rejected as empty.
			if(StringUtils.isEmpty(user_phone.trim())){
				UIHelper.showTip(this, "手机号不能为空");
				break;
			}
			if(StringUtils.isEmpty(val_code.trim())){
				UIHelper.showTip(this, "验证码不能为空");
				break;
			}
			next(user_phone.trim(),val_code.trim());
			break;
		case R.id.send_validate:
			if(!StringUtils.isEmpty(user_phone)){				
				recLen = 60;
				// A new Timer is made for each send. The send button is disabled below, so no
				// second countdown can start while one is running.
				timer = new Timer();
				task = new TimerTask() {
					@Override
					public void run() {
						// TimerTask runs on a background thread, so the label and button are
						// changed only through runOnUiThread.
						runOnUiThread(new Runnable() {
							public void run() {
								// The count is decremented before it is shown. Because the task
								// first runs at delay 0, the label starts at 59 and reaches 0 on
								// the 60th run, 59 seconds later, which restores the button.
								recLen--;
								send_validate.setText("重新发送("
										+ String.valueOf(recLen) + ")");
								if (recLen <= 0) {
									timer.cancel();
									send_validate.setText("获取验证码");
									send_validate.setEnabled(true);
								}
							}
						});
					}
				};
				timer.schedule(task, 0, 1000);
				
				send_validate.setEnabled(false);
				loadDatas(user_phone.trim());
			}else{
				UIHelper.showTip(this, "手机不能为空");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// 离开界面时停止倒计时
		if (timer != null) {
			// Without this, the timer thread keeps posting updates to the views of a destroyed
			// activity.
			timer.cancel();
		}
		super.onDestroy();
	}
}
