/*
 * Abstract recharge screen that lets the user pick a fixed amount from a grid or type a custom
 * one, previews the coin bonus, and hands the final amount to a subclass's startPay. onCreate
 * reads the amount options and preset amount from payParams; onViewCreated binds the views and
 * calls initViews, which wires all listeners and sets the initial layout. selectedAmount is the
 * one value shared by the grid, the custom-input toggle and the pay button, with -1 marking custom
 * entry. When hasInputMoney is set, the grid panel is replaced by a fixed amount display. Pay type
 * 99999 switches the units to c币 and hides every bonus display.
 */
package com.zenlanor.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.pay.PayModeManager;
import com.zenlanor.sdk.activity.RechargeActivity;
import com.zenlanor.sdk.adapter.MoneyAdapter;
import com.zenlanor.sdk.core.SettingsCache;
import com.zenlanor.sdk.util.NetworkUtil;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;

public abstract class RechargeFragment extends UserInfoFragment {
	/**
	 * Amount passed to startPay: a grid value, the preset amount, the parsed custom input, or -1
	 * while custom entry is chosen, which the pay button refuses unless the input holds a number.
	 */
	private int selectedAmount = 0;
	private boolean showTopBar;
	private int[] amounts;
	private MoneyAdapter amountAdapter;

	//金额输入框
	private LinearLayout inputLayout;
	private TextView customInputToggle;
	private EditText amountInput;
	private TextView inputCoinView;
	//快捷金额面板
	private LinearLayout fixedAmountLayout;
	private LinearLayout customAmountLayout;
	private TextView selectedAmountView;
	private TextView priceUnitView;
	//金额快捷面板
	private GridView amountGrid;
	//单位显示
	private TextView priceUnitHintView;
	//提示框
	private LinearLayout tipsLayout;
	private TextView exchangeTipsView;
	private TextView rechargeLink;
	private TextView tipsToggle;
	//赠送面板
	private LinearLayout bonusLayout;
	private TextView bonusView;
	//支付按钮
	private Button payButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The top info bar is shown only when payTarget equals 1; initViews applies it.
		showTopBar = payTarget == 1;
		amounts = payParams.getAmountOptions();

		// For pay type 99999 the preset amount is multiplied by ten, e.g. inputMoney 6 becomes 60,
		// and later shown in c币; other types keep inputMoney unchanged and show 元.
		if (payParams.getPayType() == 99999) {
			selectedAmount = inputMoney * 10;
		} else {
			selectedAmount = inputMoney;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		amountGrid = (GridView) view.findViewById(ResourceIds.Id.cyGridView);
		customInputToggle = (TextView) view.findViewById(ResourceIds.Id.cyPayOtherNumText);
		amountInput = (EditText) view.findViewById(ResourceIds.Id.cyEtCustomNum);
		inputCoinView = (TextView) view.findViewById(ResourceIds.Id.cyCardMoneyTvTips);
		inputLayout = (LinearLayout) view.findViewById(ResourceIds.Id.cyLayoutOtherMoney);
		priceUnitHintView = (TextView) view.findViewById(ResourceIds.Id.cyTvOtherMoneyUnit);
		fixedAmountLayout = (LinearLayout) view.findViewById(ResourceIds.Id.cyLayoutRechargeContent);
		customAmountLayout = (LinearLayout) view.findViewById(ResourceIds.Id.cyLayoutRechargeContentFix);
		selectedAmountView = (TextView) view.findViewById(ResourceIds.Id.cyRechargeMoneyFix);
		priceUnitView = (TextView) view.findViewById(ResourceIds.Id.cyRechargeMoneyFixUnit);
		tipsLayout = (LinearLayout) view.findViewById(ResourceIds.Id.cyTipsContentLayout);
		exchangeTipsView = (TextView) view.findViewById(ResourceIds.Id.cyTipsContent);
		rechargeLink = (TextView) view.findViewById(ResourceIds.Id.cyRechargeCoin);
		tipsToggle = (TextView) view.findViewById(ResourceIds.Id.cyTipsBtn);
		bonusLayout = (LinearLayout) view.findViewById(ResourceIds.Id.cyRechargeLayoutGiveBack);
		bonusView = (TextView) view.findViewById(ResourceIds.Id.cyTvGiveBackCoinNum);
		payButton = (Button) view.findViewById(ResourceIds.Id.cyBtnSummit);

		initViews();
	}

	/**
	 * bindPayButton runs first, so a click listener a subclass sets there is replaced by the pay
	 * listener set further down.
	 */
	protected void initViews() {
		bindPayButton(payButton);

		int payType = payParams.getPayType();
		int unit = payParams.getMoneyUnit();
		amountAdapter = new MoneyAdapter(activity, amounts, unit, payType);
		// Without a preset amount the first grid entry is preselected and overwrites the value
		// from onCreate, so amounts must hold at least one entry.
		if (!hasInputMoney) {
			int defaultIndex = 0;
			amountAdapter.setSelectedPosition(defaultIndex);
			selectedAmount = amounts[defaultIndex];
		}
		amountGrid.setAdapter(amountAdapter);

		amountGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedAmount = amounts[position];
				amountAdapter.setSelectedPosition(position);
				amountAdapter.notifyDataSetChanged();
				//隐藏输入框
				int visibility = inputLayout.getVisibility();
				if (visibility == View.VISIBLE) {
					inputLayout.setVisibility(View.GONE);
					amountInput.setText("");
				}
			}
		});

		customInputToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the grid selection and marks custom mode; toggling the input off again
				// leaves selectedAmount at -1, so paying is refused until a grid cell is chosen or
				// an amount is typed.
				selectedAmount = -1;
				amountAdapter.setSelectedPosition(-1);
				amountAdapter.notifyDataSetChanged();
				toggleInputLayout();
			}
		});

		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int payType = payParams.getPayType();
				// No bonus preview for this pay type; the coin view is left as it is.
				if (payType == 99999) {//纯ｃ币无赠送
					return;
				}
				String moneyStr = amountInput.getText().toString();
				if (!TextUtils.isEmpty(moneyStr)) {
					// The text is parsed as an int; the coin view appears only when calculateCoins
					// returns a positive count, otherwise it is emptied and hidden.
					int money = Integer.parseInt(moneyStr);
					int coinNum = PayModeManager.calculateCoins(payType, money);
					if (coinNum > 0) {
						inputCoinView.setText(String.valueOf(coinNum));
						inputCoinView.setVisibility(View.VISIBLE);
					} else {
						inputCoinView.setText("");
						inputCoinView.setVisibility(View.GONE);
					}
				} else {
					inputCoinView.setText("");
					inputCoinView.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Preset mode swaps the grid panel for a fixed display of selectedAmount, e.g. 60 after
		// the tenfold scaling in onCreate.
		if (hasInputMoney) {
			fixedAmountLayout.setVisibility(View.GONE);
			customAmountLayout.setVisibility(View.VISIBLE);
			selectedAmountView.setText(String.valueOf(selectedAmount));
		} else {
			fixedAmountLayout.setVisibility(View.VISIBLE);
			customAmountLayout.setVisibility(View.GONE);
			selectedAmountView.setText("");
		}

		// Height is forced to 0 together with INVISIBLE so the hidden bonus row takes no space,
		// and set to WRAP_CONTENT when the bonus shows; setLayoutParams below applies either
		// value.
		ViewGroup.LayoutParams lp = bonusLayout.getLayoutParams();
		if (payType == 99999) {
			priceUnitView.setText("c币");
			priceUnitHintView.setText("c币");
			bonusLayout.setVisibility(View.INVISIBLE);
			bonusView.setText("");
			lp.height = 0;
		} else {
			priceUnitView.setText("元");
			priceUnitHintView.setText("元");
			int coinPresent = PayModeManager.calculateCoins(payType, selectedAmount);
			// The bonus row appears only for a preset amount whose calculateCoins result is
			// positive; in grid mode it stays hidden.
			if (hasInputMoney && coinPresent > 0) {
				bonusLayout.setVisibility(View.VISIBLE);
				bonusView.setText(String.valueOf(coinPresent));
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				bonusLayout.setVisibility(View.INVISIBLE);
				bonusView.setText("");
				lp.height = 0;
			}
		}
		bonusLayout.setLayoutParams(lp);

		exchangeTipsView.setText(SettingsCache.getString("exchange_tips"));
		tipsToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tipsLayout.getVisibility() == View.GONE) {
					tipsLayout.setVisibility(View.VISIBLE);
					// The drawable is swapped to match the tips panel's new state.
					tipsToggle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ResourceIds.Drawable.cyTipsClose), null, null, null);
				} else {
					tipsLayout.setVisibility(View.GONE);
					tipsToggle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ResourceIds.Drawable.cyTipsOpen), null, null, null);
				}
			}
		});

		rechargeLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, RechargeActivity.class);
				activity.startActivity(intent);
				tipsLayout.setVisibility(View.GONE);
			}
		});

		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取输入框中的金额
				if (inputLayout.getVisibility() == View.VISIBLE) {
					String moneyStr = amountInput.getText().toString();
					if (!TextUtils.isEmpty(moneyStr)) {
						selectedAmount = Integer.parseInt(moneyStr);
					}
				}
				// Zero or -1 shows the amount toast instead of paying; a positive amount with no
				// network shows the network toast.
				if (selectedAmount > 0) {
					if (NetworkUtil.isNetworkAvailable(activity)) {
						startPay(selectedAmount, payTarget);
					} else {
						ToastUtil.show("请检查您的网络连接");
					}
				} else {
					ToastUtil.show("支付金额必须大于0");
				}
			}
		});

		if (showTopBar) {
			infoView.setVisibility(View.VISIBLE);
		} else {
			infoView.setVisibility(View.GONE);
		}

		// The tips toggle is offered only in preset-amount mode.
		if (hasInputMoney) {
			tipsToggle.setVisibility(View.VISIBLE);
		} else {
			tipsToggle.setVisibility(View.GONE);
		}
	}

	private void toggleInputLayout() {
		int visibility = inputLayout.getVisibility();
		if (visibility == View.GONE) {
			inputLayout.setVisibility(View.VISIBLE);//弹出输入框
		} else {
			inputLayout.setVisibility(View.GONE);//隐藏输入框
		}
	}

	/**
	 * Subclasses perform the actual payment with the chosen amount, in the units shown on screen,
	 * and the payTarget the screen was opened with.
	 */
	protected abstract void startPay(int money, int payTarget);

	/**
	 * Empty hook, called at the start of initViews with the pay button, that subclasses may
	 * override to prepare it.
	 */
	protected void bindPayButton(Button btn) {
	}
}
