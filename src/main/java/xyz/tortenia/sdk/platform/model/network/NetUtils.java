/*
 * Turns the network type name into the numeric code that is reported for it.
 */
package xyz.tortenia.sdk.platform.model.network;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import xyz.tortenia.sdk.common.utils.NetWorkUtils;

public class NetUtils {

    private static final List<String> TYPES = Arrays.asList("WIFI", "2G", "3G", "4G", "5G");

    /**
     * The network type as NetCenter reports it: 1 WIFI, 2 2G, 3 3G, 4 4G, 5 5G, 0 offline or
     * unknown.
     */
    public static int getNetworkState(Context context) {
        // indexOf gives -1 for any name not in TYPES, so the +1 makes it 0. "4G" sits at index 3,
        // so it gives 4.
        return TYPES.indexOf(NetWorkUtils.getNetType(context)) + 1;
    }
}
