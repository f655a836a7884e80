/*
 * Runs the second step of password recovery: it sends an SMS code to the bound phone and checks
 * the code the user types. Both network calls run on background messages (1 sends the SMS, 4
 * verifies the code), and their outcomes return as UI messages: 2 and 3 for sending, 5 and 6 for
 * verifying. UI message 7 drives a self-rescheduling countdown on the resend view. A daily SMS
 * allowance under key 2 in `SmsLimiter` blocks the resend when it is used up and is lowered after
 * each successful send. A successful verification forwards the name, timestamp and token to the
 * reset screen.
 */
package com.zenlanor.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlanor.sdk.base.BaseCommonTitleFragmentActivity;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.request.PhoneVerifyApi;
import com.zenlanor.sdk.request.SmsSendApi;
import com.zenlanor.sdk.store.SmsLimiter;
import com.zenlanor.sdk.util.NetworkUtil;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;
import com.zenlanor.sdk.widget.LoadingView;

public class ForgetPasswordValidateActivity extends BaseCommonTitleFragmentActivity {

	private EditText usernameEdit;
	private EditText codeEdit;
	private TextView phoneView;
	private TextView smsTipView;
	private TextView resendView;
	private Button submitButton;

	private LoadingView loadingView;
	private ScrollView formView;
	/**
	 * Holds the seconds left before resending is allowed; it is reset to 60 when the countdown
	 * ends or a send fails.
	 */
	private int countdownSeconds = 60;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int layoutId = ResourceIds.Layout.cyActivityGetPasswordValidate;
		if (SdkCore.getPlatform() == 0) {
			layoutId = ResourceIds.Layout.cyActivityGetPasswordValidateLand;
		}
		this.setContentView(layoutId);

		setTitleRes(ResourceIds.Str.cyGetBackPassword);

        initViews();
	}

	private void initViews() {
		formView = (ScrollView) findViewById(ResourceIds.Id.cyLayoutScrollview);
		loadingView = (LoadingView) findViewById(ResourceIds.Id.cyLoading);
		loadingView.setText("正在验证，请稍候...");

		usernameEdit = (EditText) findViewById(ResourceIds.Id.cyGetPasswordAccout);
		String username = getIntent().getStringExtra("user_username_key");
		// The name comes only from the intent extra and is forwarded unchanged to the SMS and
		// reset steps.
		usernameEdit.setText(username);
		String phone = getIntent().getStringExtra("phone");

		phoneView = (TextView) findViewById(ResourceIds.Id.cyGetPasswordPhone);
		if (!TextUtils.isEmpty(phone)) {
			// Mask the leading digits of the bound phone number
			StringBuffer sb = new StringBuffer(phone);
			// `replace` limits the end to the string's length, so the first seven characters are
			// always covered with five stars; for example, 11 digits `13800001234` become
			// `*****1234`, then get the bound-phone label in front.
			sb.replace(0, 7, "*****");
			sb.insert(0, "已绑定手机：");
			phoneView.setText(sb.toString());
		}

		smsTipView = (TextView) findViewById(ResourceIds.Id.cyGetDynamicPasswordText);
		resendView = (TextView)findViewById(ResourceIds.Id.cyGetDynamicPassword);
		codeEdit = (EditText) findViewById(ResourceIds.Id.cyGetDynamicPasswordEdittext);

		resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailable(ForgetPasswordValidateActivity.this)) {
                	// The allowance is checked before sending, and it is lowered only in UI case
                	// 2, so a failed send does not consume it.
                	if (SmsLimiter.getInstance().getRemainingCount(2) <= 0) {
                		ToastUtil.show("今天的短信验证码次数已用完");
                		return;
                	}
                	// The view is disabled at once to stop double taps; the countdown then keeps
                	// it disabled until it ends or the send fails.
                	resendView.setEnabled(false);
                	sendEmptyBackgroundMessage(1);
                } else {
                    ToastUtil.show("请检查您的网络连接");
                }
            }
        });

		submitButton = (Button)findViewById(ResourceIds.Id.cyBtnNextStep);
		submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
	}

	private void submit() {
        hideSoftInput(this);
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show("请检查您的网络连接");
            return;
        }
        if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
            ToastUtil.show("请输入验证码");
            return;
        }

        loadingView.setVisibility(View.VISIBLE);
        formView.setVisibility(View.GONE);
        sendEmptyBackgroundMessage(4);
    }

	@Override
	public void handleBackgroundMessage(Message msg) {
		String userName = usernameEdit.getText().toString();
		// The phone for both calls is read from the intent, not from the masked text shown on
		// screen.
		String mobilePhone = getIntent().getStringExtra("phone");
		Message message = new Message();
		switch (msg.what) {
		case 1:
			// The countdown is started before the blocking SMS call, so the timer runs while the
			// request is in flight.
			sendEmptyUiMessage(7);
			SmsSendApi smsApi = new SmsSendApi();
			// The third argument 2 is the same key used with `SmsLimiter` for this flow's daily
			// allowance.
			SmsSendApi.SmsSendResult result = smsApi.sendSms(userName, mobilePhone, 2);
			if (result != null) {
				if (result.isSuccess()) {
					message.what = 2;
				} else {
					message.what = 3;
					message.obj = result.getMessage();
				}
			} else {
				message.what = 3;
				message.obj = "网络请求失败";
			}
			break;
		case 4:
			String smsCheckCode = codeEdit.getText().toString().trim();
			PhoneVerifyApi phoneVerifyApi = new PhoneVerifyApi();
			PhoneVerifyApi.PhoneVerifyResult phoneVerifyResult =
					phoneVerifyApi.requestPhoneVerify(mobilePhone, smsCheckCode);
			if (phoneVerifyResult != null) {
				if (phoneVerifyResult.isSuccess()) {
					message.what = 5;
					// The timestamp and token travel in a Bundle because `message.obj` holds only
					// one object; case 5 unpacks them.
					Bundle data = new Bundle();
					data.putString("unixTime", phoneVerifyResult.getUnixtime());
					data.putString("token", phoneVerifyResult.getToken());
					message.obj = data;
				} else {
					message.what = 6;
					message.obj = phoneVerifyResult.getMessage();
				}
			} else {
				message.what = 6;
				message.obj = "网络请求失败";
			}
			break;
		}
		// Any `what` other than 1 or 4 leaves `message.what` at 0, which `handleUiMessage`
		// ignores.
		sendUiMessage(message);
	}

	@Override
	public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 7:
                // The text is shown before the value is decremented. Starting from 60, the view
                // shows 60 down to 1 at one-second steps, then 0, and the else branch then resets
                // it, so the wait lasts about a minute.
                resendView.setText(countdownSeconds + "秒");
                if (countdownSeconds > 0) {
                    resendView.setEnabled(false);
                    countdownSeconds--;
                    // Each tick posts the next one, so the countdown stops only when it reaches 0
                    // or when case 3 removes the pending message.
                    sendEmptyUiMessageDelayed(7, 1000);
                } else {
                    countdownSeconds = 60;
                    resendView.setEnabled(true);
                    resendView.setText("重新获取");
                }
                break;
            case 2:
                ToastUtil.show("验证码发送成功，请等待短信通知");
                codeEdit.setEnabled(true);
                smsTipView.setVisibility(View.VISIBLE);
                int numbers = SmsLimiter.getInstance().getRemainingCount(2);
                // The count is taken from the limiter, lowered by one and written back, so the tip
                // shows the remaining sends after this one; for example, 5 left becomes 4 and the
                // tip reads 4.
                numbers = numbers - 1;
                smsTipView.setText("短信验证码已发送（今天剩余"+numbers+"次）");
                SmsLimiter.getInstance().setRemainingCount(2, numbers);
                break;
            case 3:
                // A failed send cancels the pending tick and resets the timer, so the user can
                // request a new code at once.
                removeUiMessages(7);
                countdownSeconds = 60;
                resendView.setEnabled(true);
                resendView.setText("重新获取");
                String messages = (String) msg.obj;
                ToastUtil.show(messages);
                break;
            case 5:
            	Bundle data = (Bundle)msg.obj;
            	String unixTime = data.getString("unixTime");
            	String token = data.getString("token");
                Intent intent = new Intent(ForgetPasswordValidateActivity.this,
                        ResetPasswordActivity.class);
                intent.putExtra("user_username_key", usernameEdit.getText()
						.toString().trim());
                // Null values from the server become empty strings, so the reset screen never gets
                // a missing extra.
                intent.putExtra("unixtime", unixTime == null ? "" : unixTime);
                intent.putExtra("token", token == null ? "" : token);
                startActivity(intent);
                // Finishing removes the validation step, so Back from the reset screen skips it.
                finish();
                break;
            case 6:
                // Only verification shows the loading view, so only this failure case has to swap
                // the form back.
                loadingView.setVisibility(View.GONE);
                formView.setVisibility(View.VISIBLE);
                String message = (String) msg.obj;
                // The entered code is cleared after a failed check so the user types a fresh one.
                codeEdit.setText("");
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(message);
                } else {
                    ToastUtil.show("请求失败");
                }
                break;
		}
	}
}
