/*
 * Holds one version record: the latest version number, its description, the forceUpdate value as
 * an int, and the download location. UpdateManagerCallback.onSuccess hands such an object to its
 * caller.
 */
package com.obbebex.android.po;

/**
 * 服务器上的版本信息 (version.xml)
 */
public class VersionInfo {

	private int lastVersion;

	private String versionDesc;

	private int forceUpdate;

	private String downloadUrl;

	public int getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(int lastVersion) {
		this.lastVersion = lastVersion;
	}

	public String getVersionDesc() {
		return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}

	public void setForceUpdate(int forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

}
