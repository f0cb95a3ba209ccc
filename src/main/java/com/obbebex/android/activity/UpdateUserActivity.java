/*
 * Shows a form for editing a user's profile, fills it from the server, and posts the edited fields
 * back. onCreate binds the views and then loadDatas() requests the user's details, copying them
 * into the text fields, the sex radio buttons, the blood spinner and the avatar. Tapping the
 * avatar opens an image picker with request code 1; onActivityResult shows the chosen picture and
 * writes it to a temporary PNG held in imageFile. Saving calls submitDatas(), which checks the
 * email, sends the fields and that file, broadcasts BroadCast.NAME on success and closes the
 * screen.
 */
package com.obbebex.android.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.obbebex.android.BaseActivity;
import com.obbebex.android.R;
import com.obbebex.android.config.BroadCast;
import com.obbebex.android.config.Urls;
import com.obbebex.android.model.JSONModel;
import com.obbebex.android.model.UpdateUserModel;
import com.obbebex.android.model.UserDetailModel;
import com.obbebex.android.po.UserInfo;
import com.obbebex.android.service.ClientCallback;
import com.obbebex.android.service.JSONService;
import com.obbebex.android.service.JSONServiceImpl;
import com.obbebex.android.utils.BitmapManager;
import com.obbebex.android.utils.BitmapProvider;
import com.obbebex.android.utils.FileUtils;
import com.obbebex.android.utils.SessionManager;
import com.obbebex.android.utils.StringUtils;
import com.obbebex.android.utils.UIHelper;
import com.obbebex.android.utils.UserSession;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

public class UpdateUserActivity extends BaseActivity implements
		View.OnClickListener {

	private Button back_btn, save;
	private EditText user_name, user_email, user_work, user_income;
	private RadioButton user_sex_0, user_sex_1;
	private Spinner user_blood;
	private ImageView user_img;
	private int user_id, user_sex;
	private Drawable defaultDrawable;
	/**
	 * Loads the avatar from its URL into user_img and shows defaultDrawable while it loads.
	 */
	private BitmapManager bitmapManager = new BitmapManager();
	/**
	 * Stays null unless a picked image was decoded and saved, so a save without a new picture
	 * passes null to updateUser.
	 */
	private File imageFile = null;
	private UserInfo userInfo;

	private JSONService jsonService = new JSONServiceImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_user);
		initView();
		loadDatas();
	}

	private void initView() {
		// The id of the user being edited comes from the launching Intent; -1 is sent to the
		// server when the extra is missing.
		user_id = getIntent().getIntExtra("user_id", -1);

		defaultDrawable = getResources().getDrawable(R.drawable.load);
		user_img = (ImageView) findViewById(R.id.user_img);
		user_img.setOnClickListener(this);
		user_name = (EditText) findViewById(R.id.user_name);
		user_sex_0 = (RadioButton) findViewById(R.id.user_sex_0);
		user_sex_1 = (RadioButton) findViewById(R.id.user_sex_1);
		user_email = (EditText) findViewById(R.id.user_email);
		user_work = (EditText) findViewById(R.id.user_work);
		user_income = (EditText) findViewById(R.id.user_income);
		user_blood = (Spinner) findViewById(R.id.user_blood);

		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
	}

	/**
	 * Fetches the user's details with the session's md_uid and md_id plus the target user_id, and
	 * fills the form only when the reply's status is 1.
	 */
	private void loadDatas() {
		UserSession userSession = SessionManager.getSession(this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("md_uid",String.valueOf(userSession.md_uid)));
		params.add(new NameValuePair("md_id",userSession.md_id));
		params.add(new NameValuePair("user_id",String.valueOf(user_id)));
		jsonService.userDetail(this, params, new ClientCallback() {
			
			@Override
			public void onSuccess(JSONModel jsonModel) {
				UserDetailModel userDetailModel=(UserDetailModel) jsonModel;
				if (userDetailModel.getStatus()==1) {
					userInfo = userDetailModel.getUserInfo();
					user_income.setText(String.valueOf(userInfo.getUser_income()));
					user_work.setText(userInfo.getUser_work());
					user_email.setText(userInfo.getUser_email());
					// Any sex value other than 0 checks the second radio button.
					if (userInfo.getUser_sex()==0) {
						user_sex_0.setChecked(true);
					}else
						user_sex_1.setChecked(true);
					
					// Shifts the stored blood value up by one to get the spinner position, so -1
					// selects item 0 and 2 selects item 3; any other value leaves the spinner as
					// it is.
					switch (userInfo.getUser_blood()) {
					case -1:
						user_blood.setSelection(0);
						break;
					case 0:
						user_blood.setSelection(1);
						break;

					case 1:
						user_blood.setSelection(2);
						break;
					case 2:
						user_blood.setSelection(3);
						break;
					case 3:
						user_blood.setSelection(4);
						break;

					default:
						break;
					}
					
					user_name.setText(userInfo.getUser_name());
					bitmapManager.loadBitmap(userInfo.getUser_img(),
							user_img, defaultDrawable);
				}
			}
			
			@Override
			public void onFail() {
				UIHelper.showTip(UpdateUserActivity.this, "网络错误");
			}
		});
	}

	/**
	 * Reads the form and sends it only when the email passes StringUtils.isEmail; otherwise a tip
	 * is shown and nothing is sent.
	 */
	public void submitDatas() {
		
		UserSession userSession = SessionManager.getSession(this);
		final String userName = user_name.getText().toString();
		String userEmail = user_email.getText().toString();
		final String userWork = user_work.getText().toString();
		if (user_sex_0.isChecked()) {
			user_sex = 0;
		} else
			user_sex = 1;
		if (!StringUtils.isEmail(userEmail)) {
			UIHelper.showTip(this, "邮箱格式不正确");
		} else {
			final String userIncome = user_income.getText().toString();
			// Subtracting 1 undoes the +1 shift used when loading, assuming item ids equal
			// positions: position 0 sends -1 and position 3 sends 2.
			final long userBlood = user_blood.getSelectedItemId() - 1;
			// The progress dialog opened here is closed on every path of the callback below:
			// success, status failure and network failure.
			UIHelper.showProgressDialog(this);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new NameValuePair("user_name", userName));
			params.add(new NameValuePair("user_sex", String.valueOf(user_sex)));
			params.add(new NameValuePair("user_email", userEmail));
			params.add(new NameValuePair("user_work", userWork));
			params.add(new NameValuePair("user_income", userIncome));
			params.add(new NameValuePair("user_blood", String
					.valueOf(userBlood)));
			// The session ids go in the URL query string, while the form fields go in the request
			// parameters.
			String url = Urls.USER_UPDATE + "?md_id="
					+ userSession.md_id + "&md_uid=" + userSession.md_uid;

			jsonService.updateUser(this, url, params, imageFile,
					new ClientCallback() {

						@Override
						public void onSuccess(JSONModel jsonModel) {
							UpdateUserModel updateUserModel = (UpdateUserModel) jsonModel;
							if (updateUserModel.getStatus() == 1) {
								UIHelper.showTip(UpdateUserActivity.this, "修改成功!");
								// Other screens listening for BroadCast.NAME are told the profile
								// changed before this one finishes.
								Intent intent = new Intent(BroadCast.NAME);
								sendBroadcast(intent);
								UIHelper.closeProgressDialog();
								finish();
							} else {
								UIHelper.showTip(UpdateUserActivity.this, "修改失败,请检查!");
								UIHelper.closeProgressDialog();
							}

						}

						@Override
						public void onFail() {
							UIHelper.closeProgressDialog();
							UIHelper.showTip(UpdateUserActivity.this, "网络错误!");
						}
					});

		}
	}

	/**
	 * Handles only a successful pick with request code 1, the code used by the avatar dialog;
	 * other results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				try {
					// The picked content Uri is read through the ContentResolver and decoded into
					// a Bitmap, which is shown straight away as the new avatar.
					InputStream in = cr.openInputStream(uri);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					user_img.setImageBitmap(bitmap);

					// The bitmap is written to a temporary PNG so that a file can be uploaded with
					// the next save; imageFile points at that file.
					String imagePath = FileUtils.createSdTempPNG();
					imageFile = new File(imagePath);
					if (!imageFile.exists())
						imageFile.createNewFile();
					BitmapProvider.saveImage(this, imagePath, bitmap);

				} catch (Exception e) {
					e.printStackTrace();
					// 读不出或存不下的图片不上传
					imageFile = null;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.user_img:
			// The chooser has only one item, so "which" can only be 0.
			final String[] items = { "选择本地照片" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						// 本地相册
						Intent intent = new Intent();
						/* 开启Pictures画面Type设定为image */
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_PICK);
						// Request code 1 must match the check in onActivityResult or the picked
						// image is dropped.
						startActivityForResult(intent, 1);
					}
					;
				}
			});
			builder.create();
			builder.show();
			break;
		case R.id.save:
			// Save triggers validation and upload; the back button leaves without saving.
			submitDatas();
			break;

		default:
			break;
		}
	}

}
