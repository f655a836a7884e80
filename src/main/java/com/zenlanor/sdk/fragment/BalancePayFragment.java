/*
 * Pays with the account's coin balance. startPay checks the cached balance and either opens the
 * insufficient-coin dialog or posts background message 16 carrying the amount and pay target. The
 * background step asks the UI to show progress (32), builds the order fields, calls
 * CoinPurchaseApi while blocking, and replies with 33 on success or 34 on failure. The orderId
 * field carries the chosen id from the background step to the UI step, so the success handler
 * records and shows the same id that was sent with the purchase.
 */
package com.zenlanor.sdk.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Button;

import com.zenlanor.account.AccountManager;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.dialog.GiveBackCoinDialog;
import com.zenlanor.sdk.dialog.InsufficientCoinDialog;
import com.zenlanor.sdk.request.CoinPurchaseApi;
import com.zenlanor.sdk.store.PayRecordManager;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;

import java.util.UUID;

public class BalancePayFragment extends RechargeFragment {

    private ProgressDialog progressDialog;

    private String orderId;

    /**
     * Arguments go in a Bundle, and the pay type is fixed at 99999 for this balance flow.
     */
    public static BalancePayFragment newInstance(final int amount, final int payTarget) {
        final Bundle args = new Bundle();
        args.putInt("key_input_money", amount);
        args.putInt("key_pay_target", payTarget);
        args.putInt("key_pay_type", 99999);
        final BalancePayFragment f = new BalancePayFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once and reused for every purchase; only handleUiMessage shows or dismisses it, on
        // UI codes 32 to 34.
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage("正在充值，请稍候...");
    }

    @Override
    protected int getLayoutId() {
        // Portrait layout by default; a platform value of 0 switches to the landscape variant.
        int resId = ResourceIds.Layout.cyFragmentRechargeByCoinPort;
        if (SdkCore.getPlatform() == 0) {
            resId = ResourceIds.Layout.cyFragmentRechargeByCoinLand;
        }
        return resId;
    }

    @Override
    protected void startPay(final int money, final int payTarget) {
        // The check uses only the locally cached coin count. For example, a balance of 50 with
        // money 80 opens the insufficient dialog and nothing is sent.
        if (AccountManager.getCoinNum() < money) {
            final InsufficientCoinDialog dialog = new InsufficientCoinDialog(this.activity);
            dialog.show();
        }
        else {
            // The purchase is a blocking network call, so it is handed to the background handler
            // as message 16, with money in arg1 and pay target in arg2.
            final Message msg = this.obtainBackgroundMessage();
            msg.what = 16;
            msg.arg1 = money;
            msg.arg2 = payTarget;
            msg.sendToTarget();
        }
    }

    @Override
    public void handleBackgroundMessage(final Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 16: {
                // Shows the progress dialog on the UI thread before the blocking request starts.
                this.sendEmptyUiMessage(32);
                final String uname = AccountManager.getUserName();
                final String pwd = AccountManager.getPassword();
                final long appid = SdkCore.getAppId();
                final int price = msg.arg1;
                final int payTarget = msg.arg2;

                // These defaults are used when target 1 has no PayInfo: the purchase then goes out
                // with an empty order id, server 0, and empty role and extras.
                orderId = "";
                int serverId = 0;
                String role = "";
                String ext1 = "";
                String ext2 = "";
                if (payTarget == 1) {
                    PayInfo payInfo = SdkCore.getPayInfo();
                    if (payInfo != null) {
                        orderId = payInfo.getOrderId();
                        serverId = payInfo.getServerId();
                        role = payInfo.getGameRole();
                        ext1 = payInfo.getExt1();
                        ext2 = payInfo.getExt2();
                    }

                } else {
                    // Any target other than 1 gets a fresh random order id, so each balance
                    // purchase is distinct.
                    orderId = UUID.randomUUID().toString();
                }

                final CoinPurchaseApi task = new CoinPurchaseApi();
                // Blocks this background thread until the call returns; a null response is treated
                // like a failed one.
                final CoinPurchaseApi.CoinPurchaseResult resp = task.purchaseCoins(uname, pwd, appid, payTarget, price, orderId, serverId, role, ext1, ext2);
                final Message newMsg = this.obtainUiMessage();
                if (resp != null && resp.isSuccess()) {
                    newMsg.what = 33;
                    // The new coin total travels in arg1, and the UI step treats -1 as no total to
                    // store.
                    newMsg.arg1 = resp.getCoin();
                }
                else {
                    newMsg.what = 34;
                }
                newMsg.sendToTarget();
                break;
            }
        }
    }

    @Override
    public void handleUiMessage(final Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 32:
                if (this.progressDialog != null && !this.progressDialog.isShowing()) {
                    this.progressDialog.show();
                }
                break;

            case 33:
            {

                // Marks the order id written by the background step as paid.
                PayRecordManager.getInstance().addOrderId(this.orderId);

                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                final int coinNum = msg.arg1;
                if (coinNum != -1) {
                    // Replaces the cached balance and broadcasts the user-info change so other
                    // screens can refresh the coins they show.
                    AccountManager.getCurrentUser().setCoinNum(coinNum);
                    this.activity.sendBroadcast(new Intent("com.zenlanor.sdk.action_user_info_change"));
                }

                // This is the fragment's payTarget field, not the message argument; only target 1
                // shows the give-back dialog with the order id and records pay type 0.
                if (payTarget == 1) {
                    final GiveBackCoinDialog dlg = new GiveBackCoinDialog(this.activity);
                    dlg.setOutOrderId(this.orderId);
                    dlg.show();

                    PayRecordManager.getInstance().recordPayType(0);
                }
                break;
            }
            case 34:
                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                // Failure only dismisses progress and shows a toast; the balance and records stay
                // untouched.
                ToastUtil.show("支付失败");
                break;
        }
    }

    @Override
    protected void bindPayButton(final Button btn) {
        btn.setText("立即支付");
    }

}
