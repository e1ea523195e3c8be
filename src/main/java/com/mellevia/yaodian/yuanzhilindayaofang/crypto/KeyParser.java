/*
 * Decodes Base64 text with Android's DEFAULT flags into raw bytes.
 */
package com.mellevia.yaodian.yuanzhilindayaofang.crypto;

import android.util.Base64;

public class KeyParser {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
