package com.dataeye.cache;

import android.database.sqlite.SQLiteDatabase;

/**
 * Runs on the worker thread with the database already open.
 */
interface DbCallback
{
  void onResult(Object result, SQLiteDatabase db);
}
