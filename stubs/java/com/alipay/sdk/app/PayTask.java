/*
 * 替身（stand-in）：代替无法获得的支付宝SDK中的 PayTask，不是真实的支付宝。
 * Plain billing stand-in: pay() answers "cancelled" (6001) unless a test's own call
 * PayTask.setResultStatus("9000") makes it answer paid. An empty order answers 4000 (failed).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {

    private static volatile String resultStatus = "6001";

    /** For a test's own use: the status the next payments answer with ("9000" = paid, "6001" = cancelled). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public PayTask(Activity activity) {
    }

    /** Blocking, like the real SDK; call it off the main thread. */
    public String pay(String orderInfo) {
        String status = TextUtils.isEmpty(orderInfo) ? "4000" : resultStatus;
        String memo;
        if ("9000".equals(status)) {
            memo = "";
        } else if ("6001".equals(status)) {
            memo = "用户中途取消";
        } else {
            memo = "订单支付失败";
        }
        String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
