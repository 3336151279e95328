/*
 * Static string helpers: an excerpt of a text's first line, whole-string regular-expression checks
 * for phone numbers and passwords, and an MD5 of a file computed while streaming it.
 */
package com.zenneno.gamecc.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StrUtils {
    private static final int EXCERPT_LENGTH = 20;

    /**
     * The first line of the text, cut to 20 characters with "..." when longer; "" for null.
     */
    public static String excerpt(String text) {
        if (text == null)
            return "";
        // The text is trimmed first so leading blank lines don't give an empty excerpt. For
        // example, "  hello\nworld" gives "hello", and a 25-character first line keeps 20
        // characters plus "..." for 23 in all.
        String line = text.trim().split("\\n", 2)[0].trim();
        return line.length() > EXCERPT_LENGTH ? line.substring(0, EXCERPT_LENGTH) + "..." : line;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean checkPhoneNum(String phone) {
        // matches requires the whole string to fit, so "12345678901" passes while a 12-digit
        // number or one containing spaces fails.
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 6 to 16 characters without spaces.
     */
    public static boolean checkPassword(String password) {
        return password != null && password.matches("\\S{6,16}");
    }

    /**
     * The file's MD5 as lower-case hex, or "" when it can't be read.
     */
    public static String fileMD5Hex(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md5.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // %02x keeps leading zeros, so each of the 16 digest bytes gives exactly two
                // digits and the result is 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
