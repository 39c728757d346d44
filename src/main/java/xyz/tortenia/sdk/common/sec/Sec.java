/*
 * Keeps one process-wide gateway header signer and wraps DES string encryption and decryption.
 * init must run before getHeader, because headerAble stays null until then and getHeader would
 * throw a NullPointerException. Only the first init call takes effect; later calls keep the signer
 * built from the first set of arguments. The encrypt and decrypt methods build a fresh Des on
 * every call and share no state with the header signer.
 */
package xyz.tortenia.sdk.common.sec;

import android.text.TextUtils;

import java.util.Map;

import xyz.tortenia.sdk.common.sec.des.Des;
import xyz.tortenia.sdk.common.sec.header.HeaderAble;
import xyz.tortenia.sdk.common.sec.header.impl.HeaderImpl;

/**
 * 安全对象
 *
 */
public class Sec {

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final Sec SECURITY_CENTER = new Sec();
    private HeaderAble headerAble;

    public static Sec getInstance() {
        return SECURITY_CENTER;
    }

    public void init(int gameId, String gameKey, int channelId, String mediaId, String deviceId, String packageName, String apkSign) {
        // Only the first call builds the signer; repeated init calls with different values are
        // ignored.
        if (headerAble == null) {
            headerAble = new HeaderImpl(gameId, gameKey, channelId, mediaId, deviceId, packageName, apkSign);
        }
    }

    /**
     * 获取签名map,网关用
     *
     * @param data
     * @return
     */
    public Map<String, String> getHeader(String data) {
        // Throws NullPointerException if init has not been called yet.
        return headerAble.signHeaderParams(data);
    }

    /**
     * 加密,des
     *
     * @param data
     * @return
     * @throws Exception
     */
    public String encrypt(String data) throws Exception {
        return encrypt(null, data);
    }

    /**
     * 加密,des
     *
     * @param key
     * @param data
     * @return
     * @throws Exception
     */
    public String encrypt(String key, String data) throws Exception {
        // A null or empty key falls back to the Des default key, so encrypt(null, x) and
        // encrypt("", x) give the same result.
        if (!TextUtils.isEmpty(key)) {
            return (new Des(key)).encrypt(data);
        } else {
            return (new Des()).encrypt(data);
        }
    }

    /**
     * 解密,des
     *
     * @param data
     * @return
     * @throws Exception
     */
    public String decrypt(String data) throws Exception {
        return decrypt(null, data);
    }

    /**
     * 解密,des
     *
     * @param key
     * @param data
     * @return
     * @throws Exception
     */
    public String decrypt(String key, String data) throws Exception {

        // Uses the same null-or-empty fallback as encrypt, so text encrypted without a key must
        // also be decrypted without one.
        if (!TextUtils.isEmpty(key)) {
            return (new Des(key)).decrypt(data);
        } else {
            return (new Des()).decrypt(data);
        }
    }

}
