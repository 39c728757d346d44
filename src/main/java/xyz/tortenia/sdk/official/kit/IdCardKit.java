/*
 * Validates an 18-char resident ID number in three steps: its shape by regex, its birth date by
 * strict parsing, then the weighted check char.
 */
package xyz.tortenia.sdk.official.kit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IdCardKit {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * An 18-char resident ID: 6 digits of region, a real birth date (yyyyMMdd, not in the
     * future), 3 digits, then the ISO 7064 MOD 11-2 check char (0-9 or X).
     */
    public static boolean checkIDNo(String id) {
        // The regex also limits the birth year to 19xx or 20xx and accepts a lowercase x as the
        // last char.
        if (id == null || !id.matches("\\d{6}(19|20)\\d{9}[0-9Xx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects impossible dates, such as day 30 of February, which lenient mode
        // would roll into March.
        format.setLenient(false);
        try {
            if (format.parse(id.substring(6, 14)).after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Only the first 17 chars, all digits by the regex, are weighted.
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // sum % 11 indexes CHECK_CODES: remainder 0 needs 1, 2 needs X and 3 needs 9. E.g. a sum
        // of 189 leaves 2, so the last char must be X or x.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
