package com.zenlanor.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.hjzd.sf.MainActivity;
import com.zenlanor.account.AccountManager;
import com.zenlanor.account.UserStore;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.api.online.CYouSDK;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.XorCipher;

import java.util.Hashtable;

import net.alvinex.sdk.api.SFPlatform;
import net.alvinex.sdk.api.common.SDKControler;
import net.alvinex.sdk.api.common.SDKHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import stubs.Stub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's login window from the example game's "登录" button against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginActivityTest {

    /**
     * Child 0 of this screen is the game's event line, child 1 its login button.
     */
    private ViewGroup screen;
    private Activity window;
    /**
     * Up to eight base-36 characters from the clock, so the accounts registered on the shared
     * server differ from run to run.
     */
    private final String tag = Long.toString(System.nanoTime() % 100000000000L, 36);

    @Before
    public void startGame() {
        screen = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        // Each start begins logged out; restartAutoLogsIn asserts that SFPlatform does not report
        // a login before the window runs.
        SDKControler.setCurrentUser(null);
    }

    @After
    public void closeWindow() {
        // openWindow asserts the flag is set, so a window left open by a failed test must not
        // carry it into the next test.
        SdkCore.enabled = false;
    }

    @Test
    public void autoLoginAllocatesAccountThenResetsIt() {
        // 初始化：CYouPlugin → CYouSDK.init → SdkCore
        assertEquals("init true", event());
        assertTrue(SdkCore.isInitialized());
        assertNull(UserStore.loadSavedUser());
        assertFalse(SFPlatform.isLogin());

        // 没有保存的用户：1.7秒后服务器自动分配账号 (cmd 112)
        openWindow();
        awaitEvent("event 1");
        // Pulls the username out of the event's JSON, e.g. a line containing "username":"abc"
        // yields abc.
        String allocated = event().replaceAll(".*\"username\":\"([^\"]+)\".*", "$1");
        assertTrue(toast().startsWith("自动分配账号成功，获赠 0c币"));
        assertLoggedIn(allocated);
        assertEquals(1, AccountManager.getCurrentUser().getIsAuto());
        // The allocated account is saved, so a fresh start logs it in without asking.
        restartAutoLogsIn(allocated);

        // 重设账号 (cmd 113)：账号管理 → 重设账号；用户名已被占用时服务器拒绝并留在重设界面
        String taken = register("lgt" + tag);
        openWindow();
        click("cy_layout_account_manager");
        assertEquals("当前账号：" + allocated, text("cy_tv_current_user_name"));
        click("cy_btn_reset_account");
        assertEquals(allocated, text("cy_et_reset_username"));
        type("cy_et_reset_username", taken);
        type("cy_et_reset_password", "abc12345");
        click("cy_btn_reset_account");
        Stub.await(() -> "用户名已存在".equals(toast()));
        assertEquals(taken, text("cy_et_reset_username"));
        // A refused reset logs nobody in, so the event line stays empty.
        assertEquals("", event());

        String renamed = "lgr" + tag;
        type("cy_et_reset_username", renamed);
        click("cy_btn_reset_account");
        awaitEvent("event 1");
        assertEquals("重设账号登录成功", toast());
        assertLoggedIn(renamed);
        // The reset request carries the current userid, so it renames the logged-in account rather
        // than creating another.
        assertTrue(Stub.call("last", "cmd=113").contains("\"userid\":\"" + AccountManager.getUserId() + "\""));
        restartAutoLogsIn(renamed);
    }

    @Test
    public void refusedAutoLoginThenAccountLoginAndSwitch() {
        String first = register("lga" + tag);
        String second = register("lgb" + tag);
        // The saved user's password does not match the registered one, which makes the automatic
        // login fail.
        UserStore.saveUser(new User("", first, first, "wrong123"));

        // 保存的用户密码已失效：自动登录失败，事件2，转到账号登录界面
        openWindow();
        awaitEvent("event 2");
        assertEquals("event 2 key_msg=用户名或密码错误", event());
        assertEquals("用户名或密码错误", toast());
        assertEquals(first, text("cy_et_username"));

        // 用户名为空：界面自己的检查，不请求服务器
        String lastRequest = Stub.call("last", "cmd=101");
        clearEvent();
        type("cy_et_username", "");
        click("cy_btn_login");
        assertEquals(View.VISIBLE, shown("cy_tv_username_wrong_tips").getVisibility());
        assertEquals(lastRequest, Stub.call("last", "cmd=101"));
        assertEquals("", event());

        // 密码错误：服务器的消息，事件2，回到账号登录界面
        type("cy_et_username", first);
        type("cy_et_password", "wrong456");
        click("cy_btn_login");
        awaitEvent("event 2");
        assertEquals("用户名或密码错误", toast());
        assertEquals(first, text("cy_et_username"));

        type("cy_et_password", "pass1234");
        click("cy_btn_login");
        awaitEvent("event 1");
        assertEquals("换账号登录成功", toast());
        assertLoggedIn(first);

        // 切换账号：账号管理 → 切换账号
        openWindow();
        click("cy_layout_account_manager");
        assertEquals("当前账号：" + first, text("cy_tv_current_user_name"));
        // A registered account shows no reset button, unlike the allocated account in the other
        // test.
        assertNull(find("cy_btn_reset_account"));
        click("cy_btn_change_account");
        type("cy_et_username", second);
        type("cy_et_password", "pass1234");
        click("cy_btn_login");
        awaitEvent("event 1");
        assertLoggedIn(second);
        restartAutoLogsIn(second);
    }

    /** A new start of the game: its login window logs the saved user in by itself (cmd 101). */
    private void restartAutoLogsIn(String name) {
        startGame();
        assertFalse(SFPlatform.isLogin());
        openWindow();
        assertEquals(name, text("cy_tv_username"));
        awaitEvent("event 1");
        assertTrue(Stub.call("last", "cmd=101").contains("\"username\":\"" + name + "\""));
        assertLoggedIn(name);
    }

    private void assertLoggedIn(String name) {
        assertTrue(event().contains("\"username\":\"" + name + "\""));
        assertTrue(SFPlatform.isLogin());
        assertEquals(name, SFPlatform.getCurrentUser().getUserName());
        assertEquals(name, CYouSDK.getCurrentUser().getUserName());
        assertEquals(name, UserStore.loadSavedUser().getUserName());
        // The current user's text form must not expose a password.
        assertFalse(AccountManager.getCurrentUser().toString().contains("password"));
        // A successful login closes the window and clears SdkCore.enabled.
        assertTrue(window.isFinishing());
        assertFalse(SdkCore.enabled);
    }

    private String register(String name) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", 102);
        params.put("username", name);
        params.put("password", XorCipher.encrypt("pass1234"));
        assertTrue(SDKHelper.request(params).contains("\"code\":1"));
        return name;
    }

    /** The game's "登录" button, then the login window it starts (other started screens are skipped). */
    private void openWindow() {
        clearEvent();
        screen.getChildAt(1).performClick();
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Stub.await(() -> {
            Intent next;
            // Peeking leaves the login intent queued for Stub.next(); earlier intents that are not
            // the login window are taken off and dropped.
            while ((next = app.peekNextStartedActivity()) != null
                    && !next.getComponent().getClassName().equals(AutoLoginActivity.class.getName())) {
                app.getNextStartedActivity();
            }
            return next != null;
        });
        window = Stub.next();
        assertTrue(SdkCore.enabled);
    }

    private void clearEvent() {
        ((TextView) screen.getChildAt(0)).setText("");
    }

    private String event() {
        return ((TextView) screen.getChildAt(0)).getText().toString();
    }

    private void awaitEvent(String prefix) {
        Stub.await(() -> event().startsWith(prefix));
    }

    private static String toast() {
        // Runs what the main looper has posted, so a toast shown from a callback is the latest
        // one.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : ((TextView) toast.getView().findViewById(ResourceIds.Id.cyTitle1)).getText().toString();
    }

    /** The view of that id name in the fragment now shown, or null. */
    private View find(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        int id = window.getResources().getIdentifier(name, "id", window.getPackageName());
        return find(window.getWindow().getDecorView(), id);
    }

    private static View find(View view, int id) {
        // Hidden subtrees are skipped, so a view from a fragment that is not shown never counts as
        // found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View shown(String name) {
        View view = find(name);
        assertNotNull(name + " not shown", view);
        return view;
    }

    private void click(String name) {
        assertTrue(shown(name).performClick());
    }

    private void type(String name, String text) {
        ((EditText) shown(name)).setText(text);
    }

    private String text(String name) {
        return ((TextView) shown(name)).getText().toString();
    }
}
