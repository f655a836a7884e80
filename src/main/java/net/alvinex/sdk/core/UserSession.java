package net.alvinex.sdk.core;

import net.alvinex.sdk.api.UserInfo;

/**
 * 当前登录用户
 */
public class UserSession {

	private static volatile UserInfo mCurrentUser;

	public static boolean isLoggedIn() {
		return mCurrentUser != null;
	}

	public static UserInfo getCurrentUser() {
		return mCurrentUser;
	}

	public static void setCurrentUser(UserInfo user) {
		mCurrentUser = user;
	}
}
