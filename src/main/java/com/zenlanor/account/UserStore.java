package com.zenlanor.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.core.StoragePaths;

import java.io.File;

/**
 * 用户信息在本机的存储
 */
public class UserStore {

	private static final String PREFS_NAME = "cy_user_store";
	private static final String KEY_SAVED_USER = "saved_user";
	private static final String KEY_SAVED_PASSWORD = "saved_password";

	/**
	 * 读取上次保存的用户，没有则返回null
	 */
	public static User loadSavedUser() {
		// Returns null when nothing is saved or parsing fails. The password stored on its own
		// takes priority over the one in the JSON, which is used only when the password key is
		// missing.
		String json = getPreferences().getString(KEY_SAVED_USER, "");
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		User user = User.parse(json);
		if (user != null) {
			user.setPassword(getPreferences().getString(KEY_SAVED_PASSWORD, user.getPassword()));
		}
		return user;
	}

	/**
	 * 保存用户：用户信息(toString 不含密码)与密码分开存放
	 */
	public static void saveUser(User user) {
		// commit() writes at once, so a loadSavedUser right after sees both keys.
		getPreferences().edit().putString(KEY_SAVED_USER, user.toString())
				.putString(KEY_SAVED_PASSWORD, user.getPassword()).commit();
	}

	/**
	 * 用户头像，没有则返回null
	 */
	public static Bitmap getHeadBitmap(String userId) {
		String path = getHeadPath(userId);
		if (!new File(path).exists()) {
			return null;
		}
		// decodeFile can still return null for an unreadable image.
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 用户头像文件路径
	 */
	public static String getHeadPath(String userId) {
		// commonImageDir must end with a separator; the id goes straight into the file name.
		return StoragePaths.commonImageDir + "head_" + userId + ".jpg";
	}

	private static SharedPreferences getPreferences() {
		// SdkCore's context must be set before any call.
		return SdkCore.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
