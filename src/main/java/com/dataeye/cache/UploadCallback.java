/*
 * Uploads the current account's data and, only when that returns true, also sends reports left
 * pending from earlier failures.
 */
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
  public void onResult(Object result, SQLiteDatabase db) {
    if (SdkController.uploadAccountData(AccountManager.getCurrentAccount(), db, this.forceUpload))
      SdkController.uploadCachedData(db);
  }
}
