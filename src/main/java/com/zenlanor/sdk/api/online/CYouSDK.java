/*
 * Entry point for the online game SDK. init passes the config, the SDK version code and name, and
 * the event handler to SdkCore, installs a CrashHandler once, and starts a DeviceInfo background
 * task. invokeLogin must come after init: it records the activity in SdkCore and opens the
 * auto-login screen on the main thread.
 */
package com.zenlanor.sdk.api.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenlanor.sdk.activity.AutoLoginActivity;
import com.zenlanor.sdk.api.AbsPlatform;
import com.zenlanor.sdk.api.ISDKEventHandler;
import com.zenlanor.sdk.core.CrashHandler;
import com.zenlanor.sdk.core.EventDispatcher;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.ResourceIds;

/**
 * 描述: 网游SDK入口
 */
public class CYouSDK extends AbsPlatform {

    private static final int SDK_VERSION_CODE = 100;

    private static final String SDK_VERSION_NAME = "1.0.0";

    /**
     * 初始化, appid或appkey无效时抛出RuntimeException.
     */
    public static void init(Context context, SDKConfig sdkConfig, ISDKEventHandler eventHandler) {
        SdkCore.init(context, sdkConfig, SDK_VERSION_CODE, SDK_VERSION_NAME, eventHandler);
        // The type check keeps repeated init calls from replacing a CrashHandler that is already
        // installed.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        }
        DeviceInfo.startBackgroundTask();
    }

    /**
     * 打开登录界面, 登录结果通过ISDKEventHandler返回.
     */
    public static void invokeLogin(final Activity activity) {
        // Runs before anything touches SdkCore, so calling this before init fails here instead of
        // later.
        checkInit();
        SdkCore.currentActivity = activity;
        EventDispatcher.runOnMain(new Runnable() {
            public void run() {
                // SdkCore.enabled is a re-entry guard: it is set before the login activity starts,
                // so a second invokeLogin while login is open does nothing.
                if (SdkCore.enabled) {
                    return;
                }
                SdkCore.enabled = true;
                activity.startActivity(new Intent(activity, AutoLoginActivity.class));
                activity.overridePendingTransition(ResourceIds.Anim.cyFadeIn, ResourceIds.Anim.cyFadeOut);
            }
        });
    }
}
