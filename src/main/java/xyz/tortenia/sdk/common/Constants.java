/*
 * Holds a constant shared across the SDK: the name of its storage folder.
 */
package xyz.tortenia.sdk.common;

public class Constants {

    /**
     * The SDK's folder under external storage (or the app's files dir when none is mounted).
     */
    public static final String STORAGE_ROOT_PATH = "Playtai";
}
