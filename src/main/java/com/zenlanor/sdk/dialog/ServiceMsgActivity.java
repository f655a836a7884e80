/*
 * Host activity that shows key_msg in a MessageDialog titled "提示" and finishes as soon as the
 * dialog is dismissed, so it lives only as long as the dialog.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 客服消息窗口：登录成功后显示配置中的客服消息(key_msg)，关闭对话框即结束.
 */
public class ServiceMsgActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage(getIntent().getStringExtra("key_msg"));
        // Without this listener, the empty host activity would stay on screen after the dialog
        // closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }
}
