/*
 * Shows the account login form, prefilled from an optional User passed in the arguments, and runs
 * the login request through the background handler instead of the click listener. A click on the
 * login button validates both fields, checks the network, asks the host AutoLoginActivity to
 * switch fragment and posts MSG_LOGIN. handleBackgroundMessage calls LoginApi, stores the returned
 * user, pay modes and tip config, then posts MSG_LOGIN_SUCCESS or MSG_LOGIN_ERROR to the UI
 * handler. handleUiMessage then dispatches an event and either finishes the host or switches its
 * fragment. The host reference is assigned in onActivityCreated, and every listener here relies on
 * it.
 */
package com.zenlanor.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.account.AccountManager;
import com.zenlanor.framework.base.BaseWorkerFragment;
import com.zenlanor.pay.PayModeManager;
import com.zenlanor.sdk.activity.AutoLoginActivity;
import com.zenlanor.sdk.activity.ForgetPasswordActivity;
import com.zenlanor.sdk.activity.RegisterActivity;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.core.EventDispatcher;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.dialog.DebugDialog;
import com.zenlanor.sdk.request.LoginApi;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.NetworkUtil;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;

/**
 * 账号登录界面Fragment
 */
public class AccountLoginFragment extends BaseWorkerFragment {

	/**
	 * MSG_LOGIN is sent to the background handler by requestLogin, and the success and error codes
	 * are sent back to the UI handler by notifyLoginSuccess and notifyLoginError.
	 */
	private static final int MSG_LOGIN = 32;
	private static final int MSG_LOGIN_SUCCESS = 16;
	private static final int MSG_LOGIN_ERROR = 17;

	/** 宿主Activity */
	private AutoLoginActivity activity;

	/** 内容界面各View */
	private EditText userNameEdit;
	private EditText passwordEdit;

	private TextView userNameError;
	private TextView passwordError;

	private Button registerButton, loginButton;
	private TextView forgetPasswordText;
	private ImageView backIcon;

	/**
	 * Set from the "user" argument in onCreate and null when newInstance got null, in which case
	 * both fields start empty.
	 */
	private User user; // 缓存用户

	/**
	 * Arguments are attached only for a non-null user, so onCreate has to cope with a null bundle.
	 */
	public static AccountLoginFragment newInstance(User user) {
		AccountLoginFragment fragment = new AccountLoginFragment();
		if (user != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", user);
			fragment.setArguments(bundle);
		}

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// Both checks are needed because newInstance(null) leaves the arguments unset.
		if (bundle != null && bundle.containsKey("user")) {
			user = (User) bundle.getSerializable("user");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the container is not used for the root view's layout
		// parameters.
		return inflater.inflate(
				ResourceIds.Layout.cyFragmentLoginContent, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		userNameEdit = (EditText) view
				.findViewById(ResourceIds.Id.cyEtUsername);
		passwordEdit = (EditText) view
				.findViewById(ResourceIds.Id.cyEtPassword);
		userNameError = (TextView) view
				.findViewById(ResourceIds.Id.cyLoginUsernameWrongTips);
		passwordError = (TextView) view
				.findViewById(ResourceIds.Id.cyLoginPswWrongTips);
		
		registerButton = (Button) view.findViewById(ResourceIds.Id.cyRegisterByPhone);
		loginButton = (Button) view.findViewById(ResourceIds.Id.cyBtnLogin);
		forgetPasswordText = (TextView) view
				.findViewById(ResourceIds.Id.cyTvFindPassword);

		backIcon = (ImageView) view.findViewById(ResourceIds.Id.cyIvImage);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 获取宿主Activity
		activity = (AutoLoginActivity) getActivity();

		// 用户名
		String userName = user == null ? "" : user.getUserName();
		String password = user == null ? "" : user.getPassword();
		// The text watchers are added further down, after these calls, so a prefilled empty name
		// does not trigger the watcher that clears the password.
		userNameEdit.setText(userName);
		passwordEdit.setText(password);

		// 注册按钮
		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openRegister();
				// The host is finished right after registration is launched, so returning from it
				// does not land back on this form.
				activity.finish();
			}
		});
		
		// A long press opens DebugDialog over SdkCore.currentActivity, passing -1.0 and 0.8 to
		// setWindowScale, and finishes the host. With no current activity nothing happens, but
		// returning true still consumes the press.
		registerButton.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (SdkCore.currentActivity != null) {
					DebugDialog dialog = new DebugDialog(SdkCore.currentActivity);
					dialog.setWindowScale(-1.0, 0.8);
					dialog.show();
					activity.finish();
				}
				
				return true;
			}
		});

		// 登录按钮
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// validateInputs stops at the first failing field and shows that field's error
				// label. The network check runs only after both fields pass.
				if (validateInputs()) {
					if (!NetworkUtil.isNetworkAvailable(getActivity())) {
						ToastUtil.show("请检查您的网络连接");
						return;
					}
					
					hideSoftInput(getActivity());

					
					// The host switches fragment before the request is sent, and handleUiMessage
					// switches it again if login fails.
					activity.showFragment(18);
					// A fresh User is built from the current field text rather than from the
					// cached one, so edits made after prefilling are what gets sent.
					User user = new User();
					user.setUserName(userNameEdit.getText().toString());
					user.setPassword(passwordEdit.getText().toString());
					requestLogin(user);
				}
			}
		});

		// 忘记密码
		forgetPasswordText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openForgetPassword();
				activity.finish();
			}
		});

		// 用户名输入监听器，判断用户名是否正确
		userNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit hides the name error that validateUserName showed.
				userNameError.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the name also empties the password, so a prefilled password does not
				// stay once the name field has been cleared.
				if (TextUtils.isEmpty(s.toString())) {
					passwordEdit.setText("");
				}
			}
		});

		// 密码监听器，判断密码是否正确
		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				passwordError.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		backIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Back asks the host to show another fragment rather than finishing it.
				activity.showFragment(16);
			}
		});
	}

	/**
	 * 打开找回密码界面
	 */
	private void openForgetPassword() {
		hideSoftInput(getActivity());
		Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
		// The typed name is passed as it stands, even when empty, because no validation runs
		// before opening this screen.
		intent.putExtra("user_username_key", userNameEdit.getText()
				.toString());
		getActivity().startActivity(intent);
	}

	/**
	 * 打开注册界面
	 */
	private void openRegister() {
		hideSoftInput(getActivity());
		Intent intent = new Intent(getActivity(), RegisterActivity.class);
		getActivity().startActivity(intent);
	}

	private boolean validateInputs() {
		// Short-circuit evaluation: when the name fails, the password is not checked, so only the
		// name error shows.
		return validateUserName() && validatePassword();
	}

	private boolean validateUserName() {
		String userName = userNameEdit.getText().toString();
		// Empty text is rejected before the DeviceInfo rule is consulted. A failing name also
		// takes focus, which the password check does not do.
		if (TextUtils.isEmpty(userName) || !DeviceInfo.isValidUserName(userName)) {
			userNameError.setVisibility(View.VISIBLE);
			userNameEdit.requestFocus();
			return false;
		} else {
			userNameError.setVisibility(View.INVISIBLE);
			return true;
		}
	}

	private boolean validatePassword() {
		String password = passwordEdit.getText().toString();

		if (TextUtils.isEmpty(password) || !DeviceInfo.isValidPassword(password)) {
			passwordError.setVisibility(View.VISIBLE);
			return false;
		} else {
			passwordError.setVisibility(View.INVISIBLE);
			return true;
		}
	}

	/**
	 * 请求登录
	 * 
	 * @param user
	 */
	private void requestLogin(User user) {
		// The User travels in msg.obj, so the login call happens in handleBackgroundMessage rather
		// than in the click listener.
		Message msg = obtainBackgroundMessage();
		msg.what = MSG_LOGIN;
		msg.obj = user;
		sendBackgroundMessage(msg);
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);

		switch (msg.what) {
		case MSG_LOGIN_SUCCESS:

			// The isDetached check keeps a detached fragment from acting. The user goes out as
			// event code 1 under "extra_user" before the host is finished.
			if (msg.obj != null && msg.obj instanceof User && !isDetached()) {
				User user = (User) msg.obj;
				int eventCode = 1;
				Bundle data = new Bundle();
				data.putSerializable("extra_user", user);

				EventDispatcher.dispatchEvent(eventCode, data);

				ToastUtil.show("换账号登录成功");
				activity.finish();
			}

			break;

		case MSG_LOGIN_ERROR:
			// notifyLoginError can pass response.getMessage() through unchanged, so a null message
			// is dropped here entirely. An empty string still switches the host and dispatches
			// event 2, but shows no toast.
			if (msg.obj != null && msg.obj instanceof String && !isDetached()) {
				String msgText = (String) msg.obj;
				activity.showFragment(17);

				int eventCode = 2;
				Bundle data = new Bundle();
				data.putString("extra_error_message", msgText);
				EventDispatcher.dispatchEvent(eventCode, data);

				if (!TextUtils.isEmpty(msgText)) {
					ToastUtil.show(msgText);
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);

		switch (msg.what) {
		case MSG_LOGIN:
			if (msg.obj != null && msg.obj instanceof User) {
				User userTemp = (User) msg.obj;
				String userName = userTemp.getUserName();
				String password = userTemp.getPassword();
				long appId = SdkCore.getAppId();
				LoginApi task = new LoginApi();
				// A null result is reported as a network failure. A non-null result is split by
				// isSuccess into saving the user or forwarding its message.
				LoginApi.LoginResult response = task.login(userName, password, appId);
				if (response == null) {
					// 请求失败
					notifyLoginError("网络请求失败");
				} else if (response.isSuccess()) {
					// 请求成功
					User user = response.getUser();
					// The request's password is put back on the returned user before saving, so
					// the stored account carries the credentials that just succeeded.
					user.setPassword(password);
					AccountManager.saveUser(user);
					// Pay modes and tip config from the same response are stored before the UI is
					// notified, so they are already in place when the success event is dispatched.
					PayModeManager.setPayModes(response.getPayModes()); // 存储支付方式
					DeviceInfo.saveTipConfig(response);
					notifyLoginSuccess(user);
				} else {
					// 登录失败
					notifyLoginError(response.getMessage());
				}
			}
			break;
		}
	}

	/**
	 * handleUiMessage ignores this message unless obj is a User instance.
	 */
	private void notifyLoginSuccess(User user) {
		Message msg = obtainUiMessage();
		msg.what = MSG_LOGIN_SUCCESS;
		msg.obj = user;
		sendUiMessage(msg);
	}

	private void notifyLoginError(String errMessage) {
		Message msg = obtainUiMessage();
		msg.what = MSG_LOGIN_ERROR;
		msg.obj = errMessage;
		sendUiMessage(msg);
	}
}
