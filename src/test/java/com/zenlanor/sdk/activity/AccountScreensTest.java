package com.zenlanor.sdk.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.hjzd.sf.MainActivity;
import com.zenlanor.account.AccountManager;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.dialog.ServiceMsgActivity;
import com.zenlanor.sdk.request.BindPhoneApi;
import com.zenlanor.sdk.request.SmsSendApi;
import com.zenlanor.sdk.request.RegisterApi;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Stub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens' jobs as the game reaches them (登录 → the login window's account manage / account login
 * fragments → the started screen) against the stand-in server: register, password recovery by SMS code,
 * binding and unbinding a phone, the service message after login.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private static final String PASSWORD = "pass123";

    private ViewGroup screen;
    /**
     * "u" and up to nine digits from nanoTime, so each run registers a name not taken before.
     */
    private final String name = "u" + System.nanoTime() % 1000000000L;
    /**
     * "13" and nine zero-padded digits: always 11 digits, e.g. 42 gives "13000000042".
     */
    private final String phone = String.format("13%09d", System.nanoTime() % 1000000000L);

    @Before
    public void start() {
        SdkCore.enabled = false; // no login window left open by another test
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void registerLogsInShowsServiceMessageAndRefusesTakenName() {
        AutoLoginActivity window = openAccountManage();
        click(window, "cy_btn_change_account");
        click(window, "cy_btn_register");
        assertTrue(window.isFinishing());
        RegisterActivity register = Stub.next();
        type(register, "cy_login_username", name + "0123456789abcdef"); // 账号为5-19位: too long
        type(register, "cy_login_password", "abc"); // too short: the rules are shown and nothing is sent
        click(register, "cy_summit_register_button");
        assertEquals(View.VISIBLE, find(register, "cy_register_account_tips").getVisibility());
        assertEquals(View.VISIBLE, find(register, "cy_register_tips").getVisibility());
        type(register, "cy_login_username", name);
        type(register, "cy_login_password", PASSWORD);
        click(register, "cy_summit_register_button");
        // A login reaches the game as text starting "event 1" and carrying the user's JSON.
        Stub.await(() -> lastEvent().startsWith("event 1"));
        assertTrue(lastEvent(), lastEvent().contains("\"username\":\"" + name + "\""));
        assertTrue(register.isFinishing());

        // 6 s after the login: the config's service message
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Activity message = Stub.next();
        assertEquals(ServiceMsgActivity.class, message.getClass());
        assertEquals("欢迎来到游戏，祝您游戏愉快！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(id("cy_tv_dialog_message"))).getText().toString());

        // the same name again, from the account manage screen
        window = openAccountManage();
        assertEquals("当前账号：" + name, text(window, "cy_tv_current_user_name"));
        click(window, "cy_btn_register_account");
        register = Stub.next();
        type(register, "cy_login_username", name);
        type(register, "cy_login_password", PASSWORD);
        click(register, "cy_summit_register_button");
        awaitToast("用户名已存在");
        assertFalse(register.isFinishing());
    }

    @Test
    public void recoverPasswordBySmsCodeThenLoginWithNewOne() {
        register();
        // The phone is bound directly through the APIs, so recovery has a bound phone to send the
        // code to.
        new SmsSendApi().sendSms(name, phone, 3);
        assertTrue(new BindPhoneApi().bindPhone(name, PASSWORD, phone, smsCode()).isSuccess());

        AutoLoginActivity window = openAccountManage();
        click(window, "cy_btn_change_account");
        type(window, "cy_et_username", name);
        click(window, "cy_tv_find_password");
        ForgetPasswordActivity forget = Stub.next();
        assertEquals(name, text(forget, "cy_get_password_accout"));
        click(forget, "cy_btn_next_step");

        ForgetPasswordValidateActivity validate = Stub.next();
        assertTrue(Stub.overHttps(105));
        click(validate, "cy_get_dynamic_password");
        awaitToast("验证码发送成功，请等待短信通知");
        String code = smsCode();
        // A wrong code: the real one with "0" appended.
        type(validate, "cy_get_dynamic_password_edittext", code + "0");
        click(validate, "cy_btn_next_step");
        awaitToast("验证码错误");
        type(validate, "cy_get_dynamic_password_edittext", code);
        click(validate, "cy_btn_next_step");

        ResetPasswordActivity reset = Stub.next();
        type(reset, "cy_get_password_accout", "newpass1");
        click(reset, "cy_btn_next_step");
        awaitToast("密码修改成功");
        assertTrue(reset.isFinishing());

        window = openAccountManage();
        click(window, "cy_btn_change_account");
        type(window, "cy_et_username", name);
        type(window, "cy_et_password", "newpass1");
        click(window, "cy_btn_login");
        Stub.await(() -> lastEvent().startsWith("event 1"));
        assertTrue(lastEvent(), lastEvent().contains("\"username\":\"" + name + "\""));
    }

    @Test
    public void bindAndUnbindPhoneShownOnAccountManage() {
        // Saved with the plain password, so the account manage screen shows this user as current.
        AccountManager.saveUser(register());
        AutoLoginActivity window = openAccountManage();
        assertEquals("绑定手机", text(window, "cy_btn_bind_or_unbind_phone"));
        click(window, "cy_btn_bind_or_unbind_phone");
        BindPhoneActivity bind = Stub.next();
        type(bind, "cy_et_bindnum", phone);
        click(bind, "cy_tv_getcaptcha");
        awaitToast("验证码发送成功，请等待短信通知");
        type(bind, "cy_et_captchanum", smsCode());
        click(bind, "cy_btn_ok");
        Stub.await(bind::isFinishing);
        assertTrue(Stub.overHttps(111));
        // After binding, the button label changes from 绑定手机 to 解绑手机, and back after unbinding.
        Stub.await(() -> "解绑手机".equals(text(window, "cy_btn_bind_or_unbind_phone")));

        click(window, "cy_btn_bind_or_unbind_phone");
        UnBindPhoneActivity unbind = Stub.next();
        assertEquals(phone, text(unbind, "cy_tv_phone"));
        click(unbind, "cy_tv_getcaptcha");
        awaitToast("验证码发送成功，请等待短信通知");
        type(unbind, "cy_et_captchanum", smsCode());
        click(unbind, "cy_btn_ok");
        Stub.await(unbind::isFinishing);
        Stub.await(() -> "绑定手机".equals(text(window, "cy_btn_bind_or_unbind_phone")));
        window.finish();
    }

    /** 登录 on the game, then 更换账号/绑定/找回密码 (before the auto login fires): the account manage fragment. */
    private AutoLoginActivity openAccountManage() {
        // Child 1 of the game's root is the 登录 button.
        screen.getChildAt(1).performClick();
        AutoLoginActivity window = Stub.next();
        click(window, "cy_layout_account_manager");
        return window;
    }

    /** A new account on the server (the user it answers carries the plain password). */
    private User register() {
        // A failed request gives null here, and the test then fails on getUser.
        User user = new RegisterApi().register(name, PASSWORD, SdkCore.getAppId()).getUser();
        user.setPassword(PASSWORD);
        return user;
    }

    private String smsCode() {
        // Keeps only the smscode digits. If the answer has no smscode, replaceAll leaves the whole
        // answer unchanged.
        return Stub.call("sms", "phone=" + phone).replaceAll(".*\"smscode\":\"(\\d+)\".*", "$1");
    }

    private String lastEvent() {
        return ((TextView) screen.getChildAt(0)).getText().toString();
    }

    private static void awaitToast(String text) {
        Stub.await(() -> {
            Toast toast = ShadowToast.getLatestToast();
            // The toast uses its own view; its text is in cy_title1.
            return toast != null && text.equals(((TextView) toast.getView().findViewById(id("cy_title1"))).getText().toString());
        });
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The shown view with this id (the login window holds hidden fragments with the same ids). */
    private static View find(Activity activity, String name) {
        View view = find(activity.getWindow().getDecorView(), id(name));
        assertNotNull(name, view);
        return view;
    }

    private static View find(View view, int id) {
        // A hidden view's whole subtree is skipped, so same ids in hidden fragments never match.
        // The first shown match, depth first, wins.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(Activity activity, String name) {
        // performClick is false when the view has no click listener, so a dead button fails here.
        assertTrue(name, find(activity, name).performClick());
        shadowOf(Looper.getMainLooper()).idle(); // fragment transactions, toasts
    }

    private static void type(Activity activity, String name, String text) {
        ((TextView) find(activity, name)).setText(text);
    }

    private static String text(Activity activity, String name) {
        return ((TextView) find(activity, name)).getText().toString();
    }
}
