/*
 * Queues APK install requests from callers onto one background HandlerThread and runs them there
 * one at a time. init must run first, because it creates the PackageManager, the set of pending
 * package names, the map of files passed to the installer, the worker thread and its handler, all
 * kept in static fields. enqueueInstall reads the package name and version code from the archive,
 * marks the package as pending and posts a message. InstallHandler unpacks that message and calls
 * doInstall, which launches the installer, clears the pending mark, records the file and notifies
 * the listener.
 */
package com.zenlanor.sdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlanor.framework.utils.PackageUtil;
import com.zenlanor.sdk.util.FileUtil;
import com.zenlanor.sdk.util.ToastUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * 
 * 安装程序更新管理
 * 
 */

@SuppressLint("HandlerLeak")
public class InstallHelper {
	/**
	 * Callbacks for install stages; doInstall invokes them on the worker thread, and its direct
	 * path reports onInstallProgress after the installer has been launched.
	 */
	public interface InstallListener {
		void onInstallStarted(String filePath, String packageName, int versionCode);

		void onInstallProgress(String filePath, String packageName, int versionCode);

		void onInstallFinished(String filePath, String packageName, int versionCode);

		void onInstallFailed(String filePath, String packageName, int versionCode, int resultCode);
	}

	private static Context appContext;
	private static PackageManager packageManager;
	private InstallListener listener;

	private static InstallHelper instance;

	/**
	 * Message code that tags install requests on the handler; being a compile-time constant, it
	 * can serve as the switch case label in handleMessage.
	 */
	private final int installWhat = 32;

	private static InstallHandler handler;
	private static HandlerThread workerThread;

	/**
	 * Package names that are queued but not yet passed to the installer; synchronized because
	 * callers add on their own thread while the worker thread removes.
	 */
	private static Set<String> pendingPackages;
	/**
	 * Maps each package name to the last APK path passed to the installer; installing the same
	 * package again overwrites its entry.
	 */
	private static Hashtable<String, String> completedFiles;

	private InstallHelper(){}

	public static InstallHelper getInstance() {
		if (instance == null) {
			instance = new InstallHelper();
		}
		return instance;
	}

	/**
	 * Must run before enqueueInstall or isInstalling, which use the handler and set created here;
	 * calling it again replaces both collections and starts another worker thread.
	 */
	public void init(final Context context) {
		appContext = context;
		packageManager = appContext.getPackageManager();
		pendingPackages = Collections.synchronizedSet(new HashSet<String>());
		completedFiles = new Hashtable<String, String>();
		workerThread = new HandlerThread("InstallHelper " + getClass().getSimpleName());
		workerThread.start();
		handler = new InstallHandler(workerThread.getLooper());
	}

	public void setListener(InstallListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike enqueueInstall, this shows a toast when the path is empty or the file is missing,
	 * rather than ignoring the request.
	 */
	public void install(String filePath) {
		if (!TextUtils.isEmpty(filePath) && FileUtil.exists(filePath)) {
			enqueueInstall(filePath);
		} else {
			ToastUtil.show("文件路径错误.");
		}
	}

	public void enqueueInstall(String apkFilePath) {
		if (!TextUtils.isEmpty(apkFilePath) && FileUtil.exists(apkFilePath)) {
			// Flags 0 requests only basic package info; a null result means the archive could not
			// be parsed.
			PackageInfo pi = packageManager.getPackageArchiveInfo(apkFilePath, 0);
			if (pi == null) {
				ToastUtil.show("安装包已损坏");
			} else {
				final String packageName = pi.packageName;
				final int versionCode = pi.versionCode;
				// A second request for a package that is still waiting is dropped with a toast, so
				// two taps on the same APK queue only one install.
				if (isInstalling(packageName)) {
					ToastUtil.show("正在安装，请稍候..");
				} else {
					// Marked before the message is posted, so a request that arrives before the
					// worker runs already sees the package as pending.
					pendingPackages.add(packageName);
					Message msg = handler.obtainMessage();
					msg.what = installWhat;
					Bundle data = new Bundle();
					data.putString("filePath", apkFilePath);
					data.putString("packageName", packageName);
					data.putInt("versionCode", versionCode);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
		}
	}

	public boolean isInstalling(String packageName) {
		return pendingPackages.contains(packageName);
	}

	/**
	 * Packs an operation state and the package details under fixed extra keys, so a receiver can
	 * read them back by the same names.
	 */
	public static Intent buildStateIntent(String action, int opState, String packageName, int versionCode,
			String filePath) {
		Intent intent = new Intent(action);
		intent.putExtra("state", opState);
		intent.putExtra("packageName", packageName);
		intent.putExtra("versionCode", versionCode);
		intent.putExtra("filePath", filePath);
		return intent;
	}

	final class InstallHandler extends Handler {
		InstallHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case installWhat:
				Bundle data = msg.getData();
				String filePath = data.getString("filePath");
				String pkgName = data.getString("packageName");
				int vcode = data.getInt("versionCode");

				if (pkgName == null) {
					pkgName = "";
				}
				doInstall(filePath, pkgName, vcode);
				break;
			default:
				break;
			}
		}
	}

	private void doInstall(final String filePath, final String packageName, final int versionCode) {
		final Context context = SdkCore.getContext();
		// An APK with the host app's own package name takes this direct route through the standard
		// installer.
		if (context.getPackageName().equals(packageName)) {
			PackageUtil.installNormal(appContext, filePath);
			// Pending is cleared once the installer has been launched, so the same package can be
			// queued again at once.
			pendingPackages.remove(packageName);
			completedFiles.put(packageName, filePath);
			if (listener != null) {
				listener.onInstallProgress(filePath, packageName, versionCode);
			}
			return;
		}
		boolean canSilent = false;
		if (canSilent) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onInstallStarted(filePath, packageName, versionCode);
					}
					int result = PackageUtil.installSilent(appContext, filePath);
					pendingPackages.remove(packageName);

					if (result != 1) {// 静默失败下发正常安装
						PackageUtil.installNormal(appContext, filePath);
						completedFiles.put(packageName, filePath);
						if (listener != null) {
							listener.onInstallProgress(filePath, packageName, versionCode);
						}
						return;
					}

					if (listener != null) {
						if (result == 1) {
							listener.onInstallFinished(filePath, packageName, versionCode);
						} else {
							listener.onInstallFailed(filePath, packageName, versionCode, result);
						}
					}
				}
			}).start();
		} else {
			PackageUtil.installNormal(appContext, filePath);
			pendingPackages.remove(packageName);
			completedFiles.put(packageName, filePath);
			if (listener != null) {
				listener.onInstallProgress(filePath, packageName, versionCode);
			}
		}
	}
}
