package com.dataeye.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dataeye.codec.ByteReader;
import com.dataeye.model.AccountEvent;
import com.dataeye.model.AccountRecord;
import com.dataeye.model.BaseModel;
import com.dataeye.model.EventRecord;
import com.dataeye.model.ReportData;
import com.dataeye.model.ReportEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One SQLite file per app id. Table events holds every cached model as bytes, tagged by account
 * and kind. Table pending holds serialized ReportData.
 */
class CacheDatabase
{
  /**
   * These values are stored in the kind column, so changing one orphans rows already on disk.
   */
  private static final int KIND_LOG = 1;
  private static final int KIND_RECORD = 2;
  private static final int KIND_EVENT = 3;
  private static final int KIND_COMMON = 4;
  private static final int KIND_BEFORE_LOGIN = 5;
  /** The ids of the event rows loaded since refresh(), to be purged once they are in a report. */
  static List<Integer> purgeIds = new ArrayList<Integer>();
  private static CacheDatabase instance;
  private static Helper helper;
  private static Context owner;

  /**
   * Only a different application context rebuilds the helper; a new appId with the same context is
   * ignored and keeps the old file.
   */
  static synchronized void init(Context context, String appId) {
    Context appContext = context.getApplicationContext();
    if ((instance != null) && (owner == appContext))
      return;
    owner = appContext;
    helper = new Helper(appContext, "DataEye_" + appId + ".db");
    instance = new CacheDatabase();
  }

  static CacheDatabase getInstance() {
    return instance;
  }

  static Helper getHelper() {
    return helper;
  }

  /**
   * Call before a round of loads so a later purge(purgeIds) deletes only the rows loaded since.
   */
  static void refresh() {
    purgeIds.clear();
  }

  void saveEvent(String account, EventRecord event) {
    insert(account, KIND_LOG, event);
  }

  void saveEvent(String account, AccountRecord record) {
    insert(account, KIND_RECORD, record);
  }

  void saveEvent(String account, AccountEvent event) {
    insert(account, KIND_EVENT, event);
  }

  void saveEvent(String account, ReportEvent record) {
    insert(account, KIND_COMMON, record);
  }

  void appendEvent(String account, EventRecord event) {
    insert(account, KIND_BEFORE_LOGIN, event);
  }

  /**
   * Opens and closes around each insert; the Helper count keeps a connection that another user
   * holds open.
   */
  private void insert(String account, int kind, BaseModel model) {
    SQLiteDatabase db = helper.open();
    try {
      ContentValues values = new ContentValues();
      values.put("account", account);
      values.put("kind", kind);
      values.put("data", model.toBytes());
      db.insert("events", null, values);
    } finally {
      helper.close(db);
    }
  }

  ArrayList<AccountEvent> loadEvents(String account, SQLiteDatabase db) {
    return load(db, KIND_EVENT, account, AccountEvent.class);
  }

  ArrayList<AccountRecord> loadRecords(String account, SQLiteDatabase db) {
    return load(db, KIND_RECORD, account, AccountRecord.class);
  }

  ArrayList<EventRecord> loadLogs(String account, SQLiteDatabase db) {
    return load(db, KIND_LOG, account, EventRecord.class);
  }

  /** The before-login events of any account. */
  ArrayList<EventRecord> loadCommonLogs(SQLiteDatabase db) {
    return load(db, KIND_BEFORE_LOGIN, null, EventRecord.class);
  }

  /** The common reports of any account. */
  ArrayList<ReportEvent> loadCommonRecords(SQLiteDatabase db) {
    return load(db, KIND_COMMON, null, ReportEvent.class);
  }

  /**
   * Rows come in _id (insertion) order, and a null account matches every account. Each loaded id
   * is added to purgeIds, so loading twice without refresh lists ids twice. A row that fails to
   * decode throws, and the cursor still closes.
   */
  private <T extends BaseModel> ArrayList<T> load(SQLiteDatabase db, int kind, String account, Class<T> type) {
    ArrayList<T> list = new ArrayList<T>();
    Cursor cursor = account == null
        ? db.query("events", new String[] { "_id", "data" }, "kind=?", new String[] { "" + kind }, null, null, "_id")
        : db.query("events", new String[] { "_id", "data" }, "kind=? AND account=?", new String[] { "" + kind, account }, null, null, "_id");
    try {
      while (cursor.moveToNext()) {
        list.add(new ByteReader(cursor.getBlob(1)).read(type));
        purgeIds.add(cursor.getInt(0));
      }
    } finally {
      cursor.close();
    }
    return list;
  }

  /**
   * All ids go into one IN clause; an empty list skips the query.
   */
  void purge(SQLiteDatabase db, List<Integer> ids) {
    if (!ids.isEmpty())
      db.delete("events", "_id IN (" + TextUtils.join(",", ids) + ")", null);
  }

  /**
   * Keyed by row id in _id order, so callers see the oldest first and can pass the key to
   * deletePendingUpload.
   */
  HashMap<Integer, ReportData> getPendingUploads(SQLiteDatabase db) {
    LinkedHashMap<Integer, ReportData> pending = new LinkedHashMap<Integer, ReportData>();
    Cursor cursor = db.query("pending", new String[] { "_id", "data" }, null, null, null, null, "_id");
    try {
      while (cursor.moveToNext())
        pending.put(cursor.getInt(0), new ByteReader(cursor.getBlob(1)).read(ReportData.class));
    } finally {
      cursor.close();
    }
    return pending;
  }

  void savePendingUpload(ReportData report, SQLiteDatabase db) {
    ContentValues values = new ContentValues();
    values.put("data", report.toBytes());
    db.insert("pending", null, values);
  }

  void deletePendingUpload(SQLiteDatabase db, Integer id) {
    db.delete("pending", "_id=" + id, null);
  }

  /** One connection for all threads, closed when the last user gives it back. */
  static class Helper extends SQLiteOpenHelper
  {
    private int openCount = 0;

    Helper(Context context, String name) {
      // Schema version 1; onUpgrade does nothing, so raising the version leaves the old tables as
      // they are.
      super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, kind INTEGER, data BLOB)");
      db.execSQL("CREATE TABLE pending (_id INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Each open() must be matched by one close(db); the connection closes when the count returns
     * to zero.
     */
    synchronized SQLiteDatabase open() {
      SQLiteDatabase db = getWritableDatabase();
      this.openCount += 1;
      return db;
    }

    synchronized void close(SQLiteDatabase db) {
      // Extra closes at zero are ignored rather than driving the count negative.
      if ((this.openCount > 0) && (--this.openCount == 0))
        close();
    }
  }
}
