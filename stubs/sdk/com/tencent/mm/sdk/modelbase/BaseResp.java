/*
 * Plain stand-in for the WeChat SDK's answer to a request: only its error code.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;

	public interface ErrCode {
		/**
		 * WeChat also defines -3 and -5.
		 */
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
