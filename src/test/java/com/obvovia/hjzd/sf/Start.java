package com.obvovia.hjzd.sf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Stub;

/**
 * 启动示例：在Robolectric中打开启动Activity并打印屏幕内容，再点击“登录”，打开SDK的登录窗口并打印登录结果。
 * mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // The game's root view: child 0 shows the last event text, child 1 is the 登录 button.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        print("game", screen);
        screen.getChildAt(1).performClick();
        // The activity opened by the click.
        Activity login = Stub.next();
        print(login.getClass().getSimpleName(), login.getWindow().getDecorView());
        // Waits until the login result has reached the game's text view.
        Stub.await(() -> ((TextView) screen.getChildAt(0)).getText().toString().startsWith("event"));
        print("game", screen);
    }

    private static void print(String title, View root) {
        System.out.println("---- " + title + " ----");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Hidden views and everything under them are skipped, so only shown text is printed; empty
        // texts are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
