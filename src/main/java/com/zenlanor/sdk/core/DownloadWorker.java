package com.zenlanor.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Message;

import com.zenlanor.framework.download.DownloadServiceUtil;
import com.zenlanor.download.DownloadFile;
import com.zenlanor.framework.base.BaseWorker;
import com.zenlanor.sdk.dialog.InstallConfirmActivity;
import com.zenlanor.sdk.model.AppInfo;
import com.zenlanor.sdk.request.AppUpdateApi;
import com.zenlanor.sdk.store.SmsLimiter;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.NetworkUtil;

/**
 * This is a singleton built lazily with the SDK context. Because getInstance is synchronized,
 * concurrent first calls still create only one worker.
 */
public class DownloadWorker extends BaseWorker {

	private static DownloadWorker instance;

	private DownloadWorker(Context context) {
		super(context);
	}

	public static synchronized DownloadWorker getInstance() {
		if (instance == null) {
			instance = new DownloadWorker(SdkCore.getContext());
		}
		return instance;
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 256:
			if ((msg.obj != null)
					&& (msg.obj instanceof AppUpdateApi.AppUpdateResponse)) {
				AppUpdateApi.AppUpdateResponse response = (AppUpdateApi.AppUpdateResponse) msg.obj;
				if ((response != null) && (response.isSuccess())) {
					String tip = response.getTip();
					// The server tip comes first, followed by the cached download_finish_tips
					// text. Together they form the message of the install dialog.
					String tips = tip
							+ SettingsCache.getString("download_finish_tips");

					AppInfo appInfo = response.getInfo();
					String key = appInfo.getKey();
					boolean isFileReady = DownloadUtils
							.isDownloadedFileReady(key);
					if (isFileReady) {
						SmsLimiter smsLimiter = SmsLimiter.getInstance();
						int count = smsLimiter.getCount();

						// only prompt for installation on the 3rd, 10th and 30th time
						count++;
						if ((count == 3) || (count == 10) || (count == 30)) {
							DownloadFile downloadFile = DownloadServiceUtil.getDownloadFileFromCache(key);

							Context context = SdkCore.getContext();
							Intent intent = new Intent(context,
									InstallConfirmActivity.class);
							intent.putExtra("key_msg", tips);
							intent.putExtra("key_file_path",
									downloadFile.getFilePath());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}

						// The count is stored even when no dialog is shown, so every ready check
						// advances it. Past 30 it keeps growing and never prompts again.
						smsLimiter.setCount(count);
					} else {
						// When the file is not ready, a new download starts only on Wi-Fi, and it
						// has no progress listener.
						boolean isWifiConnected = NetworkUtil
								.isWifiConnected(SdkCore.getContext());
						if (isWifiConnected) {
							DownloadUtils.startDownload(appInfo, null);
						}
					}
				}
			}
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 512:
			Context context = SdkCore.getContext();
			String packageName = "net.alvinex.platform";
			PackageInfo packageInfo = DeviceInfo.getPackageInfo(context,
					packageName);
			// The update request is made only when this package is not installed on the device.
			if (packageInfo == null) {
				long appid = SdkCore.getAppId();
				AppUpdateApi task = new AppUpdateApi();
				AppUpdateApi.AppUpdateResponse response = task.requestAppUpdate(appid);
				// Only successful responses are passed to the UI thread, as message 256.
				if ((response != null) && (response.isSuccess())) {
					Message newMsg = obtainUiMessage();
					newMsg.what = 256;
					newMsg.obj = response;
					newMsg.sendToTarget();
				}
			}
			break;
		}
	}

	/**
	 * Queues the check on the background thread. Any result comes back through handleUiMessage.
	 */
	public void checkPlatformUpdate() {
		sendEmptyBackgroundMessage(512);
	}
}
