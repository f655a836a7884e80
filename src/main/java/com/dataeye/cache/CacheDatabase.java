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

class CacheDatabase
{
  private static final int KIND_LOG = 1;
  private static final int KIND_RECORD = 2;
  private static final int KIND_EVENT = 3;
  private static final int KIND_COMMON = 4;
  private static final int KIND_BEFORE_LOGIN = 5;
  /** The ids of the event rows loaded since refresh(), to be purged once they are in a report. */
  static List<Integer> purgeMode = new ArrayList<Integer>();
  private static CacheDatabase instance;
  private static Helper helper;
  private static Context owner;

  static synchronized void init(Context paramContext, String paramString) {
    Context localContext = paramContext.getApplicationContext();
    if ((instance != null) && (owner == localContext))
      return;
    owner = localContext;
    helper = new Helper(localContext, "DataEye_" + paramString + ".db");
    instance = new CacheDatabase();
  }

  static CacheDatabase getInstance() {
    return instance;
  }

  static Helper getHelper() {
    return helper;
  }

  static void refresh() {
    purgeMode.clear();
  }

  void saveEvent(String paramString, EventRecord paramEventRecord) {
    insert(paramString, KIND_LOG, paramEventRecord);
  }

  void saveEvent(String paramString, AccountRecord paramAccountRecord) {
    insert(paramString, KIND_RECORD, paramAccountRecord);
  }

  void saveEvent(String paramString, AccountEvent paramAccountEvent) {
    insert(paramString, KIND_EVENT, paramAccountEvent);
  }

  void saveEvent(String paramString, ReportEvent paramReportEvent) {
    insert(paramString, KIND_COMMON, paramReportEvent);
  }

  void appendEvent(String paramString, EventRecord paramEventRecord) {
    insert(paramString, KIND_BEFORE_LOGIN, paramEventRecord);
  }

  private void insert(String paramString, int paramInt, BaseModel paramBaseModel) {
    SQLiteDatabase localSQLiteDatabase = helper.open();
    try {
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("account", paramString);
      localContentValues.put("kind", paramInt);
      localContentValues.put("data", paramBaseModel.toBytes());
      localSQLiteDatabase.insert("events", null, localContentValues);
    } finally {
      helper.close(localSQLiteDatabase);
    }
  }

  ArrayList<AccountEvent> loadEvents(String paramString, SQLiteDatabase paramSQLiteDatabase) {
    return load(paramSQLiteDatabase, KIND_EVENT, paramString, AccountEvent.class);
  }

  ArrayList<AccountRecord> loadRecords(String paramString, SQLiteDatabase paramSQLiteDatabase) {
    return load(paramSQLiteDatabase, KIND_RECORD, paramString, AccountRecord.class);
  }

  ArrayList<EventRecord> loadLogs(String paramString, SQLiteDatabase paramSQLiteDatabase) {
    return load(paramSQLiteDatabase, KIND_LOG, paramString, EventRecord.class);
  }

  /** The before-login events of any account. */
  ArrayList<EventRecord> loadCommonLogs(SQLiteDatabase paramSQLiteDatabase) {
    return load(paramSQLiteDatabase, KIND_BEFORE_LOGIN, null, EventRecord.class);
  }

  /** The common reports of any account. */
  ArrayList<ReportEvent> loadCommonRecords(SQLiteDatabase paramSQLiteDatabase) {
    return load(paramSQLiteDatabase, KIND_COMMON, null, ReportEvent.class);
  }

  private <T extends BaseModel> ArrayList<T> load(SQLiteDatabase paramSQLiteDatabase, int paramInt, String paramString, Class<T> paramClass) {
    ArrayList<T> localArrayList = new ArrayList<T>();
    Cursor localCursor = paramString == null
        ? paramSQLiteDatabase.query("events", new String[] { "_id", "data" }, "kind=?", new String[] { "" + paramInt }, null, null, "_id")
        : paramSQLiteDatabase.query("events", new String[] { "_id", "data" }, "kind=? AND account=?", new String[] { "" + paramInt, paramString }, null, null, "_id");
    try {
      while (localCursor.moveToNext()) {
        localArrayList.add(new ByteReader(localCursor.getBlob(1)).read(paramClass));
        purgeMode.add(localCursor.getInt(0));
      }
    } finally {
      localCursor.close();
    }
    return localArrayList;
  }

  void purge(SQLiteDatabase paramSQLiteDatabase, List<Integer> paramList) {
    if (!paramList.isEmpty())
      paramSQLiteDatabase.delete("events", "_id IN (" + TextUtils.join(",", paramList) + ")", null);
  }

  HashMap<Integer, ReportData> getPendingUploads(SQLiteDatabase paramSQLiteDatabase) {
    LinkedHashMap<Integer, ReportData> localLinkedHashMap = new LinkedHashMap<Integer, ReportData>();
    Cursor localCursor = paramSQLiteDatabase.query("pending", new String[] { "_id", "data" }, null, null, null, null, "_id");
    try {
      while (localCursor.moveToNext())
        localLinkedHashMap.put(localCursor.getInt(0), new ByteReader(localCursor.getBlob(1)).read(ReportData.class));
    } finally {
      localCursor.close();
    }
    return localLinkedHashMap;
  }

  void savePendingUpload(ReportData paramReportData, SQLiteDatabase paramSQLiteDatabase) {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("data", paramReportData.toBytes());
    paramSQLiteDatabase.insert("pending", null, localContentValues);
  }

  void deletePendingUpload(SQLiteDatabase paramSQLiteDatabase, Integer paramInteger) {
    paramSQLiteDatabase.delete("pending", "_id=" + paramInteger, null);
  }

  /** One connection for all threads, closed when the last user gives it back. */
  static class Helper extends SQLiteOpenHelper
  {
    private int openCount = 0;

    Helper(Context paramContext, String paramString) {
      super(paramContext, paramString, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
      paramSQLiteDatabase.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, kind INTEGER, data BLOB)");
      paramSQLiteDatabase.execSQL("CREATE TABLE pending (_id INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
    }

    synchronized SQLiteDatabase open() {
      SQLiteDatabase localSQLiteDatabase = getWritableDatabase();
      this.openCount += 1;
      return localSQLiteDatabase;
    }

    synchronized void close(SQLiteDatabase paramSQLiteDatabase) {
      if ((this.openCount > 0) && (--this.openCount == 0))
        close();
    }
  }
}
