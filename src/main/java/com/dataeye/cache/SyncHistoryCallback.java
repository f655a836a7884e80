/*
 * Saves a report for a given account as a pending upload, using the timestamp as the session
 * start, then uploads every pending report at once.
 */
package com.dataeye.cache;

import android.database.sqlite.SQLiteDatabase;

import com.dataeye.model.AccountInfo;
import com.dataeye.model.ReportData;

class SyncHistoryCallback
  implements DbCallback
{
  private final AccountInfo account;
  private final long timestamp;

  SyncHistoryCallback(AccountInfo account, long timestamp)
  {
    this.account = account;
    this.timestamp = timestamp;
  }

  @Override
  public void onResult(Object result, SQLiteDatabase db) {
    ReportData report = SdkController.buildUploadData(this.account, this.timestamp, db, false, false);
    // Saved before sending, so it survives a failed upload.
    CacheDatabase.getInstance().savePendingUpload(report, db);
    SdkController.uploadHistoryData();
  }
}
