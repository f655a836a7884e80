/*
 * Themed dialog with a fixed frame: a title bar, a content slot, and confirm, cancel and close
 * buttons. The constructor inserts the subclass's createView result into the content slot. All
 * three buttons route to onClick. setWindowScale sizes the window as a fraction of the screen.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenlanor.sdk.util.ResourceIds;

/**
 * 通用对话框：标题栏 + 子类提供的内容 + 确定/取消按钮.<br>
 * 
 */
public abstract class ContentDialog extends Dialog implements View.OnClickListener {

    protected Activity activity;

    private View titleBar;
    private TextView titleText;
    private Button confirmButton;
    private View.OnClickListener confirmListener;

    public ContentDialog(Activity activity) {
        super(activity, ResourceIds.Style.cyKYThemeWidgetDialog);
        this.activity = activity;
        // The layout must be set before the findViewById lookups below, or they find nothing.
        setContentView(ResourceIds.Layout.cyCommonDialog);

        titleBar = findViewById(ResourceIds.Id.cyCommonDiaogTitleBar);
        titleText = (TextView) findViewById(ResourceIds.Id.cyCommonDialogTitleText);
        confirmButton = (Button) findViewById(ResourceIds.Id.cyCommonDialogBtnOk);
        confirmButton.setOnClickListener(this);
        findViewById(ResourceIds.Id.cyCommonDialogBtnCancel).setOnClickListener(this);
        findViewById(ResourceIds.Id.cyCommonDialogCloseImg).setOnClickListener(this);

        ViewGroup contentLayout = (ViewGroup) findViewById(ResourceIds.Id.cyCommonDialogContent);
        // createView is called from this constructor, before a subclass constructor body runs, so
        // subclass fields assigned there still hold their defaults inside createView.
        contentLayout.addView(createView());
    }

    /**
     * 创建对话框的内容View
     */
    protected abstract View createView();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // When a confirm listener is set, OK does not dismiss, and the listener has to dismiss the
        // dialog itself. Without a listener, OK dismisses just like cancel and close.
        if (id == ResourceIds.Id.cyCommonDialogBtnOk && confirmListener != null) {
            confirmListener.onClick(v);
        } else if (id == ResourceIds.Id.cyCommonDialogBtnOk || id == ResourceIds.Id.cyCommonDialogBtnCancel
                || id == ResourceIds.Id.cyCommonDialogCloseImg) {
            dismiss();
        }
    }

    /**
     * Writes to the custom title bar. A call whose argument is typed as CharSequence resolves to
     * Dialog's own setTitle instead.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitleVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setConfirmVisible(boolean visible) {
        confirmButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    /**
     * 按屏幕宽高的比例设置窗口大小，小于0的比例保持原样
     */
    public void setWindowScale(double widthScale, double heightScale) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For example, a width of 1080 px and widthScale 0.8 give 864. A scale of 0 or below
        // leaves that dimension as it was.
        if (widthScale > 0) {
            lp.width = (int) (dm.widthPixels * widthScale);
        }
        if (heightScale > 0) {
            lp.height = (int) (dm.heightPixels * heightScale);
        }
        getWindow().setAttributes(lp);
    }
}
