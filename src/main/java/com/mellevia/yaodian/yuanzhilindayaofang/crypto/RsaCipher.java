/*
 * Decrypts data with an RSA public key given as Base64 X.509 text, so it undoes encryption made
 * with the matching private key. With PKCS1 padding, each doFinal handles exactly one key-sized
 * block, for example 128 bytes for a 1024-bit key.
 */
package com.mellevia.yaodian.yuanzhilindayaofang.crypto;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCipher {

    public static byte[] decrypt(byte[] data, String publicKey) throws GeneralSecurityException {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(KeyParser.decode(publicKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
