/*
 * Mutable holder for one app's id, name, package, version, download URL, icon URL, file size and
 * hash key. Every field except appId has a setter.
 */
package com.zenlanor.sdk.model;

/**
 * 应用信息（cmd 302 平台更新），交给下载管理器下载
 * 
 */
public class AppInfo {

	/**
	 * Read through getAppId only; this class never assigns it, so it stays 0 here.
	 */
	private long appId;
	private String appName;
	private String packageName;
	private int versionCode;
	private String versionName;
	/** 下载地址 */
	private String resUrl;
	private String iconUrl;
	private long fileSize;
	/** 文件hash，作为下载的key */
	private String key;

	public long getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getResUrl() {
		return resUrl;
	}

	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
