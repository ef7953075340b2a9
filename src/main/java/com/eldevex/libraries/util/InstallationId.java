/*
 * Gives the app a random UUID stored in an INSTALLATION file under the files directory, written on
 * the first call and read back afterwards. getInstallationId is synchronized and keeps the string
 * in a static field, so after the first successful read later calls return the cached value.
 */
package com.eldevex.libraries.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Class to return a guaranteed non-null app installation id.
 *
 */
public class InstallationId {

    /**
     * Shared across calls and only touched inside the synchronized method.
     */
    private static String cachedId = null;

    /**
     * Return a guaranteed non-null app installation id string. We use a file
     * we store in app 'files' directory.
     */
    public synchronized static String getInstallationId(Context context){
        if (cachedId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!installation.exists()) {
                    writeId(installation);
                }
                cachedId = readId(installation);
            } catch (Exception e) {
                // I/O failures surface as an unchecked exception; cachedId stays null, so a later
                // call tries again.
                throw new RuntimeException(e);
            }
        }
        return cachedId;
    }

    private static String readId(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // The whole file is read, sized by its length.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeId(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        // The random UUID's text form, 36 characters, is the whole file content.
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

}
