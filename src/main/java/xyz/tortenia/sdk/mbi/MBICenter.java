/*
 * Hands out one shared MBI, taken from MbiImpl.getInstance() when the class loads.
 */
package xyz.tortenia.sdk.mbi;

import xyz.tortenia.sdk.mbi.impl.MbiImpl;

public class MBICenter {

    private static MBI mbi = MbiImpl.getInstance();

    public static MBI mbi() {
        return mbi;
    }

}
