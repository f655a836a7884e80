/*
 * Dialog-styled activity that shows the HTML from key_msg. Its confirm button passes key_file_path
 * to InstallHelper; either button then closes the screen.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlanor.sdk.core.InstallHelper;
import com.zenlanor.sdk.util.ResourceIds;

/**
 * 安装包已下载，询问是否安装.<br>
 * extra：key_msg（HTML 提示）、key_file_path（安装包路径）
 */
public class InstallConfirmActivity extends Activity implements View.OnClickListener {

    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.cyCanAddContentViewDialog);

        String msg = getIntent().getStringExtra("key_msg");
        filePath = getIntent().getStringExtra("key_file_path");

        TextView messageText = new TextView(this);
        // A missing key_msg shows empty text, so Html.fromHtml never gets null.
        messageText.setText(Html.fromHtml(msg != null ? msg : ""));
        ((ViewGroup) findViewById(ResourceIds.Id.cyLayoutContent)).addView(messageText);

        findViewById(ResourceIds.Id.cyBtnCommonSure).setOnClickListener(this);
        findViewById(ResourceIds.Id.cyBtnCommonCencel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Id.cyBtnCommonSure) {
            // filePath is whatever the intent carried, including null when the extra was absent.
            InstallHelper.getInstance().install(filePath);
        }
        // Runs after every click, so the screen closes whether or not install was chosen.
        finish();
    }
}
