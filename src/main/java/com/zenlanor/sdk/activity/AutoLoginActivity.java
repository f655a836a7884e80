/*
 * Hosts the login screens in a dialog-sized window. Five fragments are added to one container at
 * start, and showFragment hides all of them and shows the one asked for, beginning with the
 * auto-login fragment. The saved user is loaded once and handed to the four fragments whose
 * factories take it. Finishing or destroying the activity clears SdkCore.enabled and interrupts a
 * pending auto-login.
 */
package com.zenlanor.sdk.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.zenlanor.account.AccountManager;
import com.zenlanor.account.UserStore;
import com.zenlanor.framework.base.BaseWorkerFragmentActivity;
import com.zenlanor.sdk.api.AbsSDKConfig;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.fragment.AccountLoginFragment;
import com.zenlanor.sdk.fragment.AccountManageFragment;
import com.zenlanor.sdk.fragment.AutoLoginFragment;
import com.zenlanor.sdk.fragment.LoadingFragment;
import com.zenlanor.sdk.fragment.ResetPasswordFragment;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.ResourceIds;

public class AutoLoginActivity extends BaseWorkerFragmentActivity {

    private AccountLoginFragment loginFragment;
    private LoadingFragment loadingFragment;
    private ResetPasswordFragment resetPasswordFragment;
    private User currentUser;
    private AccountManageFragment accountManageFragment;
    private AutoLoginFragment quickLoginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without an initialised SDK the activity closes at once, but super.onCreate is still
        // called because Android requires it for every activity.
        if (!SdkCore.isInitialized()) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        // Any orientation other than PORTRAIT gives landscape.
        if (SdkCore.getOrientation() == AbsSDKConfig.PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (DeviceInfo.getSdkInt() >= 11) {
            setFinishOnTouchOutside(false);
        }
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.cyActivityAutoLogin);
        // Null when no user was saved; the fragments then receive null and the last user is left
        // as it was.
        currentUser = UserStore.loadSavedUser();
        if (currentUser != null) {
            AccountManager.setLastUser(currentUser);
        }
        setupFragments();
        setupWindow();
    }

    /**
     * All five stay attached after this; switching screens only toggles visibility, so each
     * fragment keeps its instance and state.
     */
    private void setupFragments() {
        loginFragment = AccountLoginFragment.newInstance(currentUser);
        quickLoginFragment = AutoLoginFragment.newInstance(currentUser);
        loadingFragment = LoadingFragment.newInstance();
        resetPasswordFragment = ResetPasswordFragment.newInstance(currentUser);
        accountManageFragment = AccountManageFragment.newInstance(currentUser);

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.add(ResourceIds.Id.cyFlContainer, loginFragment);
        trans.add(ResourceIds.Id.cyFlContainer, quickLoginFragment);
        trans.add(ResourceIds.Id.cyFlContainer, loadingFragment);
        trans.add(ResourceIds.Id.cyFlContainer, resetPasswordFragment);
        trans.add(ResourceIds.Id.cyFlContainer, accountManageFragment);
        // Lets the commit go through even after state was saved, at the cost of losing it on
        // restore.
        trans.commitAllowingStateLoss();
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // Portrait uses 80% of the shorter side, otherwise 50% of the longer one; a 1080x1920
        // screen gives 864 px in portrait and 960 px in landscape.
        int[] screenSize = DeviceInfo.getScreenSize(AutoLoginActivity.this);
        int width = 0;
        int orientation = SdkCore.getOrientation();
        if (orientation == AbsSDKConfig.PORTRAIT) {
            width = (int) (Math.min(screenSize[0], screenSize[1]) * 0.8);
        } else {
            width = (int) (Math.max(screenSize[0], screenSize[1]) * 0.5);
        }

        params.width = width;
        window.setAttributes(params);

        showFragment(16);
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition has to follow super.finish() to replace the default exit
        // animation.
        resetAutoLogin();
        overridePendingTransition(ResourceIds.Anim.cyFadeIn, ResourceIds.Anim.cyFadeOut);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resetAutoLogin();
    }

    /**
     * Called from both finish and onDestroy, so the reset happens however the activity ends;
     * running it twice only repeats the same assignments.
     */
    private void resetAutoLogin() {
        SdkCore.enabled = false;
        if (quickLoginFragment != null) {
            quickLoginFragment.setInterrupted(true);
        }
    }

    /**
     * Ids 16 to 21 choose the visible fragment, with 18 and 20 both showing the loading fragment
     * with different text. An id outside that range leaves every fragment hidden, and nothing
     * happens once the activity is finishing.
     */
    public void showFragment(int fragId) {
        if (isFinishing()) {
            return;
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.hide(quickLoginFragment).hide(loginFragment).hide(loadingFragment)
                .hide(resetPasswordFragment).hide(accountManageFragment);

        switch (fragId) {
            case 16:
                trans.show(quickLoginFragment);
                // Each time this screen is shown, another auto-login is scheduled.
                quickLoginFragment.scheduleAutoLogin();
                break;
            case 17:
                trans.show(loginFragment);
                break;
            case 18:
                loadingFragment.setMessage("账号登录中...");
                trans.show(loadingFragment);
                break;
            case 19:
                trans.show(resetPasswordFragment);
                break;
            case 20:
                loadingFragment.setMessage("账号重设中...");
                trans.show(loadingFragment);
                break;
            case 21:
                trans.show(accountManageFragment);
                break;
        }
        trans.commitAllowingStateLoss();
    }
}
