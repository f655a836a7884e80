/*
 * Dialog saying the c-coin balance is too low. Close or a touch outside only dismisses it. Confirm
 * dismisses it and opens RechargeActivity from the owning activity.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenlanor.sdk.activity.RechargeActivity;
import com.zenlanor.sdk.base.ThemedDialog;
import com.zenlanor.sdk.util.ResourceIds;

/**
 * c币余额不足对话框，可前往充值c币.<br>
 *
 */
public class InsufficientCoinDialog extends ThemedDialog {

    public InsufficientCoinDialog(Activity activity) {
        super(activity, ResourceIds.Style.cyUserCenterDialogButton);

        setContentView(ResourceIds.Layout.cyDialogCoinNumNotEnough);
        setCanceledOnTouchOutside(true);

        findViewById(ResourceIds.Id.cyIvBtnClose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(ResourceIds.Id.cyBtnConfirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // Uses the activity kept by ThemedDialog, not the dialog, to start the recharge
                // screen after dismissing.
                InsufficientCoinDialog.this.activity.startActivity(
                        new Intent(InsufficientCoinDialog.this.activity, RechargeActivity.class));
            }
        });
    }
}
