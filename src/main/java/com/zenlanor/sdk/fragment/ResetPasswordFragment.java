package com.zenlanor.sdk.fragment;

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
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.core.EventDispatcher;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.request.ChangePasswordApi;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.NetworkUtil;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;

/**
 * Lets the user change the account name and password of a cached user. The request runs on the
 * background thread as message 34. Results return to the UI thread as 20 on success or 21 on
 * error.
 */
public class ResetPasswordFragment extends BaseWorkerFragment {

	private AutoLoginActivity activity;
	private User user;
	private EditText usernameInput, passwordInput;
	private TextView usernameError, passwordError;
	private Button submitButton;
	private TextView backLink;
	private ImageView closeButton;

	/**
	 * Arguments are set only for a non-null user. Otherwise onCreate leaves user null.
	 */
	public static ResetPasswordFragment newInstance(User cacheUser) {
		ResetPasswordFragment fragment = new ResetPasswordFragment();
		if (cacheUser != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", cacheUser);
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if ((bundle != null) && (bundle.containsKey("user"))) {
			user = (User) bundle.getSerializable("user");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated with no parent, so layout_* attributes on the root element are not
		// applied.
		return inflater.inflate(ResourceIds.Layout.cyFragmentLoginResetAccount, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		usernameInput = (EditText) view
				.findViewById(ResourceIds.Id.CyEtResetUsername);
		passwordInput = (EditText) view
				.findViewById(ResourceIds.Id.cyEtResetPassword);
		usernameError = (TextView) view
				.findViewById(ResourceIds.Id.cyTvResetUsernameWrongTips);
		passwordError = (TextView) view
				.findViewById(ResourceIds.Id.cyTvResetPasswordWrongTips);
		submitButton = (Button) view
				.findViewById(ResourceIds.Id.cyChangeAccount);
		backLink = (TextView) view
				.findViewById(ResourceIds.Id.cyTvChangeAccount);
		closeButton = (ImageView) view.findViewById(ResourceIds.Id.cyIvImage);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The host must be an AutoLoginActivity; any other host fails this cast with a
		// ClassCastException.
		activity = (AutoLoginActivity) getActivity();

		// Without a cached user, both fields start empty.
		String userName = user == null ? "" : user.getUserName();
		String password = user == null ? "" : user.getPassword();

		usernameInput.setText(userName);
		passwordInput.setText(password);

		usernameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Typing hides the error left by the last failed validation.
				usernameError.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the username also clears the password field.
				if (TextUtils.isEmpty(s.toString())) {
					passwordInput.setText("");
				}
			}
		});

		passwordInput.addTextChangedListener(new TextWatcher() {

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

		backLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.showFragment(16);
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input is validated before the network check, so a bad field shows its error even
				// while offline.
				if (isInputValid()) {
					if (!NetworkUtil.isNetworkAvailable(getActivity())) {
						ToastUtil.show("请检查您的网络连接");
					} else {
						hideSoftInput(getActivity());
						activity.showFragment(20);
						requestChangePassword();
					}
				}
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.showFragment(16);
			}
		});
	}

	private boolean isInputValid() {
		// This short-circuits: when the username fails, the password is not checked and its error
		// keeps its previous visibility.
		return isUsernameValid() && isPasswordValid();
	}

	private boolean isUsernameValid() {
		String username = usernameInput.getText().toString();
		boolean valid = false;
		if (TextUtils.isEmpty(username) || !DeviceInfo.isValidUserName(username)) {
			usernameError.setVisibility(View.VISIBLE);
			usernameInput.requestFocus();
		} else {
			usernameError.setVisibility(View.INVISIBLE);
			valid = true;
		}
		return valid;
	}

	private boolean isPasswordValid() {
		String password = passwordInput.getText().toString();
		boolean valid = false;
		if (TextUtils.isEmpty(password) || !DeviceInfo.isValidPassword(password)) {
			passwordError.setVisibility(View.VISIBLE);
		} else {
			passwordError.setVisibility(View.INVISIBLE);
			valid = true;
		}
		return valid;
	}


	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 20:
			// Results are ignored once the fragment is detached.
			if ((msg.obj != null) && (msg.obj instanceof User)
					&& !isDetached()) {
				User user = (User) msg.obj;
				Bundle data = new Bundle();
				data.putSerializable("extra_user", user);

				EventDispatcher.dispatchEvent(0x1, data);
				ToastUtil.show("重设账号登录成功");
				activity.finish();
			}
			break;
		case 21:
			if ((msg.obj != null) && (msg.obj instanceof String)
					&& !isDetached()) {
				// On failure, fragment 19 is shown and then the server or network message is
				// toasted.
				activity.showFragment(19);
				String errorMessage = (String) msg.obj;
				ToastUtil.show(errorMessage);
			}
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 34:
			// The old password comes from the cached user. The new name and new password come from
			// the input fields.
			String userid = user.getUserId();
			String newUsername = usernameInput.getText().toString();
			String oldPassword = user.getPassword();
			String newPassword = passwordInput.getText().toString();
			long appId = SdkCore.getAppId();

			ChangePasswordApi task = new ChangePasswordApi();
			ChangePasswordApi.ChangePasswordResult response = task.changePassword(userid,
					newUsername, oldPassword, newPassword, appId);
			if (response != null) {
				if (response.isSuccess()) {
					User user = response.getUser();
					// The returned user is saved with the password typed here, not with one taken
					// from the response.
					user.setPassword(newPassword);
					AccountManager.saveUser(user);

					// Pay modes and tip config from the same response are stored before the UI is
					// told of success.
					PayModeManager.setPayModes(response.getPayModes());

					DeviceInfo.saveTipConfig(response);

					sendSuccess(user);
				} else {
					sendError(response.getMessage());
				}
			} else {
				// A null response means the request itself failed, and it is reported with a fixed
				// message.
				sendError("网络请求失败");
			}
			break;
		}
	}

	private void requestChangePassword() {
		Message msg = obtainBackgroundMessage();
		msg.what = 34;
		sendBackgroundMessage(msg);
	}

	private void sendSuccess(User user) {
		Message msg = obtainUiMessage();
		msg.what = 20;
		msg.obj = user;
		sendUiMessage(msg);
	}

	private void sendError(String errorMessage) {
		Message msg = obtainUiMessage();
		msg.what = 21;
		msg.obj = errorMessage;
		sendUiMessage(msg);
	}
}
