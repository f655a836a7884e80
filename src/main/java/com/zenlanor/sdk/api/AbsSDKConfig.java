/*
 * Holds the app and channel settings that SdkCore returns through getSDKConfig: IDs, app key,
 * screen orientation and SDK type, which default to portrait and online.
 */
package com.zenlanor.sdk.api;

import android.text.TextUtils;

/**
 * 描述: SDK配置
 */
public abstract class AbsSDKConfig {

    public static final int SDK_TYPE_ONLINE = 0;
    
    public static final int SDK_TYPE__SINGLE = 1;
    public static final int LANDSCAPE = 0;
    public static final int PORTRAIT = 1;

    private long channelId;

    private long appId;

    private String appKey;
    
    private int activityOrientation = PORTRAIT;
    
    private int sdkType = SDK_TYPE_ONLINE;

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
        // Null or empty keys become "" and other keys are trimmed, so after this setter runs
        // getAppKey does not return null.
        this.appKey = TextUtils.isEmpty(appKey) ? "" : appKey.trim();
    }
    
    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }
    
    public int getOrientation(){
        return this.activityOrientation;
    } 

    public void setOrientation(int orientation) {
        this.activityOrientation = orientation;
    }
    
    /**
     * Returns true here, and subclasses can override it.
     */
    public boolean isFullScreen() {
        return true;
    }
    
    public int getSdkType(){
        return sdkType;
    }
    
    /**
     * Protected, so only subclasses or code in this package choose between the online and single
     * types.
     */
    protected void setSdkType(int sdkType){
        this.sdkType = sdkType;
    }
}
