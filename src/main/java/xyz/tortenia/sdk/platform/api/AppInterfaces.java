/*
 * Application-level hooks forwarded from a host Application: attaching the base context, creation
 * and termination.
 */
package xyz.tortenia.sdk.platform.api;

import android.app.Application;
import android.content.Context;

public interface AppInterfaces {
    void attachBaseContext(Context base);

    void onAppCreate(Application application);

    void onTerminate();
}
