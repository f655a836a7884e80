/*
 * Callback interface that receives an SDK event code with a Bundle of arguments.
 */
package com.zenlanor.sdk.api;

import android.os.Bundle;

/**
 * 描述: 接收SDK事件的回调
 */
public interface ISDKEventHandler {
    
    void handleEvent(int eventCode, Bundle args);
}
