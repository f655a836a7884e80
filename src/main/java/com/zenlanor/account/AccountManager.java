/*
 * Keeps two process-wide volatile user references: the signed-in user and the last user kept on
 * the device. saveUser sets both and persists the user through UserStore, while setLastUser
 * changes only the last one and persists nothing. Each getter reads its field once into a local,
 * so a concurrent change cannot null it between the check and the call. When no user is set,
 * getters return "" or 0.
 */
package com.zenlanor.account;

import com.zenlanor.sdk.api.User;

/**
 * 账号管理：当前登录的用户和上次保存的用户
 */
public class AccountManager {

	/** 当前登录的用户 */
	private static volatile User currentUser;

	/** 上次登录(保存在本机)的用户 */
	private static volatile User lastUser;

	/**
	 * Only saveUser assigns currentUser in this class, so this becomes true after saveUser is
	 * called with a non-null user.
	 */
	public static boolean isLogin() {
		return currentUser != null;
	}

	public static User getCurrentUser() {
		return currentUser;
	}

	public static User getLastUser() {
		return lastUser;
	}

	/**
	 * Does not persist the user and leaves currentUser untouched.
	 */
	public static void setLastUser(User user) {
		lastUser = user;
	}

	/**
	 * 登录成功：设为当前用户和上次登录的用户，并保存到本机
	 */
	public static void saveUser(User user) {
		currentUser = user;
		lastUser = user;
		// Persisting happens after both fields are set, so in-memory state is updated even if
		// storing fails.
		UserStore.saveUser(user);
	}

	public static String getUserName() {
		// The single read keeps the null check and the call on the same object.
		User user = currentUser;
		return user == null ? "" : user.getUserName();
	}

	public static String getPassword() {
		User user = currentUser;
		return user == null ? "" : user.getPassword();
	}

	public static String getUserId() {
		User user = currentUser;
		return user == null ? "" : user.getUserId();
	}

	public static String getMobilePhone() {
		User user = currentUser;
		return user == null ? "" : user.getBindPhoneNum();
	}

	public static int getCoinNum() {
		User user = currentUser;
		// Returns 0 when logged out, which cannot be told apart from a zero balance.
		return user == null ? 0 : user.getCoinNum();
	}

	public static String getLastUserName() {
		// The last* getters read lastUser, so they still answer while nobody is logged in.
		User user = lastUser;
		return user == null ? "" : user.getUserName();
	}

	public static String getLastPassword() {
		User user = lastUser;
		return user == null ? "" : user.getPassword();
	}

	/**
	 * Unlike getMobilePhone, this reads the locally saved last user.
	 */
	public static String getLocalMobilePhone() {
		User user = lastUser;
		return user == null ? "" : user.getBindPhoneNum();
	}
}
