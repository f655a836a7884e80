package com.zenlanor.sdk.request;

import android.text.TextUtils;

import com.obvovia.hjzd.sf.MainActivity;
import com.zenlanor.pay.PayModeManager;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.model.AppInfo;
import com.zenlanor.sdk.statistics.ErrorLogRequest;
import com.zenlanor.sdk.statistics.StatisticsExecutor;
import com.zenlanor.sdk.statistics.StatsRequestType3;

import java.net.URLEncoder;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Stub;

import static org.junit.Assert.*;

/** The platform SDK's server calls (sdk/request, sdk/statistics) as the screens make them, against the stand-in, once the game has set the SDK up. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {

    private static final long APP_ID = 1001; // the example game's config

    @Before
    public void startGame() {
        // MainActivity -> SFPlatform.init -> CYouPlugin -> CYouSDK.init -> SdkCore.init
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    private static JSONObject last(int cmd, String more) throws Exception {
        return new JSONObject(Stub.call("last", "cmd=" + cmd + more));
    }

    private static String smsCode(String phone) throws Exception {
        return new JSONObject(Stub.call("sms", "phone=" + phone)).getString("smscode");
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The fields every request carries, and the sign: MD5 of appkey + appid + channelid + jsonparam as received. */
    private static void assertEnvelope(JSONObject sent) throws Exception {
        for (String key : new String[] {"imei", "model", "nettype", "sdktype", "sdkversionname", "appversioncode", "appversionname"}) {
            assertTrue(key, sent.has(key));
        }
        assertEquals("1001", sent.getString("appid"));
        assertEquals("1", sent.getString("platform"));
        assertEquals("100000000011", sent.getString("channelid")); // res/raw/cy_channel
        assertEquals(md5("demo_app_key" + APP_ID + "100000000011" + sent.getString("jsonparam")), sent.getString("sign"));
    }

    /** A fresh registered account with password "secret1" (the register call, 102). */
    private static String register() {
        String name = unique("rq");
        assertTrue(new UserLoginApi().login(name, "secret1", APP_ID).isSuccess());
        return name;
    }

    @Test
    public void allocateResetRegisterLoginAndTheirRefusals() throws Exception {
        // 自动分配账号 (AutoLoginFragment, no saved user): 112 + 203 + 501
        UserInfoApi.UserInfoResponse allocated = new UserInfoApi().requestUserInfo(APP_ID);
        assertTrue(allocated.isSuccess());
        User auto = allocated.getUser();
        assertEquals(1, auto.getIsAuto());
        assertEquals("欢迎来到游戏，祝您游戏愉快！", allocated.serviceMsg);
        assertEquals("", last(203, "").getString("username"));

        // 重设账号 (ResetPasswordFragment): new name, the allocated password as the old one
        String name = unique("rq");
        ChangePasswordApi.ChangePasswordResult reset = new ChangePasswordApi().changePassword(auto.getUserId(), name, auto.getPassword(), "secret2", APP_ID);
        assertTrue(reset.isSuccess());
        assertEquals(name, reset.getUser().getUserName());
        assertEquals(0, reset.getUser().getIsAuto());

        // 登录 with the new password; the envelope and sign; pay modes (203) through PayModeManager
        LoginApi.LoginResult login = new LoginApi().login(name, "secret2", APP_ID);
        assertTrue(login.isSuccess());
        assertEquals(auto.getUserId(), login.getUser().getUserId());
        assertEnvelope(last(101, "&envelope=1"));
        PayModeManager.setPayModes(login.getPayModes());
        assertArrayEquals(new int[] {10, 20, 30, 50, 100, 300, 500}, PayModeManager.getAmountOptions(104));
        assertEquals(2 * 10 + 4, PayModeManager.calculateCoins(104, 250)); // coin ranges 100|5000|10, 50|99|4, 0|49|0

        // refusals: the server's message reaches getMessage
        UserLoginApi.UserLoginResult taken = new UserLoginApi().login(name, "secret3", APP_ID);
        assertFalse(taken.isSuccess());
        assertEquals("用户名已存在", taken.getMessage());
        LoginApi.LoginResult wrong = new LoginApi().login(name, "secret1", APP_ID);
        assertFalse(wrong.isSuccess());
        assertEquals("用户名或密码错误", wrong.getMessage());
        Stub.call("fail", "cmd=101&message=" + URLEncoder.encode("系统维护中", "UTF-8"));
        LoginApi.LoginResult global = new LoginApi().login(name, "secret2", APP_ID);
        assertFalse(global.isSuccess());
        assertEquals("系统维护中", global.getMessage());
        Stub.call("fail", "cmd=101");
        assertNull(new LoginApi().login(name, "secret2", APP_ID));
    }

    @Test
    public void bindPhoneResetPasswordBySmsAndUnbind() throws Exception {
        String name = register();
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        AccountInfoApi.AccountInfoResponse info = new AccountInfoApi().requestAccountInfo(name);
        assertTrue(info.isSuccess());
        assertTrue(TextUtils.isEmpty(info.getPhone()));

        // 绑定手机 (BindPhoneActivity): SMS type 3; a wrong code is refused
        assertTrue(new SmsSendApi().sendSms(name, phone, 3).isSuccess());
        BindPhoneApi.BindPhoneResponse refused = new BindPhoneApi().bindPhone(name, "secret1", phone, "000000x");
        assertFalse(refused.isSuccess());
        assertEquals("验证码错误", refused.getMessage());
        assertEquals(phone, new BindPhoneApi().bindPhone(name, "secret1", phone, smsCode(phone)).getPhone());
        assertEquals(phone, new AccountInfoApi().requestAccountInfo(name).getPhone()); // ForgetPasswordActivity

        // 找回密码 (ForgetPasswordValidateActivity, ResetPasswordActivity): SMS type 2, 402 gives the token that 107 sets the password with
        assertTrue(new SmsSendApi().sendSms(name, phone, 2).isSuccess());
        PhoneVerifyApi.PhoneVerifyResult verified = new PhoneVerifyApi().requestPhoneVerify(phone, smsCode(phone));
        assertTrue(verified.isSuccess());
        LoginClient.LoginResult byToken = new LoginClient().loginByToken(name, "secret2", verified.getUnixtime(), verified.getToken());
        assertTrue(byToken.isSuccess());
        assertNotNull(byToken.getUserId());

        // 解绑手机 (UnBindPhoneActivity): SMS type 4, 110 with the new password
        assertTrue(new SmsSendApi().sendSms(name, phone, 4).isSuccess());
        assertTrue(new PhoneBindClient().bindPhone(name, "secret2", phone, smsCode(phone)).isSuccess());
        assertTrue(TextUtils.isEmpty(new AccountInfoApi().requestAccountInfo(name).getPhone()));
    }

    @Test
    public void coinsAndTheThreeOrderKinds() throws Exception {
        String name = register();
        assertEquals(0, new CoinBalanceApi().queryCoinBalance(name, "secret1").getCoin());

        // c币支付 (BalancePayFragment): refused while the balance is short
        String outOrderId = unique("out");
        CoinPurchaseApi.CoinPurchaseResult poor = new CoinPurchaseApi().purchaseCoins(name, "secret1", APP_ID, 1, 30, outOrderId, 2, "role", "e1", "");
        assertFalse(poor.isSuccess());
        assertEquals("游戏币余额不足", poor.getMessage());
        Stub.call("coins", "username=" + name + "&coin=100");
        assertEquals(100, new CoinBalanceApi().queryCoinBalance(name, "secret1").getCoin());
        assertEquals(70, new CoinPurchaseApi().purchaseCoins(name, "secret1", APP_ID, 1, 30, outOrderId, 2, "role", "e1", "").getCoin());
        JSONObject sent = last(204, "");
        assertEquals(outOrderId, sent.getString("outorderid"));
        assertEquals("e1", sent.getString("ext1"));
        assertFalse(sent.has("ext2"));

        // 支付宝 (2) and 银联/易联 (1) orders carry the vendor's pay data; money in fen
        String aliData = new PayOrderApi().requestPayOrder(name, APP_ID, 1, 600, unique("out"), 2, "role", "", "").getPayData();
        assertTrue(aliData, aliData.contains("total_fee=\"6.00\""));
        String unionData = new PayOrderClient().createPayOrder(name, APP_ID, 1, 600, unique("out"), 2, "role", "", "").getPayData();
        assertEquals("6.00", new JSONObject(unionData).getString("Amount"));

        // 充值卡 (104): the order is queried (202) until the card is paid
        PayOrderApi2.PayOrderResult card = new PayOrderApi2().createPayOrder(name, APP_ID, 1, 3000, unique("out"), 2, "role", "", "", "1", "12345678", "87654321");
        assertTrue(card.isSuccess());
        assertEquals("87654321", last(201, "").getString("cardpassword"));
        OrderQueryApi.OrderQueryResponse unpaid = new OrderQueryApi().queryOrder(card.getOrderId());
        assertFalse(unpaid.isSuccess());
        assertEquals("订单未支付", unpaid.getMessage());
        Stub.call("paid", "orderid=" + card.getOrderId());
        assertTrue(new OrderQueryApi().queryOrder(card.getOrderId()).isSuccess());
    }

    @Test
    public void platformUpdateNamesThePackage() throws Exception {
        // DownloadWorker.checkPlatformUpdate
        AppUpdateApi.AppUpdateResponse update = new AppUpdateApi().requestAppUpdate(APP_ID);
        assertTrue(update.isSuccess());
        assertEquals("安装平台，管理账号更方便", update.getTip());
        AppInfo app = update.getInfo();
        assertEquals("net.alvinex.platform", app.getPackageName());
        String apk = Stub.call("file/platform.apk", null);
        assertEquals(apk.length(), app.getFileSize());
        assertEquals(md5(apk), app.getKey());
        assertEquals("http://i.sdkserver.example/stub/file/platform.apk", app.getResUrl());
    }

    @Test
    public void statisticsGoOutByGetAndCrashLogByPost() throws Exception {
        // 支付宝取消 (AliPayActivity.finishWithResult): GET
        Stub.call("stat", "id=3&clear=1");
        StatisticsExecutor.submit(new StatsRequestType3());
        Stub.await(() -> Stub.call("stat", "id=3").contains("\"cmd\":601"));
        assertEquals("", new JSONObject(Stub.call("stat", "id=3")).getString("errorlog"));
        assertEnvelope(last(601, "&envelope=1"));

        // CrashHandler's report: POST, the fields in the form body (the URL has only r=dispatch/index)
        final String log = "java.lang.IllegalStateException: " + unique("崩溃") + "\n\tat Game.run";
        StatisticsExecutor.submit(new ErrorLogRequest(log));
        Stub.await(() -> log.equals(new JSONObject(Stub.call("stat", "id=2")).optString("errorlog")));
        assertEnvelope(last(601, "&envelope=1"));
    }
}
