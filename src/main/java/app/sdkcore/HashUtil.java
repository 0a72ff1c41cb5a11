/*
 * Hashes the UTF-8 bytes of a string with a named MessageDigest algorithm and returns lowercase
 * hex. md5 is the one preset, and HttpUtil uses it to sign requests. An unknown algorithm prints
 * the stack trace and yields null.
 */
package app.sdkcore;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class HashUtil {

    public static final int HEX_LEN = 2;
    public static final int HEX_MAX = 256;

    /**
     * 哈希
     *
     * @param str    String
     * @param method String
     * @return String
     */
    public static String hash(String str, String method) {
        try {
            MessageDigest md = MessageDigest.getInstance(method);
            md.reset();
            md.update(str.getBytes("UTF-8"));

            byte[] bs = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bs) {
                int value = b & 0xFF;
                // OR-ing with 256 forces three hex digits, so substring(1,3) keeps a zero-padded
                // pair: byte 0x05 gives 105 and then 05, and 0xAB gives 1ab and then ab.
                sb.append(Integer.toHexString(value | HEX_MAX).substring(1, HEX_LEN + 1));
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     *
     * @param str String
     * @return String
     */
    public static String md5(String str) {
        return hash(str, "MD5");
    }

}
