/*
 * Alipay variant of the recharge screen. It picks a landscape layout when SdkCore reports platform
 * 0 and a portrait one otherwise, labels the pay button, and launches AliPayActivity for the
 * chosen amount. The result returns to onActivityResult under request code 16. On success it
 * updates the cached coin balance, computes bonus coins through PayModeManager, and then either
 * shows GiveBackCoinDialog or shows a toast, broadcasts a user-info change and finishes the host.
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
import com.zenlanor.pay.alipay.AliPayActivity;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.dialog.GiveBackCoinDialog;
import com.zenlanor.sdk.store.PayRecordManager;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;

public class AliPayFragment extends RechargeFragment {

	private final int requestCode = 16;

	/**
	 * The pay type is fixed at 2 here. The amount and target use the same extra keys that startPay
	 * hands to AliPayActivity.
	 */
	public static AliPayFragment newInstance(int inputMoney, int payTarget) {
		Bundle bundle = new Bundle();
		bundle.putInt("key_input_money", inputMoney);
		bundle.putInt("key_pay_target", payTarget);
		bundle.putInt("key_pay_type", 2);
		AliPayFragment fragment = new AliPayFragment();
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	protected int getLayoutId() {
		int platform = SdkCore.getPlatform();
		int resId = ResourceIds.Layout.cyFragmentRechargeByCoinPort;

		if (platform == 0) {
			resId = ResourceIds.Layout.cyFragmentRechargeByCoinLand;
		}

		return resId;
	}

	@Override
	protected void startPay(int amount, int payTarget) {
		Intent intent = new Intent(activity, AliPayActivity.class);
		intent.putExtra("key_pay_target", payTarget);
		intent.putExtra("key_input_money", amount);
		// The fragment's own startActivityForResult is used so that the result comes back to this
		// fragment's onActivityResult.
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			// The requestCode parameter shadows the field, so the field's value 16 is written as a
			// literal here.
			case 16:
				// When pay_result is absent it reads as -1, which matches no case and does
				// nothing.
				int result = data.getExtras().getInt("pay_result", -1);
				String msg = data.getExtras().getString("pay_msg");
				String outOrderId = data.getExtras().getString(
						"pay_outorderid");
				int payTarget = data.getExtras().getInt("pay_target");
				int amount = data.getExtras().getInt("pay_money");
				int coinNum = data.getExtras().getInt("pay_coin_num");
				switch (result) {
				case 1:
					int addCoinNum = 0;
					// A coinNum of -1 skips the balance update and leaves addCoinNum at 0.
					// Example: an old balance of 50 and a new one of 80 gives addCoinNum 30.
					if (coinNum != -1) {
						int oldCoinNum = AccountManager.getCoinNum();
						addCoinNum = coinNum - oldCoinNum;
						AccountManager.getCurrentUser().setCoinNum(coinNum);
					}
					// Bonus coins are computed locally from pay type 2 and the paid amount,
					// separately from the balance change above.
					int presentNum = PayModeManager.calculateCoins(2, amount);
					// Target 1 shows the bonus dialog and records pay type 1 without finishing.
					// Any other target shows a toast and closes the host.
					if(payTarget == 1) {
						// 弹框提示赠送币信息
						GiveBackCoinDialog dialog = new GiveBackCoinDialog(activity);
						dialog.setGiveBackCoinNum(presentNum);
						dialog.setOutOrderId(outOrderId);
						dialog.show();
						
						// 通知支付记录更新
						PayRecordManager.getInstance().recordPayType(1);
					} else {
						//toast
						if(presentNum > 0) {
							// With the example above and a bonus of 10, the toast shows 10 and 30
							// in red.
							Spanned title = Html.fromHtml("充值成功！");
							Spanned content = Html.fromHtml("返利<font color='#ff0000'>"
									+ presentNum
									+ "c币</font>，共到账<font color='#ff0000'>"
									+ addCoinNum
									+ "c币</font>");
							ToastUtil.showWithTitle(title, content);
						} else {
							ToastUtil.show("充值成功！");
						}
						// This is the same action UserInfoFragment adds in setupActions, and it is
						// sent before the host finishes.
						activity.sendBroadcast(new Intent("com.zenlanor.sdk.action_user_info_change"));
						activity.finish();
					}
					break;
				// Results 2 and 3 behave the same way: the message appears only when it is
				// non-empty.
				case 2:
					if (!TextUtils.isEmpty(msg)) {
						ToastUtil.show(msg);
					}
					break;
				case 3:
					if (!TextUtils.isEmpty(msg)) {
						ToastUtil.show(msg);
					}
					break;
				}
				break;
			}
		}
	}

	@Override
	protected void bindPayButton(Button btn) {
		btn.setText("使用支付宝支付");
	}

}
