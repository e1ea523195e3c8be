/*
 * Text helpers that produce an MD5 hex digest or cut a string into fixed-length pieces.
 */
package com.mellevia.yaodian.yuanzhilindayaofang.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class CodecUtils {

    public static String digest(String text) throws NoSuchAlgorithmException {
        byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Signum 1 keeps the hash positive, and %032x pads leading zeros, so the result is always
        // 32 lowercase hex digits.
        return String.format("%032x", new BigInteger(1, hash));
    }

    public static List<String> split(String text, int length) {
        List<String> pieces = new ArrayList<>();
        // Length must be positive. The last piece holds the remainder: "abcde" with 2 gives ab,
        // cd, e, and empty text gives an empty list.
        for (int start = 0; start < text.length(); start += length) {
            pieces.add(text.substring(start, Math.min(text.length(), start + length)));
        }
        return pieces;
    }
}
