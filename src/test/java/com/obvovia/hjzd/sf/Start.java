package com.obvovia.hjzd.sf;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Stub;

/**
 * 启动示例：在Robolectric中打开启动Activity并打印屏幕内容，再点击“登录”打印结果。
 * mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        print(screen);
        screen.getChildAt(1).performClick();
        Stub.await(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        print(screen);
    }

    private static void print(ViewGroup screen) {
        System.out.println("---- screen ----");
        for (int i = 0; i < screen.getChildCount(); i++) {
            System.out.println("[" + ((TextView) screen.getChildAt(i)).getText() + "]");
        }
    }
}
