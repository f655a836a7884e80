package com.dataeye.cache;

import android.database.sqlite.SQLiteDatabase;

class UploadHistoryTask
  implements DbCallback
{
  @Override
  public void onResult(Object result, SQLiteDatabase db) {
    // Uploads cached data on the worker thread; the result is ignored.
    SdkController.uploadCachedData(db);
  }
}
