package com.dataeye.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

class NetworkMonitor
{
  /**
   * Uses the application context so the receiver outlives the caller.
   */
  static void init(Context context) {
    final Context appContext = context.getApplicationContext();
    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context receiverContext, Intent intent) {
        // onReceive runs on the main thread, so the upload retry is posted to the SDK worker
        // thread.
        if (DeviceUtils.isNetworkConnected(appContext)) {
          TaskExecutor.getHandler().post(new Runnable() {
            @Override
            public void run() {
              SdkController.uploadHistoryOnNetworkChange(appContext);
            }
          });
        }
      }
    };
    appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }
}
