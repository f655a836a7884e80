/*
 * Callbacks mirroring an Android Activity's lifecycle, new-intent, activity-result and back-press
 * events, so other code can react to a host activity.
 */
package net.alvinex.sdk.api.common;

import android.content.Intent;

public interface IActivityListener {
	void onNewIntent(Intent newIntent);
    void onCreate();
    void onStart();
    void onRestart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onBackPressed();
}
