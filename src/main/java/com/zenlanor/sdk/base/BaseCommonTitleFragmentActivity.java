/*
 * Base activity that wraps each content layout in a vertical LinearLayout under a shared title
 * bar. It wires the back button to finish and keeps the title TextView for subclasses.
 */
package com.zenlanor.sdk.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.framework.base.BaseWorkerFragmentActivity;
import com.zenlanor.sdk.util.ResourceIds;

/**
 * 带通用标题栏(返回按钮+标题)的窗口基类.<br>
 * 标题栏加在setContentView的布局之上.<br>
 */
public class BaseCommonTitleFragmentActivity extends BaseWorkerFragmentActivity {

	private TextView titleText;

	@Override
	public void setContentView(int layoutResID) {
		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = getLayoutInflater();
		// The title bar is inflated first so that it sits above the caller's layout in the
		// vertical stack.
		inflater.inflate(ResourceIds.Layout.cyLayoutCommonTitleBar1, rootLayout, true);
		inflater.inflate(layoutResID, rootLayout, true);
		super.setContentView(rootLayout);

		// setTitleText and setTitleRes use this field, so they only work after setContentView has
		// run.
		titleText = (TextView) findViewById(ResourceIds.Id.cyCommonTvTitle);
		findViewById(ResourceIds.Id.cyBtnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void setTitleText(String title) {
		titleText.setText(title);
	}

	protected void setTitleRes(int resId) {
		titleText.setText(resId);
	}
}
