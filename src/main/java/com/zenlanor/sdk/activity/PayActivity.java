/*
 * Shows the in-game payment screen, with one fragment per payment method selected by a tab group.
 * `createIntent` stores the pay info in `SdkCore` and passes the amount, which `onCreate` reads
 * and normalises before building the fragments. All five fragments are added to one container at
 * once, and `showTab` switches between them by hiding all and showing the one for the checked tab.
 * The tab used last is restored from `PayRecordManager`. A delayed background message then
 * refreshes the coin balance and broadcasts a user-info change. Broadcasts can switch the screen
 * to the coin tab or dispatch event 4.
 */
package com.zenlanor.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.zenlanor.account.AccountManager;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.base.BasePayOrRechargeActivity;
import com.zenlanor.sdk.core.EventDispatcher;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.fragment.AliPayFragment;
import com.zenlanor.sdk.fragment.BalancePayFragment;
import com.zenlanor.sdk.fragment.PhoneCardFragment;
import com.zenlanor.sdk.fragment.UnionPayFragment;
import com.zenlanor.sdk.request.CoinBalanceApi;
import com.zenlanor.sdk.store.PayRecordManager;
import com.zenlanor.sdk.util.ResourceIds;

import java.util.ArrayList;

public class PayActivity extends BasePayOrRechargeActivity {

	private RadioGroup tabGroup;
	private BalancePayFragment coinFragment;
	private AliPayFragment alipayFragment;
	private UnionPayFragment bankCardFragment;
	private UnionPayFragment creditCardFragment;
	private PhoneCardFragment phoneCardFragment;
	/**
	 * Holds the id of the tab checked most recently; the listener updates it on every change.
	 */
	private int checkedTabId;
	/**
	 * Holds the amount to pay, or -1 when the extra is missing or not positive; each fragment
	 * receives it.
	 */
	private int payMoney;

	public static Intent createIntent(Context context, PayInfo payInfo) {
		// The pay info is stored in `SdkCore` and not in the intent, which carries only the
		// amount.
		SdkCore.setPayInfo(payInfo);
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("key_input_money", payInfo.getMoney());
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(ResourceIds.Layout.cyActivityPay);

		payMoney = getIntent().getIntExtra("key_input_money", -1);
		// A zero or negative amount becomes -1, the same value used when the extra is absent, so
		// fragments see a single "no amount" value.
		if (payMoney <= 0) {
			payMoney = -1;
		}

		// The listener is installed before `restoreLastTab` calls `check`, so restoring the tab
		// also shows its fragment through `showTab`.
		initTabGroup();
		initFragments();
		restoreLastTab();
	}

	private void initTabGroup() {
		tabGroup = (RadioGroup) findViewById(ResourceIds.Id.cyRechargetabRg);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				checkedTabId = checkedId;
				showTab(checkedTabId);
			}
		});
	}

	private void initFragments() {
		coinFragment = BalancePayFragment.newInstance(payMoney, 1);
		alipayFragment = AliPayFragment.newInstance(payMoney, 1);
		// The bank card and credit card tabs share one fragment class and differ only in the third
		// argument.
		bankCardFragment = UnionPayFragment.newInstance(payMoney, 1,
				1);
		creditCardFragment = UnionPayFragment.newInstance(payMoney, 1,
				2);
		phoneCardFragment = PhoneCardFragment.newInstance(payMoney, 1);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(ResourceIds.Id.cyRechargePager, coinFragment);
		transaction.add(ResourceIds.Id.cyRechargePager, alipayFragment);
		transaction.add(ResourceIds.Id.cyRechargePager, bankCardFragment);
		transaction.add(ResourceIds.Id.cyRechargePager, creditCardFragment);
		transaction.add(ResourceIds.Id.cyRechargePager, phoneCardFragment);
		// All five fragments go into the same container in one transaction; `showTab` relies on
		// each being added so it can hide and show it.
		transaction.commitAllowingStateLoss();

		// The coin fragment is shown first, before the saved tab is restored in `restoreLastTab`.
		showTab(ResourceIds.Id.cyRechargetabRbCCoin);
	}

	private void restoreLastTab() {
		/** 设置ActionBar标题 */
		setTitleText("游戏充值");
		int tabIndex = PayRecordManager.getInstance().getLastPayTabIndex();
		int tabId = tabIdForIndex(tabIndex);

		tabGroup.check(tabId);
		// The balance query runs on background message 1 after a 200 ms delay.
		sendEmptyBackgroundMessageDelayed(1, 200);
	}

	private int tabIdForIndex(int lastPayTabIndex) {
		int tabId = ResourceIds.Id.cyRechargetabRbCCoin;
		int alipayId = ResourceIds.Id.cyRechargetabRbAlipay;
		int bankcardId = ResourceIds.Id.cyRechargetabRbBankcard;
		int creditId = ResourceIds.Id.cyRechargetabRbCreditcard;
		// Indexes 0 to 3 map to the coin, Alipay, bank card and credit card tabs. Any other index,
		// such as 4, falls back to the coin tab, so the phone card tab is never restored.
		if (lastPayTabIndex == 0) {
			tabId = ResourceIds.Id.cyRechargetabRbCCoin;
		} else if (lastPayTabIndex == 1) {
			tabId = alipayId;
		} else if (lastPayTabIndex == 2) {
			tabId = bankcardId;
		} else if (lastPayTabIndex == 3) {
			tabId = creditId;
		}
		return tabId;
	}

	private void showTab(int tabId) {
		int coinId = ResourceIds.Id.cyRechargetabRbCCoin;
		int alipayId = ResourceIds.Id.cyRechargetabRbAlipay;
		int bankCardId = ResourceIds.Id.cyRechargetabRbBankcard;
		int creditCardId = ResourceIds.Id.cyRechargetabRbCreditcard;
		int phoneCardId = ResourceIds.Id.cyRechargetabRbPhonecard;

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Every fragment is hidden first, so exactly one is visible afterwards. An id that matches
		// no tab leaves all of them hidden.
		transaction
				.hide(coinFragment)
				.hide(alipayFragment)
				.hide(bankCardFragment)
				.hide(creditCardFragment)
				.hide(phoneCardFragment);

		if (tabId == coinId) {
			transaction.show(coinFragment);
		} else if (tabId == alipayId) {
			transaction.show(alipayFragment);
		} else if (tabId == bankCardId) {
			transaction.show(bankCardFragment);
		} else if (tabId == creditCardId) {
			transaction.show(creditCardFragment);
		} else if (tabId == phoneCardId) {
			transaction.show(phoneCardFragment);
		}

		// `commitAllowingStateLoss` lets the switch happen even after the activity state has been
		// saved, though the change may then be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onActivityReenter(int resultCode, Intent data) {
		super.onActivityReenter(resultCode, data);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
			case 1:
				String userName = AccountManager.getUserName();
				String password = AccountManager.getPassword();
				CoinBalanceApi request = new CoinBalanceApi();
				CoinBalanceApi.CoinBalanceResult result = request.queryCoinBalance(userName, password);
				// A failed or missing result is ignored, so the cached coin count stays as it was.
				if (result != null && result.isSuccess()) {
					AccountManager.getCurrentUser().setCoinNum(result.getCoin());
					// Updating the user's coin count and then broadcasting lets any listener for
					// the user-info action reload the new balance.
					sendBroadcast(new Intent("com.zenlanor.sdk.action_user_info_change"));
				}
				break;
		}
	}

	@Override
	public void setupActions(ArrayList<String> actions) {
		super.setupActions(actions);
		// Adds the switch-to-coin action to the actions list built by the base class, which
		// `handleBroadcast` then handles.
		actions.add("com.zenlanor.sdk.action_switch_to_c_pay");
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		String action = intent.getAction();
		if ("com.zenlanor.sdk.action_switch_to_c_pay".equals(action)) {
			// Checking the coin tab fires the tab listener, which shows the coin fragment through
			// `showTab`.
			tabGroup.check(ResourceIds.Id.cyRechargetabRbCCoin);
		} else if ("com.zenlanor.sdk.action_back_to_game".equals(action)) {
			EventDispatcher.dispatchEvent(4, null);
		}
	}
}
