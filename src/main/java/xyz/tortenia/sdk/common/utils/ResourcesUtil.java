/*
 * Resolves drawable ids by name against the package of the context given to init, which must run
 * before getDrawable.
 */
package xyz.tortenia.sdk.common.utils;

import android.content.Context;

/**
 * Drawables by name in the app's package; 0 when there is none.
 */
public class ResourcesUtil {

    private static Context context;

    public static void init(Context ctx) {
        // Keeping the application context means this static field never holds on to an Activity.
        context = ctx.getApplicationContext();
    }

    public static int getDrawable(String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
