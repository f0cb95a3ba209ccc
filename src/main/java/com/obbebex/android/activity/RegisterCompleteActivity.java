/*
 * Completes registration for the phone number passed from the previous step, collecting a name,
 * the password twice, sex and province and sending them to jsonService.registerComplete.
 * submitDatas checks the fields in order and only then opens a progress dialog and builds the
 * request; both callback paths close that dialog. On status 1 a local broadcast hands the
 * credentials to the login screen and this activity finishes, and on status 2 the number is
 * reported as already registered. A tap on the screen layout hides the soft keyboard, and an
 * ACTION_UP touch that reaches the activity itself toggles it.
 */
package com.obbebex.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbebex.android.BaseActivity;
import com.obbebex.android.R;
import com.obbebex.android.config.BroadCast;
import com.obbebex.android.model.JSONModel;
import com.obbebex.android.model.RegisterCompleteModel;
import com.obbebex.android.service.ClientCallback;
import com.obbebex.android.service.JSONService;
import com.obbebex.android.service.JSONServiceImpl;
import com.obbebex.android.utils.AppManager;
import com.obbebex.android.utils.StringUtils;
import com.obbebex.android.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

/*
 * 注册第二步 完善信息
 */
public class RegisterCompleteActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText user_name;
	private EditText user_pass;
	private EditText user_pass1;
	private RadioButton user_sex_0;
	private Spinner user_province;
	private Button register_btn;
	private Button back_btn;
	private TextView phone;
	private String mobile;
	private LinearLayout screen;
	private String validate_code;
	private JSONService jsonService = new JSONServiceImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_complete);
		// The extras are read before initView because initView writes mobile into the phone label.
		mobile = getIntent().getStringExtra("phone");
		validate_code = getIntent().getStringExtra("validate_code");
		initView();
	}

	private void initView() {
		phone = (TextView) findViewById(R.id.phone);
		phone.setText(mobile);
		user_name = (EditText) findViewById(R.id.user_name);
		user_pass = (EditText) findViewById(R.id.user_pass);
		user_pass1 = (EditText) findViewById(R.id.user_pass1);
		user_sex_0 = (RadioButton) findViewById(R.id.user_sex_0);
		user_province = (Spinner) findViewById(R.id.user_province);
		screen = (LinearLayout) findViewById(R.id.screen);
		screen.setOnClickListener(this);
		register_btn = (Button) findViewById(R.id.register_btn);
		register_btn.setOnClickListener(this);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
	}

	private void submitDatas() {
		final String userName = user_name.getText().toString();
		final String userPass = user_pass.getText().toString();
		String userPass1 = user_pass1.getText().toString();
		// The spinner's current entry is turned into text with toString, and that text is sent as
		// the province.
		String userProvince = user_province.getSelectedItem().toString();
		// Checks stop at the first failure; for example, the name "A" fails the two-character
		// rule, and the password is not checked until the name passes.
		if (StringUtils.isEmpty(userName)) {
			UIHelper.showTip(this, "姓名不能为空");
		} else if (userName.length() < 2) {
			UIHelper.showTip(this, "姓名不能少于两个字符");
		} else if (userPass.length() < 6) {
			UIHelper.showTip(this, "密码不能少于6个字符");
		} else if (!userPass1.equals(userPass)) {
			UIHelper.showTip(this, "两次密码不相等");
		} else {
			int userSex;
			// Sex is encoded as 0 when user_sex_0 is checked and 1 otherwise, so leaving both
			// choices unset also gives 1.
			if (user_sex_0.isChecked()) {
				userSex = 0;
			} else {
				userSex = 1;
			}
			UIHelper.showProgressDialog(this);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// All values are sent as typed; HttpHelper URL-encodes them.
			params.add(new NameValuePair("user_name", userName));
			// The phone comes from the intent extra, not from an editable field, so it cannot be
			// changed on this screen.
			params.add(new NameValuePair("user_phone", mobile));
			params.add(new NameValuePair("user_pass", userPass));
			params.add(new NameValuePair("user_province", userProvince));
			params.add(new NameValuePair("user_sex", String.valueOf(userSex)));
			jsonService.registerComplete(this, params, new ClientCallback() {
						@Override
						public void onSuccess(JSONModel model) {
							UIHelper.closeProgressDialog();
							RegisterCompleteModel registerCompleteModel = (RegisterCompleteModel) model;
							if (registerCompleteModel.getStatus() == 1) {
								// On success a "login" broadcast carries the phone and password
								// under usPhone and usPass. It is sent inside this app only, to the
								// login screen's local receiver. This screen then finishes.
								Intent intent = new Intent();
								intent.setAction(BroadCast.LOGIN);
								intent.putExtra("usPhone", mobile);
								intent.putExtra("usPass", userPass);
								LocalBroadcastManager.getInstance(RegisterCompleteActivity.this)
										.sendBroadcast(intent);
								AppManager.getAppManager().finishActivity();
							} else if (registerCompleteModel.getStatus() == 2) {
								UIHelper.showTip(RegisterCompleteActivity.this, "此手机已注册");
							}
						}

						@Override
						public void onFail() {
							UIHelper.closeProgressDialog();
							UIHelper.showTip(RegisterCompleteActivity.this, "网络错误");
						}
					});
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP is reported as handled by returning true; every other action returns
		// false.
		boolean flag = false;
		int ac = event.getAction();
		switch (ac) {
		case MotionEvent.ACTION_UP:
			InputMethodManager manager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Touches that reach the activity instead of a child view toggle the soft keyboard
			// state.
			manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			flag = true;
			break;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.screen:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The tapped view's window token picks the window whose keyboard is hidden; flag 0
			// asks for no extra behaviour.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.register_btn:
			submitDatas();
			break;
		}
	}

}
