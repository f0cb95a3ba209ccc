/*
 * Reports the outcome of a WeChat share response as a long toast in Chinese, after the Umeng
 * callback base class handles it, then closes the activity.
 */
package com.obbebex.android.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResp(BaseResp resp) {
		super.onResp(resp);
		String result = null;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "认证失败!";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "取消分享!";
			break;
		case BaseResp.ErrCode.ERR_OK:
			result = "分享成功!";
			break;
		// Any error code other than the three above shows the generic "share failed" text.
		default:
			result = "分享失败!";
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		// Closes the activity once the result is reported.
		finish();
	}
}
