package com.evvenia.gup.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the account columns of the local database (AES-128/CBC, Base64 text). The key and the
 * IV are fixed, so the same text always gives the same cipher text: DBManager looks rows up by the
 * encrypted value. null stays null both ways.
 */
public class AESUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "evvenia.gup.acct".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "gup.account.db.1".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            GLog.e("AESUtils", "encrypt: " + e);
            return null;
        }
    }

    /**
     * Returns null for null, and for text that is not a cipher text of this class.
     */
    public static String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            GLog.e("AESUtils", "decrypt: " + e);
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
