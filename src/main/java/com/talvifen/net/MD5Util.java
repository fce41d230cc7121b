/*
 * Computes the MD5 digest of a string and formats it as 32 lowercase hex characters, two per byte,
 * using a 16-entry digit table.
 */
package com.talvifen.net;

import java.security.MessageDigest;

/**
 * 用于MD5加密
 */
public class MD5Util {
    private static final String[] hexDigits = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    private static String byteArrayToHexString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (byte aB : b) {
            resultSb.append(byteToHexString(aB));
        }
        return resultSb.toString();
    }

    private static String byteToHexString(byte b) {
        // A Java byte is signed, so adding 256 maps -128..-1 to 128..255. Example: byte -1 becomes
        // 255, so d1 = 15 and d2 = 15, giving "ff".
        int n = b;
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    public static String MD5Encode(String origin, String charsetname) {
        String resultString = null;
        try {
            resultString = origin;
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null or empty charset name encodes with the platform default charset.
            if (charsetname == null || "".equals(charsetname))
                resultString = byteArrayToHexString(md.digest(resultString
                        .getBytes()));
            else
                resultString = byteArrayToHexString(md.digest(resultString
                        .getBytes(charsetname)));
        } catch (Exception exception) {
        }
        // If encoding or hashing throws, the original string is returned unchanged, or null for a
        // null input.
        return resultString;
    }
}
