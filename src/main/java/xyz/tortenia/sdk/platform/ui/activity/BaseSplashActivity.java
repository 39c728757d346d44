/*
 * Splash screen that either forwards straight to the game activity or shows a full-screen splash
 * image for 2.5 seconds and then forwards. It skips the image when the intent carries the
 * "tag.tpush.NOTIFIC" extra or when no splash drawable exists. It finishes at once when a launcher
 * start lands in a task that is already running the app. The game is started with an implicit
 * intent for action "game.action.Main", limited to this package and carrying all extras of the
 * incoming intent, and then the splash finishes.
 */
package xyz.tortenia.sdk.platform.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import xyz.tortenia.sdk.common.utils.PlatformLog;
import xyz.tortenia.sdk.common.utils.ResourcesUtil;

public class BaseSplashActivity extends Activity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = getWindow();
    if (window != null) {
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      hideBottomUIMenu(window);
    }
    if(getIntent()!=null) {
      if (getIntent().hasExtra("tag.tpush.NOTIFIC")) {
        launchGame();
        return;
      }
    }

    // A launcher MAIN intent while this is not the task root means other activities already sit
    // below it in the task, so finishing returns the user to them instead of starting the game
    // again.
    if (!isTaskRoot()) {
      if (getIntent() != null) {
        String action = getIntent().getAction();

        if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
          finish();
          return;
        }
      }
    }

    // A resource id of 0 means the drawable was not found. The horizontal image is preferred and
    // the vertical one is only a fallback, whatever the screen orientation.
    int drawable = ResourcesUtil.getDrawable("splash_horizontal_1");

    if (drawable == 0) {
      PlatformLog.d("splash_horizontal_1 not exist,not displayed");
      drawable = ResourcesUtil.getDrawable("splash_vertical_1");
      if (drawable == 0) {
        PlatformLog.d("splash_vertical_1 not exist,not displayed");
      }
    }
    if (drawable == 0) {
      launchGame();
      return;
    }

    handler = new Handler(new Handler.Callback() {
      @Override public boolean handleMessage(Message msg) {
        launchGame();
        return true;
      }
    });

    FrameLayout frameLayout = new FrameLayout(this);
    frameLayout.setLayoutParams(
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    ImageView image = new ImageView(this);
    image.setLayoutParams(
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    image.setBackgroundColor(Color.WHITE);
    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
    image.setImageResource(drawable);
    frameLayout.addView(image);

    setContentView(frameLayout);

    // After TIME, 2500 ms, the message reaches the handler, which launches the game whatever
    // message it receives.
    handler.sendEmptyMessageDelayed(0, TIME);
  }

  private static final int TIME = 2500;

  private Handler handler;


  private void hideBottomUIMenu(Window window) {
    // Sticky immersive mode only exists from KitKat (API 19), so older versions just hide the
    // navigation and status bars.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {//lower api
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    } else {
      window.getDecorView()
          .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
  }


  private void launchGame() {
    Intent intent = new Intent();
    intent.putExtras(getIntent());
    intent.setPackage(getPackageName());
    intent.setAction("game.action.Main");
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(intent);
    finish();
  }

  /**
   * Leaving the splash, for example by switching apps, ends it, and the game is not started.
   */
  @Override protected void onPause() {
    super.onPause();
    // handler is null when onCreate returned before creating it. Removing its messages cancels the
    // delayed launch.
    if (handler != null) handler.removeCallbacksAndMessages(null);
    finish();
  }

  /**
   * Back presses are ignored while the splash is shown.
   */
  @Override public void onBackPressed() {

  }
}
