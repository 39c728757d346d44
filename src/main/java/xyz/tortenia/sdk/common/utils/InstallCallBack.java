/*
 * Receives the outcome of InstallUtils.installAPK: success once the installer screen is launched,
 * or failure with the thrown exception.
 */
package xyz.tortenia.sdk.common.utils;

public interface InstallCallBack {

    public void onSuccess();

    public void onFail(Exception e);

}
