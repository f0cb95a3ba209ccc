/*
 * Plain stand-in for the Umeng social SDK's WeChat callback activity, the activity WeChat's answer
 * comes back to. It reads the answer's error code from its intent and hands it to onResp.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseResp resp = new BaseResp();
		// Only the error code is read; WeChat's handleIntent fills the whole answer.
		resp.errCode = getIntent().getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK);
		onResp(resp);
	}

	public void onResp(BaseResp resp) {
	}
}
