/*
 * Compound view that merges its layout into itself and starts the icon animation as it is built;
 * callers can change the message with setText.
 */
package com.zenlanor.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.sdk.util.ResourceIds;

/**
 * 加载中视图：旋转的图标 + 提示文字
 */
public class LoadingView extends LinearLayout {

    private TextView loadingText;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's children become direct children of this
        // LinearLayout.
        LayoutInflater.from(context).inflate(ResourceIds.Layout.cyLoadingView, this, true);
        ImageView loadingImage = (ImageView) findViewById(ResourceIds.Id.cyLoadingViewImg);
        loadingText = (TextView) findViewById(ResourceIds.Id.cyLoadingViewTv);
        // The animation starts here, and nothing in this class stops it.
        loadingImage.startAnimation(AnimationUtils.loadAnimation(context, ResourceIds.Anim.cyLoadingSmall));
    }

    public void setText(String text) {
        loadingText.setText(text);
    }
}
