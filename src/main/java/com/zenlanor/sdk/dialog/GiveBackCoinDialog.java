/*
 * Centered rebate-result dialog sized from the screen. The close image and the confirm button
 * share one listener, which closes the dialog, dispatches event 3 carrying the out order id, and
 * broadcasts the back-to-game action. setOutOrderId and setGiveBackCoinNum should be called before
 * show() or a click, because both values are read only at those moments. show() reveals the rebate
 * line only for a positive amount.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.sdk.base.ThemedDialog;
import com.zenlanor.sdk.core.EventDispatcher;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.ResourceIds;

/**
 * 赠币对话框.<br>
 *
 */
public class GiveBackCoinDialog extends ThemedDialog {

    private ImageView closeImage;
    private Button confirmButton;
    private TextView giveBackText;
    
    /**
     * Starts at 0, which hides the rebate line unless a setter raises it.
     */
    private int giveBackCoinNum;
    private String outOrderId;

    public GiveBackCoinDialog(Activity activity) {
        this(activity, ResourceIds.Style.cyUserCenterDialogButton);
    }

    public GiveBackCoinDialog(Activity activity, int theme) {
        super(activity, theme);
        
        setContentView(ResourceIds.Layout.cyDialogPaySuccess);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);
        
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        int[] screenSize = DeviceInfo.getScreenSize(activity);
        // The value from getPlatform is compared against the portrait orientation constant to pick
        // the width rule.
        int orientation = SdkCore.getPlatform();
        int width;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            // Portrait uses 80% of the shorter side, so a 1080x1920 screen gives 864 px; otherwise
            // 50% of the longer side gives 960 px.
            width = (int)(Math.min(screenSize[0], screenSize[1]) * 0.8);
        } else {
            width = (int)(Math.max(screenSize[0], screenSize[1]) * 0.5);
        }
        layoutParams.width = width;
        window.setAttributes(layoutParams);
        
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        closeImage = (ImageView) findViewById(ResourceIds.Id.cyIvBtnClose);
        confirmButton = (Button) findViewById(ResourceIds.Id.cyBtnBackToGame);
        giveBackText = (TextView) findViewById(ResourceIds.Id.cyTvGiveBackCoin);
    }

    private void bindListeners() {
        // confirmListener is already non-null here, because field initializers run before the
        // constructor body that follows super().
        closeImage.setOnClickListener(confirmListener);
        confirmButton.setOnClickListener(confirmListener);
    }
    
    /**
     * Reads outOrderId at click time, so it is null if setOutOrderId was never called.
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
            Bundle bundle = new Bundle();
            bundle.putString("extra_out_order_id", outOrderId);
            EventDispatcher.dispatchEvent(3, bundle);
            activity.sendBroadcast(new Intent("com.zenlanor.sdk.action_back_to_game"));
        }
    };
    
    public void setOutOrderId(String outOrderId) {
        this.outOrderId = outOrderId;
    }
    
    public void setGiveBackCoinNum(int giveBackCoinNum) {
        this.giveBackCoinNum = giveBackCoinNum;
    }
    
    @Override
    public void show() {
        super.show();
        // For a count of 50 the line reads "(+返利 50c币)" and a user-info-change broadcast is sent.
        // Zero or a negative count hides the line and sends no broadcast.
        if (giveBackCoinNum > 0){
            giveBackText.setText("(+返利 " + giveBackCoinNum + "c币)");
            giveBackText.setVisibility(View.VISIBLE);
            activity.sendBroadcast(new Intent("com.zenlanor.sdk.action_user_info_change"));
        } else {
            giveBackText.setVisibility(View.GONE);
        }
    }
}
