/*
 * Called by SDKPermissions whenever the permission step lets the game continue.
 */
package xyz.tortenia.sdk.platform.permissions;

public interface OnPermissionsListener {
    void onGranted();
}
