package com.zenlanor.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.obvovia.hjzd.sf.MainActivity;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.zenlanor.account.AccountManager;
import com.zenlanor.pay.union.UnionPayActivity;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.dialog.DebugDialog;
import com.zenlanor.sdk.dialog.GiveBackCoinDialog;
import com.zenlanor.sdk.dialog.InsufficientCoinDialog;
import com.zenlanor.sdk.dialog.MessageDialog;
import com.zenlanor.sdk.dialog.PhoneCardPayDialog;
import com.zenlanor.sdk.dialog.ServiceMsgActivity;
import com.zenlanor.sdk.store.PayRecordManager;
import com.zenlanor.sdk.util.ResourceIds;

import java.util.ArrayList;
import java.util.List;

import net.alvinex.sdk.core.OutOrderIdProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.Stub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The pay window's jobs from the example game's "支付" (CYouPlugin → PayActivity) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PayWindowTest {

    private ViewGroup screen;
    private String userName;
    /** Every text the game's event line showed, in order. */
    private final List<String> events = new ArrayList<String>();

    /** The game logs in through the SDK's login window, which allocates a fresh account. */
    @Before
    public void login() {
        // login() and openWindow are not shown here.
        SdkCore.enabled = false; // a login window left open by another test would keep it set
        screen = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) screen.getChildAt(0)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The event line is overwritten on each event, so only this list keeps the order,
                // e.g. "event 3 …" followed by "event 5".
                events.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        screen.getChildAt(1).performClick();
        // The login window; it allocates an account and reports event 1.
        Stub.next();
        Stub.await(() -> lastEvent().startsWith("event 1"));
        // Used to set this account's coin balance on the server.
        userName = AccountManager.getUserName();
    }

    private String lastEvent() {
        return ((TextView) screen.getChildAt(0)).getText().toString();
    }

    /** Stub.next(), passing over the service message that the SDK opens 6 s after a login. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next() {
        Activity activity = Stub.next();
        // Skips at most one service message, because that is the only activity opened in between.
        return (T) (activity instanceof ServiceMsgActivity ? Stub.next() : activity);
    }

    /** "支付" in the game: cmd 2201, then the pay window. */
    private PayActivity openPayWindow() {
        screen.getChildAt(2).performClick();
        return next();
    }

    /** The shown tab's view in the window's fragment container. */
    private static View shownTab(Activity window) {
        ViewGroup pager = (ViewGroup) window.findViewById(ResourceIds.Id.cyRechargePager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the tab being shown is visible; the pager's other children stay hidden.
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A tap, then the main looper runs what it posted (fragment transactions, toasts). */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the transparent pay activity ends, then hands its result to the window, as the system would. */
    private static void returnResult(Activity window, Activity payActivity) {
        Stub.await(payActivity::isFinishing);
        shadowOf(window).receiveResult(payActivity.getIntent(), shadowOf(payActivity).getResultCode(),
                shadowOf(payActivity).getResultIntent());
    }

    /** The text of the SDK's latest toast (ToastUtil: a title line, sometimes a second one). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        TextView second = (TextView) toast.getView().findViewById(ResourceIds.Id.cyTitle2);
        return text(toast.getView(), ResourceIds.Id.cyTitle1) + (second == null ? "" : "|" + second.getText());
    }

    private static long statSeq(int id) {
        // A reply of {} matches the second alternative, leaving the group empty, so the text
        // becomes "0". "seq":7 becomes "07", which parses to 7.
        return Long.parseLong(Stub.call("stat", "id=" + id).replaceAll(".*\"seq\":(\\d+).*|\\{}", "0$1"));
    }

    /** Pays 1元 on a vendor tab: cancelled (the stand-in's default), counted in statistics; then paid. */
    private void payByVendor(PayActivity window, int tabId, int statId, Runnable setPaid, Runnable restore, int recordedTab) {
        click(window.getWindow().getDecorView(), tabId);
        // Read before paying, so the wait below needs a new statistic and cannot pass on an old
        // one.
        long seq = statSeq(statId);
        Activity payActivity = startVendorPay(window);
        returnResult(window, payActivity);
        Stub.await(() -> "已取消支付".equals(toast()));
        Stub.await(() -> statSeq(statId) > seq); // sent by the statistics thread
        // A cancelled payment must not open the give-back dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof GiveBackCoinDialog);

        setPaid.run();
        // restore runs even if the paid attempt fails, so later tests still get the cancelling
        // default.
        try {
            returnResult(window, startVendorPay(window));
        } finally {
            restore.run();
        }
        Stub.await(() -> ShadowDialog.getLatestDialog() instanceof GiveBackCoinDialog);
        String order = Stub.call("last", "cmd=201");
        // 1元 is sent as "money":100, and the order uses the provider's current out-order id.
        assertTrue(order, order.contains("\"money\":100") && order.contains("\"outorderid\":\"" + OutOrderIdProvider.getInstance().currentId() + "\""));
        assertTrue(Stub.overHttps(201));
        // The tab used last is remembered for the next time the window opens.
        assertEquals(recordedTab, PayRecordManager.getInstance().getLastPayTabIndex());
    }

    private Activity startVendorPay(PayActivity window) {
        click(shownTab(window), ResourceIds.Id.cyBtnSummit);
        Activity payActivity = next();
        if (payActivity instanceof UnionPayActivity) {
            // UnionPay starts the plugin as a second activity, and it is taken off here. The
            // result still goes to the UnionPay activity that is returned.
            next(); // the Payeco plugin, which answers by broadcast
        }
        return payActivity;
    }

    /** Coin balance: shown when the window opens; too low → the insufficient-coin dialog; enough → cmd 204 and
     *  the give-back dialog, whose "back to game" gives the game event 3 with its out-order id; then the debug
     *  dialog's device report and pay records. */
    @Test
    public void payWithCoinBalance() {
        Stub.call("coins", "username=" + userName + "&coin=5");
        PayActivity window = openPayWindow();
        // The balance arrives asynchronously after the window opens.
        Stub.await(() -> "余额: 5c币".equals(text(shownTab(window), ResourceIds.Id.cyCoinNum)));

        // 1元 = 10c币 > 5c币：余额不足对话框，可前往充值
        click(shownTab(window), ResourceIds.Id.cyBtnSummit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InsufficientCoinDialog);
        click(dialog.getWindow().getDecorView(), ResourceIds.Id.cyBtnConfirm);
        assertTrue(next() instanceof RechargeActivity);
        window.finish(); // closed: the system destroys it, so its receivers go
        // Robolectric only destroys the window when asked, and until then its receivers stay
        // registered alongside the new window's.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(window);

        Stub.call("coins", "username=" + userName + "&coin=100");
        PayActivity window2 = openPayWindow();
        Stub.await(() -> "余额: 100c币".equals(text(shownTab(window2), ResourceIds.Id.cyCoinNum)));
        click(shownTab(window2), ResourceIds.Id.cyBtnSummit);
        Stub.await(() -> ShadowDialog.getLatestDialog() instanceof GiveBackCoinDialog);
        String outOrderId = Stub.call("last", "cmd=2201").replaceAll(".*\"outorderid\":\"([^\"]+)\".*", "$1");
        String purchase = Stub.call("last", "cmd=204");
        // The purchase spends 10c币 on the order that cmd 2201 created.
        assertTrue(purchase, purchase.contains("\"outorderid\":\"" + outOrderId + "\"") && purchase.contains("\"coin\":10"));
        // The balance shown drops from 100 to 100 − 10 = 90c币.
        assertEquals("余额: 90c币", text(shownTab(window2), ResourceIds.Id.cyCoinNum));

        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ResourceIds.Id.cyBtnBackToGame);
        Stub.await(() -> window2.isFinishing());
        // Leaving through "back to game" gives event 3 with the order id, followed by event 5.
        assertEquals(List.of("event 3 key_out_order_id=" + outOrderId, "event 5"), events.subList(events.size() - 2, events.size()));

        // 调试对话框(登录窗口里长按"注册")：设备信息与支付记录
        screen.getChildAt(1).performClick();
        View login = next().getWindow().getDecorView();
        click(login, ResourceIds.Id.cyLayoutAccountManager);
        // The register-by-phone view is only reachable on the change-account screen.
        click(login, ResourceIds.Id.cyBtnChangeAccount);
        login.findViewById(ResourceIds.Id.cyRegisterByPhone).performLongClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DebugDialog);
        View debug = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(debug, ResourceIds.Id.btn1);
        String report = text(debug, ResourceIds.Id.cyTvInfo);
        assertTrue(report, report.contains("--SDK版本--\n1.0.0") && report.contains("sdkInt：35"));
        click(debug, ResourceIds.Id.btn2);
        // The pay records hold just the order paid above.
        assertEquals(outOrderId, text(debug, ResourceIds.Id.cyTvInfo));
    }

    /** Alipay, then UnionPay (debit): cmd 201 → the vendor stand-in → cancelled, then paid. */
    @Test
    public void payByAlipayAndUnionPay() {
        PayActivity window = openPayWindow();
        payByVendor(window, ResourceIds.Id.cyRechargetabRbAlipay, 3, () -> PayTask.setResultStatus("9000"),
                () -> PayTask.setResultStatus("6001"), 1);
        ShadowDialog.getLatestDialog().dismiss();
        // Clears the latest dialog, so the second payByVendor cannot see the give-back dialog left
        // from Alipay.
        ShadowDialog.reset();

        payByVendor(window, ResourceIds.Id.cyRechargetabRbBankcard, 5, () -> PayecoPluginLoadingActivity.setRespCode("0000"),
                () -> PayecoPluginLoadingActivity.setRespCode("W101"), 2);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ResourceIds.Id.cyIvBtnClose);
        Stub.await(() -> window.isFinishing());
        // The closing event comes last, so the pay event is second from the end.
        assertEquals("event 3 key_out_order_id=" + OutOrderIdProvider.getInstance().currentId(), events.get(events.size() - 2));
    }

    /** The card tab of a game order leads to the recharge window, which pays by phone card (cmd 201, then 202). */
    @Test
    public void rechargeByPhoneCard() {
        PayActivity window = openPayWindow();
        click(window.getWindow().getDecorView(), ResourceIds.Id.cyRechargetabRbPhonecard);
        click(shownTab(window), ResourceIds.Id.cyBtnSummit);
        RechargeActivity recharge = next();
        View card = shownTab(recharge);
        ((GridView) card.findViewById(ResourceIds.Id.cyGridView)).performItemClick(null, 0, 0); // 10元
        ((EditText) card.findViewById(ResourceIds.Id.cyEtCardPassword)).setText("12345678");
        ((EditText) card.findViewById(ResourceIds.Id.cyEtCardNumber)).setText("123456789");
        click(card, ResourceIds.Id.cyBtnSummit);
        // A nine-digit card number is rejected before any order is sent.
        Stub.await(() -> "卡号须10位以上".equals(toast()));
        ((EditText) card.findViewById(ResourceIds.Id.cyEtCardNumber)).setText("1234567890123");

        // 默认未到账：查询(cmd 202)得"订单未支付"
        Activity payActivity = startCardPay(card);
        String order = Stub.call("last", "cmd=201");
        // 10元 is sent as "money":1000, along with the card number entered.
        assertTrue(order, order.contains("\"paytype\":104") && order.contains("\"money\":1000")
                && order.contains("\"cardnumber\":\"1234567890123\""));
        // The check is pressed before the result is returned, so cmd 202 queries the order just
        // created.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ResourceIds.Id.cyBtnCheckPhoneCard);
        returnResult(recharge, payActivity);
        Stub.await(() -> "订单未支付".equals(toast()));
        assertTrue(Stub.overHttps(202));
        // An unpaid order leaves the recharge window open.
        assertFalse(recharge.isFinishing());

        payActivity = startCardPay(card);
        String outOrderId = Stub.call("last", "cmd=201").replaceAll(".*\"outorderid\":\"([^\"]+)\".*", "$1");
        // Marks this order paid on the server, so the next check finds it paid.
        Stub.call("paid", "outorderid=" + outOrderId);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ResourceIds.Id.cyBtnCheckPhoneCard);
        returnResult(recharge, payActivity);
        Stub.await(() -> "充值成功！".equals(toast()));
        assertTrue(recharge.isFinishing());
        assertEquals(outOrderId, PayRecordManager.getInstance().getRecordString());
        // After the recharge, the pay window switches to its coin tab.
        Stub.await(() -> ((RadioGroup) window.findViewById(ResourceIds.Id.cyRechargetabRg)).getCheckedRadioButtonId()
                == ResourceIds.Id.cyRechargetabRbCCoin);
    }

    /** Confirms the card in the message dialog; the card pay activity orders and shows the check dialog. */
    private static Activity startCardPay(View card) {
        click(card, ResourceIds.Id.cyBtnSummit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof MessageDialog);
        click(confirm.getWindow().getDecorView(), ResourceIds.Id.cyCommonDialogBtnOk);
        Activity payActivity = next();
        Stub.await(() -> ShadowDialog.getLatestDialog() instanceof PhoneCardPayDialog);
        return payActivity;
    }
}
