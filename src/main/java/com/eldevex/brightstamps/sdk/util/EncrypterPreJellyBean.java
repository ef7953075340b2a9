/*
 * Encrypts and decrypts strings with AES-CBC under one 128-bit key that loadKey creates on first
 * use and stores Base64-encoded in private preferences. getInstance builds a single shared
 * instance around that key, so every encrypt and decrypt in the process uses the same key. Each
 * cipher text carries its own IV in front, which decrypt splits off again.
 */
package com.eldevex.brightstamps.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values the SDK stores (tokens, card number) with AES, under a key
 * the app generates once and keeps in its private preferences (no platform key store).
 */
public class EncrypterPreJellyBean {

    /**
     * Renaming this file or entry makes loadKey create a new key, and values encrypted before that
     * can no longer be decrypted.
     */
    private static final String KEY_FILE = "FileKey";
    private static final String KEY_NAME = "KEY";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private static EncrypterPreJellyBean instance;

    private final SecretKey key;

    private EncrypterPreJellyBean(SecretKey key) {
        this.key = key;
    }

    /**
     * Synchronized so that two first callers cannot each generate and store a different key; the
     * context matters only on the first call.
     */
    public static synchronized EncrypterPreJellyBean getInstance(Context context) throws EncryptionException {
        if (instance == null) {
            instance = new EncrypterPreJellyBean(loadKey(context));
        }
        return instance;
    }

    private static SecretKey loadKey(Context context) throws EncryptionException {
        SharedPreferences prefs = context.getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_NAME, null);
        if (stored != null) {
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            SecretKey key = generator.generateKey();
            // commit writes to disk before returning, so the key is stored before anything is
            // encrypted with it.
            prefs.edit().putString(KEY_NAME, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
            return key;
        } catch (Exception e) {
            throw new EncryptionException("Cannot create the key", e);
        }
    }

    /**
     * @return Base64 of the IV followed by the cipher text; "" stays ""
     */
    public String encrypt(String value) throws EncryptionException {
        if (value == null || value.isEmpty()) {
            return value;
        }
        try {
            // A new random IV on each call makes equal inputs encrypt differently. Example: a
            // 5-byte value pads to 16 cipher bytes, so result is 32 bytes, or 44 Base64
            // characters.
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] result = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, result, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new EncryptionException("Cannot encrypt", e);
        }
    }

    /**
     * @return the plain text of a value made by {@link #encrypt(String)}; "" stays ""
     */
    public String decrypt(String value) throws EncryptionException {
        if (value == null || value.isEmpty()) {
            return value;
        }
        try {
            byte[] data = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Takes the IV from the first 16 bytes, where encrypt put it. Data shorter than that,
            // or made under another key, ends in EncryptionException.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new EncryptionException("Cannot decrypt", e);
        }
    }
}
