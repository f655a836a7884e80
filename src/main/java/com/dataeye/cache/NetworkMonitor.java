package com.dataeye.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

class NetworkMonitor
{
  static void init(Context paramContext) {
    final Context localContext = paramContext.getApplicationContext();
    BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context paramContext, Intent paramIntent) {
        if (DeviceUtils.isNetworkConnected(localContext)) {
          TaskExecutor.getHandler().post(new Runnable() {
            @Override
            public void run() {
              SdkController.uploadHistoryOnNetworkChange(localContext);
            }
          });
        }
      }
    };
    localContext.registerReceiver(localBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }
}
