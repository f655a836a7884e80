/*
 * Binds a phone number to the logged-in account, or to the last account when nobody is logged in.
 * Tapping the code link sends an SMS request on the worker thread while the UI counts down from 60
 * seconds. The submit button sends phone, code and credentials to BindPhoneApi. Results come back
 * as UI messages: on success the phone is saved on the user record, a bind-state broadcast goes
 * out and the activity finishes. A daily SMS count kept in SmsLimiter under 3 is checked before a
 * send and reduced after a successful one.
 */
package com.zenlanor.sdk.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlanor.account.AccountManager;
import com.zenlanor.account.UserStore;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.base.BaseCommonTitleFragmentActivity;
import com.zenlanor.sdk.store.SmsLimiter;
import com.zenlanor.sdk.request.BindPhoneApi;
import com.zenlanor.sdk.request.SmsSendApi;
import com.zenlanor.sdk.util.NetworkUtil;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;

public class BindPhoneActivity extends BaseCommonTitleFragmentActivity implements View.OnClickListener {

    private TextView userNameText;
    private EditText phoneInput;
    private TextView getCodeText;
    private EditText codeInput;
    private Button submitButton;
    private ProgressDialog progressDialog;
    private TextView codeHintText;

    /**
     * Seconds left before the code link is enabled again; reset to 60 when a countdown ends or a
     * send fails.
     */
    private int countdownSeconds = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout.cyActivityBindPhone);

        setTitleText("绑定手机");

        bindViews();
        setupViews();
    }

    private void bindViews() {
        userNameText = (TextView) findViewById(ResourceIds.Id.cyTvUsername);
        phoneInput = (EditText) findViewById(ResourceIds.Id.cyPhoneNumber);
        getCodeText = (TextView) findViewById(ResourceIds.Id.cyTvGetcaptcha);
        codeInput = (EditText) findViewById(ResourceIds.Id.cyEtCaptchanum);
        submitButton = (Button) findViewById(ResourceIds.Id.cyBtnOk);
        codeHintText = (TextView) findViewById(ResourceIds.Id.cyTvSmsRemainTime);
    }

    private void setupViews() {
        getCodeText.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Falls back to the last user's name when not logged in, the same choice
        // handleBackgroundMessage makes for the credentials.
        if (AccountManager.isLogin()) {
            userNameText.setText(AccountManager.getUserName());
        } else {
            userNameText.setText(AccountManager.getLastUserName());
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候...");
    }

    @Override
    public void onClick(View v) {
        // Checks run in order network, phone, quota. The link is disabled before the request so
        // repeated taps cannot send twice.
        if (v.getId() == ResourceIds.Id.cyTvGetcaptcha) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.show("请检查您的网络连接");
                return;
            }

            if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                ToastUtil.show("请输入手机号");
                return;
            }

            // Only reads the quota here; it is reduced in the UI handler once a send succeeds.
            if (SmsLimiter.getInstance().getRemainingCount(3) <= 0) {
                ToastUtil.show("今天的短信验证码次数已用完");
                return;
            }
            hideSoftInput(this);

            getCodeText.setEnabled(false);
            sendEmptyBackgroundMessage(32);
        } else if (v.getId() == ResourceIds.Id.cyBtnOk) {
            hideSoftInput(this);

            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.show("请检查您的网络连接");
                return;
            }

            if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                ToastUtil.show("请输入手机号");
                return;
            }

            if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                ToastUtil.show("请输入验证码");
                return;
            }

            sendEmptyBackgroundMessage(33);

        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 16: {
                // Shows the value and then decrements it, so the first tick shows 60 and leaves
                // 59. The tick that shows 1 leaves 0 and ends the countdown, about a minute after
                // it started; until then each tick reposts itself one second later.
                getCodeText.setText(String.valueOf(countdownSeconds--) + "秒");
                if (countdownSeconds <= 0 || countdownSeconds >= 60) {
                    getCodeText.setEnabled(true);
                    countdownSeconds = 60;
                    getCodeText.setText("重新获取");
                } else {
                    getCodeText.setEnabled(false);
                    sendEmptyUiMessageDelayed(16, 1000);
                }
                break;
            }
            case 17: {
                progressDialog.show();
                break;
            }
            case 18: {
                ToastUtil.show("验证码发送成功，请等待短信通知");
                codeHintText.setVisibility(View.VISIBLE);
                // The count is read, reduced by one, shown and written back; with 5 left the hint
                // shows 4 and 4 is stored.
                int numbers = SmsLimiter.getInstance()
                        .getRemainingCount(3);
                codeHintText.setText("短信验证码已发送（今天剩余" + --numbers
                        + "次）");
                SmsLimiter.getInstance().setRemainingCount(3, numbers);
                break;
            }
            case 19: {
                // Removes any queued countdown tick so the link becomes usable at once.
                removeUiMessages(16);
                getCodeText.setEnabled(true);
                countdownSeconds = 60;
                getCodeText.setText("重新获取");
                // Shows the server's message when the response carried one; a null response or
                // missing message gives the generic text.
                if (msg.obj != null && msg.obj instanceof String) {
                    ToastUtil.show((String) msg.obj);
                } else {
                    ToastUtil.show("验证码发送失败，请重试");
                }
                break;
            }
            case 20: {
                // Closes the dialog opened by message 17.
                progressDialog.dismiss();
                ToastUtil.show("已成功绑定手机");
                if (msg.obj != null && msg.obj instanceof String) {
                    String phone = (String) msg.obj;
                    User bindUser = null;
                    // Same user choice as for the credentials, so the phone is stored on the
                    // account that was sent to the server.
                    if (AccountManager.isLogin()) {
                        bindUser = AccountManager.getCurrentUser();
                    } else {
                        bindUser = AccountManager.getLastUser();
                    }
                    if (bindUser != null) {
                        bindUser.setBindPhoneNum(phone);
                        UserStore.saveUser(bindUser);
                    }
                }
                // Sent even when the response carried no phone or no user was found, so listeners
                // always hear about a successful bind.
                sendBroadcast(new Intent("com.zenlanor.sdk.action_bind_phone_state_change"));
                finish();
                break;
            }
            case 21: {
                progressDialog.dismiss();
                if (msg.obj != null && msg.obj instanceof String) {
                    ToastUtil.show((String) msg.obj);
                } else {
                    ToastUtil.show("绑定手机失败，请重试");
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        // Runs on the worker thread; credentials and both field values are gathered before the
        // switch for either request, with the logged-in account taking precedence over the last
        // one.
        super.handleBackgroundMessage(msg);
        String userName;
        String password;
        if (AccountManager.isLogin()) {
             userName = AccountManager.getUserName();
             password = AccountManager.getPassword();
        } else {
             userName = AccountManager.getLastUserName();
             password = AccountManager.getLastPassword();
        }
        String mobilePhone = phoneInput.getText().toString().trim();
        String checkCode = codeInput.getText().toString().trim();

        switch (msg.what) {
            case 32: {
                // Starts the countdown on the UI queue before the blocking send, so the timer runs
                // while the request is in flight; 18 or 19 then reports the outcome.
                sendEmptyUiMessage(16);
                SmsSendApi smsSendApi = new SmsSendApi();
                SmsSendApi.SmsSendResult smsSendResult = smsSendApi.sendSms(userName, mobilePhone, 3);
                if (smsSendResult != null) {
                    if (smsSendResult.isSuccess()) {
                        sendEmptyUiMessage(18);
                    } else {
                        Message newMsg = obtainUiMessage();
                        newMsg.what = 19;
                        newMsg.obj = smsSendResult.getMessage();
                        newMsg.sendToTarget();
                    }
                } else {
                    sendEmptyUiMessage(19);
                }
                break;
            }
            case 33: {
                // Opens the progress dialog and blocks on bindPhone. 20 carries the phone the
                // server returned and 21 its error message; a null response gives 21 with no text.
                sendEmptyUiMessage(17);
                BindPhoneApi bindPhoneApi = new BindPhoneApi();
                BindPhoneApi.BindPhoneResponse bindPhoneResponse = bindPhoneApi.bindPhone(userName, password,
                        mobilePhone, checkCode);
                if (bindPhoneResponse != null) {
                    Message newMsg = obtainUiMessage();
                    if (bindPhoneResponse.isSuccess()) {
                        newMsg.what = 20;
                        newMsg.obj = bindPhoneResponse.getPhone();
                    } else {
                        newMsg.what = 21;
                        newMsg.obj = bindPhoneResponse.getMessage();
                    }
                    newMsg.sendToTarget();
                } else {
                    sendEmptyUiMessage(21);
                }
                break;
            }
            default:
                break;
        }
    }

}
