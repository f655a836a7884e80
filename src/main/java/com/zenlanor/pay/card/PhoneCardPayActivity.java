/*
 * Submits a phone card payment. The intent supplies the target, amount, card type, number and
 * password, and these are checked first. A card pay order is then created on a background thread.
 * On the UI thread, a successful reply opens PhoneCardPayDialog with the server's order id and
 * leaves the activity open. A failed or missing reply finishes through finishWithResult, which
 * returns the result code and order fields as extras; it records the order id only for code 1.
 */
package com.zenlanor.pay.card;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.zenlanor.account.AccountManager;
import com.zenlanor.framework.base.BaseWorkerFragmentActivity;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.dialog.PhoneCardPayDialog;
import com.zenlanor.sdk.request.CardPayOrderApi;
import com.zenlanor.sdk.store.PayRecordManager;
import com.zenlanor.sdk.util.DeviceInfo;

import java.util.UUID;

public class PhoneCardPayActivity extends BaseWorkerFragmentActivity {

	private final int msgShowProgress = 32;
	private final int msgPayResult = 33;

	private final int msgStartPay = 16;

	/**
	 * Set in onDestroy and checked together with isFinishing, so a background reply that arrives
	 * late does not show the dialog on a destroyed activity.
	 */
	private boolean destroyed;
	private ProgressDialog progressDialog;

	private int payTarget;
	private int inputMoney;
	private String cardType;
	private String cardNum;
	private String cardPwd;
	private String outOrderId;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payTarget = getIntent().getIntExtra("key_pay_target", -1);
		inputMoney = getIntent().getIntExtra("key_input_money", -1);
		cardType = getIntent().getStringExtra("key_card_type");
		cardNum = getIntent().getStringExtra("key_card_num");
		cardPwd = getIntent().getStringExtra("key_card_pwd");
		// The card type is rejected only when it equals "-1"; the number and password must be
		// non-empty.
		if (payTarget == -1 || inputMoney == -1 || "-1".equals(cardType)
				|| TextUtils.isEmpty(cardNum) || TextUtils.isEmpty(cardPwd)) {
			finishWithResult(2, "params is wrong.", -1);
			return;
		}
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		if (DeviceInfo.getSdkInt() >= 11) {
			setFinishOnTouchOutside(false);
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");

		sendEmptyBackgroundMessageDelayed(msgStartPay, 200);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		if (isFinishing() || destroyed) {
			return;
		}
		switch (msg.what) {
		case msgShowProgress:
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
			break;
		case msgPayResult:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A null reply enters this branch and finishes with "支付请求失败"; a reply of any other
			// type is ignored.
			if (msg.obj == null || msg.obj instanceof CardPayOrderApi.PayOrderResult) {
				CardPayOrderApi.PayOrderResult response = (CardPayOrderApi.PayOrderResult) msg.obj;
				if (response != null) {
					if (response.isSuccess()) {
						// On success the activity does not finish here; the dialog carries on with
						// the server's order id and the pay target.
						PhoneCardPayDialog dialog = new PhoneCardPayDialog(this, response.getOrderId(), payTarget);
						dialog.show();
					} else {
						finishWithResult(2, response.getMessage(), -1);
					}
				} else {
					finishWithResult(2, "支付请求失败", -1);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case msgStartPay:
			sendEmptyUiMessage(msgShowProgress);
			String username = AccountManager.getUserName();
			long appId = SdkCore.getAppId();
			// As in the Alipay flow, the amount is sent scaled by 100, so 50 becomes 5000.
			int payMoney = inputMoney * 100;
			outOrderId = "";
			int serverId = 0;
			String gameRole = "";
			String ext1 = "";
			String ext2 = "";
			// Target 1 uses SdkCore's PayInfo fields when it is present; other targets get a
			// random UUID order id.
			if (payTarget == 1) {
				PayInfo payInfo = SdkCore.getPayInfo();
				if (payInfo != null) {
					outOrderId = payInfo.getOrderId();
					serverId = payInfo.getServerId();
					gameRole = payInfo.getGameRole();
					ext1 = payInfo.getExt1();
					ext2 = payInfo.getExt2();
				}
			} else {
				outOrderId = UUID.randomUUID().toString();
			}
			CardPayOrderApi task = new CardPayOrderApi();
			CardPayOrderApi.PayOrderResult response = task.createPayOrder(username,
					appId, payTarget, payMoney, outOrderId, serverId, gameRole, ext1, ext2,
					cardType, cardNum, cardPwd);
			// The reply is posted even when it is null, so the UI step always gets a message.
			Message message = obtainUiMessage();
			message.what = msgPayResult;
			message.obj = response;
			message.sendToTarget();
			break;
		default:
			break;
		}
	}

	public void finishWithResult(int result, String msg, int coinNum) {
		// Only code 1 stores the order id in PayRecordManager.
		if (result == 1) {
			PayRecordManager.getInstance().addOrderId(outOrderId);
		}
		Intent data = new Intent();
		data.putExtra("pay_result", result);
		data.putExtra("pay_msg", msg);
		data.putExtra("pay_outorderid", outOrderId);
		data.putExtra("pay_target", payTarget);
		data.putExtra("pay_money", inputMoney);
		data.putExtra("pay_coin_num", coinNum);
		setResult(RESULT_OK, data);
		finish();
	}

}
