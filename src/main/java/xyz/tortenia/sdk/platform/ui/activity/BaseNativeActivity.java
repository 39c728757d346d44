/*
 * Base NativeActivity for games with native code. It passes each lifecycle, result, configuration,
 * intent, state and permission callback to SDKPlatform.lifecycle() in the same order as the plain
 * game activity. The SDK is called first and super second, except in onCreate and
 * onRequestPermissionsResult, where super runs first. The back key is not routed by channel here:
 * every back press goes straight to SDKPlatform.game().exit().
 */
package xyz.tortenia.sdk.platform.ui.activity;

import android.app.NativeActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import xyz.tortenia.sdk.platform.SDKPlatform;

public class BaseNativeActivity extends NativeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The native activity must be created by super before the SDK receives this instance and
        // the saved state.
        super.onCreate(savedInstanceState);

        SDKPlatform.lifecycle().onCreate(this,savedInstanceState);
    }


    /**
     * Replaces the default back behaviour entirely, so super.onBackPressed is never called and the
     * activity is not finished here.
     */
    @Override public void onBackPressed() {
        SDKPlatform.game().exit();
    }

    /**
     * The SDK sees start, and each later callback except the permission result, before the
     * framework does.
     */
    @Override protected void onStart() {
        SDKPlatform.lifecycle().onStart();
        super.onStart();
    }

    @Override protected void onRestart() {
        SDKPlatform.lifecycle().onRestart();
        super.onRestart();
    }

    @Override protected void onResume() {
        SDKPlatform.lifecycle().onResume();
        super.onResume();
    }

    @Override protected void onPause() {
        SDKPlatform.lifecycle().onPause();
        super.onPause();
    }

    @Override protected void onStop() {
        SDKPlatform.lifecycle().onStop();
        super.onStop();
    }

    @Override protected void onDestroy() {
        SDKPlatform.lifecycle().onDestroy();
        super.onDestroy();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKPlatform.lifecycle().onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        SDKPlatform.lifecycle().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override protected void onNewIntent(Intent intent) {
        SDKPlatform.lifecycle().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        SDKPlatform.lifecycle().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKPlatform.lifecycle().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The framework handles the permission result before the SDK receives it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        SDKPlatform.lifecycle().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}
