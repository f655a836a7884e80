/*
 * Runs the first step of password recovery: it takes a user name and looks up the account on a
 * background message, then reacts on the UI side. When submitted, the form is swapped for a
 * loading view and background message 1 is queued. The lookup result comes back as UI message 2
 * (success, carrying the bound phone) or 3 (failure text). Message 2 either forwards the name and
 * phone to the validation screen or, when no phone is bound, shows the service contact tips
 * instead.
 */
package com.zenlanor.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.sdk.base.BaseCommonTitleFragmentActivity;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.core.SettingsCache;
import com.zenlanor.sdk.request.AccountInfoApi;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;
import com.zenlanor.sdk.widget.LoadingView;

public class ForgetPasswordActivity extends BaseCommonTitleFragmentActivity {

	private EditText usernameEdit;
	private TextView qqTipView;
	private TextView phoneTipView;
	private LinearLayout tipsLayout;
	private LoadingView loadingView;
	private View formView;
	private Button submitButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int layoutId = ResourceIds.Layout.cyActivityGetPasswordInputAccountOrSetPsd;
		// A platform value of 0 selects the landscape variant of the layout, and any other value
		// keeps the default.
		if (SdkCore.getPlatform() == 0) {
			layoutId = ResourceIds.Layout.cyActivityGetPasswordInputAccountOrSetPsdLand;
		}
		this.setContentView(layoutId);

		setTitleRes(ResourceIds.Str.cyGetBackPassword);

		initViews();
	}

	private void initViews() {
		formView = findViewById(ResourceIds.Id.cyLayoutScrollview);
		loadingView = (LoadingView) findViewById(ResourceIds.Id.cyLoading);
		loadingView.setText("正在操作，请稍候..");

		tipsLayout = (LinearLayout) findViewById(ResourceIds.Id.cyLayoutNoBindPhone);
		qqTipView = (TextView) findViewById(ResourceIds.Id.cyTvServiceQq);
		phoneTipView = (TextView) findViewById(ResourceIds.Id.cyTvServicePhone);

		usernameEdit = (EditText) findViewById(ResourceIds.Id.cyGetPasswordAccout);
		// The name is pre-filled from the same extra key that this screen later forwards to the
		// validation step.
		String userName = getIntent().getStringExtra("user_username_key");
		if (!TextUtils.isEmpty(userName)) {
			usernameEdit.setText(userName);
		}

		submitButton = (Button) findViewById(ResourceIds.Id.cyBtnNextStep);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// Only an empty field is rejected here, and the raw text is checked without trimming.
		if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
			ToastUtil.show("请输入用户名");
			return;
		}

		hideSoftInput(this);

		// Hiding the form while the lookup runs stops a second submit from being queued.
		loadingView.setVisibility(View.VISIBLE);
		formView.setVisibility(View.GONE);
		sendEmptyBackgroundMessage(1);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		// Any `what` other than 1 leaves `message.what` at 0, and `handleUiMessage` has no case
		// for it, so it only restores the form.
		String userName = usernameEdit.getText().toString();
		Message message = new Message();
		switch (msg.what) {
		case 1:
			AccountInfoApi task = new AccountInfoApi();
			AccountInfoApi.AccountInfoResponse response = task.requestAccountInfo(userName);
			if (response != null) {
				if (response.isSuccess()) {
					// The tip configuration is saved from every successful response, before the
					// code checks whether a phone is bound.
					DeviceInfo.saveTipConfig(response);
					message.what = 2;
					message.obj = response.getPhone();
				} else {
					message.what = 3;
					message.obj = response.getMessage();
				}
			} else {
				message.what = 3;
				message.obj = "网络请求失败";
			}
			break;
		}
		sendUiMessage(message);
	}

	@Override
	public void handleUiMessage(Message msg) {
		// The form is restored for every outcome, so a failed lookup leaves the user ready to
		// retry.
		formView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		switch (msg.what) {
		case 2:
			String phone = (String) msg.obj;
			if (!TextUtils.isEmpty(phone)) {
				Intent intent = new Intent(ForgetPasswordActivity.this,
						ForgetPasswordValidateActivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("user_username_key", usernameEdit.getText()
						.toString().trim());
				startActivity(intent);
				// Finishing removes this step from the back stack, so Back from validation does
				// not return here.
				finish();
			} else {
				// No bound phone: show the customer service contacts instead
				qqTipView.setText(SettingsCache.getString("qq_tips"));
				phoneTipView.setText(SettingsCache.getString("phone_tips"));
				tipsLayout.setVisibility(View.VISIBLE);
				// With no bound phone there is nothing to verify, so the submit button is hidden
				// and only the contact tips stay on screen.
				submitButton.setVisibility(View.GONE);
			}
			break;
		case 3:
			String prompt = (String) msg.obj;
			// A failure with an empty server message falls back to a generic network-failure
			// toast.
			if (!TextUtils.isEmpty(prompt)) {
				ToastUtil.show(prompt);
			} else {
				ToastUtil.show("请求网络失败");
			}
			break;
		}
	}

}
