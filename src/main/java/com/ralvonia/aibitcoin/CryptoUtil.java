/*
 * Decrypts a Base64-encoded AES/CBC/PKCS5 ciphertext with a string key and a caller-supplied IV,
 * and returns the UTF-8 plaintext. Any failure returns null, so callers must check for it.
 */
package com.ralvonia.aibitcoin;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    public static String decrypt(String key, byte[] initializationVector, String encryptedInput) {
        try {
            IvParameterSpec iv = new IvParameterSpec(initializationVector);
            // The key's UTF-8 bytes must be 16, 24 or 32 long, or init throws.
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] original = cipher.doFinal(Base64.decode(encryptedInput, Base64.DEFAULT));
            String originalString = new String(original, "UTF-8");
            return originalString;
        } catch (Exception e) {
            return null;
        }
    }
}
