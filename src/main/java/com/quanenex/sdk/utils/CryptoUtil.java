/*
 * Reversible text scrambling: both methods run the same loop that swaps each adjacent pair of
 * characters, so either one undoes the other and applying one twice restores the input.
 */
package com.quanenex.sdk.utils;

public class CryptoUtil {

    /**
     * Walks the string two characters at a time, writing the second before the first; a trailing
     * odd character is copied as is, so "abcde" becomes "badce". Null or empty input is returned
     * unchanged.
     */
    public static String decryptString(String encrypted) {
        if (encrypted != null && !encrypted.isEmpty()) {
            char[] chars = encrypted.toCharArray();
            int len = chars.length;
            StringBuilder decrypted = new StringBuilder();
            for (int i = 0; i < len; i += 2) {
                int afterIndex = i + 1;
                if (afterIndex < len) {
                    decrypted.append(chars[afterIndex]);
                }
                decrypted.append(chars[i]);
            }
            encrypted = decrypted.toString();
        }
        return encrypted;
    }

    public static String encryptString(String plain) {
        if (plain != null && !plain.isEmpty()) {
            char[] chars = plain.toCharArray();
            int len = chars.length;
            StringBuilder decrypted = new StringBuilder();
            for (int i = 0; i < len; i += 2) {
                int afterIndex = i + 1;
                if (afterIndex < len) {
                    decrypted.append(chars[afterIndex]);
                }
                decrypted.append(chars[i]);
            }
            plain = decrypted.toString();
        }
        return plain;
    }

}
