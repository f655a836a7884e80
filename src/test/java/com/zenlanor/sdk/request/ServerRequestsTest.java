package com.zenlanor.sdk.request;

import com.obvovia.hjzd.sf.MainActivity;
import com.zenlanor.pay.PayModeManager;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.statistics.StatisticsExecutor;
import com.zenlanor.sdk.statistics.AliPayCancelRequest;
import com.zenlanor.sdk.util.Base64Codec;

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

    @Test
    public void allocateResetRegisterLoginAndTheirRefusals() throws Exception {
        // 自动分配账号 (AutoLoginFragment, no saved user): 112 + 203 + 501
        UserInfoApi.UserInfoResponse allocated = new UserInfoApi().requestUserInfo(APP_ID);
        assertTrue(allocated.isSuccess());
        assertTrue(Stub.overHttps(112));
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
        RegisterApi.RegisterResult taken = new RegisterApi().register(name, "secret3", APP_ID);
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

        // 空串的编码解码
        assertEquals(0, Base64Codec.decode(Base64Codec.encode(new byte[0])).length);
    }

    @Test
    public void statisticsGoOutByGet() throws Exception {
        // 支付宝取消 (AliPayActivity.finishWithResult): GET
        Stub.call("stat", "id=3&clear=1");
        StatisticsExecutor.submit(new AliPayCancelRequest());
        Stub.await(() -> Stub.call("stat", "id=3").contains("\"cmd\":601"));
        assertEquals("", new JSONObject(Stub.call("stat", "id=3")).getString("errorlog"));
        assertEnvelope(last(601, "&envelope=1"));
    }
}
