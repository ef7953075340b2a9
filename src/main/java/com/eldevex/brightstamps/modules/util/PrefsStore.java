/*
 * Static helpers read and write single boolean, string and int entries, or remove, test and clear
 * them, in one of three private SharedPreferences files picked by the PrefsFile enum. Each call
 * resolves the file afresh through getFromFile from the enum's name, so the class itself holds no
 * state. Writers open an editor, apply one change and commit it synchronously, so the value is
 * stored when the method returns.
 */
package com.eldevex.brightstamps.modules.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Store shared preferences data. All SharedPreferences are kept into the
 * file-> /data/data/<PACKAGE>/shared_prefs/<FILE_NAME>.xml.
 * Please ensure to register every enum instance on {@link PrefsFile}.
 * Bundled mode to access prefs.
 */
public class PrefsStore {

    /**
     * List all possible files used
     */
    public enum PrefsFile {
        
        /**
         * The string given to each constant becomes the preferences file name through toString, so
         * changing it points at a different file and leaves the stored values behind.
         */
        USER("FileStamps-APP"),
        APP("FileStampsApp-APP"),
        TRANSITION("FileStampsTransitioning-APP");
        
        private final String name;       

        private PrefsFile(String name) {
            this.name = name;
        }
        
        /**
         * Matches against the file name, not the constant name; a null argument yields false
         * instead of throwing.
         */
        public boolean equalsName(String match){
            return (match != null) && name.equals(match);
        }
        
        @Override
        public String toString() {
           // getFromFile uses this return value as the file name, so it decides where the data
           // lives.
           return this.name;
        }
    }  
            
    /**
     * Get prefs from the given file
     * @return {@link SharedPreferences} object from the given file
     */
    private static SharedPreferences getFromFile (Context context, PrefsFile file){
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(file.toString(), Context.MODE_PRIVATE);
    }
    
    // =============================================================================================
    // Boolean
    // =============================================================================================
    
    public static boolean getBoolean (Context context, PrefsFile file, final String key, final boolean defValue){
        // Returns defValue when the key is absent; a key stored under another type makes
        // SharedPreferences throw ClassCastException.
        return getFromFile(context, file).getBoolean(key, defValue);
    }
    
    public static void putBoolean (Context context, PrefsFile file, final String key, final boolean value){  
        SharedPreferences.Editor prefEditor = getFromFile(context, file).edit();
        prefEditor.putBoolean(key , value);
        // commit writes on the calling thread and its success flag is not passed on to the caller.
        prefEditor.commit();
    }
    
    // =============================================================================================
    // String
    // =============================================================================================
    
    public static String getString (Context context, PrefsFile file, final String key, final String defValue){
        return getFromFile(context, file).getString(key, defValue);
    }
    
    public static void putString (Context context, PrefsFile file, final String key, final String value){
        SharedPreferences.Editor prefEditor = getFromFile(context, file).edit();
        // Per SharedPreferences, a null value here acts like removing the key.
        prefEditor.putString(key , value);
        prefEditor.commit();
    }
    
    // =============================================================================================
    // Integer
    // =============================================================================================
    
    public static int getInt (Context context, PrefsFile file, final String key, final int defValue){
        // Returns defValue when the key is absent, so a stored value equal to the default is
        // indistinguishable without contains.
        return getFromFile(context, file).getInt(key, defValue);
    }
    
    public static void putInt (Context context, PrefsFile file, final String key, final int value){
        SharedPreferences.Editor prefEditor = getFromFile(context, file).edit();
        prefEditor.putInt(key , value);
        prefEditor.commit();
    }
    
    // =============================================================================================
    // Other methods
    // =============================================================================================
    
    /**
     * Remove entry from Prefs
     * 
     * @param key entry identifier
     */
    public static void remove (Context context, PrefsFile file, final String key){
        SharedPreferences.Editor prefEditor = getFromFile(context, file).edit();
        prefEditor.remove(key);
        // Removing a key that does not exist leaves the file unchanged.
        prefEditor.commit();
    }
    
    public static boolean contains (Context context, PrefsFile file, final String key){
        // True for a key of any stored type, not only the ones read by this class.
        return getFromFile(context, file).contains(key);
    }

    /**
     * Clears all entries of the given preferences file. Use it carefully.
     */
    public static void clear(Context context, PrefsFile file) {
        SharedPreferences.Editor prefEditor = getFromFile(context, file).edit();
        prefEditor.clear();
        // Empties only this one file; the other PrefsFile files keep their entries.
        prefEditor.commit();
    }
}
