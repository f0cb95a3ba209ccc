/*
 * Shows an activity's web page, passed in as a serialized ActivitiesInfo, in a WebView with
 * JavaScript and zoom enabled, and drives a progress bar from the page's load progress. Links
 * tapped in the page load inside the same WebView and set a flag that makes the on-screen back
 * button step back once instead of closing the screen. Sharing needs a logged-in session: without
 * one, the login screen is opened for a result, and the share runs when it returns with code 1.
 * The back key, when it reaches the WebView, walks back through the WebView's history while there
 * is any.
 */
package com.obbebex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.obbebex.android.APPContext;
import com.obbebex.android.BaseActivity;
import com.obbebex.android.R;
import com.obbebex.android.config.AppFlags;
import com.obbebex.android.po.ActivitiesInfo;
import com.obbebex.android.utils.AppManager;
import com.obbebex.android.utils.SessionManager;
import com.obbebex.android.utils.UserSession;

/**
 * 活动详情
 * 
 */
public class ActivitiesDetailActivity extends BaseActivity implements
		View.OnClickListener,View.OnKeyListener {

	private Button back_btn;
	private Button shared_btn;
	private ActivitiesInfo activitiesInfo;
	private WebView ac_webview;
	private boolean flag=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if the order is
		// reversed.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activities_detail);

		// The extra must be present, because its URL is loaded at the end of onCreate and used
		// again when sharing; a missing extra makes those getUrl calls throw.
		activitiesInfo = (ActivitiesInfo) getIntent().getSerializableExtra(
				"activitiesInfo");
		ac_webview = (WebView) findViewById(R.id.ac_webview);

		WebSettings webSettings = ac_webview.getSettings();
		 //设置WebView可以使用JavaScript等  
        webSettings.setJavaScriptEnabled(true);  
        //支持宽视口  
        webSettings.setUseWideViewPort(true);  
        webSettings.setBuiltInZoomControls(true);//显示webview缩放按钮 
        webSettings.setSupportZoom(true); // 支持缩放  
        //初始缩放比例  
        ac_webview.setInitialScale(39);  
		// Below 100 the bar is shown and advanced. At 100 it is filled, faded out with the
		// animation, and set GONE, so the next load shows it again.
		ac_webview.setWebChromeClient(new WebChromeClient() {
			private ProgressBar web_progress;
			private Animation animation;

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is looked up in the activity's layout on every progress callback rather
				// than being kept from an earlier lookup.
				web_progress = (ProgressBar) findViewById(R.id.web_progress);
				web_progress.setMax(100);
				if (newProgress < 100) {
					if (web_progress.getVisibility() == View.GONE) {
						web_progress.setVisibility(View.VISIBLE);
					}
					web_progress.setProgress(newProgress);
				} else {
					web_progress.setProgress(100);
					animation = AnimationUtils.loadAnimation(
							ActivitiesDetailActivity.this, R.anim.animation);
					web_progress.startAnimation(animation);
					web_progress.setVisibility(View.GONE);
				}
			}
		});
		ac_webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps each followed link inside this
				// WebView instead of passing it to another app.
				view.loadUrl(url);
				flag=true;
				// Each followed link installs a new chrome client with the same progress handling,
				// replacing the previous one.
				view.setWebChromeClient(new WebChromeClient() {
					private ProgressBar web_progress;
					private Animation animation;

					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						web_progress = (ProgressBar) findViewById(R.id.web_progress);
						web_progress.setMax(100);
						if (newProgress < 100) {
							if (web_progress.getVisibility() == View.GONE) {
								web_progress.setVisibility(View.VISIBLE);
							}
							web_progress.setProgress(newProgress);
						} else {
							web_progress.setProgress(100);
							animation = AnimationUtils.loadAnimation(
									ActivitiesDetailActivity.this,
									R.anim.animation);
							web_progress.startAnimation(animation);
							web_progress.setVisibility(View.GONE);
						}
					}
				});
				return true;
			}
		});

		ac_webview.loadUrl(activitiesInfo.getUrl());
		ac_webview.setOnKeyListener(this);

		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		shared_btn = (Button) findViewById(R.id.shared_btn);
		shared_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// The flag records only that some link was followed, not how many. For example, after
			// two tapped links the first press goes back one page and clears the flag, and the
			// second press closes the screen.
			if(flag){
				flag=false;
				ac_webview.goBack();
			}else{				
				AppManager.getAppManager().finishActivity();
			}
			break;
		case R.id.shared_btn:
			boolean islogin = SessionManager.isLogin(this);
			if (!islogin) {
				userLogin();

			} else {
				openShared();
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one userLogin uses, and the share runs only when the result code
		// is also 1.
		if (requestCode == 1 && resultCode == 1) {
			openShared();
		}
	}

	/**
	 * 打开分享页面
	 */
	private void openShared() {
		UserSession userSession = SessionManager.getSession(this);
		APPContext appContext = (APPContext) getApplication();
		// The shared link is the page URL with "&uid=" and the session's md_uid appended; the
		// title, description and picture come from activitiesInfo.
		appContext.share(
				this,
				activitiesInfo.getAc_name(),
				activitiesInfo.getUrl() + "&uid=" + userSession.md_uid,
				activitiesInfo.getAc_desc(), activitiesInfo.getAc_pic());

	}

	/**
	 * 登陆
	 */
	private void userLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra(AppFlags.flag, 1);
		startActivityForResult(intent, 1);

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handle = false;
        // Only key-down events are acted on; every other action returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // With no WebView history, false is returned so the back key falls through to the
            // activity's normal handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && ac_webview.canGoBack()) {
            	ac_webview.goBack();
            	handle = true;
            } else {
            	handle= false;
            }
        }
        return handle;
	}

}
