package com.dataeye.cache;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicInteger;

class TaskExecutor
{
  static final AtomicInteger pendingCount = new AtomicInteger();
  private static HandlerThread thread;
  private static Handler handler;

  /**
   * Starts one named worker thread lazily and replaces it once it has died; all queued work runs
   * on it in order.
   */
  static synchronized Handler getHandler() {
    if ((thread == null) || (!thread.isAlive())) {
      thread = new HandlerThread("DataEye");
      thread.start();
      handler = new Handler(thread.getLooper());
    }
    return handler;
  }

  /**
   * Same as runQueued: serialized on the single worker thread.
   */
  static void runAsync(DbCallback callback) {
    runQueued(callback);
  }

  /** Runs the callback on the worker thread with an open database. */
  static void runQueued(DbCallback callback) {
    DbTask task = new DbTask() {
      @Override
      public Object execute(SQLiteDatabase db) {
        return null;
      }
    };
    task.callback = callback;
    pendingCount.incrementAndGet();
    getHandler().post(task);
  }
}
