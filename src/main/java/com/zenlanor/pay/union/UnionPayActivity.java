/*
 * Runs one payment through a plugin screen and returns the outcome to the caller. It reads the pay
 * target and amount from the launching intent and creates an order on the worker thread. It then
 * starts PayecoPluginLoadingActivity with the returned pay data and waits for the plugin to
 * broadcast its response on an action name unique to this instance. A success response triggers a
 * coin-balance query on the worker thread. Cancel, failure and success outcomes all end in
 * finishWithResult, and work passes between the worker and UI queues through the msg constants.
 */
package com.zenlanor.pay.union;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import com.zenlanor.account.AccountManager;
import com.zenlanor.framework.base.BaseWorkerFragmentActivity;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.request.CoinBalanceApi;
import com.zenlanor.sdk.request.PayOrderClient;
import com.zenlanor.sdk.statistics.StatisticsExecutor;
import com.zenlanor.sdk.statistics.UnionPayCancelRequest;
import com.zenlanor.sdk.statistics.UnionPayFailRequest;
import com.zenlanor.sdk.store.PayRecordManager;
import com.zenlanor.sdk.util.DeviceInfo;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionPayActivity extends BaseWorkerFragmentActivity {

    /**
     * Read from key_pay_target, with -1 meaning the extra was missing; 1 takes the order details
     * from SdkCore.getPayInfo(), any other value gets a random order id.
     */
    private int payTarget;
    /**
     * Sent to createPayOrder multiplied by 100, so an input of 6 is sent as 600.
     */
    private int inputMoney;
    /**
     * Set on the worker thread in msgStartPay and read again in finishWithResult; it is still null
     * if the activity finishes before that step runs, as on bad intent extras.
     */
    private String outOrderId;
    private BroadcastReceiver payEndReceiver;
    /**
     * A random suffix per instance lets the receiver tell its own plugin's answer apart from
     * broadcasts meant for another payment screen.
     */
    private String payEndAction;
    private Activity activity;
    private ProgressDialog progressDialog;

    /**
     * 32 to 34 are handled in handleUiMessage and 16 and 17 in handleBackgroundMessage.
     */
    private final int msgShowDialog = 32;
    private final int msgPayResult = 33;
    private final int msgQueryResult = 34;
    private final int msgStartPay = 16;
    private final int msgQueryCoin = 17;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        payTarget = getIntent().getIntExtra("key_pay_target", -1);
        inputMoney = getIntent().getIntExtra("key_input_money", -1);
        // Either extra missing ends the activity with result code 2 before the receiver is
        // registered, which onDestroy tolerates because payEndReceiver stays null.
        if (payTarget == -1 || inputMoney == -1) {
            finishWithResult(2, "payTarget or money is wrong.", -1);
            return;
        }
        // setFinishOnTouchOutside only exists from API 11 on, hence the version check; the
        // transparent background leaves the progress dialog as the only visible content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (DeviceInfo.getSdkInt() >= 11) {
            setFinishOnTouchOutside(false);
        }

        // 监听支付状态以及获取返回参数
        payEndAction = "com.zenlanor.pay.pay_end." + UUID.randomUUID().toString();
        // Ignores any other action and hands the plugin's upPay.Rsp string to handlePayResult on
        // the main thread, where receiver callbacks run by default.
        payEndReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (payEndAction.equals(action)) {
                    String result = intent.getExtras().getString("upPay.Rsp");
                    handlePayResult(result);
                }
            }
        };
        // Registered before any order is placed, so it is already listening when the plugin can
        // broadcast; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(payEndAction);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(payEndReceiver, filter);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");

        // The worker shows the dialog itself through msgShowDialog once the delayed start message
        // runs 200 ms later.
        sendEmptyBackgroundMessageDelayed(msgStartPay, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps the dialog window from outliving the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (payEndReceiver != null) {
            unregisterReceiver(payEndReceiver);
            payEndReceiver = null;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);

        // Messages that arrive after finish() are dropped, so a late result cannot launch the
        // plugin or finish a second time.
        if (isFinishing()) {
            return;
        }

        switch (msg.what) {
            case msgShowDialog: {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                break;
            }
            case msgPayResult: {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null result is let through on purpose so it reaches the failure branch with
                // result code 2.
                if (msg.obj == null || msg.obj instanceof PayOrderClient.PayOrderResult) {
                    PayOrderClient.PayOrderResult resp = (PayOrderClient.PayOrderResult) msg.obj;
                    if (resp != null && resp.isSuccess()) {
                        String upPayReqString = resp.getPayData();
                        // The order's pay data goes to the plugin as upPay.Req, together with
                        // payEndAction as the broadcast it should answer on.
                        Intent intent = new Intent(activity, PayecoPluginLoadingActivity.class);
                        intent.putExtra("upPay.Req", upPayReqString);
                        intent.putExtra("Broadcast", payEndAction);
                        intent.putExtra("Environment", "01");
                        startActivity(intent);
                    } else {
                        finishWithResult(2, "支付请求失败", -1);
                    }
                }
                break;
            }
            case msgQueryResult: {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only reached after the plugin reported success, so result code 1 is used even
                // when the balance query fails, with coinNum -1 in those two cases.
                if (msg.obj != null && msg.obj instanceof CoinBalanceApi.CoinBalanceResult) {
                    CoinBalanceApi.CoinBalanceResult resp = (CoinBalanceApi.CoinBalanceResult) msg.obj;
                    if (resp.isSuccess()) {
                        int coinNum = resp.getCoin();
                        finishWithResult(1, "支付成功", coinNum);
                    } else {
                        finishWithResult(1, "支付成功，但查帐失败(unknow)", -1);
                    }
                } else {
                    finishWithResult(1, "支付成功，但查帐失败(network_error)", -1);
                }
                break;
            }
            default: {

                break;
            }
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        switch (msg.what) {
            case msgStartPay: {
                // Runs on the worker thread. It blocks on createPayOrder and posts the response to
                // the UI queue as msgPayResult, where a null response is treated as failure.
                sendEmptyUiMessage(msgShowDialog);
                String username = AccountManager.getUserName();
                long appid = SdkCore.getAppId();
                int money = inputMoney * 100;
                // Defaults that are kept when payTarget is not 1, or when getPayInfo() returns
                // null, in which case the order id stays empty.
                outOrderId = "";
                int serverid = 0;
                String role = "";
                String ext1 = "";
                String ext2 = "";
                if (payTarget == 1) {
                    PayInfo pi = SdkCore.getPayInfo();
                    if (pi != null) {
                        outOrderId = pi.getOrderId();
                        serverid = pi.getServerId();
                        role = pi.getGameRole();
                        ext1 = pi.getExt1();
                        ext2 = pi.getExt2();
                    }
                } else {
                    // This random id is the value later returned as pay_outorderid and stored on
                    // success.
                    outOrderId = UUID.randomUUID().toString();
                }
                PayOrderClient task = new PayOrderClient();
                PayOrderClient.PayOrderResult response = task.createPayOrder(username, appid, payTarget, money,
                        outOrderId, serverid, role, ext1, ext2);
                Message message = obtainUiMessage();
                message.what = msgPayResult;
                message.obj = response;
                message.sendToTarget();
                break;
            }
            case msgQueryCoin: {
                // Uses the current account's credentials to fetch the balance after the plugin
                // reported success, and posts the result as msgQueryResult.
                sendEmptyUiMessage(msgShowDialog);
                String userName = AccountManager.getUserName();
                String password = AccountManager.getPassword();
                CoinBalanceApi coinBalanceApi = new CoinBalanceApi();
                CoinBalanceApi.CoinBalanceResult resp = coinBalanceApi.queryCoinBalance(userName, password);
                Message newMsg = obtainUiMessage();
                newMsg.what = msgQueryResult;
                newMsg.obj = resp;
                newMsg.sendToTarget();
                break;
            }
            default: {

                break;
            }
        }
    }

    /**
     * Parses the plugin's JSON response; any field absent from it stays an empty string.
     */
    private void handlePayResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            String respCode = "";
            String respErrorDesc = "";
            String orderId = "";
            String amount = "";
            String payTime = "";
            String status = "";

            if (json.has("respCode")) {
                respCode = json.getString("respCode");
            }
            if (json.has("respDesc")) {
                respErrorDesc = json.getString("respDesc");
            }
            if (json.has("OrderId")) {
                orderId = json.getString("OrderId");
            }
            if (json.has("Amount")) {
                amount = json.getString("Amount");
            }
            if (json.has("PayTime")) {
                payTime = json.getString("PayTime");
            }
            if (json.has("Status")) {
                status = json.getString("Status");
            }

            // W101 finishes as cancelled with code 3 and 0000 goes on to the balance query. Any
            // other code, including a missing one, finishes as failed with code 2 and respDesc as
            // the message.
            if ("W101".equals(respCode)) {
                finishWithResult(3, "已取消支付", -1);
            } else if ("0000".equals(respCode)) {
                if ("01".equals(status)) {
                }
                if ("02".equals(status)) {
                }
                if ("03".equals(status)) {
                }
                if ("04".equals(status)) {
                }
                if ("05".equals(status)) {
                }
                if ("06".equals(status)) {
                }
                if ("07".equals(status)) {
                }
                if ("08".equals(status)) {
                }
                if ("09".equals(status)) {
                }
                if ("10".equals(status)) {
                }
                if ("11".equals(status)) {
                }
                if ("12".equals(status)) {
                }
                // The activity stays open here; the balance query result decides the coin count
                // that finishWithResult reports.
                sendEmptyBackgroundMessage(msgQueryCoin);
            } else {
                finishWithResult(2, respErrorDesc, -1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            finishWithResult(2, "支付失败", -1);
        }
    }

    /**
     * Code 1 stores outOrderId in PayRecordManager, code 2 submits a UnionPayFailRequest and code
     * 3 a UnionPayCancelRequest. Every code returns under RESULT_OK, so callers must read
     * pay_result to tell outcomes apart.
     */
    private void finishWithResult(int resultCode, String msg, int coinNum) {
        if (resultCode == 1) {
            PayRecordManager.getInstance().addOrderId(outOrderId);
        }
        if (resultCode == 2) {
            StatisticsExecutor.submit(new UnionPayFailRequest());
        } else if (resultCode == 3) {
            StatisticsExecutor.submit(new UnionPayCancelRequest());
        }
        Intent intent = new Intent();
        intent.putExtra("pay_result", resultCode);
        intent.putExtra("pay_msg", msg);
        intent.putExtra("pay_outorderid", outOrderId);
        intent.putExtra("pay_target", payTarget);
        intent.putExtra("pay_money", inputMoney);
        intent.putExtra("pay_coin_num", coinNum);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
