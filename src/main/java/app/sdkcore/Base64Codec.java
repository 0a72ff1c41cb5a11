/*
 * Converts strings to and from Base64 with android.util.Base64 and the DEFAULT flag, treating text
 * as UTF-8 in both directions. HttpUtil uses it to wrap request JSON and unwrap responses.
 */
package app.sdkcore;

import java.nio.charset.StandardCharsets;

public abstract class Base64Codec {

    public static String decodeBase64(String text){
        return new String(android.util.Base64.decode(
                text.getBytes(StandardCharsets.UTF_8),
                android.util.Base64.DEFAULT));
    }

    public static String encodeBase64(String data){
        return android.util.Base64.encodeToString(
                data.getBytes(StandardCharsets.UTF_8),
                android.util.Base64.DEFAULT);
    }
}
