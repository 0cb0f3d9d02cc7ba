package com.alderel.gamesdk.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 128-bit key made from the MD5 of the key string; the cipher
 * text comes out in Base64 without line breaks.
 */
public class EncryptUtil {

    private final SecretKeySpec key;

    public EncryptUtil(String key) {
        try {
            byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            this.key = new SecretKeySpec(raw, "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] out = cipher.doFinal(text.getBytes("UTF-8"));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
