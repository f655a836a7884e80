/*
 * Shows the cached account name under a spinning logo and, after a short delay, logs in with the
 * cached user or asks the server for an automatically assigned account. The network call runs in
 * handleBackgroundMessage under codes 32 and 33, and its outcome comes back to handleUiMessage
 * under codes 16 to 19. The interrupted flag is shared by the click handler, the delayed runnable,
 * setInterrupted and the UI handler. Once it is set, a pending start is skipped and any later
 * result is ignored.
 */
package com.zenlanor.sdk.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.account.AccountManager;
import com.zenlanor.framework.base.BaseWorkerFragment;
import com.zenlanor.pay.PayModeManager;
import com.zenlanor.sdk.activity.AutoLoginActivity;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.core.EventDispatcher;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.core.SettingsCache;
import com.zenlanor.sdk.request.LoginApi;
import com.zenlanor.sdk.request.UserInfoApi;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;

public class AutoLoginFragment extends BaseWorkerFragment {
	/**
	 * Set to true by the switch-account click or by setInterrupted, and set back to false only by
	 * scheduleAutoLogin.
	 */
	private boolean interrupted;
	private ImageView logoView;
	private TextView accountNameView;
	private TextView hintView;
	private View switchAccountView;

	private User user;
	private AutoLoginActivity activity;

	public static AutoLoginFragment newInstance(User cacheUser) {
		AutoLoginFragment fragment = new AutoLoginFragment();
		// With a null user no arguments are set, so the user field stays null and the delayed step
		// chooses automatic registration instead of login.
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
		return inflater.inflate(ResourceIds.Layout.cyFragmentLoginAuto, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		logoView = (ImageView) view.findViewById(ResourceIds.Id.cyLoadFailure);
		accountNameView = (TextView) view.findViewById(ResourceIds.Id.cyTvUsername);
		switchAccountView = view.findViewById(ResourceIds.Id.cyLayoutAccountManager);
		hintView = (TextView) view.findViewById(ResourceIds.Id.cyTvAccountManager);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be an AutoLoginActivity, because showFragment and finish are called on it
		// later.
		activity = (AutoLoginActivity) getActivity();
		//logo转动
		Animation animation = AnimationUtils.loadAnimation(getActivity(), ResourceIds.Anim.cyLoginLoading);
		logoView.startAnimation(animation);

		//填充账号信息
		String userName = (user == null) ? "" : user.getUserName();
		accountNameView.setText(userName);
		//提示语
		hintView.setText("更换账号/绑定/找回密码");

		//更换账号/绑定/找回密码_点击
		switchAccountView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the flag before leaving makes the pending delayed start do nothing and
				// makes handleUiMessage drop results. A background request that is already running
				// still completes, including saving the account.
				interrupted = true;
				activity.showFragment(21);
			}
		});
	}

	public void scheduleAutoLogin() {
		// Clearing the flag here allows a fresh attempt after an earlier interruption, for example
		// when the flow returns from the account screen.
		interrupted = false;
		long delayTime = 1700;
		EventDispatcher.runOnMainDelayed(new Runnable() {
			@Override
			public void run() {
				// The flag is read when the 1700 ms delay ends, not when the runnable is posted,
				// so a click during the wait cancels the start.
				if (!interrupted) {
					if (user != null) {
						requestLogin(user);
					} else {
						requestAutoRegister();
					}
				}
			}
		}, delayTime);
	}

	private void requestLogin(User user) {
		Message msg = obtainBackgroundMessage();
		msg.what = 32;
		msg.obj = user;
		sendBackgroundMessage(msg);
	}

	private void requestAutoRegister() {
		Message msg = obtainBackgroundMessage();
		msg.what = 33;
		sendBackgroundMessage(msg);
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		// Results that arrive after an interruption are dropped, so a late success cannot finish
		// the activity while another screen is showing.
		if (interrupted) {
			return;
		}
		switch (msg.what) {
			case 16: //登录成功
				// Both success cases dispatch event 1 with the user under extra_user and then
				// close the activity.
				if (msg.obj != null && msg.obj instanceof User && !isDetached()) {
					User user = (User) msg.obj;
					int eventCode = 1;
					Bundle data = new Bundle();
					data.putSerializable("extra_user",user);
					EventDispatcher.dispatchEvent(eventCode,data);
					activity.finish();
				}
				break;
			case 17: //登录失败
				// On login failure the flow switches to fragment 17 and dispatches event 2 with
				// the message. A toast is shown only when the message is non-empty.
				if (msg.obj != null && msg.obj instanceof String && !isDetached()) {
					String errorMsg = (String) msg.obj;
					activity.showFragment(17);
					int eventCode = 2;
					Bundle data = new Bundle();
					data.putString("extra_error_message", errorMsg);
					EventDispatcher.dispatchEvent(eventCode, data);
					if (!TextUtils.isEmpty(errorMsg)) {
						ToastUtil.show(errorMsg);
					}
				}
				break;
			case 18: //自动分配账号成功
				if (msg.obj != null && msg.obj instanceof User && !isDetached()) {
					// The coin amount is read from the cached settings and shown in red.
					Spanned content=Html.fromHtml(
							"自动分配账号成功，获赠 <font color='#ff0000'>"+SettingsCache.getString("register_coin_num")+"c币</font> !");
					ToastUtil.show(content);
					User user = (User) msg.obj;
					int eventCode = 1;
					Bundle data = new Bundle();
					data.putSerializable("extra_user",user);
					EventDispatcher.dispatchEvent(eventCode,data);
					activity.finish();
				}
				break;
			case 19: //自动分配账号失败
				// Registration failure takes the same path as login failure but shows no toast.
				if (msg.obj != null && msg.obj instanceof String && !isDetached()) {
					String errorMsg = (String) msg.obj;
					activity.showFragment(17);
					int eventCode = 2;
					Bundle data = new Bundle();
					data.putString("extra_error_message", errorMsg);
					EventDispatcher.dispatchEvent(eventCode, data);
				}
				break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
			case 32: //登录
				// The request uses the cached name and password together with the app id from
				// SdkCore.
				if (msg.obj != null && msg.obj instanceof User) {
					User userTemp = (User) msg.obj;
					String userName = userTemp.getUserName();
					String password = userTemp.getPassword();

					long appId = SdkCore.getAppId();
					LoginApi task = new LoginApi();
					LoginApi.LoginResult response = task.login(userName, password, appId);
					// A null response is reported with a fixed network-failure text. A response
					// that is not a success passes on the server's own message.
					if (response != null) {
						if (response.isSuccess()) {
							User user = response.getUser();
							// The cached password is copied onto the user from the response before
							// saving, so the saved record holds it.
							user.setPassword(password);
							AccountManager.saveUser(user);
							PayModeManager.setPayModes(response.getPayModes());
							DeviceInfo.saveTipConfig(response);
							notifyLoginSuccess(user);
						} else {
							notifyLoginError(response.getMessage());
						}
					} else {
						notifyLoginError("网络请求失败");
					}
				}
				break;
			case 33: //自动分配账号
				// Registration sends only the app id, and the returned user is saved as is, with
				// no password set here.
				long appId = SdkCore.getAppId();
				UserInfoApi task = new UserInfoApi();
				UserInfoApi.UserInfoResponse response = task.requestUserInfo(appId);
				if (response != null) {
					if (response.isSuccess()) {
						User user = response.getUser();
						AccountManager.saveUser(user);
						PayModeManager.setPayModes(response.getPayModes());
						DeviceInfo.saveTipConfig(response);
						notifyRegisterSuccess(user);
					} else {
						notifyRegisterError(response.getMessage());
					}
				} else {
					notifyRegisterError("网络请求失败");
				}
				break;
		}
	}

	/**
	 * Each notify helper turns a background result into a UI message: 16 for login success, 17 for
	 * login error, 18 for registration success and 19 for registration error.
	 */
	private void notifyLoginSuccess(User user) {
		Message msg = obtainUiMessage();
		msg.what = 16;
		msg.obj = user;
		sendUiMessage(msg);
	}

	private void notifyLoginError(String errorMsg) {
		Message msg = obtainUiMessage();
		msg.what = 17;
		msg.obj = errorMsg;
		sendUiMessage(msg);
	}

	private void notifyRegisterSuccess(User user) {
		Message msg = obtainUiMessage();
		msg.what = 18;
		msg.obj = user;
		sendUiMessage(msg);
	}

	private void notifyRegisterError(String errorMsg) {
		Message msg = obtainUiMessage();
		msg.what = 19;
		msg.obj = errorMsg;
		sendUiMessage(msg);
	}

	/**
	 * Lets the host activity cancel or re-enable the flow. A later scheduleAutoLogin call resets
	 * the flag to false.
	 */
	public void setInterrupted(boolean isInterrupted) {
		interrupted = isInterrupted;
	}
}
