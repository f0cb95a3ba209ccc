/*
 * Shows a user's profile fetched from the server and changes which rows and buttons are visible
 * depending on login state and on whether the profile is the logged-in user's own. onCreate binds
 * the views and loadDatas() requests the details by user_id. Private rows are filled only when a
 * session is logged in, and they are hidden again for another user's profile. Editing opens
 * UpdateUserActivity with request code 2, and any return with that code reloads the details. The
 * exit button asks for confirmation, then clears the session, logs out and finishes every
 * activity.
 */
package com.obbebex.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbebex.android.BaseActivity;
import com.obbebex.android.R;
import com.obbebex.android.map.YunMapActivity;
import com.obbebex.android.model.JSONModel;
import com.obbebex.android.model.UserDetailModel;
import com.obbebex.android.po.UserInfo;
import com.obbebex.android.service.ClientCallback;
import com.obbebex.android.service.JSONService;
import com.obbebex.android.service.JSONServiceImpl;
import com.obbebex.android.utils.AppManager;
import com.obbebex.android.utils.BitmapManager;
import com.obbebex.android.utils.SessionManager;
import com.obbebex.android.utils.UIHelper;
import com.obbebex.android.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

public class UserDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView user_img;
	private TextView user_name, user_sex, user_email, user_work,
			user_create_time, user_blood, city_name, user_income,user_md_money;
	private Drawable defaultDrawable;
	private int user_id;
	/**
	 * Set only by a successful load; the edit button reads its id.
	 */
	private UserInfo userInfo;
	private Button back_btn,exit,edit_btn;
	private RelativeLayout lay_user_sex, lay_user_email, lay_user_work,
			lay_user_createtime, lay_user_blood, lay_user_city,
			lay_user_income, lay_user_md_money,lay_user_map_footstep;
	private LinearLayout lay_bottom;

	private BitmapManager bitmapManager = new BitmapManager();
	private JSONService jsonService = new JSONServiceImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_detail);

		initView();
		loadDatas();
	}

	private void initView() {
		
		defaultDrawable=getResources().getDrawable(R.drawable.load);
		user_id = getIntent().getIntExtra("user_id", -1);

		user_img = (ImageView) findViewById(R.id.user_img);
		user_name = (TextView) findViewById(R.id.user_name);
		user_sex = (TextView) findViewById(R.id.user_sex);
		user_email = (TextView) findViewById(R.id.user_email);
		user_work = (TextView) findViewById(R.id.user_work);
		user_create_time = (TextView) findViewById(R.id.user_create_time);
		user_blood = (TextView) findViewById(R.id.user_blood);
		city_name = (TextView) findViewById(R.id.city_name);
		user_income = (TextView) findViewById(R.id.user_income);
		user_md_money = (TextView) findViewById(R.id.user_md_money);
		lay_user_sex = (RelativeLayout) findViewById(R.id.lay_user_sex);
		lay_user_email = (RelativeLayout) findViewById(R.id.lay_user_email);
		lay_user_work = (RelativeLayout) findViewById(R.id.lay_user_work);
		lay_user_createtime = (RelativeLayout) findViewById(R.id.lay_user_createtime);
		lay_user_blood = (RelativeLayout) findViewById(R.id.lay_user_blood);
		lay_user_city = (RelativeLayout) findViewById(R.id.lay_user_city);
		lay_user_income = (RelativeLayout) findViewById(R.id.lay_user_income);
		lay_user_md_money = (RelativeLayout) findViewById(R.id.lay_user_md_money);
		lay_user_map_footstep = (RelativeLayout) findViewById(R.id.lay_user_map_footstep);
		lay_user_map_footstep.setOnClickListener(this);
		lay_bottom = (LinearLayout) findViewById(R.id.lay_bottom);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		edit_btn = (Button) findViewById(R.id.edit_btn);
		edit_btn.setOnClickListener(this);
		exit = (Button) findViewById(R.id.exit);
		exit.setOnClickListener(this);

	}

	/**
	 * Unlike the edit screen, this request sends only user_id and no session ids.
	 */
	private void loadDatas() {
		// The session is read before the request and compared with the loaded ids in the callback.
		UserSession userSession = SessionManager.getSession(this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("user_id", String.valueOf(user_id)));
		jsonService.userDetail(this, params, new ClientCallback() {
			
			@Override
			public void onSuccess(JSONModel jsonModel) {
				UserDetailModel userDetailModel = (UserDetailModel) jsonModel;
				if (userDetailModel.getStatus() == 1) {
					userInfo = userDetailModel.getUserInfo();
					bitmapManager.loadBitmap(userInfo.getUser_img(), user_img, defaultDrawable);
					user_name.setText(userInfo.getUser_name());
					// The money and footstep rows are shown for every successful load, including
					// when nobody is logged in.
					lay_user_md_money.setVisibility(View.VISIBLE);
					user_md_money.setText(" "+String.valueOf(userInfo.getUser_amount())+" 袋");
					lay_user_map_footstep.setVisibility(View.VISIBLE);
					// Without a login only the avatar, the name, the money row and the footstep
					// row are filled.
					boolean flag = SessionManager.isLogin(UserDetailActivity.this);
					if (flag) {
						user_income.setText(String.valueOf(userInfo.getUser_income()));
						city_name.setText(userInfo.getUser_province());
						// Blood values -1 to 3 map to fixed labels; any other value leaves the
						// row's text unchanged.
						switch (userInfo.getUser_blood()) {
						case -1:
							user_blood.setText("未选择");
							break;
						case 0:
							user_blood.setText("A型");
							break;

						case 1:
							user_blood.setText("B型");
							break;
						case 2:
							user_blood.setText("AB型");
							break;
						case 3:
							user_blood.setText("O型");
							break;

						default:
							break;
						}
						// Only the first ten characters of the creation time string are shown.
						user_create_time
								.setText(userInfo.getUser_create_time().substring(
										0, 10));
						user_sex.setText(userInfo.getUser_sex() == 0 ? "男"
								: "女");
						user_email.setText(userInfo.getUser_email());
						user_work.setText(userInfo.getUser_work());
						
						// On the user's own profile the money and footstep rows are hidden, and
						// the exit button, edit button, bottom bar and sex row appear.
						if (userInfo.getUser_id()==userSession.md_uid) {
							lay_user_md_money.setVisibility(View.GONE);
							lay_user_map_footstep.setVisibility(View.GONE);
							exit.setVisibility(View.VISIBLE);
							edit_btn.setVisibility(View.VISIBLE);
							lay_bottom.setVisibility(View.VISIBLE);
							lay_user_sex.setVisibility(View.VISIBLE);
						}
						// This check uses the Intent's user_id, while the one above uses the
						// loaded id; for another user's profile the private rows are hidden and a
						// money icon is placed before the amount.
						if (user_id!=userSession.md_uid) {
							Drawable drawable = getResources()
									.getDrawable(R.drawable.md_money2);
							// setCompoundDrawables draws nothing unless the drawable has bounds,
							// so they are set to its minimum size.
							drawable.setBounds(0, 0,
									drawable.getMinimumWidth(),
									drawable.getMinimumHeight());
							user_md_money.setCompoundDrawables(drawable,
									null, null, null);
							lay_user_sex.setVisibility(View.GONE);
							lay_user_email.setVisibility(View.GONE);
							lay_user_work.setVisibility(View.GONE);
							lay_user_createtime.setVisibility(View.GONE);
							lay_user_blood.setVisibility(View.GONE);
							lay_user_city.setVisibility(View.GONE);
							lay_user_income.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void onFail() {
				UIHelper.showTip(UserDetailActivity.this, "网络错误");
			}
		});
	}

	/**
	 * Reloads after returning from the edit screen, whatever the result code, so saved changes
	 * show up.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2) {
			loadDatas();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.edit_btn:
			Intent intent = new Intent(this, UpdateUserActivity.class);
			// The id comes from the loaded userInfo, so the details must have loaded before
			// editing starts.
			intent.putExtra("user_id", userInfo.getUser_id());
			startActivityForResult(intent, 2);
			break;
		case R.id.lay_user_map_footstep:
			Intent intent2 = new Intent(this,YunMapActivity.class);
			// The footstep map is opened for the viewed user_id, not for the logged-in user.
			intent2.putExtra("user_id", user_id);
			startActivity(intent2);
			break;
		case R.id.exit:
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage("是否退出系统");
			dialog.setPositiveButton("确定", listener);
			dialog.setNegativeButton("取消", listener);
			dialog.show();
			break;

		default:
			break;
		}
	}

	/**
	 * Shared by both buttons of the exit dialog; only the positive button does anything, and the
	 * negative one just closes the dialog.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE: // "确认"按钮退出程序

				// Clears the stored session and logs out first, then closes every activity tracked
				// by AppManager, which leaves the app.
				SessionManager.clearSession(UserDetailActivity.this);
				SessionManager.loginOut(UserDetailActivity.this);
				AppManager.getAppManager().finishAllActivity();

				break;
			case DialogInterface.BUTTON_NEGATIVE:

				break;
			default:
				break;
			}
		}
	};

}
