/*
 * Dialog showing one text message whose text and gravity callers set through setMessage and
 * setGravity.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.sdk.util.ResourceIds;

/**
 * 消息对话框.<br>
 * 
 */
public class MessageDialog extends ContentDialog {
    
    private TextView messageText;
    
    public MessageDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected View createView() {
        View contentView = getLayoutInflater().inflate(
                ResourceIds.Layout.cyCommonDialogText, null);
        messageText = (TextView)contentView.findViewById(ResourceIds.Id.cyTvDialogMessage);
        return contentView;
    }
    
    /**
     * messageText is assigned only in createView, so this and setGravity work only after
     * createView has run.
     */
    public void setMessage(String msg) {
        messageText.setText(msg);
    }
    
    public void setGravity(int gravity) {
        messageText.setGravity(gravity);
    }
}
