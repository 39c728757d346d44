/*
 * Gathers window and display helpers: immersive full-screen mode, the navigation bar's size taken
 * from the gap between the real and usable display size, a window width set by orientation, and
 * dp-to-px conversion.
 */
package xyz.tortenia.sdk.common.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DisplayUtil {

    /**
     * Hides the navigation and status bars; a swipe shows them only briefly.
     */
    public static void hideBottomUIMenu(Window window) {
        // Sets these three flags and clears any others on the decor view. IMMERSIVE_STICKY lets a
        // swipe show the bars for a moment before they hide again.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * The room the navigation bar takes from the display, in px; 0 when there is none.
     */
    public static int getRealNavigationBarHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // getSize leaves out the system bar, so the larger gap along either axis is its size: real
        // 1080x2340 against usable 1080x2214 gives 126. In landscape the bar can sit at the side,
        // and then the x gap is the larger one.
        return Math.max(realSize.x - size.x, realSize.y - size.y);
    }

    /**
     * Sets the window's width to a share of the screen width, by the current orientation.
     */
    public static void windowSize(Window window, float landscapeRatio, float portraitRatio) {
        DisplayMetrics metrics = window.getContext().getResources().getDisplayMetrics();
        boolean isLandscape = metrics.widthPixels > metrics.heightPixels;
        WindowManager.LayoutParams attributes = window.getAttributes();
        // In landscape, a screen 2340 px wide with ratio 0.5 gives a window 1170 px wide; the
        // height is left as it was.
        attributes.width = (int) (metrics.widthPixels * (isLandscape ? landscapeRatio : portraitRatio));
        window.setAttributes(attributes);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, which is 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
