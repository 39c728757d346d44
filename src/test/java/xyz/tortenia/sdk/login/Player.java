/*
 * Recomputes the billing token the backend issues, so tests can predict it from a seed.
 */
package xyz.tortenia.sdk.login;

import java.math.BigInteger;
import java.security.MessageDigest;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.platform.model.config.PlatformConfig;

import static java.nio.charset.StandardCharsets.UTF_8;

/** The login that the stand-in owes a player's account. */
final class Player {

    /** The stand-in's rule: openId a stable hash of the seed, billingToken md5("u" + openId + gameKey). */
    static String billingToken(Host host, String seed) throws Exception {
        // Masking the sign bit, then taking mod 90000000 and adding 10000000, gives an 8-digit id;
        // a hashCode of 97, as for "a", gives 10000097.
        int openId = (seed.hashCode() & 0x7fffffff) % 90000000 + 10000000;
        String text = "u" + openId + PlatformConfig.inputPlatformJson(host.app).getString("gameKey");
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))));
    }
}
