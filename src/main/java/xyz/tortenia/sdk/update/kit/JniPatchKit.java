/*
 * Declares one native method that takes three file paths and returns an int.
 */
package xyz.tortenia.sdk.update.kit;

/**
 * 动态库jni（C/C++）
 */
public class JniPatchKit {
    public native int updatePatch(String oldApkPath, String newApkPath, String patchPath);
}
