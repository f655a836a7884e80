package com.zenlanor.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvovia.hjzd.sf.MainActivity;
import com.zenlanor.download.DownloadClient;
import com.zenlanor.download.DownloadFile;
import com.zenlanor.download.IProgressListener;
import com.zenlanor.framework.download.DownloadService;
import com.zenlanor.sdk.activity.AutoLoginActivity;
import com.zenlanor.sdk.api.online.CYouSDK;
import com.zenlanor.sdk.dialog.InstallConfirmActivity;
import com.zenlanor.sdk.store.SmsLimiter;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.ResourceIds;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.Stub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The platform app update that every login checks (cmd 302): download on Wi-Fi, the install prompt, the installer;
 * the start-up statistic and the crash report (cmd 601). Each from the example game, as the program reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformUpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TextView events;
    private ViewGroup screen;

    /** The game starts: MainActivity inits SFPlatform → CYouPlugin → CYouSDK → SdkCore, which binds a new download service. */
    private void startGame() {
        DownloadService service = Robolectric.setupService(DownloadService.class);
        // Robolectric does not bind services by itself, so SdkCore's bind is pointed at this new
        // service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        events = (TextView) screen.getChildAt(0);
    }

    /** The game's "登录": the login window logs the saved (or a new) account in, the game sees event 1. */
    private void login() {
        events.setText("");
        screen.getChildAt(1).performClick();
        open(AutoLoginActivity.class);
        Stub.await(() -> events.getText().toString().startsWith("event 1"));
    }

    /** Takes the activities started so far until one is wanted (others, e.g. the delayed service message, are dropped). */
    private Intent started(Predicate<Intent> wanted) {
        Intent intent;
        // Intents are taken off as they are tested, so those that are not wanted are gone. The
        // method returns null once the queue is empty.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (wanted.test(intent)) {
                return intent;
            }
        }
        return null;
    }

    private static Predicate<Intent> of(Class<?> type) {
        return i -> i.getComponent() != null && type.getName().equals(i.getComponent().getClassName());
    }

    private Intent awaitStarted(Predicate<Intent> wanted) {
        // A lambda cannot assign a local variable, so the match is handed out through a
        // one-element array.
        final Intent[] found = new Intent[1];
        Stub.await(() -> (found[0] = started(wanted)) != null);
        return found[0];
    }

    private <T extends Activity> T open(Class<T> type) {
        // Robolectric records started activities but does not launch them, so the activity is
        // built from the started intent.
        return Robolectric.buildActivity(type, awaitStarted(of(type))).setup().get();
    }

    /** notifyType * 100 + state of each download broadcast for this key, in order. */
    private List<Integer> broadcasts(String key) {
        List<Integer> states = new ArrayList<Integer>();
        List<Intent> intents = shadowOf(app).getBroadcastIntents(); // 下载线程同时在发广播：遍历时锁住这个同步列表
        synchronized (intents) {
            for (Intent intent : intents) {
                if ("com.zenlanor.sdk.action_download_state_changed".equals(intent.getAction()) && key.equals(intent.getStringExtra("key"))) {
                    // For example, notifyType 16 with state 1 gives 1601, and with state 4 gives
                    // 1604.
                    states.add(intent.getIntExtra("notifyType", 0) * 100 + intent.getIntExtra("state", 0));
                }
            }
        }
        return states;
    }

    private void awaitInstallPromptCount(int count) {
        Stub.await(() -> SmsLimiter.getInstance().getCount() == count);
        // Before the third ready login, only the count rises and no install prompt is started.
        assertNull(started(of(InstallConfirmActivity.class)));
    }

    @Test
    public void updateDownloadedOnWifiAfterLoginThenInstallOfferedOnThirdReadyLogin() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String apk = Stub.call("file/platform.apk", null);
        // The download key is the MD5 hex of the file's content, and it is also part of the saved
        // file's name.
        String key = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(apk.getBytes(StandardCharsets.UTF_8)));
        File storage = Environment.getExternalStorageDirectory();
        startGame();

        // 空间不足（文件 + 10MB 余量）：提示，不下载
        ShadowStatFs.registerStats(storage, 2560, 2560, 2560);
        login();
        Stub.await(() -> ShadowToast.getLatestToast() != null && "SD卡空间不足".equals(((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(ResourceIds.Id.cyTitle1)).getText().toString()));
        assertEquals("[]", broadcasts(key).toString());
        assertTrue(Stub.overHttps(302));

        // 下载中退出（release）：同步停止，状态4广播并保存；文件未就绪
        ShadowStatFs.registerStats(storage, 100000, 100000, 100000);
        final CountDownLatch hold = new CountDownLatch(1);
        DownloadClient.addProgressListener(new IProgressListener() {
            @Override
            public void onProgressChanged(DownloadFile file, int state) {
                // Holds the download thread while it prepares, so release() arrives in the middle
                // of the download.
                try {
                    if (state == DownloadFile.STATE_PREPARE) {
                        hold.await();
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onError(DownloadFile file, int errorType) {
            }
        });
        login();
        // State 1 broadcast: the download has started and is now held in the listener.
        Stub.await(() -> broadcasts(key).contains(1601));
        CYouSDK.release(true);
        // Frees the held thread. The listener stays registered, but with the latch at zero it no
        // longer blocks.
        hold.countDown();
        // Checked without waiting, because release() stops the download and broadcasts state 4
        // before it returns.
        assertEquals("[1601, 1604]", broadcasts(key).toString());
        // release(true) ends the process, which Robolectric records instead of dying.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // 重新启动游戏：记录为中断，登录后重新下载完成
        startGame();
        login();
        Stub.await(() -> broadcasts(key).contains(1605));
        // The interrupted record makes the new start download again, ending in state 5.
        assertEquals("[1601, 1604, 1601, 1605]", broadcasts(key).toString());

        // 再次启动：下载数据库里的完成记录；第3次文件就绪的登录才询问安装
        startGame();
        login();
        awaitInstallPromptCount(1);
        login();
        awaitInstallPromptCount(2);
        login();
        InstallConfirmActivity confirm = open(InstallConfirmActivity.class);
        String path = confirm.getIntent().getStringExtra("key_file_path");
        assertTrue(path.endsWith("/CYou/Apk/平台-" + key + ".apk"));
        assertEquals(apk, new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        ViewGroup content = (ViewGroup) confirm.findViewById(ResourceIds.Id.cyLayoutContent);
        assertTrue(((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString()
                .startsWith("安装平台，管理账号更方便"));
        // The completed file is reused on these logins, so no new download broadcast appears.
        assertEquals("[1601, 1604, 1601, 1605]", broadcasts(key).toString());

        // 确定：安装包交给系统安装界面
        PackageInfo archive = new PackageInfo();
        archive.packageName = "net.alvinex.platform";
        archive.versionCode = 1;
        // Lets the package manager read a package name and version from the downloaded file, as
        // the install step reads it.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(path, archive);
        confirm.findViewById(ResourceIds.Id.cyBtnCommonSure).performClick();
        assertTrue(confirm.isFinishing());
        // The installer is an ACTION_VIEW intent on the file with the package-archive MIME type.
        Intent installer = awaitStarted(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(path, installer.getData().getPath());
        new File(path).delete(); // later tests of this JVM log in without a ready update
    }

    @Test
    public void startupStatisticAndCrashReportAreSent() throws Exception {
        // 新进程的第一次初始化发送启动统计（id 1）
        Stub.call("stat", "id=1&clear=1");
        Field sent = DeviceInfo.class.getDeclaredField("initialized");
        sent.setAccessible(true);
        // Makes the next initialisation run as if it were the first in a new process, which sends
        // the start-up statistic.
        sent.setBoolean(null, false);
        Robolectric.buildActivity(MainActivity.class).setup();
        Stub.await(() -> Stub.call("stat", "id=1").contains("\"cmd\":601"));

        // 未捕获的异常：崩溃日志（id 2）带异常信息
        final String message = "crash-" + System.nanoTime();
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // The SDK's initialisation left CrashHandler as the default handler, so this thread's
        // exception goes to it.
        assertTrue(installed instanceof CrashHandler);
        try {
            Thread thread = new Thread(() -> {
                throw new IllegalStateException(message);
            });
            thread.start();
            thread.join();
        } finally {
            // Puts back the handler read before, whatever the crash handling left installed, so
            // later tests see the same default.
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
        Stub.await(() -> Stub.call("stat", "id=2").contains("IllegalStateException: " + message));
    }
}
