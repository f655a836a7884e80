/*
 * Base list adapter that only stores the Context it was built with, for subclasses to use.
 */
package com.zenlanor.sdk.base;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * 列表适配器基类.<br>
 */
public abstract class SdkListAdapter extends BaseAdapter {

	protected Context context;

	public SdkListAdapter(Context context) {
		this.context = context;
	}
}
