package net.alvinex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenberix.im.sdk.lib.io.assets.AssetsUtil;
import com.obvovia.hjzd.sf.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.alvinex.sdk.activity.SplashActivity;
import net.alvinex.sdk.api.SFPlatform;
import net.alvinex.sdk.api.common.DebugPlugin;
import net.alvinex.sdk.api.common.SDKControler;
import net.alvinex.sdk.api.common.SDKHelper;
import net.alvinex.sdk.core.PluginManager;
import net.alvinex.sdk.cyou.CYouPlugin;
import net.alvinex.sdk.request.DispatchClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.Stub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The wrapper's jobs from the example game's screen against the stand-in server; login and pay through DebugPlugin. */
@RunWith(RobolectricTestRunner.class)
public class SFPlatformTest {

    private ActivityController<MainActivity> controller;
    private ViewGroup screen;

    @Before
    public void start() {
        Stub.call("reset", null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        screen = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    private void useDebugPlugin() {
        DebugPlugin plugin = new DebugPlugin(RuntimeEnvironment.getApplication());
        SDKControler.setSDKPlugin(plugin);
        assertTrue(plugin.init());
    }

    private String lastEvent() {
        return ((TextView) screen.getChildAt(0)).getText().toString();
    }

    private void click(int button) {
        screen.getChildAt(button).performClick();
    }

    private void registerTestUser() {
        final Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", 102);
        params.put("username", "sdktest");
        params.put("password", com.zenlanor.sdk.util.XorCipher.encrypt("TEST_PASSWORD"));
        assertTrue(SDKHelper.request(params).contains("\"code\":1"));
    }

    @Test
    public void initCreatesConfiguredPlugin() {
        assertEquals("init true", lastEvent());
        assertTrue(SDKControler.getSDKPlugin() instanceof CYouPlugin);
        assertEquals("2", SDKControler.getSDKPlugin().getSdkId());
        assertEquals(100000000011L, SDKControler.getChannelId());
    }

    @Test
    public void loginRefusedShowsServerMessage() {
        useDebugPlugin();
        click(1);
        Stub.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Stub.await(() -> "event 2 key_msg=用户名或密码错误".equals(lastEvent()));
        assertFalse(SFPlatform.isLogin());

        // 先发往指定地址，再发往默认地址
        DispatchClient client = new DispatchClient();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", 101);
        assertNull(client.sendToUrl("http://api.gamesdk.example/stub/ping", params).getBody());
        assertTrue(client.send(params).getBody().contains("\"cmd\":101"));
    }

    @Test
    public void loginThenPayWithCoins() {
        registerTestUser();
        useDebugPlugin();
        click(1);
        Stub.await(() -> lastEvent().startsWith("event 1"));
        assertTrue(SFPlatform.isLogin());
        assertEquals("sdktest", SFPlatform.getCurrentUser().getUserName());

        // 余额不足：服务器拒绝
        click(2);
        Stub.await(() -> "游戏币余额不足".equals(ShadowToast.getTextOfLatestToast()));
        Stub.await(() -> "event 4 key_msg=游戏币余额不足".equals(lastEvent()));

        Stub.call("coins", "username=sdktest&coin=100");
        click(2);
        Stub.await(() -> lastEvent().startsWith("event 3"));
        String outOrderId = Stub.call("last", "cmd=2201").replaceAll(".*\"outorderid\":\"([^\"]+)\".*", "$1");
        assertEquals("event 3 key_out_order_id=" + outOrderId, lastEvent());
        assertTrue(Stub.call("last", "cmd=204").contains("\"outorderid\":\"" + outOrderId + "\""));
    }

    @Test
    public void exitGameEventLifecycleAndRelease() {
        useDebugPlugin();
        click(3);
        Stub.await(() -> "exit 2".equals(lastEvent()));
        click(4);
        Stub.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("游戏事件通知成功\n1、gameEvent=1"));

        final List<String> calls = new ArrayList<String>();
        new DebugPlugin(RuntimeEnvironment.getApplication()) {
            @Override
            public void onPause() {
                calls.add("pause");
            }
        };
        controller.pause();
        assertEquals("[pause]", calls.toString());

        SDKControler.setCurrentActivity(controller.get());
        SFPlatform.release();
        assertNull(SDKControler.getCurrentActivity());
    }

    @Test
    public void splashStartsGameWhenPluginHasSplash() {
        PluginManager.init(RuntimeEnvironment.getApplication());
        Activity plain = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(plain.isFinishing());
        assertNull(shadowOf(plain).getNextStartedActivity());

        PluginManager.setPlugin(new DebugPlugin(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean isSplashAvailable() {
                return true;
            }
        });
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void copyAssetCopiesAndFailsOnMissing() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "assets_copy");
        assertTrue(AssetsUtil.copyAsset(controller.get(), "alvinex_config.json", dir.getPath(), true));
        assertTrue(new File(dir, "alvinex_config.json").length() > 0);
        try {
            AssetsUtil.copyAsset(controller.get(), "missing.jar", dir.getPath(), true);
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
