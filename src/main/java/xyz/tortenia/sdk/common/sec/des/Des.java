/*
 * Encrypts and decrypts strings with DES and carries ciphertext as lowercase hex text. The
 * constructor turns the key string into exactly 8 bytes and sets up one encrypt cipher and one
 * decrypt cipher, which every later call reuses. encrypt(String) takes the text's
 * platform-default-charset bytes, runs the cipher and hex-encodes the result. decrypt(String)
 * reverses this: it hex-decodes, runs the decrypt cipher and rebuilds a String in the default
 * charset. The "DES" transformation leaves the mode and padding to the provider's defaults, so
 * both sides must run on a compatible provider.
 */
package xyz.tortenia.sdk.common.sec.des;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 提供加密类,DES加密方式，DES+字母数字组合密钥<br>
 * DES算法把64位的明文输入块变为64位的密文
 *
 */

public class Des {

    /**
     * Key used by the no-argument constructor and by Sec whenever no key is given.
     */
    private static String defaultKey = "DES_KEY_PLACEHOLDER";
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;

    /**
     * 按指定的加密算法获取一个SecretKeyFactory对象并利用下面的字节数组实例化DES密钥材料
     *
     * @param key String 密钥
     * @throws Exception
     */
    public Des(String key) throws Exception {
        // The key bytes come from the platform default charset; a null key throws a
        // NullPointerException here.
        Key desKey = getKey(key.getBytes());
        encryptCipher = Cipher.getInstance("DES");
        encryptCipher.init(Cipher.ENCRYPT_MODE, desKey);
        decryptCipher = Cipher.getInstance("DES");
        decryptCipher.init(Cipher.DECRYPT_MODE, desKey);
    }

    /**
     * 按默认密钥加密
     *
     * @throws Exception
     */
    public Des() throws Exception {
        this(defaultKey);
    }

    /**
     * byte数组转化为16进制字符串表示
     *
     * @param arrB
     * @return
     * @throws Exception
     */
    public static String byteArr2HexStr(byte[] arrB) throws Exception {
        // Two hex characters per input byte; an empty array gives an empty string.
        int iLen = arrB.length;
        StringBuffer sb = new StringBuffer(iLen * 2);
        for (int i = 0; i < iLen; i++) {
            int intTmp = arrB[i];
            // Maps a signed byte to 0..255; for example, -1 becomes 255 and is written as "ff".
            while (intTmp < 0) {
                intTmp = intTmp + 256;
            }
            // Pads a single-digit value so each byte takes exactly two characters; 10 becomes
            // "0a".
            if (intTmp < 16) {
                sb.append("0");
            }
            sb.append(Integer.toString(intTmp, 16));
        }
        return sb.toString();
    }

    /**
     * 将16进制字符转换为byte数组
     *
     * @param strIn
     * @return
     * @throws Exception
     */
    public static byte[] hexStr2ByteArr(String strIn) throws Exception {
        // The input must have an even length. With an odd length, the last pair starts at the
        // final character and new String throws an index exception.
        byte[] arrB = strIn.getBytes();
        int iLen = arrB.length;
        byte[] arrOut = new byte[iLen / 2];
        for (int i = 0; i < iLen; i = i + 2) {
            String strTmp = new String(arrB, i, 2);
            // Each pair is parsed as 0..255 and narrowed to a byte; "ff" gives 255, which is
            // stored as -1.
            arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
        }
        return arrOut;
    }

    /**
     * 加密字节数组
     *
     * @param arrB 需加密的字节数组
     * @return 加密后的字节数组
     * @throws Exception
     */
    public byte[] encrypt(byte[] arrB) throws Exception {
        // doFinal resets the cipher after each call, which is why one instance can encrypt many
        // inputs in turn.
        return encryptCipher.doFinal(arrB);
    }

    /**
     * 加密字符串
     *
     * @param strIn 需加密的字符串
     * @return 加密后的字符串
     * @throws Exception
     */
    public String encrypt(String strIn) throws Exception {
        return byteArr2HexStr(encrypt(strIn.getBytes()));
    }

    /**
     * 解密字节数组
     *
     * @param arrB 需解密的字节数组
     * @return 解密后的字节数组
     * @throws Exception
     */
    public byte[] decrypt(byte[] arrB) throws Exception {
        return decryptCipher.doFinal(arrB);
    }

    /**
     * 解密字符串
     *
     * @param strIn 需解密的字符串
     * @return 解密后的字符串
     * @throws Exception
     */
    public String decrypt(String strIn) throws Exception {
        // The output is only valid hex of whole cipher blocks when it came from encrypt with the
        // same key; otherwise doFinal throws.
        return new String(decrypt(hexStr2ByteArr(strIn)));
    }

    /**
     * 从指定字符串生成密钥,密钥所需的字节数组长度为8位 不足8位时后面补0，超出8位只取前8位
     *
     * @param arrBTmp 构成该字符串的字节数组
     * @return 生成的密钥
     * @throws Exception
     */
    private Key getKey(byte[] arrBTmp) throws Exception {
        // 创建一个空的8位字节数组（默认值为0）
        byte[] arrB = new byte[8];
        // 将原始字节数组转换为8位
        for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
            // Copies at most 8 bytes and leaves the rest zero. For example, "abc" becomes
            // a,b,c,0,0,0,0,0, and any bytes past the eighth are dropped, so keys that share their
            // first 8 bytes are the same key.
            arrB[i] = arrBTmp[i];
        }
        // 生成密钥
        Key key = new SecretKeySpec(arrB, "DES");
        return key;
    }

    /**
     * Round-trip demo that prints the hex ciphertext of a sample string and then its decryption.
     */
    public static void main(String[] args) throws Exception {
        Des des1 = new Des("12345678");
        String ms = des1.encrypt("123321");
        System.out.println(ms);
        System.out.println(des1.decrypt(ms));
    }
}
