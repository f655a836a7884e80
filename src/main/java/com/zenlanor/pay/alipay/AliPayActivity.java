/*
 * Runs one Alipay top-up. A background step asks the server for a pay order and hands the returned
 * pay data to the Alipay SDK. The SDK's result string is then parsed on the UI thread, and on
 * success a second background step queries the coin balance. Work moves between
 * handleBackgroundMessage and handleUiMessage through the base class's message helpers. Every
 * outcome ends in finishWithResult, which returns code 1 (success), 2 (failure) or 3 (cancel)
 * together with the order id, target, money and coin count as intent extras.
 */
package com.zenlanor.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.zenlanor.account.AccountManager;
import com.zenlanor.framework.base.BaseWorkerFragmentActivity;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.request.CoinBalanceApi;
import com.zenlanor.sdk.request.PayOrderApi;
import com.zenlanor.sdk.statistics.StatisticsExecutor;
import com.zenlanor.sdk.statistics.AliPayCancelRequest;
import com.zenlanor.sdk.statistics.AliPayFailRequest;
import com.zenlanor.sdk.store.PayRecordManager;
import com.zenlanor.sdk.util.DeviceInfo;

import java.util.UUID;

public class AliPayActivity extends BaseWorkerFragmentActivity {

	/**
	 * Codes handled by handleUiMessage; the 16-range codes below go to handleBackgroundMessage.
	 */
	private final int msgShowProgress = 32;
	private final int msgDismissProgress = 33;
	private final int msgPayResult = 34;
	private final int msgPayError = 35;
	private final int msgQueryResult = 36;

	private final int msgStartPay = 16;
	private final int msgStartQuery = 17;

	private Activity activity;
	private int payTarget;
	private int inputMoney;
	/**
	 * Set only in the msgStartPay step; finishWithResult reads it, so an early failure in onCreate
	 * returns it unset.
	 */
	private String outOrderId;

	private ProgressDialog progressDialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// -1 marks a missing extra, and the activity then finishes at once with code 2.
		payTarget = getIntent().getIntExtra("key_pay_target", -1);
		inputMoney = getIntent().getIntExtra("key_input_money", -1);
		if (payTarget == -1 || inputMoney == -1) {
			finishWithResult(2, "payTarget or money is wrong.", -1);
			return;
		}
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// setFinishOnTouchOutside exists only from API 11; it keeps a touch outside this
		// transparent window from closing it mid-payment.
		if (DeviceInfo.getSdkInt() >= 11) {
			setFinishOnTouchOutside(false);
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");

		// The pay flow starts on the background thread after a 200 ms delay.
		sendEmptyBackgroundMessageDelayed(msgStartPay, 200);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		// Messages that arrive after finishing are dropped, so no dialog or second result follows
		// the first one.
		if (isFinishing()) {
			return;
		}
		switch (msg.what) {
		case msgShowProgress:
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
			break;
		case msgDismissProgress:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			break;
		case msgPayResult:
			if (msg.obj != null && msg.obj instanceof String) {
				String resultStatus = "";
				// The SDK result is read as ';'-separated "key={value}" parts. The result and memo
				// values are parsed but not kept; only resultStatus decides the outcome.
				String[] result = ((String) msg.obj).split(";");
				for (String s : result) {
					if (s.startsWith("resultStatus")) {
						resultStatus = extractParam(s, "resultStatus");
					}
					if (s.startsWith("result")) {
						extractParam(s, "result");
					}
					if (s.startsWith("memo")) {
						extractParam(s, "memo");
					}
				}
				// Only "9000" leads on to the balance query. "6001" finishes as a cancel (code 3),
				// and every other status finishes as a failure (code 2).
				if ("9000".equals(resultStatus)) {
					sendEmptyBackgroundMessage(msgStartQuery);
				} else if ("6001".equals(resultStatus)) {
					finishWithResult(3, "已取消支付", -1);
				} else if ("8000".equals(resultStatus)) {
					finishWithResult(2, "正在处理交易，请稍候", -1);
				} else if ("6002".equals(resultStatus)) {
					finishWithResult(2, "网络连接错误", -1);
				} else {
					finishWithResult(2, "支付失败", -1);
				}
			}
			break;
		case msgPayError:
			finishWithResult(2, "支付失败", -1);
			break;
		case msgQueryResult:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A null result, or one of another type, falls to the network_error branch.
			if (msg.obj != null && msg.obj instanceof CoinBalanceApi.CoinBalanceResult) {
				CoinBalanceApi.CoinBalanceResult response = (CoinBalanceApi.CoinBalanceResult) msg.obj;
				if (response.isSuccess()) {
					int coinNum = response.getCoin();
					finishWithResult(1, "支付成功", coinNum);
				} else {
					// The payment still counts as a success (code 1) when the balance lookup
					// fails; the coin count is then -1.
					finishWithResult(1, "支付成功，但查帐失败(unknow)", -1);
				}
			} else {
				finishWithResult(1, "支付成功，但查帐失败(network_error)", -1);
			}
			break;
		default:
			break;
		}
	}

	// Reads the value of a "key={value}" part of the Alipay result.
	private String extractParam(String content, String key) {
		// Example: "resultStatus={9000}" gives "9000". The value ends at the last '}', so any
		// braces inside it stay in the value.
		key = key + "={";
		return content.substring(
				content.indexOf(key) + key.length(),
				content.lastIndexOf("}"));
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case msgStartPay:
			sendEmptyUiMessage(msgShowProgress);
			String username = AccountManager.getUserName();
			long appId = SdkCore.getAppId();
			// The amount is sent scaled by 100, so an input of 50 becomes 5000.
			int payMoney = inputMoney * 100;
			outOrderId = "";
			int serverId = 0;
			String gameRole = "";
			String ext1 = "";
			String ext2 = "";
			// Target 1 takes its order id, server, role and extra fields from SdkCore's PayInfo,
			// and they stay empty if it is null. Other targets get a fresh random UUID as their
			// order id.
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
			PayOrderApi task = new PayOrderApi();
			PayOrderApi.PayOrderResponse response = task.requestPayOrder(
					username,
					appId,
					payTarget,
					payMoney,
					outOrderId,
					serverId,
					gameRole,
					ext1,
					ext2);
			// The dialog is dismissed before the Alipay SDK takes over the screen.
			sendEmptyUiMessage(msgDismissProgress);
			if (response != null && response.isSuccess()) {
				String payInfo = response.getPayData();
				PayTask alipay = new PayTask(this);
				// call alipay
				String result = alipay.pay(payInfo);
				// PayTask.pay blocks this background thread until the SDK returns; its result
				// string is posted to the UI thread for parsing.
				Message respMsg = obtainUiMessage();
				respMsg.what = msgPayResult;
				respMsg.obj = result;
				respMsg.sendToTarget();
			} else {
				sendEmptyUiMessage(msgPayError);
			}
			break;
		case msgStartQuery:
			sendEmptyUiMessage(msgShowProgress);
			String userName = AccountManager.getUserName();
			String passWord = AccountManager.getPassword();
			CoinBalanceApi coinBalanceApi = new CoinBalanceApi();
			// Uses the stored account credentials; the result is posted even if null and handled
			// at the msgQueryResult case.
			CoinBalanceApi.CoinBalanceResult result = coinBalanceApi.queryCoinBalance(userName, passWord);
			Message newMsg = obtainUiMessage();
			newMsg.what = msgQueryResult;
			newMsg.obj = result;
			newMsg.sendToTarget();
			break;
		default:
			break;
		}
	}

	private void finishWithResult(int result, String msg, int coinNum) {
		// Only a success records the order id with PayRecordManager; failures and cancels submit a
		// statistics request instead.
		if (result == 1) {
			PayRecordManager.getInstance().addOrderId(outOrderId);
		}

		if (result == 2) {
			StatisticsExecutor.submit(new AliPayFailRequest());
		} else if (result == 3) {
			StatisticsExecutor.submit(new AliPayCancelRequest());
		}

		Intent data = new Intent();
		data.putExtra("pay_result", result);
		data.putExtra("pay_msg", msg);
		data.putExtra("pay_outorderid", outOrderId);
		data.putExtra("pay_target", payTarget);
		data.putExtra("pay_money", inputMoney);
		data.putExtra("pay_coin_num", coinNum);
		// RESULT_OK is used for every outcome; callers read pay_result for the real outcome.
		setResult(RESULT_OK, data);
		finish();
	}

}
