/*
 * Every screen built on this class pushes itself onto AppManager's stack in onCreate and removes
 * itself in onDestroy, so the stack follows the screens that are alive. Activity results also go
 * on to the APPContext application object after the default handling.
 */
package com.obbebex.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obbebex.android.utils.AppManager;

/**
 * 所有界面的基类: 创建时加入 AppManager 的栈, 销毁时移出; 界面收到的结果交给 APPContext 的 SSO 授权回调
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removal must happen on destroy, or AppManager would go on holding and finishing screens
		// that are already gone.
		AppManager.getAppManager().removeActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		((APPContext) getApplication()).onActivityResult(requestCode, resultCode, data);
	}
}
