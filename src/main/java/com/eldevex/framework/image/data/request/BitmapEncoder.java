/*
 * Writes a held bitmap to an output stream as PNG, logging the given origin at debug level when
 * one is passed.
 */
package com.eldevex.framework.image.data.request;

import android.graphics.Bitmap;

import com.eldevex.framework.transport.RequestWriter;
import com.eldevex.framework.log.Logger;

import java.io.OutputStream;

/**
 * Wraps bitmap object into RequestWriter implementation
 */
public class BitmapEncoder implements RequestWriter<Bitmap> {

    private static final String TAG = BitmapEncoder.class.getSimpleName();

    private static final Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

    private Bitmap bitmap;

    public BitmapEncoder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void write(OutputStream out) {
        // Passes a null origin, so nothing is logged.
        writeWithOrigin(out, null);
    }

    @Override
    public void writeWithOrigin(OutputStream out, String origin) {
        // PNG is lossless, so Android ignores the quality value 70 here.
        bitmap.compress(format, 70, out);
        if (origin != null) {
            Logger.debug(TAG, "writeTo - origin " + origin);
        }
    }
}
