package net.alvinex.sdk.core;

import android.app.Activity;

import java.util.Random;

import net.alvinex.sdk.api.IEventHandler;
import net.alvinex.sdk.api.PayParams;
import net.alvinex.sdk.api.common.SDKControler;
import net.alvinex.sdk.api.common.SDKHelper;
import net.alvinex.sdk.request.PayOrderClient;
import net.alvinex.sdk.util.ToastHelper;

/**
 * 支付：生成外部订单号，向服务器下单(cmd 2201)，再调用插件支付
 */
public class OutOrderIdProvider {

	private static final OutOrderIdProvider mInstance = new OutOrderIdProvider();
	private volatile String mOutOrderId;

	public static OutOrderIdProvider getInstance() {
		return mInstance;
	}

	/**
	 * 当前支付的外部订单号
	 */
	public String currentId() {
		return mOutOrderId;
	}

	public void pay(final Activity activity, final PayParams payParams) {
		// App id, then the millisecond time, then a random 1000 to 9999. The "" keeps the parts
		// joined as text. A 13-digit time gives 17 characters after the app id.
		final String outOrderId = SDKControler.getAppId() + "" + System.currentTimeMillis()
				+ (new Random().nextInt(9000) + 1000);
		// Set before the order request starts, so currentId() gives the newest pay call even when
		// that order later fails. A second pay() overwrites it.
		mOutOrderId = outOrderId;
		// The order request runs off the caller's thread. Only the plugin pay call goes through
		// EventDispatcher.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayOrderClient.PayOrderResult result = new PayOrderClient().createOrder(
						SDKControler.getCurrentUser().getUserId(), SDKControler.getAppId(),
						payParams.getPrice(), outOrderId, payParams.getServerId(),
						payParams.getRoleName(), payParams.getExt1(), payParams.getExt2());
				// A null result and a refused order both end in EVENT_PAY_FAILED, with "下单失败."
				// when there is no message.
				if (result == null || !result.getSuccess()) {
					String msg = result == null || result.getMessage() == null ? "下单失败." : result.getMessage();
					ToastHelper.showShortToast(msg);
					SDKHelper.sendEvent(IEventHandler.EVENT_PAY_FAILED, SDKHelper.toMsgBundle(msg));
					return;
				}
				// The server's pay data has to be on payParams before the plugin receives them.
				payParams.setServerPayData(result.getPayData());
				EventDispatcher.dispatch(new Runnable() {
					@Override
					public void run() {
						SDKControler.getSDKPlugin().pay(activity, payParams);
					}
				});
			}
		}).start();
	}
}
