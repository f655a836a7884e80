/*
 * Debug dialog whose constructor turns on debug logging, and nothing in this class turns it back
 * off. createView inflates the layout, grabs one text area and three buttons, and routes all three
 * clicks to this dialog's onClick. Each button's result is written into the same text area: a
 * device report, the pay records, or a cache-clear result. The cache clear only runs after the
 * user confirms in a second MessageDialog.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.sdk.core.StoragePaths;
import com.zenlanor.sdk.store.PayRecordManager;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.ResourceIds;

/**
 * 调试对话框，创建时即开启调试日志.<br>
 * 可查看设备信息、充值记录，以及清空缓存数据.<br>
 */
public class DebugDialog extends ContentDialog implements View.OnClickListener {

	private TextView infoText;
	private Button deviceInfoButton;
	private Button payRecordButton;
	private Button clearCacheButton;
	
	public DebugDialog(Activity activity) {
		super(activity);
		// Set in the constructor, so logging is on as soon as the dialog object exists, even if it
		// is never shown.
		LogUtil.setDebug(true);
		setTitle("调试模式");
	}

	@Override
	protected View createView() {
		View contentView = getLayoutInflater().inflate(ResourceIds.Layout.cyDialogDebug, null);
		infoText = (TextView) contentView.findViewById(ResourceIds.Id.cyTvInfo);
		deviceInfoButton = (Button) contentView.findViewById(ResourceIds.Id.btn1);
		payRecordButton = (Button) contentView.findViewById(ResourceIds.Id.btn2);
		clearCacheButton = (Button)contentView.findViewById(ResourceIds.Id.btn3);
		
		infoText.setText("暂无操作记录.");
		deviceInfoButton.setOnClickListener(this);
		payRecordButton.setOnClickListener(this);
		clearCacheButton.setOnClickListener(this);

		// The title set in the constructor is hidden here, and the confirm button is hidden
		// because every action goes through the three buttons.
		setTitleVisible(false);
		setConfirmVisible(false);
		return contentView;
	}

	@Override
	public void onClick(View v) {
		// The parent handler runs first for every click, then the id decides which button was
		// pressed.
		super.onClick(v);
		int id = v.getId();
		if(id == ResourceIds.Id.btn1) {
			String infoStr = DeviceInfo.getDeviceReport(getContext());
			infoText.setText(infoStr);
		} else if(id == ResourceIds.Id.btn2) {
			String recordStr = PayRecordManager.getInstance().getRecordString();
			// A null or empty record string shows a fixed placeholder instead of a blank text
			// area.
			if(TextUtils.isEmpty(recordStr)) {
				infoText.setText("暂无充值记录.");
			} else {
				// Records come back as one string separated by "|", so "a|b" is shown as two
				// lines.
				infoText.setText(recordStr.replace("|", "\n"));
			}
		} else if(id == ResourceIds.Id.btn3) {
			final MessageDialog dialog = new MessageDialog(activity);
			dialog.setTitle("提示");
			dialog.setMessage("确定要清空缓存数据吗？");
			dialog.setGravity(Gravity.CENTER);
			dialog.setConfirmText("清空");
			dialog.setConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The confirm dialog is closed before recreateDirs runs, and the status text
					// changes only after that call returns.
					dialog.dismiss();
					StoragePaths.recreateDirs();
					infoText.setText("缓存数据已清空.");
				}
			});
			dialog.show();
		}
	}

}
