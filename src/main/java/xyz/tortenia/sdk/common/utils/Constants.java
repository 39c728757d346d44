/*
 * Constants shared across the SDK; BUF_1024 sets the copy buffer size in ImgUtils.
 */
package xyz.tortenia.sdk.common.utils;

/**
 * SDK常量
 *
 */
public class Constants {

    public final static String VERSION = "0.2.1";

    /**
     * 通用TAG
     */
    public final static String TAG = "Device_Info";

    public static final String UNKNOWN = "$unknown";

    public final static int BUF_1024 = 1024;

}
