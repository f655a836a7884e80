/*
 * Non-cancelable dialog shown after a phone-card order is submitted. The check button disables
 * itself, runs the order query on a new thread, and hands the response back to the UI thread. A
 * usable response closes the dialog and finishes the pay activity with a result code.
 */
package com.zenlanor.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zenlanor.pay.card.PhoneCardPayActivity;
import com.zenlanor.sdk.base.ThemedDialog;
import com.zenlanor.sdk.request.OrderQueryApi;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;

/**
 * 充值卡订单已提交：查询充值结果(cmd 202)后结束充值卡支付.<br>
 * 已到账返回1；未到账时，游戏订单(payTarget 1)返回4(返回游戏)，充值c币返回2.<br>
 */
public class PhoneCardPayDialog extends ThemedDialog {

    private PhoneCardPayActivity payActivity;
    private String orderId;
    private int payTarget;
    private Button checkButton;

    public PhoneCardPayDialog(PhoneCardPayActivity activity, String orderId, int payTarget) {
        super(activity, ResourceIds.Style.cyUserCenterDialogButton);
        this.payActivity = activity;
        this.orderId = orderId;
        this.payTarget = payTarget;

        setContentView(ResourceIds.Layout.cyDialogCheckPhoneCardRecharge);
        // Back cannot close it; only a non-null query response dismisses it.
        setCancelable(false);

        checkButton = (Button) findViewById(ResourceIds.Id.cyBtnCheckPhoneCard);
        checkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabling blocks overlapping queries until a result comes back.
                checkButton.setEnabled(false);
                queryOrder();
            }
        });
    }

    private void queryOrder() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The blocking network call runs off the UI thread; a null response is treated as
                // a network failure.
                final OrderQueryApi.OrderQueryResponse response = new OrderQueryApi().queryOrder(orderId);
                payActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        handleQueryResult(response);
                    }
                });
            }
        }).start();
    }

    private void handleQueryResult(OrderQueryApi.OrderQueryResponse response) {
        // When the activity is finishing, the result is dropped and the button stays disabled.
        if (payActivity.isFinishing()) {
            return;
        }
        checkButton.setEnabled(true);
        // Keeps the dialog open and the button re-enabled so that the user can retry.
        if (response == null) {
            ToastUtil.show("请检查您的网络连接");
            return;
        }
        dismiss();
        if (response.isSuccess()) {
            payActivity.finishWithResult(1, "充值成功", -1);
        } else {
            String msg = response.getMessage();
            if (TextUtils.isEmpty(msg)) {
                msg = "充值卡正在处理中，请稍后查看余额";
            }
            // For example, payTarget 1 with a pending order finishes with code 4 and the server
            // message, or the default text when that message is empty. Any other payTarget gives
            // code 2.
            payActivity.finishWithResult(payTarget == 1 ? 4 : 2, msg, -1);
        }
    }
}
