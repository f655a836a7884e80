package com.zenlanor.sdk.core;

import android.content.Context;
import android.content.Intent;

import com.zenlanor.download.DownloadFile;
import com.zenlanor.download.IProgressListener;

public class DownloadProgressListener implements IProgressListener {

	private Context context;

	public DownloadProgressListener(Context context) {
		this.context = context;
	}

	@Override
	public void onProgressChanged(DownloadFile file, int state) {
		String key = file.getKey();
		// Only the prepare, interrupt, finish and cancel states are broadcast. Every other
		// progress state sends no intent.
		if ((state == DownloadFile.STATE_PREPARE) || (state == DownloadFile.STATE_INTERRUPT) || (state == DownloadFile.STATE_FINISH) || (state == DownloadFile.STATE_CANCEL)) {
			Intent intent = DownloadUtils.buildStateIntent(key, 16, state);
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void onError(DownloadFile file, int errorType) {
		// Errors 10, 13 and 17 are dropped without a broadcast. All other errors go out with
		// notify type 17.
		if ((errorType == 10) || (errorType == 13) || (errorType == 17)) {
			return;
		}

		String key = file.getKey();
		Intent intent = DownloadUtils.buildStateIntent(key, 17, errorType);
		context.sendBroadcast(intent);
	}
}
