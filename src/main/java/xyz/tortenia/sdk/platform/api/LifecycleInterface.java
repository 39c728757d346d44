/*
 * Hooks a host Activity calls from its matching lifecycle methods. Only onCreate receives the
 * Activity; later calls carry just the arguments the Activity itself received.
 */
package xyz.tortenia.sdk.platform.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface LifecycleInterface {
    /**
     * Activity与 SDK 生命周期函数，需要在对应生命周期函数中通知平台
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    /**
     * The arguments follow the Activity's own onActivityResult and onRequestPermissionsResult and
     * are passed through unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onDestroy();

    void onNewIntent(Intent intent);

}
