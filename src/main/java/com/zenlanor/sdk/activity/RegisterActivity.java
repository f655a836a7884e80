package com.zenlanor.sdk.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlanor.account.AccountManager;
import com.zenlanor.pay.PayModeManager;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.base.BaseCommonTitleFragmentActivity;
import com.zenlanor.sdk.core.EventDispatcher;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.request.RegisterApi;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.NetworkUtil;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;

/**
 * 描述: 注册账号窗口，注册成功即登录
 */
public class RegisterActivity extends BaseCommonTitleFragmentActivity implements View.OnClickListener {

    private EditText userNameInput;
    private EditText passwordInput;
    private TextView userNameTips;
    private TextView passwordTips;
    private CheckBox agreeLicenseBox;
    private Button registerButton;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.cyActivityRegisterByAccount);
        setTitleRes(ResourceIds.Str.cyRegisterByAccountStr);

        userNameInput = (EditText) findViewById(ResourceIds.Id.cyLoginUsername);
        passwordInput = (EditText) findViewById(ResourceIds.Id.cyLoginPassword);
        userNameTips = (TextView) findViewById(ResourceIds.Id.cyRegisterAccountTips);
        passwordTips = (TextView) findViewById(ResourceIds.Id.cyRegisterTips);
        agreeLicenseBox = (CheckBox) findViewById(ResourceIds.Id.cyAgreeLicense);
        registerButton = (Button) findViewById(ResourceIds.Id.cySummitRegisterButton);
        registerButton.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        // Shown while the request runs; dismissed in both result branches of handleUiMessage.
        progressDialog.setMessage("请稍候...");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Id.cySummitRegisterButton) {
            hideSoftInput(this);
            // Both fields are checked before returning so that both tips show at once. INVISIBLE
            // keeps each tip's space, so the layout does not shift.
            boolean validUserName = DeviceInfo.isValidUserName(userNameInput.getText().toString());
            boolean validPassword = DeviceInfo.isValidPassword(passwordInput.getText().toString());
            userNameTips.setVisibility(validUserName ? View.INVISIBLE : View.VISIBLE);
            passwordTips.setVisibility(validPassword ? View.INVISIBLE : View.VISIBLE);
            if (!validUserName || !validPassword) {
                return;
            }
            if (!agreeLicenseBox.isChecked()) {
                ToastUtil.show("请先阅读并同意用户协议");
                return;
            }
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.show("请检查您的网络连接");
                return;
            }
            progressDialog.show();
            // 32 is handled in handleBackgroundMessage, so the request runs on the worker thread
            // instead of the main thread.
            sendEmptyBackgroundMessage(32);
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            // 16 carries the registered User, which is sent as event 1 under "extra_user" before
            // the window closes.
            case 16: {
                progressDialog.dismiss();
                Bundle data = new Bundle();
                data.putSerializable("extra_user", (User) msg.obj);
                EventDispatcher.dispatchEvent(1, data);
                ToastUtil.show("注册成功");
                finish();
                break;
            }
            // 17 carries the error text to show.
            case 17: {
                progressDialog.dismiss();
                ToastUtil.show((String) msg.obj);
                break;
            }
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == 32) {
            String userName = userNameInput.getText().toString();
            String password = passwordInput.getText().toString();
            RegisterApi api = new RegisterApi();
            RegisterApi.RegisterResult result = api.register(userName, password, SdkCore.getAppId());
            Message uiMsg = obtainUiMessage();
            // A null result is reported as a failed network request.
            if (result == null) {
                uiMsg.what = 17;
                uiMsg.obj = "网络请求失败";
            } else if (result.isSuccess()) {
                User user = result.getUser();
                // The password typed here is attached to the user before it is saved.
                user.setPassword(password);
                AccountManager.saveUser(user);
                PayModeManager.setPayModes(result.getPayModes());
                DeviceInfo.saveTipConfig(result);
                uiMsg.what = 16;
                uiMsg.obj = user;
            } else {
                uiMsg.what = 17;
                uiMsg.obj = result.getMessage();
            }
            // The message came from obtainUiMessage, so it is handled on the main thread.
            uiMsg.sendToTarget();
        }
    }

}
