/*
 * Hosts a Unity player as the activity's whole content view and connects it to the game SDK
 * platform. onCreate builds the player, and the platform's init result is sent into Unity as a
 * message. Each lifecycle, configuration, focus and memory callback is passed on to the same
 * player. All key, touch and generic motion input is injected into the player. A static entry
 * point lets callers send a JSON report through the platform.
 */
package com.melrerio.robot;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.tortenia.sdk.platform.SDKPlatform;
import xyz.tortenia.sdk.platform.api.ResultCallback;
import xyz.tortenia.sdk.platform.ui.activity.BaseGameActivity;

public class MainActivity extends BaseGameActivity implements IUnityPlayerLifecycleEvents {
    protected UnityPlayer mUnityPlayer;

    /**
     * Parses the text as JSON before handing it to the platform, so malformed input throws
     * JSONException and nothing is reported.
     */
    public static void gameCustomReportData(String strText)throws JSONException {
        Log.d("gameCustomReportData",strText);
        JSONObject jsonObject = new JSONObject(strText);
        SDKPlatform.game().gameCustomReportData(jsonObject);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("unity", "UnityPlayerActivity.onCreate" + getClass().getName());
        // The no-title feature must be requested before content is set, so it comes before
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The "unity" extra goes through the override hook and is written back before the player
        // is constructed.
        String cmdLine = this.updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        this.getIntent().putExtra("unity", cmdLine);
        this.mUnityPlayer = new UnityPlayer(this, this);
        this.setContentView(this.mUnityPlayer);
        this.mUnityPlayer.requestFocus();
        // Each init result string is sent to the Unity object "SDKCallback" via its method
        // "OnSdkResultCallback".
        SDKPlatform.game().initSDK(new ResultCallback() {
            @Override
            public void onResult(String result) {
                MainActivity.this.mUnityPlayer.UnitySendMessage("SDKCallback", "OnSdkResultCallback", result);
                Log.d("unity  jsonResult = ", result);

            }
        });

    }

    /**
     * Hook that returns the argument unchanged; a subclass may override it to alter the arguments
     * before the player starts.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first so that getIntent returns it, and only then is it passed
        // to the player.
        this.setIntent(intent);
        this.mUnityPlayer.newIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // The player is torn down before the activity's own destruction runs.
        this.mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mUnityPlayer.resume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public void onUnityPlayerQuitted() {
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // When the player unloads, the task moves to the background and the activity is not
        // finished.
        moveTaskToBack(true);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE goes straight to the player; other actions follow normal dispatch.
        return event.getAction() == KeyEvent.ACTION_MULTIPLE ? this.mUnityPlayer.injectEvent(event) : super.dispatchKeyEvent(event);
    }

    /**
     * Key presses bypass the default handling, and the player's return value says whether the
     * event was consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }

    /**
     * Touch input goes only to the player, so the base class never sees it.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Lesser levels do not notify the player.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            this.mUnityPlayer.lowMemory();
        }

    }

    /**
     * 弹框提示，跳转到自启动设置界面
     */
    private void jumpStartInterface(){
        // Any exception while building or showing the dialog is caught and ignored, and then no
        // dialog appears.
        try {
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setMessage("通知需要设置自启动！");
            builder.setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button opens the auto-start settings through Util before the
                    // dialog closes.
                    Util.startToAutoStartSetting(MainActivity.this);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("暂时不设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Back presses and outside taps cannot dismiss the dialog, so the user must choose one
            // of the two buttons.
            builder.setCancelable(false);
            builder.create().show();
        }catch (Exception e){
        }
    }
}
