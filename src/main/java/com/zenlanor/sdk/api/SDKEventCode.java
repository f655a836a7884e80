package com.zenlanor.sdk.api;

/**
 *SDK的事件代码
 */
public interface SDKEventCode {

    /** 表示登录成功 */
    int CODE_LOGIN_SUCCESS = 0x0001;
    
    /** 表示登录失败 */
    int CODE_LOGIN_FAILED = 0x0002;
    
    /**表示支付成功*/
    int CODE_PAY_SUCCESS = 0x0003;
    
    /**
     * 返回游戏
     */
    int CODE_GO_BACK_TO_GAME = 0x0004;
    

}
