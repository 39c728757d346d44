/*
 * Validates phone numbers and picks the SMS target address of the carrier whose number prefixes
 * match the phone, using the prefix sets in OfficialConfig.
 */
package xyz.tortenia.sdk.official.kit;

import android.text.TextUtils;

import java.util.HashSet;

import xyz.tortenia.sdk.official.model.entity.OfficialConfig;

public class PhoneKit {
    public static boolean isPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Only the length is checked; any 11-character string passes, for example "12345678901".
        return phone.length() == 11;
    }

    /**
     * Carriers are tried in a fixed order: mobile, then unicom, then telecom. The first prefix
     * match returns that carrier's address. It returns null when there is no config, no phone
     * block, or no matching prefix.
     */
    public static String smsTargetPhone(OfficialConfig config, String phone) {
        if (config == null || config.getPhone() == null) {
            return null;
        }
        OfficialConfig.Phone p = config.getPhone();
        if (startOfNumber(p.getMobile().getArrays(), phone)) {
            return p.getMobile().getAddress();
        }

        if (startOfNumber(p.getUnicom().getArrays(), phone)) {
            return p.getUnicom().getAddress();
        }

        if (startOfNumber(p.getTelecom().getArrays(), phone)) {
            return p.getTelecom().getAddress();
        }

        return null;
    }

    /**
     * Returns true on the first prefix that text starts with; an empty set returns false.
     */
    private static boolean startOfNumber(HashSet<String> prefix, String text) {
        for (String name : prefix) {
            if (text.startsWith(name)) {
                return true;
            }
        }
        return false;
    }

}
