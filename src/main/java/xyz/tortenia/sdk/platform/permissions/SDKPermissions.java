/*
 * Requests runtime permissions the app declares and does not yet hold. The constructor keeps only
 * manifest permissions that appear in an allowed set chosen by channel id and are still ungranted
 * on API 23 and above. check() then either asks for them or calls onGranted straight away. The
 * host activity must forward onRequestPermissionsResult and onActivityResult to this object. That
 * result handler updates the pending set and calls onGranted, whatever the user chose. For some
 * channels a refusal is remembered in SharedPreferences, so later check() calls skip the system
 * prompt.
 */
package xyz.tortenia.sdk.platform.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import xyz.tortenia.sdk.common.utils.PlatformLog;
import xyz.tortenia.sdk.mbi.MBICenter;

public class SDKPermissions {

    /**
     * Both codes let the two result handlers ignore results meant for other requests.
     */
    private static final int ACTIVITY_REQUEST_CODE = 99998;
    private static final int PERMISSIONS_REQUEST_CODE = 99999;

    private final Activity activity;
    private final OnPermissionsListener permissionsListener;

    /**
     * Filled once by the constructor and shrunk as grants arrive.
     */
    private final Set<String> needPermissions = new HashSet<>();

    private final int channelid;

    public SDKPermissions(Activity activity, int channelid, OnPermissionsListener permissionsListener) {
        Set<String> allowedPermissions = new HashSet<>();
        // Channels 1004, 1000, 1005 and 1002 get a set without READ_PHONE_STATE or the storage
        // permissions, plus ACCESS_NETWORK_STATE. check() tests a different id list: 1004, 9999,
        // 1000 and 1002.
        if (channelid == 1004
                || channelid == 1000
                || channelid == 1005
                || channelid == 1002
        ) {
            allowedPermissions = new HashSet<>(Arrays.asList(
                    Manifest.permission.READ_CALENDAR,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.WRITE_CALL_LOG,
                    Manifest.permission.PROCESS_OUTGOING_CALLS,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.READ_PHONE_NUMBERS,
                    Manifest.permission.ANSWER_PHONE_CALLS,
                    Manifest.permission.ADD_VOICEMAIL,
                    Manifest.permission.USE_SIP,
                    Manifest.permission.BODY_SENSORS,
                    Manifest.permission.SEND_SMS,
                    Manifest.permission.RECEIVE_SMS,
                    Manifest.permission.READ_SMS,
                    Manifest.permission.RECEIVE_WAP_PUSH,
                    Manifest.permission.RECEIVE_MMS,
                    Manifest.permission.ACCESS_NETWORK_STATE
            ));
        } else {
            allowedPermissions = new HashSet<>(Arrays.asList(
                    Manifest.permission.READ_CALENDAR,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.WRITE_CALL_LOG,
                    Manifest.permission.PROCESS_OUTGOING_CALLS,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_PHONE_NUMBERS,
                    Manifest.permission.ANSWER_PHONE_CALLS,
                    Manifest.permission.ADD_VOICEMAIL,
                    Manifest.permission.USE_SIP,
                    Manifest.permission.BODY_SENSORS,
                    Manifest.permission.SEND_SMS,
                    Manifest.permission.RECEIVE_SMS,
                    Manifest.permission.READ_SMS,
                    Manifest.permission.RECEIVE_WAP_PUSH,
                    Manifest.permission.RECEIVE_MMS,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ));
        }
        this.activity = activity;
        this.permissionsListener = permissionsListener;

        this.channelid = channelid;
        // Below API 23 permissions are granted at install, so nothing is collected and check()
        // calls onGranted at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : manifestPermissions()) {
                // For example, CAMERA declared in the manifest, allowed for the channel and not
                // yet granted is added. A permission the user granted earlier, or one not in the
                // allowed set, is skipped.
                if (permission.startsWith("android.permission") && allowedPermissions.contains(permission) && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    needPermissions.add(permission);
                }
            }

        }
    }

    // 获取Manifest权限
    private String[] manifestPermissions() {
        PackageManager pm = activity.getPackageManager();
        String[] manifestPermissions = null;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            manifestPermissions = packageInfo.requestedPermissions;
        } catch (Exception e) {
            // If the package lookup fails, an empty list is used and nothing is requested.
            manifestPermissions = new String[0];
        }
        return manifestPermissions;
    }

    public void check() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !needPermissions.isEmpty()) {
                // For these channels a stored refusal flag replaces the system prompt with an
                // immediate onGranted.
                if (channelid == 1004
                        || channelid == 9999
                        || channelid == 1000
                        || channelid == 1002
                ) {
                    SharedPreferences share = activity.getSharedPreferences("share", Context.MODE_PRIVATE);
                    Boolean xiaomirefuse = share.getBoolean("sxz_isXiaomiRefuse", false);
                    if (xiaomirefuse) {
                        permissionsListener.onGranted();
                    } else {
                        activity.requestPermissions(needPermissions.toArray(new String[]{}), PERMISSIONS_REQUEST_CODE);
                    }
                } else {
                    activity.requestPermissions(needPermissions.toArray(new String[]{}), PERMISSIONS_REQUEST_CODE);
                }
            } else {
                permissionsListener.onGranted();
            }
        } catch (Exception e) {
            // Any exception is logged with code 127 and swallowed, and onGranted is not called in
            // that case.
            MBICenter.mbi().log(127, e.getMessage());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the settings screen opened by goToAppSetting reruns check() against the
        // current pending set.
        if (ACTIVITY_REQUEST_CODE == requestCode) {
            check();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PERMISSIONS_REQUEST_CODE == requestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Set<String> dontAskAgain = new HashSet<>();
            // permissions and grantResults are parallel arrays, so index i refers to the same
            // permission in both.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                boolean permission_is_granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;

                if (permission_is_granted) {
                    needPermissions.remove(permission);
                } else {
                    boolean shouldShowRequestPermissionRationale = activity.shouldShowRequestPermissionRationale(permission);

                    // A denial with no rationale to show is treated as "don't ask again".
                    if (!shouldShowRequestPermissionRationale) {
                        dontAskAgain.add(permission);
                    }
                }
            }

            // Each of the three branches calls onGranted, so the game proceeds even when
            // permissions are denied. Only the log line and the refusal flag differ.
            if (!dontAskAgain.isEmpty()) {
                permissionsListener.onGranted();
                PlatformLog.e("toSetting");
            } else if (!needPermissions.isEmpty()) {
                // These permissions were denied but can still be asked for. For these channels the
                // flag stops check() from prompting on later launches.
                if (channelid == 1004
                        || channelid == 9999
                        || channelid == 1000
                        || channelid == 1002
                ) {
                    SharedPreferences.Editor editor = activity.getSharedPreferences("share", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("sxz_isXiaomiRefuse", true);
                    // commit() writes synchronously, so the flag is stored before onGranted runs.
                    editor.commit();
                }
                permissionsListener.onGranted();
            } else {
                permissionsListener.onGranted();
            }
        }
    }

    /**
     * Builds a dialog that the back key cannot close; its single button leads to the app's
     * settings page.
     */
    private void toSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog);

        builder.setTitle("提示");

        builder.setMessage("请在-应用设置-权限-中，允许APP使用游戏所需要的权限");

        builder.setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToAppSetting();
            }
        });

        builder.setCancelable(false);

        builder.show();
    }

    private void goToAppSetting() {
        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);

        intent.setData(uri);

        // The request code routes the return from settings to onActivityResult, which calls
        // check() again.
        activity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
    }
}
