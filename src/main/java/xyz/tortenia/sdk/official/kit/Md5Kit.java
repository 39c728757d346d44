/*
 * Exposes MD5 hashing in the official kit package by passing the text straight to
 * SignKit.stringToMD5.
 */
package xyz.tortenia.sdk.official.kit;

import xyz.tortenia.sdk.common.sec.kit.SignKit;

public class Md5Kit {

    /**
     * MD5 of the UTF-8 text as 32 lowercase hex chars.
     */
    public static String encodeMD5Hex(String text) throws Exception {
        return SignKit.stringToMD5(text);
    }
}
