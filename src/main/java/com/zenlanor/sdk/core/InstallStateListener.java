/*
 * Turns install callbacks into broadcasts on one shared action, telling the stages apart by a
 * state code: 1 started, 2 finished, 3 failed, 4 progress, each carrying the package name, version
 * code and file path. A finished install also deletes the package file, and a failure also shows a
 * toast chosen from the result code.
 */
package com.zenlanor.sdk.core;

import android.content.Context;
import android.content.Intent;

import com.zenlanor.sdk.util.FileUtil;
import com.zenlanor.sdk.util.ToastUtil;

public class InstallStateListener implements InstallHelper.InstallListener {

	private Context context;

	public InstallStateListener(Context context) {
		this.context = context;
	}

	@Override
	public void onInstallStarted(String filePath, String packageName, int versionCode) {
		Intent intent = InstallHelper.buildStateIntent(
				"com.zenlanor.sdk.action_install_state_changed", 1, packageName,
				versionCode, filePath);
		context.sendBroadcast(intent);
	}

	@Override
	public void onInstallFinished(String filePath, String packageName, int versionCode) {
		// The file is deleted before the broadcast, so receivers of state 2 should not expect it
		// to still exist at filePath.
		FileUtil.delete(filePath);
		Intent intent = InstallHelper.buildStateIntent(
				"com.zenlanor.sdk.action_install_state_changed", 2, packageName,
				versionCode, filePath);
		context.sendBroadcast(intent);
	}

	@Override
	public void onInstallFailed(String filePath, String packageName, int versionCode,
			int result) {
		Intent intent = InstallHelper.buildStateIntent(
				"com.zenlanor.sdk.action_install_state_changed", 3, packageName,
				versionCode, filePath);
		context.sendBroadcast(intent);

		String tips = "安装失败，请重试";
		// Result codes other than -2, -4, -7 and -12 keep the generic retry message.
		switch (result) {
		case -2:
			tips = "安装包出错";
			break;
		case -4:
			tips = "安装空间不足";
			break;
		case -7:
			tips = "签名不一致";
			break;
		case -12:
			tips = "SDK版本过低";
			break;
		}
		ToastUtil.show(tips);
	}

	@Override
	public void onInstallProgress(String filePath, String packageName, int versionCode) {
		Intent intent = InstallHelper.buildStateIntent(
				"com.zenlanor.sdk.action_install_state_changed", 4, packageName,
				versionCode, filePath);
		context.sendBroadcast(intent);
	}
}
