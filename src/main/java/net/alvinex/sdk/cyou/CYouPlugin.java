/*
 * Bridges a third-party online SDK to the game's plugin interface. init builds an SDKConfig from
 * the app id, app key and orientation held by SDKControler and registers mEventHandler. That
 * handler later receives the SDK's login, payment and back-to-game callbacks and re-sends them as
 * IEventHandler events through SDKHelper. login and pay only forward to the SDK, so their results
 * arrive through that handler rather than as return values. A login success also stores the user
 * in SDKControler and starts a background server request.
 */
package net.alvinex.sdk.cyou;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.zenlanor.sdk.api.ISDKEventHandler;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.api.SDKEventCode;
import com.zenlanor.sdk.api.SDKEventExtra;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.api.online.CYouSDK;
import com.zenlanor.sdk.api.online.SDKConfig;

import java.util.Hashtable;

import net.alvinex.sdk.api.IEventHandler;
import net.alvinex.sdk.api.IExitGameListener;
import net.alvinex.sdk.api.PayParams;
import net.alvinex.sdk.api.UserInfo;
import net.alvinex.sdk.api.common.DefaultSDKPlugin;
import net.alvinex.sdk.api.common.SDKControler;
import net.alvinex.sdk.api.common.SDKHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CYouPlugin extends DefaultSDKPlugin {

    public CYouPlugin(Context context) {
        super(context);
    }

    @Override
    public boolean init() {
        try {
            long appId = SDKControler.getAppId();
            String appKey = SDKControler.getAppKey();
            // Only the exact portrait constant maps to SDKConfig.PORTRAIT; every other value, such
            // as sensor or reverse portrait, is configured as landscape.
            int orientation = SDKControler.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? SDKConfig.PORTRAIT : SDKConfig.LANDSCAPE;

            SDKConfig config = new SDKConfig();
            config.setAppId(appId);
            config.setAppKey(appKey);
            config.setOrientation(orientation);

            CYouSDK.init(mContext, config, mEventHandler);
        } catch (Exception e) {
            // Any exception while reading the settings or initialising the SDK is swallowed and
            // reported only as a false result.
            return false;
        }

        return true;
    }

    /**
     * Created with the plugin instance, so it already exists when init hands it to the SDK.
     */
    private ISDKEventHandler mEventHandler = new ISDKEventHandler() {
        @Override
        public void handleEvent(int eventCode, Bundle data) {
            switch (eventCode) {
            case SDKEventCode.CODE_LOGIN_SUCCESS:
                // the logged-in user is available from the SDK
                User user = CYouSDK.getCurrentUser();
                // With no current user nothing is stored or sent, so the game receives neither a
                // success nor a failure event.
                if (null != user) {
                    String userId = user.getUserId();
                    String userName = user.getUserName();
                    String nickName = user.getNickName();
                    String unixTime = user.getUnixTime();
                    String token = user.getToken();

                    // The first field is passed as an empty string; the rest come straight from
                    // the SDK user.
                    final UserInfo ui = new UserInfo("", userId, userName, nickName, unixTime, token);
                    SDKControler.setCurrentUser(ui);

                    // The server request runs on its own thread so the callback is not held up by
                    // network I/O; the login event below is sent without waiting for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Hashtable<String, Object> params = new Hashtable<String, Object>();
                            JSONObject infoJson = new JSONObject();
                            try {
                                infoJson.put("uniquekey", userId);
                            } catch (JSONException e) {}
                            // The user id travels as uniquekey inside a JSON string value, not as
                            // a nested object, alongside the command code 2101.
                            params.put("cmd", 2101);
                            params.put("infojson", infoJson.toString());
                            SDKHelper.request(params);
                        }
                    }).start();

                    Bundle bundle = SDKHelper.toUserBundle(ui);
                    SDKHelper.sendEvent(IEventHandler.EVENT_LOGIN_SUCCESS, bundle);
                }
                break;
            case SDKEventCode.CODE_LOGIN_FAILED:
                String message = data.getString(SDKEventExtra.EXTRA_ERROR_MESSAGE);
                SDKHelper.sendEvent(IEventHandler.EVENT_LOGIN_FAILED, SDKHelper.toMsgBundle(message));
                break;
            case SDKEventCode.CODE_PAY_SUCCESS:
                // Only the bundle built by SDKHelper is sent; nothing from the SDK's data is
                // forwarded.
                SDKHelper.sendEvent(IEventHandler.EVENT_PAY_SUCCESS, SDKHelper.toOutOrderIdBundle());
                break;
            case SDKEventCode.CODE_GO_BACK_TO_GAME:
                SDKHelper.sendEvent(IEventHandler.EVENT_GO_BACK_TO_GAME, null);
                break;
            // Any other event code is dropped without notifying the game.
            default:
                break;
            }
        }
    };

    /**
     * Game events are not forwarded to this SDK.
     */
    @Override
    public void onGameEvent(int event, Bundle data) {
    }

    @Override
    public boolean isSplashAvailable() {
        return false;
    }

    @Override
    public void showSplash(final Activity activity) {
        final ImageView iv = new ImageView(activity);
        iv.setImageResource(R.drawable.ic_launcher);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Fades the icon from transparent to opaque over 2000 ms; with a repeat count of 0 it
        // plays once, so the REVERSE mode never takes effect.
        final AlphaAnimation ani = new AlphaAnimation(0, 1);
        ani.setRepeatMode(Animation.REVERSE);
        ani.setRepeatCount(0);
        ani.setDuration(2000);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The launch activity starts only when the fade ends, so the icon holds the screen
                // for about two seconds.
                SDKHelper.startGameLaunchActivity(activity);
            }
        });

        iv.setAnimation(ani);

        // FILL_PARENT in both directions makes the icon view replace the whole content of the
        // activity.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        activity.setContentView(iv, lp);
    }

    @Override
    public void login(Activity activity) {
        CYouSDK.invokeLogin(activity);
    }

    @Override
    public void pay(Activity activity, PayParams payParams) {
        // The server-supplied pay data becomes the SDK order id.
        String outOrderId = payParams.getServerPayData();
        int price = payParams.getPrice();
        int serverId = 0;
        // A missing or non-numeric server id leaves serverId at 0 instead of failing the payment.
        try {
            serverId = Integer.parseInt(payParams.getServerId());
        } catch (Exception e) {
        }
        String roleName = payParams.getRoleName();
        String ext1 = payParams.getExt1();
        String ext2 = payParams.getExt2();

        PayInfo info = new PayInfo();
        info.setOrderId(outOrderId);
        info.setMoney(price);
        info.setServerId(serverId);
        info.setGameRole(roleName);
        info.setExt1(ext1);
        info.setExt2(ext2);

        // Opens the SDK payment screen; success arrives later as CODE_PAY_SUCCESS in
        // mEventHandler.
        CYouSDK.invokePayActivity(activity, info);
    }

    @Override
    public void exit(Activity activity, Bundle params, IExitGameListener listener) {
        // Exit is confirmed at once with SDK_EXIT and no dialog; a null listener makes this a
        // no-op.
        if (null != listener) {
            listener.onExit(IExitGameListener.SDK_EXIT);
        }
        return;
    }

}
