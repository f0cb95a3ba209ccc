/*
 * Submits an application to join the organization whose id arrives as the intent extra "org_id".
 * submitDatas reads name, sex, age, ID card, work and speciality and rejects the first empty or
 * too-short field with a tip. It then sends the fields with md_id and md_uid from the session
 * returned by SessionManager to jsonService.orgUser. Result code 5 is set when the application is
 * accepted or already exists, and on status 1 the screen also finishes.
 */
package com.obbebex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.obbebex.android.BaseActivity;
import com.obbebex.android.R;
import com.obbebex.android.model.JSONModel;
import com.obbebex.android.model.OrgUserModel;
import com.obbebex.android.service.ClientCallback;
import com.obbebex.android.service.JSONService;
import com.obbebex.android.service.JSONServiceImpl;
import com.obbebex.android.utils.AppManager;
import com.obbebex.android.utils.SessionManager;
import com.obbebex.android.utils.StringUtils;
import com.obbebex.android.utils.UIHelper;
import com.obbebex.android.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

public class RegistrationActivity extends BaseActivity implements
		View.OnClickListener {
	private Button back_btn;
	private Button sure_btn;
	private EditText user_name;
	private RadioButton user_sex_0;
	private EditText user_age;
	private EditText user_card;
	private EditText user_work;
	private EditText user_speciality;
	private int org_id;
	private JSONService jsonService = new JSONServiceImpl();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
		initView();
	}

	private void initView() {
		// -1 is the fallback when the extra is missing, and in that case it is still sent as "-1".
		org_id = getIntent().getIntExtra("org_id", -1);

		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		user_name = (EditText) findViewById(R.id.user_name);
		user_sex_0 = (RadioButton) findViewById(R.id.user_sex_0);
		user_age = (EditText) findViewById(R.id.user_age);
		user_card = (EditText) findViewById(R.id.user_card);
		user_work = (EditText) findViewById(R.id.user_work);
		user_speciality = (EditText) findViewById(R.id.user_speciality);
		sure_btn = (Button) findViewById(R.id.sure_btn);
		sure_btn.setOnClickListener(this);
	}

	private void submitDatas() {
		String userName = user_name.getText().toString();
		// As on the registration screen, a checked user_sex_0 gives 0 and anything else gives 1.
		int userSex;
		if (user_sex_0.isChecked()) {
			userSex = 0;
		} else {
			userSex = 1;
		}
		String userAge = user_age.getText().toString();
		String userCard = user_card.getText().toString();
		String userWork = user_work.getText().toString();
		String userSp = user_speciality.getText().toString();
		// Age and card are only checked for presence and their text is sent as typed, so an age
		// such as "abc" passes.
		if (StringUtils.isEmpty(userName)) {
			UIHelper.showTip(this, "姓名不能为空");
		} else if (userName.length() < 2) {
			UIHelper.showTip(this, "姓名不能少于连个字符");
		} else if (StringUtils.isEmpty(userAge)) {
			UIHelper.showTip(this, "年龄不能为空");
		} else if (StringUtils.isEmpty(userCard)) {
			UIHelper.showTip(this, "身份证不能为空");
		} else if (StringUtils.isEmpty(userWork)) {
			UIHelper.showTip(this, "工作不能为空");
		} else if (StringUtils.isEmpty(userSp)) {
			UIHelper.showTip(this, "特长不能为空");
		}else{
			UIHelper.showProgressDialog(this);
			// The session supplies md_id as text and md_uid as a value converted with
			// String.valueOf.
			UserSession userSession = SessionManager.getSession(this);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new NameValuePair("md_id", userSession.md_id));
            params.add(new NameValuePair("md_uid", String.valueOf(userSession.md_uid)));        
            params.add(new NameValuePair("org_id", String.valueOf(org_id)));
            // All values go as typed; HttpHelper URL-encodes them.
            params.add(new NameValuePair("user_name", userName));
            params.add(new NameValuePair("user_sex", String.valueOf(userSex)));
            params.add(new NameValuePair("user_age", userAge));
            params.add(new NameValuePair("user_card", userCard));
            params.add(new NameValuePair("user_work", userWork));
            params.add(new NameValuePair("user_speciality", userSp));
            jsonService.orgUser(this, params, new ClientCallback() {
				@Override
				public void onSuccess(JSONModel model) {
					OrgUserModel orgUserModel = (OrgUserModel)model;
					if (orgUserModel.getStatus() == 1) {
						UIHelper.closeProgressDialog();
						UIHelper.showTip(RegistrationActivity.this, "报名成功,待审核");
						// Result code 5 is set before finish, so the starting activity receives it
						// in onActivityResult.
						setResult(5);
						finish();
					} else if(orgUserModel.getStatus() == 2){
						UIHelper.closeProgressDialog();
						UIHelper.showTip(RegistrationActivity.this, "你已加入该组织,或正在审核中,请勿重复加入!");
						// Status 2 also sets 5 but leaves the screen open, so that result goes
						// back whenever this screen is later finished.
						setResult(5);
					}else {
						UIHelper.closeProgressDialog();
						UIHelper.showTip(RegistrationActivity.this, "报名失败，请检查");
					}
					
				}
				
				@Override
				public void onFail() {
					UIHelper.closeProgressDialog();
					UIHelper.showTip(RegistrationActivity.this, "网络错误");
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// Back finishes through AppManager without setting a result of its own, unless status
			// 2 has already set 5.
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.sure_btn:
			submitDatas();
			break;
		}
	}
}
