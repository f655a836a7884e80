/*
 * Shows toasts from any thread by posting a message to a Handler bound to the main looper. That
 * handler builds the Toast on the main thread with SDKControler's context. The handler is created
 * once, when the class loads.
 */
package net.alvinex.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import net.alvinex.sdk.api.common.SDKControler;

public class ToastHelper {

    private static Handler handler;
    static {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The context is read when the toast is displayed, not when it is requested.
                Context context = SDKControler.getContext();
                switch (msg.what) {
                case MessageType.SHOW_TOAST:
                    // The instanceof test also rejects null, so a null message is silently
                    // dropped.
                    if (msg.obj != null && msg.obj instanceof String) {
                        Toast.makeText(context, (String) msg.obj, msg.arg1).show();
                    }
                    break;
                default:
                    break;
                }
            }
        };

    }

    public static void showShortToast(String message) {
        Message msg = handler.obtainMessage();
        msg.what = MessageType.SHOW_TOAST;
        // arg1 carries the Toast duration constant, which is passed straight to makeText.
        msg.arg1 = Toast.LENGTH_SHORT;
        msg.obj = message;
        msg.sendToTarget();
    }

    public static void showLongToast(String message) {
        Message msg = handler.obtainMessage();
        msg.what = MessageType.SHOW_TOAST;
        msg.arg1 = Toast.LENGTH_LONG;
        msg.obj = message;
        msg.sendToTarget();
    }

    private static class MessageType {
        private static final int SHOW_TOAST = 0x001;
    }
}
