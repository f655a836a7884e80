/*
 * Bottom sheet that spans the full display width and offers take photo, album and cancel options.
 * Each option's click handler is a fixed proxy that forwards to a listener field, so listeners may
 * be set or replaced at any time after construction. An option whose listener is null does nothing
 * when tapped. None of the proxies dismiss the dialog, so the listeners have to do that.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenlanor.framework.base.BaseDialog;
import com.zenlanor.sdk.util.ResourceIds;

public class PhotoChooseDialog extends BaseDialog {

    private TextView takePhotoText;
    private TextView albumText;
    private TextView cancelText;
    /**
     * The three listener fields stay null until their setters are called, and the proxies check
     * for null.
     */
    private View.OnClickListener takePhotoListener;
    private View.OnClickListener albumListener;
    private View.OnClickListener cancelListener;
    
    public PhotoChooseDialog(Activity activity) {
        this(activity, ResourceIds.Style.cyKYThemeWidgetDialog);
    }

    public PhotoChooseDialog(Activity activity, int theme) {
        super(activity, theme);
        setCanceledOnTouchOutside(true);
        setContentView(ResourceIds.Layout.cyDialogModifyUserPhoto);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int parentWidth = dm.widthPixels;
        // The width comes from the default display's pixel width, so the sheet spans the whole
        // screen horizontally while its height wraps its content.
        lp.width = parentWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        
        bindViews();
    }

    /**
     * The proxies are attached once here, and each one reads its listener field at click time
     * rather than capturing its value when it is bound.
     */
    private void bindViews() {
        // 绑定三个按钮
        takePhotoText = (TextView)findViewById(ResourceIds.Id.cyTvTakePhoto);
        albumText = (TextView)findViewById(ResourceIds.Id.cyTvAlbum);
        cancelText = (TextView)findViewById(ResourceIds.Id.cyCancel);
        
        // 按钮监听器代理
        takePhotoText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(takePhotoListener != null) {
                    takePhotoListener.onClick(v);
                }
            }
        });
        
        albumText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(albumListener != null) {
                    albumListener.onClick(v);
                }
            }
        });
        
        cancelText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
    }
    
    /**
     * Passing null disables the option without detaching its proxy.
     */
    public void setTakePhotoListener(View.OnClickListener onTakePhotoListener) {
        this.takePhotoListener = onTakePhotoListener;
    } 

    public void setCancelListener(View.OnClickListener onCancelModifyListener) {
        this.cancelListener = onCancelModifyListener;
    }

    public void setAlbumListener(View.OnClickListener onAlbumListener) {
        this.albumListener = onAlbumListener;
    }
}
