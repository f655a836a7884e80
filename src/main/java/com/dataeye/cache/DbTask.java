/*
 * Runs one database job: run opens a database through the shared helper, calls execute, passes the
 * result to the optional callback, then closes everything. The callback must finish with the
 * database inside onResult, because it is closed right after.
 */
package com.dataeye.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

abstract class DbTask
  implements Runnable
{
  public DbCallback callback;
  /**
   * Subclasses may set this; run closes it after execute and the callback have finished.
   */
  protected Cursor cursor;
  protected SQLiteDatabase database;

  public abstract Object execute(SQLiteDatabase db);

  public void closeResources(SQLiteDatabase db, Cursor cursor)
  {
    try
    {
      if (cursor != null)
        cursor.close();
      if (db != null)
        CacheDatabase.getHelper().close(db);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void run()
  {
    try {
      this.database = CacheDatabase.getHelper().open();
      if (this.callback != null) {
        Object result = execute(this.database);
        this.callback.onResult(result, this.database);
      } else {
        execute(this.database);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    finally {
      // Decremented even when execute or the callback throws.
      TaskExecutor.pendingCount.decrementAndGet();
      closeResources(this.database, this.cursor);
    }
  }
}
