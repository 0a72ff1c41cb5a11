/*
 * Small string checks and random string generation, including the blank test that DeviceInfo uses
 * to choose a device id source.
 */
package app.sdkcore;

import android.util.Patterns;

import java.util.Random;

public abstract class StringUtils {

    public static boolean isValidEmail(String email){
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isEmpty(String text){
        return text == null || "".equals(text);
    }

    public static boolean isBlank(String text){
        if(text != null && !"".equals(text)){
            int n = text.length();

            for(int i = 0; i < n; ++i) {
                char c = text.charAt(i);

                // Only space, tab, carriage return and line feed count as blank, and null and the
                // empty string are blank too. Any other whitespace character, such as a
                // non-breaking space, is not.
                if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                    return false;
                }
            }
        }

        return true;
    }

    public static boolean isValidUsername(String text){
        // Accepts 6 to 20 ASCII letters or digits: abc123 passes, while abc12 and abc_123 fail.
        return text.matches("^([A-Za-z]|[0-9]){6,20}$");
    }

    public static String randomLetters(int length, boolean includeUpperCase){
        String text = "abcdefghijklmnopqrstuvwxyz";

        if(includeUpperCase) {
            text += "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        }

        return randomString(length, text);
    }

    public static String randomAlphanumeric(int length, boolean includeUpperCase){
        String text = "abcdefghijklmnopqrstuvwxyz";

        if(includeUpperCase){
            text += "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        }

        text += "0123456789";

        return randomString(length, text);
    }

    private static String randomString(int length, String letters){
        // Each character is drawn on its own, uniformly, from letters. A length of 0 or less gives
        // an empty string.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        int numRange = letters.length();

        for(int i = 0; i < length; i++) {
            char character = letters.charAt(random.nextInt(numRange));
            sb.append(character);
        }

        return sb.toString();
    }
}
