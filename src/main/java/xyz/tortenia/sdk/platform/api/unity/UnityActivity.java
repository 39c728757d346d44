/*
 * Acts as the Unity host activity for the SDK. It passes each Android lifecycle event to
 * SDKPlatform.lifecycle(), sends the back key to the SDK exit flow, and delivers SDK results into
 * Unity through UnitySendMessage. onCreate stores a callback in UnityGameBridge, so the results of
 * UnityGameBridge.initSDK come back to Unity as an onResult message on the SDKPlatform game
 * object.
 */
package xyz.tortenia.sdk.platform.api.unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import xyz.tortenia.sdk.platform.SDKPlatform;
import xyz.tortenia.sdk.platform.api.ResultCallback;

public class UnityActivity extends UnityPlayerActivity {

    /**
     * Default Unity method name used by the one-argument sendCallback.
     */
    public static final String CB_RESULT = "onResult";

    /**
     * Name of the Unity game object that receives every message sent from here.
     */
    public static final String SDK_PLATFORM = "SDKPlatform";

    public void sendCallback(String msg) {
        sendCallback(CB_RESULT, msg);
    }

    public void sendCallback(String methodName, String msg) {
        // UnitySendMessage takes a game object name, a method name and a message. Here methodName is
        // the method name on the SDKPlatform game object. A null message is sent as an empty
        // string.
        UnityPlayer.UnitySendMessage(SDK_PLATFORM, methodName, msg == null ? "" : msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UnityGameBridge.initSDK passes along whichever callback is stored when it runs, so only
        // initSDK calls made after this line reach Unity.
        UnityGameBridge.setCallback(new ResultCallback() {
            @Override
            public void onResult(String result) {
                sendCallback(result);
            }
        });
        // The SDK sees onCreate only after super.onCreate has set up the Unity player.
        SDKPlatform.lifecycle().onCreate(this, savedInstanceState);
    }

    public void exit() {
        SDKPlatform.game().exit();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    protected void onStart() {
        // From here on each callback notifies the SDK before the Unity player, except
        // onRequestPermissionsResult.
        SDKPlatform.lifecycle().onStart();
        super.onStart();
    }

    @Override
    protected void onRestart() {
        SDKPlatform.lifecycle().onRestart();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        SDKPlatform.lifecycle().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        SDKPlatform.lifecycle().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        SDKPlatform.lifecycle().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        SDKPlatform.lifecycle().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKPlatform.lifecycle().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKPlatform.lifecycle().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SDKPlatform.lifecycle().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKPlatform.lifecycle().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKPlatform.lifecycle().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Here super runs first, and the SDK receives the permission result afterwards.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKPlatform.lifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
