package com.dataeye.cache;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.dataeye.DCConfigParams;
import com.dataeye.DCEvent;
import com.dataeye.codec.ByteReader;
import com.dataeye.codec.Codec;
import com.dataeye.model.AccountInfo;
import com.dataeye.model.EventRecord;
import com.dataeye.model.ReportData;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Stub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The analytics part's jobs through SdkController, DCEvent and DCConfigParams, against the collector's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkControllerTest {

    /**
     * The hosts SdkController starts with, in this order; PRIMARY is the first current host.
     */
    private static final String PRIMARY = "primary.collector.example", BACKUP = "backup.collector.example";
    private Application app;

    @Before
    public void init() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // init refuses without these permissions, so they are granted before every init.
        shadowOf(app).grantPermissions(SdkController.requiredPermissions);
        Field context = SdkController.class.getDeclaredField("appContext");
        context.setAccessible(true);
        context.set(null, null); // each test has a new Application; the SDK's statics outlive it
        SdkController.initialized = false;
        // Cleared so an online config saved by an earlier test isn't taken as already loaded.
        OnlineConfig.configParams = null;
        SdkController.init(app, "test-app", "test-channel");
    }

    @After
    public void drain() throws Exception {
        // Posts a marker on the TaskExecutor handler and waits for it, so work queued before it
        // has run. The 15 s bound fails the test instead of hanging it.
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getHandler().post(done::countDown);
        assertTrue(done.await(15, TimeUnit.SECONDS));
    }

    private static long rows(String table) {
        SQLiteDatabase db = CacheDatabase.getHelper().open();
        try {
            return DatabaseUtils.queryNumEntries(db, table);
        } finally {
            CacheDatabase.getHelper().close(db);
        }
    }

    /**
     * collector(null) reads the collector's state. A query changes its behaviour, e.g. refuse=1 or
     * a config key and value.
     */
    private static JSONObject collector(String query) throws Exception {
        return new JSONObject(Stub.call("collector", query));
    }

    private static long reports() throws Exception {
        return collector(null).getLong("reports");
    }

    private static ReportData lastReport() throws Exception {
        ReportData r = new ReportData();
        // "last" holds the last report in Codec form; it is decoded and read back into a
        // ReportData.
        r.readFrom(new ByteReader(Codec.decode(collector(null).getString("last"))));
        return r;
    }

    private static EventRecord event(String id) {
        EventRecord e = new EventRecord();
        e.eventId = id;
        return e;
    }

    @Test
    public void initSetsUpDeviceAccountHostsAndReplaysPushRegistration() {
        assertTrue(SdkController.initialized);
        assertEquals("_DESelf_DEFAULT_ACCOUNTID", AccountManager.getCurrentAccountId());
        assertEquals(Arrays.asList(PRIMARY, BACKUP), SdkController.syncHosts);
        assertEquals(PRIMARY, SdkController.currentHost);
        String device = AccountManager.getDeviceId();
        PrefStore.putGlobalString("DC_JPush_Registed", "u1@@test-app@@tok@@1700000000");
        // Reset so the second init runs fully instead of returning early.
        SdkController.initialized = false;
        SdkController.init(app, "test-app", "test-channel");
        assertEquals(device, AccountManager.getDeviceId());
        assertEquals(1, rows("events"));
        assertEquals("", PrefStore.getGlobalString("DC_JPush_Registed", ""));
    }

    @Test
    public void initRefusesWithoutPermissionOrAppId() {
        SdkController.initialized = false;
        SdkController.init(app, "", "test-channel");
        assertFalse(SdkController.initialized);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SdkController.init(app, "test-app", "test-channel");
        assertFalse(SdkController.initialized);
    }

    @Test
    public void durationEventStoresTimeAndMergedAttributes() {
        EventRecord begin = event("fight");
        begin.attributes = Collections.singletonMap("boss", "1");
        // persistEvent keeps the begin record in prefs under the event id. The test rewrites it
        // with an earlier start time.
        SdkController.persistEvent("fight", begin);
        begin.startTime -= 30; // begun 30 s ago
        PrefStore.putString("fight", Codec.encode(begin.toBytes()));
        EventRecord end = event("fight");
        end.attributes = Collections.singletonMap("win", "1");
        // restoreEvent merges begin and end attributes and stores one row with the elapsed time,
        // then removes the begin marker.
        SdkController.restoreEvent("fight", end);
        SdkController.restoreEvent("fight", event("fight")); // no begin marker any more: nothing stored

        SQLiteDatabase db = CacheDatabase.getHelper().open();
        EventRecord stored = CacheDatabase.getInstance().loadLogs(AccountManager.getCurrentAccountId(), db).get(0);
        CacheDatabase.getHelper().close(db);
        CacheDatabase.refresh();
        assertEquals(1, rows("events"));
        // One second of slack for the clock ticking during the test.
        assertTrue(stored.duration >= 30 && stored.duration <= 31);
        assertEquals("1", stored.attributes.get("boss"));
        assertEquals("1", stored.attributes.get("win"));
        assertEquals("", PrefStore.getString("fight", ""));
    }

    @Test
    public void uploadSendsCachedEventsAndEmptiesTheCache() throws Exception {
        DCEvent.onEvent("pay", Collections.singletonMap("amount", "6"));
        SdkController.saveNoLoginEvent(event("guest"));
        long before = reports();
        SdkController.uploadAsync(false); // the default account is only sent when forced
        drain();
        assertEquals(before, reports());
        assertEquals(2, rows("events"));

        SdkController.uploadAsync(true);
        // Polls until the collector has counted a new report and the device is activated.
        Stub.await(() -> reports() > before && AccountManager.isDeviceActivated());
        assertEquals(0, rows("events"));
        ReportData r = lastReport();
        assertEquals(AccountManager.getDeviceId(), r.deviceId);
        assertEquals("test-app", r.appId);
        assertEquals(2, r.logs.size());
        assertEquals("pay", r.logs.get(0).eventId);
        assertEquals("6", r.logs.get(0).attributes.get("amount"));
        assertEquals("guest", r.logs.get(1).eventId);
        assertTrue(r.reportLog.activateTime > 0);
        assertEquals("Android", r.deviceInfo.platform);
        assertEquals(app.getPackageName(), r.params.get("PACKAGE"));
        assertEquals("https", collector(null).getString("scheme"));
    }

    @Test
    public void refusedUploadIsKeptPendingAndSentWhenTheNetworkReturns() throws Exception {
        collector("refuse=1");
        try {
            DCEvent.onEvent("quest", null);
            SdkController.uploadAsync(true);
            Stub.await(() -> rows("pending") == 1);
            assertEquals(0, rows("events"));
            assertFalse(AccountManager.isDeviceActivated());
            SdkController.uploadHistoryDataAsync(); // still refused: kept
            drain();
            assertEquals(1, rows("pending"));
        } finally {
            collector("refuse=0");
        }
        long before = reports();
        // The connectivity-change broadcast is what triggers sending the pending data.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Stub.await(() -> rows("pending") == 0);
        assertEquals(before + 1, reports());
        assertEquals("quest", lastReport().logs.get(0).eventId);
    }

    @Test
    public void offlineUploadIsKeptPending() {
        // No active network: the upload is moved to pending without being sent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DCEvent.onEvent("cave", null);
        SdkController.uploadAsync(true);
        Stub.await(() -> rows("pending") == 1);
        assertEquals(0, rows("events"));
    }

    @Test
    public void accountSwitchSendsTheOldAccountsHistory() throws Exception {
        AccountInfo old = new AccountInfo();
        old.accountId = "player-7";
        old.level = 12;
        old.loginTime = 1000;
        CacheDatabase.getInstance().saveEvent("player-7", event("kill"));
        long before = reports();
        SdkController.addSyncAndUpload(old, System.currentTimeMillis() - 60000);
        Stub.await(() -> reports() > before && rows("pending") == 0);
        ReportData r = lastReport();
        assertEquals("player-7", r.accountId);
        assertEquals(1000, r.reportLog.loginTime);
        assertEquals(12, r.histories.get(0).level);
        assertTrue(r.histories.get(0).duration >= 60);
        assertEquals("kill", r.logs.get(0).eventId);
    }

    @Test
    public void beforeLoginUploadCarriesOnlyBeforeLoginEvents() throws Exception {
        SdkController.saveNoLoginEvent(event("guest"));
        DCEvent.onEvent("pay", null);
        long before = reports();
        SdkController.uploadBeforeLoginDataAsync();
        Stub.await(() -> reports() > before);
        ReportData r = lastReport();
        assertNull(r.accountId);
        assertNull(r.reportLog);
        assertEquals(1, r.logs.size());
        assertEquals("guest", r.logs.get(0).eventId);
        assertEquals(1, rows("events"));
    }

    @Test
    public void onlineConfigIsSavedReadBackAndExtendsTheHosts() throws Exception {
        String hosts = "[\"third.collector.example\"]";
        collector("key=DESelf_Key_Hosts&value=" + URLEncoder.encode(hosts, "UTF-8"));
        try {
            AtomicBoolean done = new AtomicBoolean();
            OnlineConfig.updateConfig(false, () -> done.set(true));
            Stub.await(done::get);
            assertEquals(hosts, DCConfigParams.getParameterString("DESelf_Key_Hosts", ""));
            assertEquals("none", DCConfigParams.getParameterString("other", "none"));
            assertEquals(Arrays.asList(PRIMARY, BACKUP, "third.collector.example"), SdkController.syncHosts);
            OnlineConfig.configParams = null;
            OnlineConfig.loadConfig();
            assertEquals(hosts, DCConfigParams.getParameterString("DESelf_Key_Hosts", ""));

            collector("refuse=1"); // a failed request keeps the saved config
            done.set(false);
            OnlineConfig.updateConfig(false, () -> done.set(true));
            Stub.await(done::get);
            assertEquals(hosts, DCConfigParams.getParameterString("DESelf_Key_Hosts", ""));
        } finally {
            collector("refuse=0&key=DESelf_Key_Hosts&value=");
        }
        // With three hosts, switching cycles PRIMARY → BACKUP → third → PRIMARY. initCurrentHost
        // then keeps the host last switched to.
        SdkController.switchSyncHost();
        assertEquals(BACKUP, SdkController.currentHost);
        SdkController.switchSyncHost();
        SdkController.switchSyncHost();
        assertEquals(PRIMARY, SdkController.currentHost);
        SdkController.switchSyncHost();
        SdkController.initCurrentHost();
        assertEquals(BACKUP, SdkController.currentHost);
    }

    @Test
    public void levelTimeCountsOnlyPlayedTimeAndSessionsEndAfter30s() {
        SdkController.lastCheckTime = 0;
        SdkController.checkSessionTimeout(); // resume: a new session
        SdkController.sessionStartTime -= 60000;
        long session = SdkController.sessionStartTime;
        SdkController.startLevelTimer(0);
        SdkController.levelStartTime -= 5000; // 5 s played
        SdkController.onSessionResume(); // pause
        SdkController.lastCheckTime -= 2000;
        SdkController.checkSessionTimeout(); // back after 2 s: same session
        assertEquals(session, SdkController.sessionStartTime);
        SdkController.onSessionResume();
        // Pausing stores the level's played time under this key, about 5000 ms plus run time.
        long spent = PrefStore.getLong("DC_SPENDTIMEINLEVELS_0", 0);
        assertTrue(spent >= 5000 && spent < 5500);
        // getLevelSpendTime includes the stored time.
        assertTrue(SdkController.getLevelSpendTime(0) >= spent);

        SdkController.lastCheckTime -= 31000;
        SdkController.checkSessionTimeout(); // back after 31 s: a new session
        assertTrue(SdkController.sessionStartTime > session);
        SdkController.startLevelTimer(0);
        // A new session plus a restarted timer gives level 0 close to zero again.
        assertTrue(SdkController.getLevelSpendTime(0) < 500);
    }
}
