/*
 * Base activity for the game that passes Android lifecycle, result, configuration, intent, state
 * and permission callbacks to SDKPlatform.lifecycle() and decides what the back key does. Most
 * callbacks notify the SDK before calling super; onCreate and onRequestPermissionsResult call
 * super first. When the back key is released, the result depends on
 * SDKPlatform.config().channelId(): channel 0 keeps the default handling, a fixed set of channels
 * exits the game through SDKPlatform.game().exit(), and every other channel shows a ConfirmExit
 * dialog.
 */
package xyz.tortenia.sdk.platform.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import xyz.tortenia.sdk.common.utils.PlatformLog;
import xyz.tortenia.sdk.platform.SDKPlatform;
import xyz.tortenia.sdk.platform.ui.dialog.ConfirmExit;

public class BaseGameActivity extends Activity {
    public BaseGameActivity() {
    }

  /**
   * Only the release of a back press that is not a repeat is intercepted; the back key's down
   * event and every other key fall through to super at the end.
   */
  @Override public boolean dispatchKeyEvent(android.view.KeyEvent event) {
     Log.e("BaseGameActivity",event.toString());
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
            && event.getAction() == KeyEvent.ACTION_UP
            && event.getRepeatCount() == 0){
        PlatformLog.e("dispatchKeyEvent --- channelId"+ SDKPlatform.config().channelId());
        if(SDKPlatform.config().channelId()==0){
            // For channel 0 the release goes to the default dispatch, which on standard Android
            // ends in onBackPressed and so in exit().
            return super.dispatchKeyEvent(event);
        }else if(SDKPlatform.config().channelId()==9999||SDKPlatform.config().channelId()==1004 || SDKPlatform.config().channelId()==1002 || SDKPlatform.config().channelId()==1008 || SDKPlatform.config().channelId()==1003  ){
            PlatformLog.e("dispatchKeyEvent-success");
            SDKPlatform.game().exit();
            return true;
        }else{
            // Any other nonzero channel, for example 1005, gets a confirmation dialog built on
            // this activity, and the release is consumed.
            ConfirmExit confirmExit = new ConfirmExit(this);
            confirmExit.show();
            return true;
        }
    }
      return super.dispatchKeyEvent(event);
  }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first, so the activity is created before the SDK receives it along with the
        // saved state.
        super.onCreate(savedInstanceState);

        SDKPlatform.lifecycle().onCreate(this,savedInstanceState);
    }

    public void exit() {
        SDKPlatform.game().exit();
    }

    @Override public void onBackPressed() {
        exit();
    }

    /**
     * The SDK is notified before the framework callback runs, and every callback below keeps this
     * order except the permission result.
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

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                     int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        SDKPlatform.lifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
