/*
 * Global SDK settings: appId, appKey, channelId and screen orientation. Orientation defaults to
 * portrait using ActivityInfo constants. The ids start at 0 and appKey at null until they are set.
 */
package net.alvinex.sdk.api;

import android.content.pm.ActivityInfo;

/**
 * SDK全局配置：appid, appkey, channelid, 屏幕方向
 */
public class SDKConfig {

	private long appId;
	private String appKey;
	private long channelId;
	private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public long getChannelId() {
		return channelId;
	}

	public void setChannelId(long channelId) {
		this.channelId = channelId;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
}
