/*
 * Holds the SDK's static state and drives collection and upload. init checks permissions, then
 * sets up preferences, the cache database, the online config, sync hosts, accounts and network
 * monitoring, so it must run before the other methods. An upload builds a ReportData from config,
 * account and device data, an optional history record and cached database rows, then sends it to
 * currentHost. A report that is not sent is stored as a pending upload, and uploadCachedData later
 * resends those until one fails. Session and level timing live in static millisecond fields shared
 * by all callers.
 */
package com.dataeye.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dataeye.DCConfigParams;
import com.dataeye.DCEvent;
import com.dataeye.model.AccountEvent;
import com.dataeye.model.AccountInfo;
import com.dataeye.model.AccountRecord;
import com.dataeye.model.EventRecord;
import com.dataeye.model.HistoryRecord;
import com.dataeye.model.ReportData;
import com.dataeye.model.ReportEvent;
import com.dataeye.model.ReportLog;
import com.dataeye.codec.ByteReader;
import com.dataeye.codec.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class SdkController
{
  private static Context appContext;
  /**
   * init sets up nothing unless all three permissions are held.
   */
  static final String[] requiredPermissions = { "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_PHONE_STATE" };
  /**
   * Set only at the end of a successful init, so a failed attempt can be retried.
   */
  public static boolean initialized = false;
  /**
   * Session start, last activity and last check are wall-clock milliseconds; initTimers sets all
   * three, resetTimers all but the session start.
   */
  public static long sessionStartTime = 0L;
  public static long lastActiveTime = 0L;
  public static long lastCheckTime = 0L;
  /**
   * Gap between checks after which checkSessionTimeout starts a new session.
   */
  public static long syncIntervalMillis = 30000L;
  public static long levelStartTime = 0L;
  public static boolean deviceIdsDisabled = false;
  /**
   * Seconds at class load, reset after each successful upload; getSessionDuration counts from
   * here.
   */
  public static int startTimeSeconds = DeviceUtils.currentSeconds();
  /**
   * 1 reports at any time; 2 is AFTER_LOGIN, which makes uploadAsync skip unforced uploads while
   * the current account is not logged in.
   */
  public static int reportMode = 1;
  public static String extraInfo = "";
  /**
   * Rotation order for switchSyncHost, rebuilt by initSyncHosts.
   */
  public static LinkedList syncHosts = new LinkedList();
  public static String currentHost = "primary.collector.example";
  public static int uploadCount = 0;
  /**
   * Sent as UPLOADINTERVAL only when it differs from this default.
   */
  public static long uploadIntervalMillis = 60000L;

  /**
   * Truncates, so 1999 ms gives 1.
   */
  public static int toSeconds(long millis) {
    return (int)(millis / 1000L);
  }

  /**
   * Fills base fields, then the history record unless withoutHistory, then cached rows.
   * beforeLogin leaves out account identity, the report log and per-account rows. The account must
   * not be null, because its properties and attributes are always read.
   */
  public static ReportData buildUploadData(AccountInfo account, long startMillis, SQLiteDatabase db, boolean withoutHistory, boolean beforeLogin)
  {
    ReportData report = new ReportData();
    fillBaseData(account, report, beforeLogin);
    fillHistoryData(account, startMillis, withoutHistory, report);
    fillCachedData(account.accountId, db, beforeLogin, report);
    return report;
  }

  public static final HistoryRecord buildHistoryRecord(AccountInfo account, long startMillis) {
    int startSeconds = toSeconds(startMillis);
    // Whole seconds, counting both ends: a start of 1000500 ms gives 1000, and a now of 1030.2 s
    // gives 1030 - 1000 + 1 = 31.
    int duration = (int)(System.currentTimeMillis() / 1000L - startSeconds) + 1;
    // The last argument is true while the account is not yet registered.
    return new HistoryRecord(startSeconds, duration, account.level, !AccountManager.isAccountRegistered(account));
  }

  public static final void checkSessionTimeout() {
    // A new session begins when there was no activity yet, when more than 30 s passed since the
    // last check, or when the clock did not move forward. A check 45 s later calls initTimers; one
    // 10 s later only calls resetTimers, which keeps sessionStartTime.
    if ((lastActiveTime == 0L) || (System.currentTimeMillis() - lastCheckTime > syncIntervalMillis) || (System.currentTimeMillis() - lastCheckTime <= 0L))
    {
      initTimers();
    }
    else resetTimers();
  }

  public static void startLevelTimer(int level) {
    levelStartTime = System.currentTimeMillis();
    // Clears the stored total, so time for this level starts again from zero.
    PrefStore.remove("DC_SPENDTIMEINLEVELS_" + level);
  }

  public static void setAppContext(Context context) {
    // Only the first call is kept, and it holds the application context rather than the one passed
    // in.
    if (appContext == null)
      appContext = context.getApplicationContext();
  }

  public static void init(Context context, String appId, String channelId)
  {
    setAppContext(context);
    Logger.init();

    // Context and logger are set even on repeat calls, which then return before any other setup.
    if (initialized) {
      return;
    }
    // Without the permissions the SDK only logs a warning and stays uninitialized.
    if (!DeviceUtils.hasPermissions(context, requiredPermissions)) {
      Logger.warn("DataEye SDK init fail , Please check uses-permission in AndroidManifest.xml. ");
    } else {
      AppConfig.init(context, appId, channelId, extraInfo);
      // With an invalid app config nothing below runs and initialized stays false.
      if (AppConfig.valid) {
        // Preferences and the database come first, because the host and config loads below read
        // stored values.
        PrefStore.init(context, AppConfig.appId);
        CacheDatabase.init(context, AppConfig.appId);

        initCurrentHost();
        // A previously saved config is applied before the refresh task is posted.
        OnlineConfig.loadConfig();
        OnlineConfig.setUpdateListener(new DCUpdateCallback());
        OnlineConfig.updateConfig(true, null);
        // Runs after loadConfig; it reads extra hosts from the DESelf_Key_Hosts parameter.
        initSyncHosts();

        AccountManager.init(context);
        NetworkMonitor.init(context);
        uploadPushRegistrations();

        StringBuilder message = new StringBuilder().append("DataEye SDK init success!  AppId:").append(AppConfig.appId).append("; ChannelId:").append(AppConfig.channelId).append("; AppVersion:").append(AppConfig.appVersion).append("; ReportMode:").append(reportMode == 1 ? "DC_DEFAULT" : "DC_AFTER_LOGIN");

        Logger.info(message.toString());
        initialized = true;
      }
    }
  }

  private static void fillHistoryData(AccountInfo account, long startMillis, boolean withoutHistory, ReportData report)
  {
    // When history is wanted, the list holds exactly one record covering startMillis to now.
    if (!withoutHistory) {
      report.histories = new ArrayList();
      report.histories.add(buildHistoryRecord(account, startMillis));
    }
  }

  /**
   * The AppConfig fields read here assume init succeeded. Before login only device-level identity
   * goes in, though properties and attributes still come from the account.
   */
  private static void fillBaseData(AccountInfo account, ReportData report, boolean beforeLogin)
  {
    report.appId = AppConfig.appId;
    report.channelId = AppConfig.channelId;
    report.appVersion = AppConfig.appVersion;
    report.deviceId = AccountManager.getDeviceId();

    if (!beforeLogin) {
      report.accountId = account.accountId;
      report.accountType = account.accountType;
      report.gender = account.gender;
      report.age = account.age;
      report.gameServer = account.gameServer;
    }
    report.platform = AppConfig.deviceInfo.platform;
    report.osVersion = AppConfig.deviceInfo.osVersion;
    report.deviceModel = AppConfig.deviceInfo.deviceModel;
    report.networkType = DeviceUtils.getNetworkType(appContext);
    report.extra = "";

    report.properties = account.properties;
    report.attributes = account.attributes;

    report.params = new HashMap();

    // Device identifiers are collected only while deviceIdsDisabled is false.
    if (!deviceIdsDisabled) {
      report.params.put("WIFIMAC", DeviceUtils.getWifiMac(appContext));
      report.params.put("IMEI", DeviceUtils.getImei(appContext));
      report.params.put("IMSI", DeviceUtils.getImsi(appContext));
      report.params.put("SIM_OPERATOR", DeviceUtils.getSimOperator(appContext));
      report.params.put("SIM_OPERATOR_ISO", DeviceUtils.getSimOperatorIso(appContext));
    }

    report.params.put("REPORTMODE", reportMode == 1 ? "DEFAULT" : "AFTER_LOGIN");
    report.params.put("INVOKELOG", InvokeLog.getLog());
    // SESSIONTIME holds the session start in seconds, not a length.
    report.params.put("SESSIONTIME", "" + getSessionSeconds());
    report.params.put("TIMEZONE", "" + DeviceUtils.getTimeZone());
    report.params.put("PACKAGE", "" + DeviceUtils.getPackageName(appContext));

    if (uploadIntervalMillis != 60000L) report.params.put("UPLOADINTERVAL", uploadIntervalMillis + "");
    ReportLog reportLog;
    // The report log goes only into logged-in reports; doUploadRecord reads it back after a
    // successful send.
    if (!beforeLogin) {
      reportLog = new ReportLog();
      // Activation and registration times are stamped now while not yet recorded. They are saved
      // through AccountManager only once the upload succeeds, so a failed send keeps them in the
      // pending report.
      if (!AccountManager.isDeviceActivated()) {
        reportLog.activateTime = DeviceUtils.currentSeconds();
        report.deviceInfo = AppConfig.deviceInfo;
      }
      if (!AccountManager.isAccountRegistered(account)) {
        reportLog.registerTime = DeviceUtils.currentSeconds();
        reportLog.registerInfo = AccountManager.registerInfo;
      }
      reportLog.loginTime = account.loginTime;
      report.reportLog = reportLog;
    }
  }

  /**
   * Each saveEvent overload drops the item silently when there is no current account, and
   * otherwise files it under the current account id.
   */
  public static void saveEvent(ReportEvent event) {
    if (AccountManager.getCurrentAccount() != null)
      CacheDatabase.getInstance().saveEvent(AccountManager.getCurrentAccountId(), event);
  }

  public static void saveEvent(EventRecord event)
  {
    if (AccountManager.getCurrentAccount() != null)
      CacheDatabase.getInstance().saveEvent(AccountManager.getCurrentAccountId(), event);
  }

  public static void saveEvent(AccountRecord record) {
    if (AccountManager.getCurrentAccount() != null)
      CacheDatabase.getInstance().saveEvent(AccountManager.getCurrentAccountId(), record);
  }

  public static void saveEvent(AccountEvent event) {
    if (AccountManager.getCurrentAccount() != null)
      CacheDatabase.getInstance().saveEvent(AccountManager.getCurrentAccountId(), event);
  }

  /**
   * Copies each non-empty loaded list into the report and clears it; null or empty results leave
   * the field null. Account rows are read only after login. Common logs and records are read in
   * both modes, and common logs are appended to any account logs.
   */
  private static void fillCachedData(String accountId, SQLiteDatabase db, boolean beforeLogin, ReportData report)
  {
    CacheDatabase.refresh();

    if (!beforeLogin) {
      ArrayList loaded = CacheDatabase.getInstance().loadEvents(accountId, db);
      if (loaded != null) {
        if (loaded.size() > 0) {
          report.events = new ArrayList();
          report.events.addAll(loaded);
          loaded.clear();
        }
      }

      loaded = CacheDatabase.getInstance().loadRecords(accountId, db);
      if (loaded != null) {
        if (loaded.size() > 0) {
          report.records = new ArrayList();
          report.records.addAll(loaded);
          loaded.clear();
        }
      }

      loaded = CacheDatabase.getInstance().loadLogs(accountId, db);
      if (loaded != null) {
        if (loaded.size() > 0) {
          report.logs = new ArrayList();
          report.logs.addAll(loaded);
          loaded.clear();
        }
      }

    }

    ArrayList loaded = CacheDatabase.getInstance().loadCommonLogs(db);
    if (loaded != null) {
      if (loaded.size() > 0) {
        if (report.logs == null) report.logs = new ArrayList();
        report.logs.addAll(loaded);
        loaded.clear();
      }
    }

    loaded = CacheDatabase.getInstance().loadCommonRecords(db);
    if (loaded != null) {
      if (loaded.size() > 0) {
        report.commonRecords = new ArrayList();
        report.commonRecords.addAll(loaded);
        loaded.clear();
      }
    }
    // Rows are purged here, before sending; if the send then fails, doUploadRecord keeps the data
    // by saving the whole report as a pending upload.
    CacheDatabase.getInstance().purge(db, CacheDatabase.purgeIds);
    CacheDatabase.refresh();
  }

  /**
   * Stamps the start time in seconds and stores the encoded event under key; restoreEvent later
   * reads it back to compute the duration.
   */
  public static void persistEvent(String key, EventRecord event)
  {
    event.startTime = DeviceUtils.currentSeconds();
    PrefStore.putString(key, Codec.encode(event.toBytes()));
  }

  public static void uploadAsync(boolean forceUpload)
  {
    Logger.debug("Invoke CacheFactory.uploadAsync start [A]");
    try {
      // A forced upload skips the AFTER_LOGIN check, and with no current account the upload also
      // goes ahead.
      if (forceUpload) {
        Logger.debug("DataEye SDK upload device active info!");
      }
      else if ((2 == reportMode) && (AccountManager.getCurrentAccount() != null) && (!AccountManager.getCurrentAccount().loggedIn)) {
        Logger.debug("Invoke UploadAsync ignored, because reportMode= AFTER_LOGIN and login=false");
        return;
      }
      // The actual work runs later in UploadCallback; only scheduling errors are caught here.
      TaskExecutor.runAsync(new UploadCallback(forceUpload));
    }
    catch (Throwable e) {
      Logger.error("DataEye SDK upload data error(A) , reason" + e.getMessage(), e);
    }
  }

  /**
   * Sends pending reports in map order, deleting each one right after it is sent, so progress
   * survives a later failure. Returns false when nothing is pending or at the first failed send,
   * which ends the loop. Returns true only when every pending report went out.
   */
  public static boolean uploadCachedData(Context context, SQLiteDatabase db) {
    HashMap pending = CacheDatabase.getInstance().getPendingUploads(db);
    if (pending.size() != 0) {
      Set entries = pending.entrySet();
      Iterator iterator = entries.iterator();
      while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry)iterator.next();
        Integer id = (Integer)entry.getKey();
        ReportData report = (ReportData)entry.getValue();
        // doUpload does not store the report again, because it stays pending until deleted below.
        if (!doUpload(context, report)) {
          Logger.info("DataEye SDK upload data fail!(H)");
          return false;
        }
        CacheDatabase.getInstance().deletePendingUpload(db, id);
        Logger.info("DataEye SDK upload data success!(H)");
      }
      return true;
    }
    return false;
  }

  /**
   * Like doUploadRecord but without saving on failure. Each attempt, even one that throws, is
   * reported to NetStats with the elapsed time and payload size. The connectivity check uses the
   * saved application context, the Wi-Fi check the given one.
   */
  private static boolean doUpload(Context context, ReportData report)
  {
    boolean connected = DeviceUtils.isNetworkConnected(appContext);
    if (!connected) {
      Logger.debug("Invoke CacheFactory.doUpload terminate, reason: network not connected ");
      return false;
    }
    long startMillis = System.currentTimeMillis();
    boolean wifi = DeviceUtils.isWifi(context);
    boolean sent = false;
    try {
      boolean uploaded = DeviceUtils.upload(currentHost, report);
      long elapsed = System.currentTimeMillis() - startMillis;
      NetStats.report(wifi ? "_dc_oss_def_wifi" : "_dc_oss_def_mobi", "upload", uploaded, elapsed, report.toBytes().length, currentHost);
      if (uploaded) {
        // A successful send restarts the duration measured by getSessionDuration.
        startTimeSeconds = DeviceUtils.currentSeconds();
        sent = true;
      }
    }
    catch (Throwable e) {
      long elapsed = System.currentTimeMillis() - startMillis;
      NetStats.report(wifi ? "_dc_oss_def_wifi" : "_dc_oss_def_mobi", "upload:" + e.getMessage(), false, elapsed, report.toBytes().length, currentHost);
      Logger.error("Invoke CacheFactory.doUploadHistory error, reason:" + e.getMessage(), e);
      sent = false;
    }
    return sent;
  }

  public static boolean uploadCachedData(SQLiteDatabase db) {
    return uploadCachedData(appContext, db);
  }

  /**
   * Returns false for a null account or any error. The default account is not sent unless forced,
   * yet that counts as success, so callers still flush pending reports.
   */
  public static boolean uploadAccountData(AccountInfo account, SQLiteDatabase db, boolean forceUpload)
  {
    if (account == null) {
      return false;
    }
    boolean uploaded = false;
    String accountId = account.accountId;
    try
    {
      if ((accountId.equals(AccountManager.DEFAULT_ACCOUNT_ID)) && (!forceUpload)) {
        Logger.debug("DataEye SDK upload data  stop, reason : accountid is default accountid");
        uploaded = true;
      }
      else {
        // forceUpload doubles as withoutHistory, so a forced upload carries no history record; the
        // session start is taken from lastActiveTime.
        ReportData report = buildUploadData(account, lastActiveTime, db, forceUpload, false);
        uploaded = doUploadRecord(report, db, false);
        if (uploaded) {
          Logger.info("DataEye SDK upload data success!(A)");
        } else {
          Logger.info("DataEye SDK upload data fail!(A)");
        }
      }
    }
    catch (Throwable e)
    {
      Logger.error("DataEye SDK upload data error(A) , reason:" + e.getMessage(), e);
      uploaded = false;
    }
    return uploaded;
  }

  /**
   * Every unsent report is stored as pending: directly when offline, and in finally when the
   * server rejects it or the call throws.
   */
  private static boolean doUploadRecord(ReportData report, SQLiteDatabase db, boolean beforeLogin) {
    boolean connected = DeviceUtils.isNetworkConnected(appContext);
    if (!connected) {
      Logger.debug("Invoke CacheFactory.doUpload terminate, reason: network not connected ");
      CacheDatabase.getInstance().savePendingUpload(report, db);
      return false;
    }
    long startMillis = System.currentTimeMillis();
    boolean wifi = DeviceUtils.isWifi(appContext);
    long elapsed;
    boolean sent = false;
    try {
      boolean uploaded = DeviceUtils.upload(currentHost, report);
      if (uploaded) {
        sent = true;
        elapsed = System.currentTimeMillis() - startMillis;
        NetStats.report(wifi ? "_dc_oss_def_wifi" : "_dc_oss_def_mobi", "upload", true, elapsed, report.toBytes().length, currentHost);
        // Activation and registration times are persisted only after the server accepted them;
        // before-login reports carry no report log.
        if (!beforeLogin)
        {
          ReportLog reportLog = report.reportLog;
          if (reportLog.activateTime > 0) AccountManager.setDeviceActivateTime(reportLog.activateTime);
          if (reportLog.registerTime > 0) AccountManager.setAccountRegisterTime(reportLog.registerTime);
        }
        startTimeSeconds = DeviceUtils.currentSeconds();
      }
      else
      {
        elapsed = System.currentTimeMillis() - startMillis;
        NetStats.report(wifi ? "_dc_oss_def_wifi" : "_dc_oss_def_mobi", "upload", false, elapsed, report.toBytes().length, currentHost);
      }
    }
    catch (Throwable e)
    {
      elapsed = System.currentTimeMillis() - startMillis;
      NetStats.report(wifi ? "_dc_oss_def_wifi" : "_dc_oss_def_mobi", "upload:" + e.getMessage(), false, elapsed, report.toBytes().length, currentHost);
      Logger.error("Invoke CacheFactory.doUpload error, reason:" + e.getMessage(), e);
      sent = false;
    }
    finally {
      // keep the data for a later retry when it was not sent
      if (!sent) {
        CacheDatabase.getInstance().savePendingUpload(report, db);
      }
    }
    return sent;
  }

  /**
   * Stored total plus time since levelStartTime, ignoring a negative gap: 5000 saved and a timer
   * started 2000 ms ago give 7000. Nothing is written.
   */
  public static long getLevelSpendTime(int level) {
    String key = "DC_SPENDTIMEINLEVELS_" + level;
    long spendTime = PrefStore.getLong(key, 0L);
    long elapsed = System.currentTimeMillis() - levelStartTime;
    if (elapsed > 0L) spendTime += elapsed;
    return spendTime;
  }

  /**
   * Starts a new session by setting every timer, including the session start, to now.
   */
  public static void initTimers()
  {
    sessionStartTime = System.currentTimeMillis();
    lastActiveTime = System.currentTimeMillis();
    levelStartTime = System.currentTimeMillis();
    lastCheckTime = lastActiveTime;
  }

  /**
   * Initializes the cache database itself before opening it, then resends pending reports. The
   * database is always closed, and errors are only logged.
   */
  public static void uploadHistoryOnNetworkChange(Context context) {
    Logger.debug("Invoke CacheFactory.uploadHistoryDataWhenNetworkChange start [N]");
    SQLiteDatabase db = null;
    try {
      CacheDatabase.init(context, AppConfig.appId);
      db = CacheDatabase.getHelper().open();
      uploadCachedData(context, db);
    } catch (Throwable e) {
      Logger.error("DataEye SDK upload data error(N) , reason" + e.getMessage(), e);
    }
    finally
    {
      if (db != null)
        try {
          CacheDatabase.getHelper().close(db);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
    }
  }

  /**
   * A null account is ignored; otherwise SyncHistoryCallback is queued to store and send a report
   * for it. The finish message is logged even when queuing failed.
   */
  public static void addSyncAndUpload(AccountInfo account, long timestamp)
  {
    if (account == null) {
      Logger.debug("Invoke addDCSyncInHistoryAndUploadAsync fail , reason oldAccountInfo is null");
      return;
    }
    try {
      TaskExecutor.runQueued(new SyncHistoryCallback(account, timestamp));
    } catch (Throwable e) {
      Logger.error("Invoke addDCSyncInHistoryAndUploadAsync error, reason:" + e.getMessage(), e);
    }

    Logger.debug("Invoke addDCSyncInHistoryAndUploadAsync finish");
  }

  public static void saveNoLoginEvent(EventRecord event) {
    // Stored under a fixed id string, whether or not an account is current.
    CacheDatabase.getInstance().appendEvent("NoLoginAccoundId", event);
  }

  /**
   * Completes an event begun with persistEvent. With a stored start time, duration is now minus
   * start, so a start of 100 and a now of 160 give 60. Attributes merge with the new event's
   * values winning: stored {a:1,b:2} and new {b:3} give {a:1,b:3}. With no stored start time the
   * event is saved unchanged.
   */
  public static void restoreEvent(String key, EventRecord event)
  {
    String encoded = PrefStore.getString(key, "");
    if (!TextUtils.isEmpty(encoded)) {
      EventRecord stored = new EventRecord();
      try {
        byte[] data = Codec.decode(encoded);
        ByteReader reader = new ByteReader(data);
        stored.readFrom(reader);
        if (stored.startTime > 0) {
          event.duration = (DeviceUtils.currentSeconds() - stored.startTime);

          if ((stored.attributes != null) || (event.attributes != null))
          {
            HashMap attributes = new HashMap();
            if (stored.attributes != null) attributes.putAll(stored.attributes); 
            if (event.attributes != null) attributes.putAll(event.attributes); 
            event.attributes = attributes;
          }

          event.startTime = stored.startTime;
          event.endTime = DeviceUtils.currentSeconds();
        }

        saveEvent(event);
        // The key is removed only after saving, so a record that fails to decode stays stored.
        PrefStore.remove(key);
      }
      catch (Throwable e)
      {
        // a stored record that cannot be read is ignored
      }
    }
  }

  /**
   * Sends device-level data, common logs and common records plus a history record for the current
   * account, which must not be null.
   */
  public static boolean uploadBeforeLoginData(SQLiteDatabase db) {
    boolean uploaded;
    try {
      ReportData report = buildUploadData(AccountManager.getCurrentAccount(), lastActiveTime, db, false, true);
      uploaded = doUploadRecord(report, db, true);

      if (uploaded) {
        Logger.info("DataEye SDK upload data success!(BL)");
      } else {
        Logger.info("DataEye SDK upload data fail!(BL)");
      }
    }
    catch (Throwable e) {
      Logger.error("DataEye SDK upload data error(BL) , reason:" + e.getMessage(), e);
      uploaded = false;
    }
    return uploaded;
  }

  public static void resetTimers()
  {
    lastActiveTime = System.currentTimeMillis();
    levelStartTime = System.currentTimeMillis();
    lastCheckTime = lastActiveTime;
  }

  /**
   * Same sum as getLevelSpendTime, written back under the level key; levelStartTime is left
   * unchanged.
   */
  public static void saveLevelSpendTime(int level) {
    String key = "DC_SPENDTIMEINLEVELS_" + level;
    long spendTime = PrefStore.getLong(key, 0L);
    long elapsed = System.currentTimeMillis() - levelStartTime;
    if (elapsed > 0L) spendTime += elapsed;
    PrefStore.putLong(key, spendTime);
  }

  /**
   * Marks the check time and adds the current level's elapsed time to its stored total.
   */
  public static final void onSessionResume()
  {
    lastCheckTime = System.currentTimeMillis();
    AccountInfo account = AccountManager.getCurrentAccount();
    if (account != null)
      saveLevelSpendTime(account.level);
  }

  public static Context getAppContext()
  {
    return appContext;
  }

  public static int getLastActiveSeconds() {
    return (int)(lastActiveTime / 1000L);
  }

  /**
   * Session start in whole seconds.
   */
  public static int getSessionSeconds() {
    return (int)(sessionStartTime / 1000L);
  }

  /**
   * Rebuilds the list as the two built-in hosts followed by the entries of the DESelf_Key_Hosts
   * JSON array. Empty entries are skipped, so [a.example, empty, b.example] adds two hosts. On a
   * parse error the hosts added so far are kept.
   */
  public static void initSyncHosts() {
    if (syncHosts != null)
      syncHosts.clear();
    else {
      syncHosts = new LinkedList();
    }

    syncHosts.add("primary.collector.example");
    syncHosts.add("backup.collector.example");
    try
    {
      String hosts = DCConfigParams.getParameterString("DESelf_Key_Hosts", "");
      Logger.debug("F:" + hosts);
      if (!TextUtils.isEmpty(hosts)) {
        JSONArray hostArray = new JSONArray(hosts);
        for (int i = 0; i < hostArray.length(); i++) {
          String host = hostArray.getString(i);
          if (!TextUtils.isEmpty(host))
            syncHosts.add(host);
        }
      }
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public static void initCurrentHost() {
    // Restores the host chosen last time, defaulting to the primary.
    currentHost = PrefStore.getGlobalString("DC_CURRENT_HOST", "primary.collector.example");
    Logger.debug("inovke initCurrentHost , current host =  " + currentHost);
  }

  /**
   * Moves currentHost to the next entry, wrapping round: with three hosts, index 1 moves to 2 and
   * index 2 back to 0. An empty current host, or one not in the list, falls back to the primary;
   * an empty list also rebuilds the hosts. The result is always saved for the next start.
   */
  public static void switchSyncHost() {
    if (TextUtils.isEmpty(currentHost)) {
      currentHost = "primary.collector.example";
    }
    else {
      int hostCount = syncHosts.size();
      if (hostCount == 0)
      {
        currentHost = "primary.collector.example";
        initSyncHosts();
      }
      else {
        if (!syncHosts.contains(currentHost))
        {
          currentHost = "primary.collector.example";
        } else {
          int index = syncHosts.indexOf(currentHost);
          if (index + 1 > hostCount - 1) {
            index = 0;
          }
          else index++;

          String nextHost = (String)syncHosts.get(index);
          Logger.debug("inovke switchSyncHost , switch host from " + currentHost + " to " + nextHost);
          currentHost = nextHost;
        }
      }
    }
    PrefStore.putGlobalString("DC_CURRENT_HOST", currentHost);
  }

  public static long getSessionDuration()
  {
    return DeviceUtils.currentSeconds() - startTimeSeconds;
  }

  /**
   * Resends pending reports on the calling thread with its own database connection, which is
   * closed in finally.
   */
  public static void uploadHistoryData() {
    Logger.debug("Invoke CacheFactory.uploadHistoryData start [SH]");
    SQLiteDatabase db = null;
    try {
      db = CacheDatabase.getHelper().open();

      uploadCachedData(db);
    } catch (Throwable e) {
      Logger.error("DataEye SDK upload data error(SH) , reason:" + e.getMessage(), e);
    } finally {
      if (db != null)
        try {
          CacheDatabase.getHelper().close(db);
        } catch (Exception e) {
          e.printStackTrace();
        }
    }
  }

  /**
   * Both async variants only schedule a task, so the errors caught here are scheduling failures.
   */
  public static void uploadHistoryDataAsync() {
    Logger.debug("Invoke CacheFactory.uploadHistoryDataAsync start [H]");
    try {
      TaskExecutor.runAsync(new UploadHistoryTask());
    } catch (Throwable e) {
      Logger.error("DataEye SDK upload data error(H) , reason" + e.getMessage(), e);
    }
  }

  public static void uploadBeforeLoginDataAsync() {
    Logger.debug("Invoke CacheFactory.uploadBeforeLoginEventAsync start [BL]");
    try {
      TaskExecutor.runAsync(new UploadBeforeLoginTask());
    } catch (Throwable e) {
      Logger.error("DataEye SDK upload data error(BL) , reason" + e.getMessage(), e);
    }
  }

  /**
   * Turns each stored push registration of four @@-separated fields into an event. The stored
   * value is removed even when it has another field count, so it is never retried.
   */
  private static void uploadPushRegistrations() {
    String jpush = PrefStore.getGlobalString("DC_JPush_Registed", "");
    if (!TextUtils.isEmpty(jpush)) {
      String[] fields = jpush.split("@@");
      if (fields.length == 4) {
        HashMap attributes = new HashMap();
        attributes.put("uid", fields[0]);
        attributes.put("appid", fields[1]);
        attributes.put("token", fields[2]);
        attributes.put("registeTime", fields[3]);
        DCEvent.onEvent("_DESelf_JPush_Registed", attributes);
      }
      PrefStore.removeGlobal("DC_JPush_Registed");
    }
    String xinge = PrefStore.getGlobalString("DC_XinGe_Registed", "");
    if (!TextUtils.isEmpty(xinge)) {
      String[] fields = xinge.split("@@");
      if (fields.length == 4) {
        HashMap attributes = new HashMap();
        attributes.put("uid", fields[0]);
        attributes.put("appid", fields[1]);
        attributes.put("token", fields[2]);
        attributes.put("registeTime", fields[3]);
        DCEvent.onEvent("_DESelf_XinGe_Registed", attributes);
      }
      PrefStore.removeGlobal("DC_XinGe_Registed");
    }
  }
}
