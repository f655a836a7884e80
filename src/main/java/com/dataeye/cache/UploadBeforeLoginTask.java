package com.dataeye.cache;

import android.database.sqlite.SQLiteDatabase;

class UploadBeforeLoginTask
  implements DbCallback
{
  @Override
  public void onResult(Object paramObject, SQLiteDatabase paramSQLiteDatabase) {
    if (SdkController.uploadBeforeLoginData(paramSQLiteDatabase))
      SdkController.uploadCachedData(paramSQLiteDatabase);
  }
}
