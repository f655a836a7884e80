/*
 * Shows the account name and phone number, sends an SMS verification code, and then asks the
 * server to unbind that phone from the account. Clicks only check preconditions; the network work
 * runs in handleBackgroundMessage (message 32 sends the code, 33 unbinds). The results come back
 * as UI messages 16–21, which handleUiMessage turns into countdown, dialog, toast and storage
 * updates. The UI fields and countdownSeconds are shared between both handlers. The account is
 * read from the logged-in user when there is one, otherwise from the last user, both when
 * displaying and when sending.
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
import com.zenlanor.sdk.request.PhoneUnbindClient;
import com.zenlanor.sdk.request.SmsSendApi;
import com.zenlanor.sdk.store.SmsLimiter;
import com.zenlanor.sdk.util.NetworkUtil;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;

/**
 * 描述: 解绑手机窗口
 */
public class UnBindPhoneActivity extends BaseCommonTitleFragmentActivity implements View.OnClickListener {

    /**
     * Built once in setupViews; shown by UI message 17 and dismissed by 20 or 21, so every unbind
     * attempt must end in one of those two.
     */
    private ProgressDialog progressDialog;

    private TextView getCodeButton;

    private EditText checkCodeInput;

    private Button submitButton;

    private TextView smsHintText;

    private TextView userNameText;

    private TextView mobilePhoneText;

    /**
     * Seconds left on the resend button; it runs from 60 down and is reset to 60 whenever the
     * countdown ends or a send fails.
     */
    private int countdownSeconds = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceIds.Layout.cyActivityUnbindPhone);
        this.setTitleText("解绑手机");
        // findViews must run first because setupViews uses the fields it assigns.
        findViews();
        setupViews();
    }

    private void findViews() {
        userNameText = (TextView) this.findViewById(ResourceIds.Id.cyTvUsername);
        mobilePhoneText = (TextView) this.findViewById(ResourceIds.Id.cyTvPhone);
        getCodeButton = (TextView) this.findViewById(ResourceIds.Id.cyTvGetcaptcha);
        checkCodeInput = (EditText) this.findViewById(ResourceIds.Id.cyEtCaptchanum);
        submitButton = (Button) this.findViewById(ResourceIds.Id.cyBtnOk);
        smsHintText = (TextView) this.findViewById(ResourceIds.Id.cyTvSmsRemainTime);
    }

    private void setupViews() {
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Uses the same logged-in-or-last-user rule as handleBackgroundMessage, so the phone shown
        // is the one the requests use.
        if (AccountManager.isLogin()) {
            userNameText.setText(AccountManager.getUserName());
            mobilePhoneText.setText(AccountManager.getMobilePhone());
        } else {
            userNameText.setText(AccountManager.getLastUserName());
            mobilePhoneText.setText(AccountManager.getLocalMobilePhone());
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候...");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Id.cyTvGetcaptcha) {
            // check network
            if (!NetworkUtil.isNetworkAvailable(UnBindPhoneActivity.this)) {
                ToastUtil.show("请检查您的网络连接");
            } else if (SmsLimiter.getInstance().getRemainingCount(3) <= 0) {
                ToastUtil.show("今天的短信验证码次数已用完");
            } else {
                hideSoftInput(UnBindPhoneActivity.this);
                // The SMS request runs on the background handler, case 32, not on the UI thread.
                sendEmptyBackgroundMessage(32);
            }
        } else if (v.getId() == ResourceIds.Id.cyBtnOk) {
            hideSoftInput(UnBindPhoneActivity.this);
            if (!NetworkUtil.isNetworkAvailable(UnBindPhoneActivity.this)) {
                ToastUtil.show("请检查您的网络连接");
            } else if (TextUtils.isEmpty(checkCodeInput.getText().toString().trim())) {
                ToastUtil.show("请输入验证码");
            } else {
                sendEmptyBackgroundMessage(33);
            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 16: {
                // Shows the value and then decrements it. From 60 the label reads 60秒 … 1秒; after
                // 1秒 the value is 0, which fails the range test, so the button is re-enabled and
                // relabelled.
                getCodeButton.setText((countdownSeconds--) + "秒");
                // The upper bound 60 also stops the tick after a reset, because the value is then
                // exactly 60.
                if (countdownSeconds > 0 && countdownSeconds < 60) {
                    getCodeButton.setEnabled(false);
                    sendEmptyUiMessageDelayed(16, 1000);
                } else {
                    getCodeButton.setEnabled(true);
                    countdownSeconds = 60;
                    getCodeButton.setText("重新获取");
                }

                break;
            }
            case 17: {
                progressDialog.show();
                break;
            }
            // Only reached after a successful send; the toast confirms it and the hint shows the
            // daily count left.
            case 18: {
                ToastUtil.show("验证码发送成功，请等待短信通知");
                this.smsHintText.setVisibility(View.VISIBLE);
                // If the stored count is 3, the hint shows 2 and 2 is written back, so the shown
                // and stored values agree.
                int numbers = SmsLimiter.getInstance().getRemainingCount(3);
                smsHintText.setText("短信验证码已发送（今天剩余" + (numbers - 1) + "次）");
                SmsLimiter.getInstance().setRemainingCount(3, --numbers);
                break;
            }
            case 19: {
                // Cancels the pending tick so the countdown started by case 32 stops at once.
                removeUiMessages(16);
                getCodeButton.setEnabled(true);
                countdownSeconds = 60;
                getCodeButton.setText("重新获取");
                // Shows the server message if there is one; a null result gives no text and falls
                // back to the generic failure toast.
                if (msg.obj != null && msg.obj instanceof String) {
                    ToastUtil.show((String)msg.obj);
                } else {
                    ToastUtil.show("验证码发送失败，请重试");
                }
                break;
            }
            // Clears the bound number on whichever user is current, stores it, tells listeners
            // through the broadcast, and closes the screen.
            case 20: {
                progressDialog.dismiss();
                ToastUtil.show("已解绑手机");
                User user = null;
                if(AccountManager.isLogin()){
                    user = AccountManager.getCurrentUser();
                }else{
                    user = AccountManager.getLastUser();
                }
                
                if(user != null){
                    user.setBindPhoneNum("");
                    UserStore.saveUser(user);
                }
                sendBroadcast(new Intent("com.zenlanor.sdk.action_bind_phone_state_change"));
                this.finish();
                break;
            }
            // Dismisses the dialog; a message is shown only when the server returned text, so a
            // null result closes it silently.
            case 21: {
                progressDialog.dismiss();
                if (msg.obj != null && msg.obj instanceof String) {
                    ToastUtil.show((String)msg.obj);
                }
                break;
            }
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        // The credentials are picked again for each message, so a login change between clicks is
        // taken into account.
        String userName = "";
        String password = "";
        String mobile = "";
        if(AccountManager.isLogin()){
             userName = AccountManager.getUserName();
             password = AccountManager.getPassword();
             mobile = AccountManager.getMobilePhone();
        }else{
             userName = AccountManager.getLastUserName();
             password = AccountManager.getLastPassword();
             mobile = AccountManager.getLocalMobilePhone();
        }
        // Read for every message, but only case 33 uses it.
        String checkcode = checkCodeInput.getText().toString();
        switch (msg.what) {
            case 32: {
                // The countdown starts before the request returns; a failure then sends 19, which
                // cancels it.
                sendEmptyUiMessage(16);
                SmsSendApi api = new SmsSendApi();
                // The number 4 is passed unchanged as the third argument of sendSms.
                SmsSendApi.SmsSendResult result = api.sendSms(userName,mobile, 4);
                if (result != null) {
                    if (result.isSuccess()) {
                        sendEmptyUiMessage(18);
                    } else {
                        // The server message is carried in obj for case 19 to show.
                        Message uiMsg = obtainUiMessage();
                        uiMsg.what =19;
                        uiMsg.obj = result.getMessage();
                        uiMsg.sendToTarget();
                    }
                } else {
                    sendEmptyUiMessage(19);
                }
                break;
            }
            case 33: {
                // Shows the progress dialog before the blocking call.
                sendEmptyUiMessage(17);
                PhoneUnbindClient client = new PhoneUnbindClient();
                PhoneUnbindClient.PhoneUnbindResult result = client.unbindPhone(userName,password, mobile, checkcode);
                if (result != null) {
                    Message uiMsg = obtainUiMessage();
                    if (result.isSuccess()) {
                        uiMsg.what = 20;
                    } else {
                        uiMsg.what = 21;
                        uiMsg.obj = result.getMessage();
                    }
                    uiMsg.sendToTarget();
                } else {
                    sendEmptyUiMessage(21);
                }
                break;
            }
        }
    }

}
