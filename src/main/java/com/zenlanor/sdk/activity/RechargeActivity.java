/*
 * Builds four payment fragments once and stacks them in the same container. Changing the checked
 * radio button hides all four and shows the one that matches. The first tab comes from the
 * "tabResId" extra, falling back to the Alipay button.
 */
package com.zenlanor.sdk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.zenlanor.sdk.base.BasePayOrRechargeActivity;
import com.zenlanor.sdk.fragment.AliPayFragment;
import com.zenlanor.sdk.fragment.PhoneCardFragment;
import com.zenlanor.sdk.fragment.UnionPayFragment;
import com.zenlanor.sdk.util.ResourceIds;

/**
 * c币充值窗口：不针对游戏订单(payTarget 2)，没有c币支付标签.<br>
 * 可用extra "tabResId"指定打开的标签.<br>
 */
public class RechargeActivity extends BasePayOrRechargeActivity {

	private RadioGroup tabGroup;
	private AliPayFragment alipayFragment;
	private UnionPayFragment bankCardFragment;
	private UnionPayFragment creditCardFragment;
	private PhoneCardFragment phoneCardFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.cyActivityRechargePort);
		setTitleText("c币充值");

		// Every fragment gets -1 and 2; the two UnionPayFragment instances differ only in their
		// third argument, 1 or 2.
		alipayFragment = AliPayFragment.newInstance(-1, 2);
		bankCardFragment = UnionPayFragment.newInstance(-1, 2, 1);
		creditCardFragment = UnionPayFragment.newInstance(-1, 2, 2);
		phoneCardFragment = PhoneCardFragment.newInstance(-1, 2);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// All four share one container and stay stacked, and showTab decides which one is visible.
		transaction.add(ResourceIds.Id.cyRechargePager, alipayFragment);
		transaction.add(ResourceIds.Id.cyRechargePager, bankCardFragment);
		transaction.add(ResourceIds.Id.cyRechargePager, creditCardFragment);
		transaction.add(ResourceIds.Id.cyRechargePager, phoneCardFragment);
		// The showTab transaction triggered by the check below is committed after this one, so its
		// hide and show apply to fragments already added; allowing state loss avoids an exception
		// if state has already been saved.
		transaction.commitAllowingStateLoss();

		tabGroup = (RadioGroup) findViewById(ResourceIds.Id.cyRechargetabRg);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				showTab(checkedId);
			}
		});
		// check fires the listener, which calls showTab; an id matching none of the four buttons
		// leaves every fragment hidden.
		tabGroup.check(getIntent().getIntExtra("tabResId", ResourceIds.Id.cyRechargetabRbAlipay));
	}

	private void showTab(int tabId) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Hiding all four first leaves at most one fragment shown.
		transaction
				.hide(alipayFragment)
				.hide(bankCardFragment)
				.hide(creditCardFragment)
				.hide(phoneCardFragment);

		if (tabId == ResourceIds.Id.cyRechargetabRbAlipay) {
			transaction.show(alipayFragment);
		} else if (tabId == ResourceIds.Id.cyRechargetabRbBankcard) {
			transaction.show(bankCardFragment);
		} else if (tabId == ResourceIds.Id.cyRechargetabRbCreditcard) {
			transaction.show(creditCardFragment);
		} else if (tabId == ResourceIds.Id.cyRechargetabRbPhonecard) {
			transaction.show(phoneCardFragment);
		}

		transaction.commitAllowingStateLoss();
	}
}
