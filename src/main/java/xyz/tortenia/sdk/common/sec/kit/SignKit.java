/*
 * Static MD5 helpers that produce lowercase hex text. createGatewaySign hashes the game id, game
 * key, body and timestamp, and keeps hex characters 10 to 19. createGatewaySign2 hashes that first
 * sign plus the package name and APK signature, and keeps the first 10 characters. stringToMD5
 * returns the full 32-character digest. The gateway methods log through PlatformLog, which prints
 * only when debug logging is on.
 */
package xyz.tortenia.sdk.common.sec.kit;

import java.security.MessageDigest;

import xyz.tortenia.sdk.common.utils.PlatformLog;

public class SignKit {

    private static final char[] DIGITS_LOWER =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String encodeHexString(byte[] data, char[] toDigits) {
        int l = data.length;
        // Each byte becomes two characters, so an MD5 digest of 16 bytes becomes 32 characters.
        char[] out = new char[l << 1];
        for (int i = 0, j = 0; i < l; i++) {
            // The high nibble comes first; byte 0xAB yields 'a' then 'b'. Masking before the shift
            // keeps sign extension out of the index.
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }

        return new String(out);
    }

    /**
     * 网关签名算法计算
     * <p/>
     * 第一次签名按照游戏id,游戏key和报文字符串生成签名first_sign first_sign = md5(gameId + gameKey + bodyString + timestamp)
     *
     * @param gameId
     * @param gameKey
     * @param bodyString
     * @param timestamp
     *
     * @return
     *
     * @throws Exception
     */
    public static String createGatewaySign(int gameId, String gameKey, String bodyString, long timestamp) throws Exception {
        PlatformLog.d("createGatewaySign", "gameId=" + gameId
                + " data=" + bodyString);
        // The parts are joined with no separators, and the numbers are in decimal. For example,
        // gameId 7, key "k", an empty body and timestamp 1000 give "7k1000". A null gameKey
        // contributes the text "null".
        String all = gameId + gameKey + bodyString + timestamp;
        byte[] byteArray = MessageDigest.getInstance("MD5").digest(all.getBytes("UTF-8"));
        // Keeps 10 of the 32 hex characters, those at indexes 10 through 19.
        String sign = encodeHexString(byteArray, DIGITS_LOWER).substring(10, 20);

        PlatformLog.d("sign=" + sign);
        return sign;
    }

    /**
     * 网关签名算法第二计算
     * <p/>
     * 网关签名算法计算 <p/>
     * 第二次签名按照第以次签名生成的签名和包名 first_sign = md5(first_sign + packageName + APKSign)<br>
     *
     * @param signFirst
     * @param packageName
     * @param apkSign
     *
     * @return
     *
     * @throws Exception
     */
    public static String createGatewaySign2(String signFirst, String packageName, String apkSign) throws Exception {
        String all = signFirst + packageName + apkSign;
        byte[] byteArray = MessageDigest.getInstance("MD5").digest(all.getBytes("UTF-8"));
        // Keeps hex characters 0 through 9 of this second digest.
        String sign = encodeHexString(byteArray, DIGITS_LOWER).substring(0, 10);

        PlatformLog.d("sign2=" + sign);
        return sign;
    }

    /**
     * 根据传入参数MD5出一个32位字符串
     *
     * @param string
     *
     * @return
     *
     * @throws Exception
     */
    public static String stringToMD5(String string) throws Exception {

        byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads values below 16 so each byte takes two characters, keeping the result at 32
            // characters.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }

}
