/*
 * Shows an account-management screen inside AutoLoginActivity for an optional cached User passed
 * as a fragment argument. newInstance stores that user in the arguments, onCreate reads it back,
 * onViewCreated looks up the views, and onActivityCreated fills the label and wires every button,
 * so these must run in that order. Back, reset and switch ask the host activity to show another
 * fragment by number, while register and forgot-password launch a new activity and finish the
 * host. The bind-phone button's label and target are recomputed when the screen starts and again
 * whenever the bind-phone state-change broadcast arrives.
 */
package com.zenlanor.sdk.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.account.AccountManager;
import com.zenlanor.framework.base.BaseWorkerFragment;
import com.zenlanor.sdk.activity.AutoLoginActivity;
import com.zenlanor.sdk.activity.BindPhoneActivity;
import com.zenlanor.sdk.activity.ForgetPasswordActivity;
import com.zenlanor.sdk.activity.RegisterActivity;
import com.zenlanor.sdk.activity.UnBindPhoneActivity;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.util.ResourceIds;

import java.util.ArrayList;

public class AccountManageFragment extends BaseWorkerFragment {
	private ImageView backIcon;
	private TextView accountLabel;
	private Button resetAccountButton;
	private Button switchAccountButton;
	private Button registerButton;
	private Button bindPhoneButton;
	private Button forgetPasswordButton;

	/**
	 * Cached user from the arguments; stays null when newInstance got null, which hides both the
	 * reset and bind-phone buttons.
	 */
	private User user;
	/**
	 * True when the chosen user has a non-empty bound phone number; decides whether a click opens
	 * the bind or the unbind screen.
	 */
	private boolean hasBoundPhone;
	private AutoLoginActivity activity;

	public static AccountManageFragment newInstance(User cacheUser) {
		AccountManageFragment fragment = new AccountManageFragment();
		// With a null user no arguments are set at all, so onCreate finds no bundle and leaves
		// user null.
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
		if (bundle != null && bundle.containsKey("user")) {
			user = (User) bundle.getSerializable("user");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout attributes are not resolved against the
		// container.
		return inflater.inflate(ResourceIds.Layout.cyFragmentLoginAccountManager, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		backIcon = (ImageView) view.findViewById(ResourceIds.Id.cyIvImage);
		accountLabel = (TextView) view.findViewById(ResourceIds.Id.cyCurrentUserName);
		resetAccountButton = (Button) view.findViewById(ResourceIds.Id.cyChangeAccount);
		switchAccountButton = (Button) view.findViewById(ResourceIds.Id.cyBtnChangeAccount);
		registerButton = (Button) view.findViewById(ResourceIds.Id.cyRegisterAccount);
		bindPhoneButton = (Button) view.findViewById(ResourceIds.Id.cyBtnBindOrUnbindPhone);
		forgetPasswordButton = (Button) view.findViewById(ResourceIds.Id.cyBtnFindPwd);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host to be AutoLoginActivity; every click handler below uses this
		// reference for showFragment or finish.
		activity = (AutoLoginActivity) getActivity();
		if (user != null) {
			String userName = "当前账号：" + user.getUserName();
			accountLabel.setText(userName);
		} else {
			accountLabel.setText("账号管理");
		}

		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.showFragment(16);
			}
		});

		// Reset is offered only for a cached user whose isAuto flag equals 1; any other value or a
		// missing user hides it.
		if (user != null && user.getIsAuto() == 1) {
			resetAccountButton.setVisibility(View.VISIBLE);
		} else {
			resetAccountButton.setVisibility(View.GONE);
		}

		resetAccountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.showFragment(19);
			}
		});

		switchAccountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.showFragment(17);
			}
		});

		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next screen is started from the host activity before the host is finished,
				// so the new activity replaces it.
				openRegister();
				activity.finish();
			}
		});

		// Needs bindPhoneButton already bound in onViewCreated; the click handler below reads the
		// hasBoundPhone value this sets.
		refreshBindPhoneState();
		bindPhoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!hasBoundPhone) {
					startActivity(new Intent(getActivity(), BindPhoneActivity.class));
				} else {
					startActivity(new Intent(getActivity(), UnBindPhoneActivity.class));
				}
			}
		});

		forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openForgetPassword();
				activity.finish();
			}
		});
	}

	private void openForgetPassword() {
		// An empty string is passed when there is no cached user, so the extra always has a
		// non-null value.
		String userName = (user == null) ? "" : user.getUserName();
		Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
		intent.putExtra("user_username_key", userName);
		getActivity().startActivity(intent);
	}

	private void openRegister() {
		Intent intent = new Intent(getActivity(), RegisterActivity.class);
		getActivity().startActivity(intent);
	}

	@Override
	public void setupActions(ArrayList<String> actions) {
		super.setupActions(actions);
		// Subscribes this fragment to the bind-phone state broadcast, which handleBroadcast turns
		// into a button refresh.
		actions.add("com.zenlanor.sdk.action_bind_phone_state_change");
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		String action = intent.getAction();
		if ("com.zenlanor.sdk.action_bind_phone_state_change".equals(action)) {
			refreshBindPhoneState();
		}
	}

	private void refreshBindPhoneState() {
		// Visibility follows only the argument user, while the label below may come from a
		// different, logged-in user.
		if (user != null) {
			bindPhoneButton.setVisibility(View.VISIBLE);
		} else {
			bindPhoneButton.setVisibility(View.GONE);
		}

		User currentUser;
		// Prefers the logged-in user, then the last stored user, then the argument user; e.g. when
		// not logged in and no last user exists, the argument user's phone decides the label.
		if (AccountManager.isLogin()) {
			currentUser = AccountManager.getCurrentUser();
		} else {
			currentUser = AccountManager.getLastUser();
		}

		if (currentUser == null) {
			currentUser = user;
		}

		String phone = "";
		if (currentUser != null) {
			phone = currentUser.getBindPhoneNum();
		}

		// TextUtils.isEmpty treats both null and "" as no bound phone.
		if (TextUtils.isEmpty(phone)) {
			hasBoundPhone = false;
		} else {
			hasBoundPhone = true;
		}
		if (!hasBoundPhone) {
			bindPhoneButton.setText("绑定手机");
		} else {
			bindPhoneButton.setText("解绑手机");
		}
	}
}
