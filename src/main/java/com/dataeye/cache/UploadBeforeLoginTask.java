package com.dataeye.cache;

import android.database.sqlite.SQLiteDatabase;

class UploadBeforeLoginTask
  implements DbCallback
{
  @Override
  public void onResult(Object result, SQLiteDatabase db) {
    // Cached account data goes only after the before-login data reports success.
    if (SdkController.uploadBeforeLoginData(db))
      SdkController.uploadCachedData(db);
  }
}
