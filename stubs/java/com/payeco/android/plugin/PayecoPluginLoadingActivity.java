/*
 * 替身（stand-in）：代替无法获得的易联(Payeco)银联支付插件，不是真实的插件。
 * Plain billing stand-in: it takes the order ("upPay.Req") and answers at once with the broadcast named in
 * the "Broadcast" extra, carrying "upPay.Rsp". It answers cancelled (respCode W101) unless a test's own call
 * PayecoPluginLoadingActivity.setRespCode("0000") makes it answer paid. An empty order answers failed.
 */
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayecoPluginLoadingActivity extends Activity {

    private static volatile String respCode = "W101";

    /** For a test's own use: the code the next payments answer with ("0000" = paid, "W101" = cancelled). */
    public static void setRespCode(String code) {
        respCode = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String request = getIntent().getStringExtra("upPay.Req");
        String action = getIntent().getStringExtra("Broadcast");
        String code = TextUtils.isEmpty(request) ? "E101" : respCode;

        JSONObject rsp = new JSONObject();
        try {
            rsp.put("respCode", code);
            if ("0000".equals(code)) {
                rsp.put("respDesc", "交易成功");
                rsp.put("Status", "02");
            } else if ("W101".equals(code)) {
                rsp.put("respDesc", "用户取消支付");
            } else {
                rsp.put("respDesc", "订单信息错误");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }

        if (!TextUtils.isEmpty(action)) {
            Intent reply = new Intent(action);
            reply.addCategory(Intent.CATEGORY_DEFAULT);
            reply.setPackage(getPackageName());
            reply.putExtra("upPay.Rsp", rsp.toString());
            sendBroadcast(reply);
        }
        finish();
    }
}
