package com.dataeye.cache;

import android.database.sqlite.SQLiteDatabase;

class UploadCallback
  implements DbCallback
{
  private final boolean forceUpload;

  UploadCallback(boolean forceUpload)
  {
    this.forceUpload = forceUpload;
  }

  @Override
  public void onResult(Object paramObject, SQLiteDatabase paramSQLiteDatabase) {
    if (SdkController.uploadAccountData(AccountManager.getCurrentAccount(), paramSQLiteDatabase, this.forceUpload))
      SdkController.uploadCachedData(paramSQLiteDatabase);
  }
}
