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
    boolean bool = SdkController.uploadAccountData(AccountManager.getCurrentAccount(), paramSQLiteDatabase, this.forceUpload);
    if (bool)
      SdkController.uploadCachedData(paramSQLiteDatabase);
  }
}
