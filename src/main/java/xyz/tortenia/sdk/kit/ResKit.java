/*
 * Resolves resource ids by name and type against the package of the context given to init, which
 * must run first. Each public getter fixes the type and passes it to get.
 */
package xyz.tortenia.sdk.kit;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, since the SDK cannot see the app's R. Every
 * getter returns the resource id, 0 when there is none.
 */
public class ResKit {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static int get(String name, String type) {
        // getIdentifier searches by name at run time and returns 0 for an unknown name, so callers
        // must check for 0 before using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(String name) {
        return get(name, "layout");
    }

    public static int getId(String name) {
        return get(name, "id");
    }

    /**
     * The id of the string, not its text.
     */
    public static int getString(String name) {
        return get(name, "string");
    }

    public static int getStyle(String name) {
        return get(name, "style");
    }

    public static int getMipmap(String name) {
        return get(name, "mipmap");
    }
}
