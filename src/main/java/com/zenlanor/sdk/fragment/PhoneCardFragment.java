/*
 * Collects a prepaid phone card's carrier, amount, number and password, hands them to
 * PhoneCardPayActivity, and handles its result. onCreate picks the starting amount, onViewCreated
 * binds the views, and initViews wires the amount grid, tips toggle, carrier tabs and submit
 * button. With hasInputMoney set, the screen shows a fixed amount and the button only opens
 * RechargeActivity on the phone-card tab; otherwise the user picks an amount and the form is
 * validated and confirmed before launch. The result returns through onActivityResult under request
 * code 16, where success updates the cached coin balance and then either shows the give-back
 * dialog or toasts, broadcasts and finishes the activity.
 */
package com.zenlanor.sdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.account.AccountManager;
import com.zenlanor.pay.PayModeManager;
import com.zenlanor.pay.card.PhoneCardPayActivity;
import com.zenlanor.sdk.activity.RechargeActivity;
import com.zenlanor.sdk.adapter.MoneyAdapter;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.core.SettingsCache;
import com.zenlanor.sdk.dialog.GiveBackCoinDialog;
import com.zenlanor.sdk.dialog.MessageDialog;
import com.zenlanor.sdk.util.NetworkUtil;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;

public class PhoneCardFragment extends UserInfoFragment {

    /**
     * Carrier tabs 0 to 2; selectCardType highlights one and greys the other two.
     */
    private TextView cardTypeTab0;
    private TextView cardTypeTab1;
    private TextView cardTypeTab2;
    private EditText cardNumInput;
    private EditText cardPwdInput;
    private Button submitButton;
    /**
     * Visible only when an amount is preset, together with cardInfoSection.
     */
    private LinearLayout bonusPanel;
    private GridView amountGrid;
    /**
     * Amount grid section, visible only when no amount is preset; it is the opposite of
     * cardInfoSection.
     */
    private LinearLayout amountSection;
    private LinearLayout bonusLayout;
    private TextView amountUnitText;
    private TextView selectedAmountText;
    private LinearLayout cardInfoSection;
    private LinearLayout tipsPanel;
    private TextView tipsText;
    private TextView rechargeLinkText;
    private TextView bonusText;
    private TextView tipsToggleText;

    /**
     * Chosen amount in the unit shown beside it; 0 means nothing is picked, and the submit check
     * rejects that.
     */
    private int selectedAmount = 0;
    /**
     * Options shown by the grid; a clicked grid position indexes straight into this array.
     */
    private int[] amounts;
    private MoneyAdapter amountAdapter;
    /**
     * Request code for PhoneCardPayActivity, matched by case 16 in onActivityResult.
     */
    private final int requestCode = 16;
    /**
     * Carrier index 0 to 2; it stays -1 until initViews ends with selectCardType(0).
     */
    private int cardType = -1;
    /**
     * True only for pay target 1; it controls the visibility of the inherited info view.
     */
    private boolean showExtraEntry;

    /**
     * Packs the arguments into a Bundle with pay type fixed at 104, the same value
     * onActivityResult passes to calculateCoins.
     */
    public static PhoneCardFragment newInstance(int amount, int payTarget) {
        final Bundle args = new Bundle();
        args.putInt("key_input_money", amount);
        args.putInt("key_pay_target", payTarget);
        args.putInt("key_pay_type", 104);
        final PhoneCardFragment f = new PhoneCardFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayoutId() {
        int resId = ResourceIds.Layout.cyFragmentRechargeByCardPort;
        if (SdkCore.getPlatform() == 0) {
            resId = ResourceIds.Layout.cyFragmentRechargeByCardPort;
        }
        return resId;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.showExtraEntry = (this.payTarget == 1);
        this.amounts = payParams.getAmountOptions();
        // Pay type 99999 scales the input money by ten, so 6 becomes 60; any other pay type keeps
        // it unchanged.
        if (payParams.getPayType() == 99999) {
            this.selectedAmount = this.inputMoney * 10;
        }
        else {
            this.selectedAmount = this.inputMoney;
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every lookup must finish before initViews, which uses each of these views.
        this.amountGrid = (GridView) view.findViewById(ResourceIds.Id.cyGridView);
        this.amountSection = (LinearLayout) view.findViewById(ResourceIds.Id.cyLayoutRechargeContent);
        this.cardInfoSection = (LinearLayout) view.findViewById(ResourceIds.Id.cyLayoutRechargeContentFix);
        this.selectedAmountText = (TextView) view.findViewById(ResourceIds.Id.cyRechargeMoneyFix);
        this.amountUnitText = (TextView) view.findViewById(ResourceIds.Id.cyRechargeMoneyFixUnit);
        this.tipsPanel = (LinearLayout) view.findViewById(ResourceIds.Id.cyTipsContentLayout);
        this.tipsText = (TextView) view.findViewById(ResourceIds.Id.cyTipsContent);
        this.rechargeLinkText = (TextView) view.findViewById(ResourceIds.Id.cyRechargeCoin);
        this.tipsToggleText = (TextView) view.findViewById(ResourceIds.Id.cyTipsBtn);
        this.bonusLayout = (LinearLayout) view.findViewById(ResourceIds.Id.cyRechargeLayoutGiveBack);
        this.bonusText = (TextView) view.findViewById(ResourceIds.Id.cyTvGiveBackCoinNum);
        this.submitButton = (Button) view.findViewById(ResourceIds.Id.cyBtnSummit);
        this.cardTypeTab0 = (TextView) view.findViewById(ResourceIds.Id.cyCardCmcc);
        this.cardTypeTab1 = (TextView) view.findViewById(ResourceIds.Id.cyCardCucc);
        this.cardTypeTab2 = (TextView) view.findViewById(ResourceIds.Id.cyCardCtcc);
        this.cardNumInput = (EditText) view.findViewById(ResourceIds.Id.cyEtCardNumber);
        this.cardPwdInput = (EditText) view.findViewById(ResourceIds.Id.cyEtCardPassword);
        this.bonusPanel = (LinearLayout) view.findViewById(ResourceIds.Id.cyRechargeLayoutTips);

        this.initViews();
    }

    /**
     * Runs after the view lookups in onViewCreated and needs them. It ends with selectCardType(0),
     * which sets the carrier and clears the amount selection.
     */
    protected void initViews() {
        final int payType = payParams.getPayType();
        final int moneyUnit = payParams.getMoneyUnit();
        // The adapter must exist before selectCardType is called, because selectCardType replaces
        // its array through setMoneys.
        this.amountAdapter = new MoneyAdapter(this.activity, this.amounts, moneyUnit, payType);
        this.amountGrid.setAdapter(this.amountAdapter);
        this.amountGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
                // The position indexes the amounts field, which matches the adapter's data because
                // both are replaced together. The highlight moves and the grid redraws.
                PhoneCardFragment.this.selectedAmount = PhoneCardFragment.this.amounts[position];
                PhoneCardFragment.this.amountAdapter.setSelectedPosition(position);
                PhoneCardFragment.this.amountAdapter.notifyDataSetChanged();
            }
        });
        // A preset amount hides the grid and shows the fixed amount and bonus panel; otherwise the
        // grid shows and the fixed text is cleared.
        if (this.hasInputMoney) {
            this.amountSection.setVisibility(View.GONE);
            this.cardInfoSection.setVisibility(View.VISIBLE);
            this.bonusPanel.setVisibility(View.VISIBLE);
            this.selectedAmountText.setText(String.valueOf(this.selectedAmount));
        }
        else {
            this.amountSection.setVisibility(View.VISIBLE);
            this.cardInfoSection.setVisibility(View.GONE);
            this.bonusPanel.setVisibility(View.GONE);
            this.selectedAmountText.setText("");
        }
        // Hiding the bonus row also sets its height to 0, because INVISIBLE alone would still
        // reserve its space in the layout.
        final ViewGroup.LayoutParams lp = this.bonusLayout.getLayoutParams();
        // Pay type 99999 always collapses the bonus row and labels the amount in coins.
        if (payType == 99999) {
            this.amountUnitText.setText("c币");
            this.bonusLayout.setVisibility(View.INVISIBLE);
            this.bonusText.setText("");
            lp.height = 0;
        }
        else {
            this.amountUnitText.setText("元");
            // Bonus coins for this pay type and amount. The row is shown only with a preset amount
            // and a positive bonus, so a result of 0 keeps it collapsed.
            final int coinPresent = PayModeManager.calculateCoins(payType, this.selectedAmount);
            if (this.hasInputMoney && coinPresent > 0) {
                this.bonusLayout.setVisibility(View.VISIBLE);
                this.bonusText.setText(String.valueOf(coinPresent));
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            else {
                this.bonusLayout.setVisibility(View.INVISIBLE);
                this.bonusText.setText("");
                lp.height = 0;
            }
        }
        this.bonusLayout.setLayoutParams(lp);
        // Tips text comes from the cached setting exchange_tips.
        this.tipsText.setText(SettingsCache.getString("exchange_tips"));
        this.tipsToggleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Toggles the tips panel and swaps the left drawable between the close and open
                // icons to match its state.
                if (PhoneCardFragment.this.tipsPanel.getVisibility() == View.GONE) {
                    PhoneCardFragment.this.tipsPanel.setVisibility(View.VISIBLE);
                    PhoneCardFragment.this.tipsToggleText.setCompoundDrawablesWithIntrinsicBounds(PhoneCardFragment.this.getResources().getDrawable(ResourceIds.Drawable.cyTipsClose), null, null, null);

                }
                else {
                    PhoneCardFragment.this.tipsPanel.setVisibility(View.GONE);
                    PhoneCardFragment.this.tipsToggleText.setCompoundDrawablesWithIntrinsicBounds(PhoneCardFragment.this.getResources().getDrawable(ResourceIds.Drawable.cyTipsOpen), null, null, null);

                }
            }

        });
        this.rechargeLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opens the recharge screen and collapses the tips panel behind it.
                final Intent intent = new Intent(PhoneCardFragment.this.activity, RechargeActivity.class);
                PhoneCardFragment.this.activity.startActivity(intent);
                PhoneCardFragment.this.tipsPanel.setVisibility(View.GONE);
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With a preset amount the button does not pay here; it opens RechargeActivity
                // pre-selected on the phone-card tab.
                if (PhoneCardFragment.this.hasInputMoney) {
                    final Intent intent = new Intent(PhoneCardFragment.this.activity, RechargeActivity.class);
                    intent.putExtra("tabResId", ResourceIds.Id.cyRechargetabRbPhonecard);
                    PhoneCardFragment.this.startActivity(intent);
                    return;
                }
                // Checks run in order and stop at the first failure with a toast: amount above 0,
                // card number of at least 10 characters, password of at least 8, then network. For
                // example, a 9-character number is rejected before the password is read.
                if (PhoneCardFragment.this.selectedAmount <= 0) {
                    ToastUtil.show("充值金额必须大于0");
                    return;
                }
                final String cardNum = PhoneCardFragment.this.cardNumInput.getText().toString();
                if (TextUtils.isEmpty(cardNum)) {
                    ToastUtil.show("请输入充值卡卡号");
                    return;
                }
                if (cardNum.length() < 10) {
                    ToastUtil.show("卡号须10位以上");
                    return;
                }
                final String cardPwd = PhoneCardFragment.this.cardPwdInput.getText().toString();
                if (TextUtils.isEmpty(cardPwd)) {
                    ToastUtil.show("请输入充值卡密码");
                    return;
                }
                if (cardPwd.length() < 8) {
                    ToastUtil.show("充值卡密码须8位以上");
                    return;
                }
                if (!NetworkUtil.isNetworkAvailable(PhoneCardFragment.this.activity)) {
                    ToastUtil.show("请检查您的网络连接");
                    return;
                }
                String cardTypeName;
                // Index 0 and 1 map to their carrier names; any other value, including 2, falls to
                // the third name.
                if (PhoneCardFragment.this.cardType == 0) {
                    cardTypeName = "中国移动";
                }
                else if (PhoneCardFragment.this.cardType == 1) {
                    cardTypeName = "中国联通";
                }
                else {
                    cardTypeName = "中国电信";
                }
                final MessageDialog dialog = new MessageDialog(PhoneCardFragment.this.getActivity());
                dialog.setTitle("确认充值");
                // Shows the carrier and amount so the user can compare them with the card's face
                // value before paying.
                dialog.setMessage("充值卡类型：" + cardTypeName + "\n充值金额：" + PhoneCardFragment.this.selectedAmount + "元\n\n注意：请确保\"充值卡的真实面额\"与您选择的\"充值金额\"一致，以免出现充值不到账的情况！");
                dialog.setGravity(Gravity.LEFT);
                dialog.setConfirmText("确定");
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Payment starts only after confirmation. The card type is sent as a
                        // string, the amount is the current selection, and the outcome comes back
                        // under requestCode.
                        dialog.dismiss();
                        final Intent intent = new Intent(PhoneCardFragment.this.activity, PhoneCardPayActivity.class);
                        intent.putExtra("key_pay_target", PhoneCardFragment.this.payTarget);
                        intent.putExtra("key_input_money", PhoneCardFragment.this.selectedAmount);
                        intent.putExtra("key_card_type", String.valueOf(PhoneCardFragment.this.cardType));
                        intent.putExtra("key_card_num", cardNum);
                        intent.putExtra("key_card_pwd", cardPwd);
                        PhoneCardFragment.this.startActivityForResult(intent, requestCode);
                    }
                });
                dialog.show();
            }
        });
        // The button label distinguishes the two modes: recharging coins with a preset amount,
        // paying by phone card otherwise.
        if (this.hasInputMoney) {
            this.submitButton.setText("充值c币");
        }
        else {
            this.submitButton.setText("使用话费卡支付");
        }
        // The inherited info view is shown only for pay target 1.
        if (this.showExtraEntry) {
            this.infoView.setVisibility(View.VISIBLE);
        }
        else {
            this.infoView.setVisibility(View.GONE);
        }
        // The tips toggle is offered only when an amount is preset.
        if (this.hasInputMoney) {
            this.tipsToggleText.setVisibility(View.VISIBLE);
        }
        else {
            this.tipsToggleText.setVisibility(View.GONE);
        }
        this.cardTypeTab0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PhoneCardFragment.this.selectCardType(0);
            }
        });
        this.cardTypeTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PhoneCardFragment.this.selectCardType(1);
            }
        });
        this.cardTypeTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PhoneCardFragment.this.selectCardType(2);
            }
        });
        // Defaults to the first carrier; because it runs after the adapter is set, the grid is
        // reset along with it.
        this.selectCardType(0);
    }

    /**
     * Records the carrier, highlights its tab and greys the other two, then clears the chosen
     * amount and the grid highlight. Every branch reloads the same options from payParams, so
     * switching carrier forces the user to pick an amount again. A type outside 0 to 2 still
     * clears the selection but leaves the tab backgrounds as they were.
     */
    private void selectCardType(final int type) {
        this.cardType = type;
        if (type == 0) {
            this.amounts = payParams.getAmountOptions();
            this.cardTypeTab0.setBackgroundResource(ResourceIds.Drawable.cyMoneyGridItemSelectedBg);
            this.cardTypeTab1.setBackgroundResource(ResourceIds.Drawable.cyButtonBorderGray);
            this.cardTypeTab2.setBackgroundResource(ResourceIds.Drawable.cyButtonBorderGray);
        }
        else if (type == 1) {
            this.amounts = payParams.getAmountOptions();
            this.cardTypeTab0.setBackgroundResource(ResourceIds.Drawable.cyButtonBorderGray);
            this.cardTypeTab1.setBackgroundResource(ResourceIds.Drawable.cyMoneyGridItemSelectedBg);
            this.cardTypeTab2.setBackgroundResource(ResourceIds.Drawable.cyButtonBorderGray);
        }
        else if (type == 2) {
            this.amounts = payParams.getAmountOptions();
            this.cardTypeTab0.setBackgroundResource(ResourceIds.Drawable.cyButtonBorderGray);
            this.cardTypeTab1.setBackgroundResource(ResourceIds.Drawable.cyButtonBorderGray);
            this.cardTypeTab2.setBackgroundResource(ResourceIds.Drawable.cyMoneyGridItemSelectedBg);
        }
        this.selectedAmount = 0;
        this.amountAdapter.setSelectedPosition(-1);
        this.amountAdapter.setMoneys(this.amounts);
        this.amountAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored; only request code 16 is handled.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 16: {
                    // pay_result defaults to -1 when absent, which matches no case and does
                    // nothing.
                    final int payResult = data.getExtras().getInt("pay_result", -1);
                    final String payMsg = data.getExtras().getString("pay_msg");
                    final String payOutOrderId = data.getExtras().getString("pay_outorderid");
                    // Target, money and coin total are read from the result rather than the
                    // fragment, so they reflect what the payment activity reports.
                    final int payTarget = data.getExtras().getInt("pay_target");
                    final int money = data.getExtras().getInt("pay_money");
                    final int coinNum = data.getExtras().getInt("pay_coin_num");
                    switch (payResult) {
                        case 1: {
                            int addCoinNum = 0;
                            // A returned total of -1 leaves the balance alone and reports 0 added.
                            // For example, an old balance of 100 and a returned 160 credit 60.
                            if (coinNum != -1) {
                                final int oldCoinNum = AccountManager.getCoinNum();
                                addCoinNum = coinNum - oldCoinNum;
                                AccountManager.getCurrentUser().setCoinNum(coinNum);
                            }
                            // The bonus is computed locally for pay type 104 from the returned
                            // money.
                            final int coinPresent = PayModeManager.calculateCoins(104, money);
                            // Target 1 shows the give-back dialog and stops there, with no
                            // broadcasts and no finishing of the activity.
                            if (payTarget == 1) {
                                final GiveBackCoinDialog dlg = new GiveBackCoinDialog(this.activity);
                                dlg.setGiveBackCoinNum(coinPresent);
                                dlg.setOutOrderId(payOutOrderId);
                                dlg.show();
                                break;
                            }
                            else if (coinPresent > 0) {
                                // The bonus and the total credited appear in red in a titled
                                // toast, so a bonus of 10 and a credit of 60 show both numbers.
                                final Spanned title = Html.fromHtml("充值成功！");
                                final Spanned content = Html.fromHtml("返利<font color='#ff0000'>" + coinPresent + "c币</font>，" + "共到账<font color='#ff0000'>" + addCoinNum + "c币</font>");
                                ToastUtil.showWithTitle(title, content);
                            }
                            else {
                                ToastUtil.show("充值成功！");
                            }
                            // Other targets broadcast the balance change and the switch action,
                            // then close the host activity.
                            this.activity.sendBroadcast(new Intent("com.zenlanor.sdk.action_user_info_change"));
                            this.activity.sendBroadcast(new Intent("com.zenlanor.sdk.action_switch_to_c_pay"));
                            this.activity.finish();
                            break;
                        }
                        case 2: {
                            // Results 2 and 3 show the returned message only if one is present,
                            // and leave the screen open for another attempt.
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
                        case 4: {
                            // Result 4 shows any returned message and always broadcasts the
                            // back-to-game action; the activity is not finished here.
                            if (!TextUtils.isEmpty(payMsg)) {
                                ToastUtil.show(payMsg);
                            }
                            this.activity.sendBroadcast(new Intent("com.zenlanor.sdk.action_back_to_game"));
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

}
