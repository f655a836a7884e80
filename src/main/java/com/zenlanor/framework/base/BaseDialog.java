/*
 * Dialog base class that only forwards an activity and theme resource to Dialog's constructor.
 */
package com.zenlanor.framework.base;

import android.app.Activity;
import android.app.Dialog;

/**
 * 对话框基类
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Activity activity, int theme) {
		super(activity, theme);
	}
}
