package com.dataeye.cache;

import android.content.Context;

import com.dataeye.model.AccountInfo;

import java.util.UUID;

public class AccountManager
{
  static final String DEFAULT_ACCOUNT_ID = "_DESelf_DEFAULT_ACCOUNTID";
  static int registerInfo = 0;
  private static String deviceId;
  private static AccountInfo currentAccount;

  /**
   * PrefStore.init must run first. The device id lives in the global prefs, so every app id on the
   * device shares it, and it is made only once.
   */
  static void init(Context context) {
    deviceId = PrefStore.getGlobalString("DC_DEVICE_ID", "");
    if (deviceId.length() == 0) {
      deviceId = UUID.randomUUID().toString();
      PrefStore.putGlobalString("DC_DEVICE_ID", deviceId);
    }
    // Every init starts again from the default account, logged in now.
    currentAccount = new AccountInfo();
    currentAccount.accountId = DEFAULT_ACCOUNT_ID;
    currentAccount.loginTime = DeviceUtils.currentSeconds();
  }

  public static AccountInfo getCurrentAccount() {
    return currentAccount;
  }

  static String getCurrentAccountId() {
    return currentAccount == null ? null : currentAccount.accountId;
  }

  static String getDeviceId() {
    return deviceId;
  }

  /**
   * Activation is a nonzero stored time, so a stored time of 0 reads as not activated.
   */
  static boolean isDeviceActivated() {
    return PrefStore.getLong("DC_ACTIVATE_TIME", 0L) != 0L;
  }

  static void setDeviceActivateTime(int activateTime) {
    PrefStore.putLong("DC_ACTIVATE_TIME", activateTime);
  }

  static boolean isAccountRegistered(AccountInfo account) {
    return PrefStore.getLong("DC_REGISTER_TIME_" + account.accountId, 0L) != 0L;
  }

  /**
   * The key is per account; with no current account it ends in "null".
   */
  static void setAccountRegisterTime(int registerTime) {
    PrefStore.putLong("DC_REGISTER_TIME_" + getCurrentAccountId(), registerTime);
  }
}
