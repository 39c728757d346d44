/*
 * Opens the system's details page for this app, the nearest generic screen to an auto-start
 * switch.
 */
package com.melrerio.robot;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class Util {

    /**
     * Opens this app's page in the system settings, the nearest to an auto-start setting.
     */
    public static void startToAutoStartSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the Application or a
        // Service, start the settings activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
