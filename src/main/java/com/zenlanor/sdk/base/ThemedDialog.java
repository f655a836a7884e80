/*
 * Dialog base built with a given theme that keeps the owning Activity in a protected field, so
 * subclasses can start screens or read the display from it.
 */
package com.zenlanor.sdk.base;

import android.app.Activity;

import com.zenlanor.framework.base.BaseDialog;

/**
 * 带主题的对话框基类，保留所属的Activity.<br>
 */
public class ThemedDialog extends BaseDialog {

	protected Activity activity;

	public ThemedDialog(Activity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
	}
}
