/*
 * Pays through UnionPayActivity. startPay launches it with the pay target and amount under request
 * code 16, and onActivityResult reads the outcome. On success the cached coin balance is replaced
 * by the returned total and the bonus is computed for pay type 1. Target 1 then shows the
 * give-back dialog and records a pay type chosen by cardType, while other targets get a toast and
 * a broadcast before the activity is finished. cardType is set on the instance by newInstance
 * rather than through the argument Bundle, and it also picks the pay button label.
 */
package com.zenlanor.sdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Button;

import com.zenlanor.account.AccountManager;
import com.zenlanor.pay.PayModeManager;
import com.zenlanor.pay.union.UnionPayActivity;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.dialog.GiveBackCoinDialog;
import com.zenlanor.sdk.store.PayRecordManager;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;

public class UnionPayFragment extends RechargeFragment {

    /**
     * Arguments go in the Bundle with pay type fixed at 1; cardType is assigned directly to the
     * new instance.
     */
    public static UnionPayFragment newInstance(final int amount, final int payTarget, final int cardType) {
        final Bundle args = new Bundle();
        args.putInt("key_input_money", amount);
        args.putInt("key_pay_target", payTarget);
        args.putInt("key_pay_type", 1);
        final UnionPayFragment f = new UnionPayFragment();
        f.cardType = cardType;
        f.setArguments(args);
        return f;
    }

    // 1 selects the debit card flow, anything else the credit card flow
    private int cardType;

    /**
     * Matched by case 16 in onActivityResult.
     */
    private final int requestCode = 16;

    @Override
    protected int getLayoutId() {
        // Portrait layout unless the platform value is 0, which selects landscape.
        int resId = ResourceIds.Layout.cyFragmentRechargeByCoinPort;
        if (SdkCore.getPlatform() == 0) {
            resId = ResourceIds.Layout.cyFragmentRechargeByCoinLand;
        }
        return resId;
    }

    @Override
    protected void startPay(final int money, final int payTarget) {
        // No local checks happen here: amount and target go straight to the payment activity, and
        // the outcome arrives in onActivityResult.
        final Intent intent = new Intent(this.activity, UnionPayActivity.class);
        intent.putExtra("key_pay_target", payTarget);
        intent.putExtra("key_input_money", money);
        this.startActivityForResult(intent, this.requestCode);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 16: {
                    // A missing pay_result gives -1, which no case handles.
                    final int payResult = data.getExtras().getInt("pay_result", -1);
                    final String payMsg = data.getExtras().getString("pay_msg");
                    final String outOrderId = data.getExtras().getString("pay_outorderid");
                    final int payTarget = data.getExtras().getInt("pay_target");
                    final int money = data.getExtras().getInt("pay_money");
                    final int coinNum = data.getExtras().getInt("pay_coin_num");
                    switch (payResult) {
                        case 1: {
                            int addCoinNum = 0;
                            // A returned total of -1 leaves the balance unchanged and credits 0.
                            // Otherwise, for example, 200 over an old balance of 150 credits 50.
                            if (coinNum != -1) {
                                final int oldCoinNum = AccountManager.getCoinNum();
                                addCoinNum = coinNum - oldCoinNum;
                                AccountManager.getCurrentUser().setCoinNum(coinNum);
                            }
                            // The bonus is computed locally for pay type 1 from the returned
                            // money.
                            final int coinPresent = PayModeManager.calculateCoins(1, money);
                            if (payTarget == 1) {
                                final GiveBackCoinDialog dlg = new GiveBackCoinDialog(this.activity);
                                dlg.setGiveBackCoinNum(coinPresent);
                                dlg.setOutOrderId(outOrderId);
                                dlg.show();

                                // cardType 1 records pay type 2 and anything else records 3; the
                                // break then skips the broadcast and finish below.
                                if (this.cardType == 1) {
                                    PayRecordManager.getInstance().recordPayType(2);
                                }
                                else {
                                    PayRecordManager.getInstance().recordPayType(3);
                                }
                                break;
                            }
                            else if (coinPresent > 0) {
                                final Spanned title = Html.fromHtml("充值成功！");
                                final Spanned content = Html.fromHtml("返利<font color='#ff0000'>" + coinPresent + "c币</font>，" + "共到账<font color='#ff0000'>" + addCoinNum + "c币</font>");
                                ToastUtil.showWithTitle(title, content);
                            }
                            else {
                                ToastUtil.show("充值成功！");
                            }
                            // Unlike the phone-card flow, success here sends only the user-info
                            // broadcast before finishing.
                            this.activity.sendBroadcast(new Intent("com.zenlanor.sdk.action_user_info_change"));
                            this.activity.finish();
                            break;
                        }
                        case 2: {
                            // Results 2 and 3 show the returned message if there is one and keep
                            // the screen open.
                            if (!TextUtils.isEmpty(payMsg)) {
                                ToastUtil.show(payMsg);
                                break;
                            }
                            break;
                        }
                        case 3: {
                            if (!TextUtils.isEmpty(payMsg)) {
                                ToastUtil.show(payMsg);
                                break;
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void bindPayButton(final Button btn) {
        if (this.cardType == 1) {
            btn.setText("使用储蓄卡支付");
        }
        else {
            btn.setText("使用信用卡支付");
        }
    }

}
