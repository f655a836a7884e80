/*
 * Pay and recharge screens add the back-to-game action in setupActions and finish when
 * handleBroadcast receives it.
 */
package com.zenlanor.sdk.base;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 支付/充值窗口基类：收到"返回游戏"广播时关闭窗口.<br>
 */
public class BasePayOrRechargeActivity extends BaseCommonTitleFragmentActivity {

	@Override
	public void setupActions(ArrayList<String> actions) {
		// super runs first so that actions added by parent classes stay in the list.
		super.setupActions(actions);
		actions.add("com.zenlanor.sdk.action_back_to_game");
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		if ("com.zenlanor.sdk.action_back_to_game".equals(intent.getAction())) {
			finish();
		}
	}
}
