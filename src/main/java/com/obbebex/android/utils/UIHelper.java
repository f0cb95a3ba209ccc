/*
 * Toasts, plus a single shared loading dialog. Showing a new dialog first closes any earlier one,
 * and closing clears the reference even when the dialog is no longer showing, so a later close is
 * a no-op.
 */
package com.obbebex.android.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示和加载对话框
 */
public class UIHelper {

	private static ProgressDialog progressDialog;

	public static void showTip(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showProgressDialog(Context context) {
		closeProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("加载中...");
		progressDialog.show();
	}

	public static void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
