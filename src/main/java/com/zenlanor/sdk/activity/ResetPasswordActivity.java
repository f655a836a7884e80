/*
 * Sets a new password for an account verified earlier. submit checks the password rule and the
 * network, swaps the form for a loading view, and posts message 1 to the background handler. That
 * handler sends the username, password, unixtime and token extras through
 * LoginClient.loginByToken. On success, any in-memory current or last user with that username gets
 * the new password, and only the last user is saved again. Message 2 reports success and message 3
 * reports failure with text; both restore the form and show a toast.
 */
package com.zenlanor.sdk.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenlanor.account.AccountManager;
import com.zenlanor.account.UserStore;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.base.BaseCommonTitleFragmentActivity;
import com.zenlanor.sdk.request.LoginClient;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.NetworkUtil;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;
import com.zenlanor.sdk.widget.LoadingView;

/**
 * 找回密码最后一步：凭手机验证得到的token设置新密码
 */
public class ResetPasswordActivity extends BaseCommonTitleFragmentActivity {

	private EditText passwordEdit;
	private LoadingView loadingView;
	private View formView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout's cyGetPasswordAccout field is reused here for the new password, so its input
		// type and hint are reset in initViews.
		this.setContentView(ResourceIds.Layout.cyActivityGetPasswordInputAccountOrSetPsd);

		setTitleRes(ResourceIds.Str.cyModifyPsd);

		initViews();
	}

	private void initViews() {
		formView = findViewById(ResourceIds.Id.cyLayoutScrollview);
		loadingView = (LoadingView) findViewById(ResourceIds.Id.cyLoading);
		loadingView.setText("正在操作，请稍候..");

		passwordEdit = (EditText) findViewById(ResourceIds.Id.cyGetPasswordAccout);
		// The password variation masks the typed characters.
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordEdit.setHint(ResourceIds.Str.cyPasswordRule);

		Button submitButton = (Button) findViewById(ResourceIds.Id.cyBtnNextStep);
		submitButton.setText(ResourceIds.Str.cyModifyPsd);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// The local rule check comes before the network check, so invalid input never reaches the
		// request.
		if (!DeviceInfo.isValidPassword(passwordEdit.getText().toString())) {
			ToastUtil.show(getString(ResourceIds.Str.cyPasswordRule));
			return;
		}
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.show("请检查您的网络连接");
			return;
		}

		// The keyboard is hidden before the form is replaced by the loading view.
		hideSoftInput(this);

		loadingView.setVisibility(View.VISIBLE);
		formView.setVisibility(View.GONE);
		// Message codes: 1 runs the request, 2 reports success, 3 reports failure with text in
		// obj.
		sendEmptyBackgroundMessage(1);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		if (msg.what == 1) {
			String userName = getIntent().getStringExtra("user_username_key");
			String password = passwordEdit.getText().toString();
			LoginClient client = new LoginClient();
			LoginClient.LoginResult result = client.loginByToken(userName, password,
					getIntent().getStringExtra("unixtime"), getIntent().getStringExtra("token"));
			Message message = obtainUiMessage();
			if (result != null && result.isSuccess()) {
				// 当前账号和本地保存的账号换成新密码
				User user = AccountManager.getCurrentUser();
				// Matching by username keeps a different signed-in account's password unchanged;
				// this copy is updated only in memory.
				if (user != null && userName.equals(user.getUserName())) {
					user.setPassword(password);
				}
				user = AccountManager.getLastUser();
				if (user != null && userName.equals(user.getUserName())) {
					user.setPassword(password);
					// Only the locally saved last user is written back to storage.
					UserStore.saveUser(user);
				}
				message.what = 2;
			} else {
				message.what = 3;
				// A null result means no response at all; otherwise the server's own message is
				// passed on.
				message.obj = result == null ? "网络请求失败" : result.getMessage();
			}
			// Goes to the handler obtainUiMessage came from, so handleUiMessage processes it.
			message.sendToTarget();
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		// The form is restored for every outcome before branching; on success, finish closes the
		// screen anyway.
		formView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		switch (msg.what) {
		case 2:
			ToastUtil.show("密码修改成功");
			finish();
			break;
		case 3:
			String prompt = (String) msg.obj;
			// An empty failure message falls back to a generic network prompt.
			if (!TextUtils.isEmpty(prompt)) {
				ToastUtil.show(prompt);
			} else {
				ToastUtil.show("请求网络失败");
			}
			break;
		}
	}
}
