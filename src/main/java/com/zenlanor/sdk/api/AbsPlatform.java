/*
 * Static entry points that hand work to SdkCore and AccountManager. Every method except isLogin
 * calls checkInit first, so the SDK must be initialized before them or a RuntimeException is
 * thrown.
 */
package com.zenlanor.sdk.api;

import android.app.Activity;

import com.zenlanor.account.AccountManager;
import com.zenlanor.sdk.core.EventDispatcher;
import com.zenlanor.sdk.core.SdkCore;

public abstract class AbsPlatform {

    protected static void checkInit() {
        if (!SdkCore.isInitialized()) {
            throw new RuntimeException("sdk还没有初始化.");
        }
    }
    
    public static User getCurrentUser() {
        checkInit();
        return AccountManager.getCurrentUser();
    }

    /**
     * 获取SDK版本号.
     */
    public static String getVersionName() {
        checkInit();
        return SdkCore.getSdkVersionName();
    }
    
    public static void release(boolean killProcess){
        checkInit();
        SdkCore.exitProcess(killProcess);
    }
    
    public static AbsSDKConfig getSDKConfig(){
        checkInit();
        return SdkCore.getConfig();
    }
    
    public static void invokePayActivity(final Activity activity,final PayInfo payInfo){
        checkInit();
        // The activity is stored on SdkCore before the pay call is posted, and startPay then runs
        // on the main thread through EventDispatcher.
        SdkCore.currentActivity = activity;
        EventDispatcher.runOnMain(new Runnable(){
            public void run() {
                SdkCore.startPay(activity,payInfo);
            }
        });
    }
    
    /**
     * Skips checkInit, so it can be called before initialization.
     */
    public static boolean isLogin(){
        return AccountManager.isLogin();
    }
}
