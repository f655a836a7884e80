/*
 * Config for the online SDK; every instance is marked with the online SDK type as it is built.
 */
package com.zenlanor.sdk.api.online;

import com.zenlanor.sdk.api.AbsSDKConfig;

/**
 * 描述: 网游SDK的配置
 */
public class SDKConfig extends AbsSDKConfig {

    public SDKConfig() {
        setSdkType(SDK_TYPE_ONLINE);
    }
}
