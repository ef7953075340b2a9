/*
 * Static helpers that read and write single values in two private SharedPreferences files, chosen
 * by the PreferenceFile enum whose name string is the file name passed to Android. Writers open an
 * editor, change one key and commit synchronously, except putStringAsync, which applies in the
 * background. The encrypted pair runs values through EncrypterPreJellyBean before storing and
 * after loading, so those keys hold encrypted text.
 */
package com.eldevex.brightstamps.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldevex.brightstamps.sdk.util.EncrypterPreJellyBean;
import com.eldevex.brightstamps.sdk.util.EncryptionException;

public class PreferencesStore {

    public enum PreferenceFile {
        USER("FileUser"),
        APP("FileApp");

        private final String name;

        PreferenceFile(String s) {
            name = s;
        }

        public boolean equalsName(String otherName) {
            // A null argument gives false instead of an exception, and the comparison is
            // case-sensitive.
            return (otherName != null) && name.equals(otherName);
        }

        /**
         * This returns the file name rather than the constant name, and every method here relies
         * on that when calling getSharedPreferences: USER opens FileUser.
         */
        public String toString() {
            return this.name;
        }
    }

    public static boolean getBoolean(Context context, final PreferenceFile file, final String key, final boolean defaultValue) {
        boolean result;

        final SharedPreferences prefs = context.getSharedPreferences(file.toString(), Context.MODE_PRIVATE);

        result = prefs.getBoolean(key, defaultValue);

        return result;
    }

    public static void putBoolean(Context context, final PreferenceFile file, final String key, final boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file.toString(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        // commit writes to disk before returning, so the value is stored when the call ends, at
        // the cost of blocking the calling thread.
        editor.commit();
    }

    public static String getString(Context context, final PreferenceFile file, final String key, final String defaultValue) {
        String result;

        final SharedPreferences prefs = context.getSharedPreferences(file.toString(), Context.MODE_PRIVATE);

        result = prefs.getString(key, defaultValue);

        return result;
    }

    public static void putString(Context context, final PreferenceFile file, final String key, final String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file.toString(), Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putStringAsync(Context context, final PreferenceFile file, final String key, final String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file.toString(), Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once, so a following getString in this
        // process sees the value, but the disk write happens later and its failure is not
        // reported.
        editor.apply();
    }

    public static int getInt(Context context, final PreferenceFile file, final String key, final int defaultValue) {
        int result;

        final SharedPreferences prefs = context.getSharedPreferences(file.toString(), Context.MODE_PRIVATE);

        result = prefs.getInt(key, defaultValue);

        return result;
    }

    public static void putInt(Context context, final PreferenceFile file, final String key, final int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file.toString(), Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void remove(Context context, final PreferenceFile file, final String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file.toString(), Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.commit();
    }

    public static void clear(Context context, final PreferenceFile file) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file.toString(), Context.MODE_PRIVATE).edit();
        // Removes every key in the chosen file, including the ones written by
        // PersistenceObjectQueue when the file is USER.
        editor.clear();
        editor.commit();
    }

    /*
     * Securely store an encrypted value in the supplied preferences file
     */
    public static void putEncryptedString(Context context, final PreferenceFile file, final String key,
                                          final String value) throws EncryptionException {
        // A null or empty value writes nothing, so any earlier encrypted value under the key stays
        // in place rather than being cleared.
        if ((value != null) && !value.isEmpty()) {
            EncrypterPreJellyBean encrypter = EncrypterPreJellyBean.getInstance(context);
            String encryptedValue = encrypter.encrypt(value);

            SharedPreferences.Editor editor = context.getSharedPreferences(file.toString(), Context.MODE_PRIVATE).edit();
            editor.putString(key, encryptedValue);
            editor.commit();
        }
    }

    /*
     * Securely retrieve and decrypt a value from the supplied preferences file
     */
    public static String getEncryptedString(Context context, final PreferenceFile file, final String key,
                                            final String defaultValue) throws EncryptionException {
        EncrypterPreJellyBean decrypter = EncrypterPreJellyBean.getInstance(context);
        final SharedPreferences prefs = context.getSharedPreferences(file.toString(), Context.MODE_PRIVATE);
        String encryptedValue = prefs.getString(key, null);
        // A missing key returns defaultValue as given, without decrypting it; a stored value is
        // decrypted, and any EncryptionException from decrypting reaches the caller.
        String decryptedValue = encryptedValue == null ? defaultValue : decrypter.decrypt(encryptedValue);
        return decryptedValue;
    }
}
