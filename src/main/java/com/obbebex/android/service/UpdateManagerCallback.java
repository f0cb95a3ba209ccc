/*
 * Update-check result: onSuccess receives the fetched VersionInfo, and onFail is called otherwise.
 */
package com.obbebex.android.service;

import com.obbebex.android.po.VersionInfo;

/**
 * 检查更新的回调
 */
public interface UpdateManagerCallback {

	public void onSuccess(VersionInfo version);

	public void onFail();

}
