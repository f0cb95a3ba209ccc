/*
 * Shows one certificate passed in as a serialized extra. Its name becomes the title, and its
 * picture is loaded through BitmapManager with R.drawable.load as the default drawable. There are
 * back and share buttons.
 */
package com.obbebex.android.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbebex.android.APPContext;
import com.obbebex.android.BaseActivity;
import com.obbebex.android.R;
import com.obbebex.android.po.UserCertificateInfo;
import com.obbebex.android.utils.BitmapManager;

/**
 * 证书详情
 * 
 */
public class CertificateDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title;
	private Button back_btn;
	private ImageView cer_pic;
	private Button shared_btn;
	private Drawable defaultDrawable;
	private UserCertificateInfo certificateInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cer_detail);
		initView();
	}

	private void initView() {
		// The extra must be present; its name, picture and description are read right away and
		// again when sharing.
		certificateInfo = (UserCertificateInfo) getIntent().getSerializableExtra(
				"certificateInfo");
		title = (TextView) findViewById(R.id.title);
		title.setText(certificateInfo.getCer_name());
		cer_pic = (ImageView) findViewById(R.id.cer_pic);
		defaultDrawable = getResources().getDrawable(R.drawable.load);
		BitmapManager bitmapManager = new BitmapManager();
		bitmapManager.loadBitmap(certificateInfo.getCer_pic(), cer_pic,
				defaultDrawable);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		shared_btn=(Button) findViewById(R.id.shared_btn);
		shared_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.shared_btn:
			APPContext appContext = (APPContext) getApplication();
			// The picture URL fills both the link slot and the picture slot that the activity
			// detail screen fills with its page URL and picture, so the share links to the
			// certificate image.
			appContext.share(this,certificateInfo.getCer_name(), certificateInfo.getCer_pic(), certificateInfo.getCer_desc(), certificateInfo.getCer_pic());
			break;
		default:
			break;
		}
	}
}
