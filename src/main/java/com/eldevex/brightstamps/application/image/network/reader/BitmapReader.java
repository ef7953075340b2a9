/*
 * Decodes an image stream, downloaded or cached, into a Bitmap for the transport layer, and fails
 * with a ResponseParseException naming the image URL when decoding fails. read passes no origin,
 * so only readWithOrigin callers that say where the stream came from get the debug log line.
 */
package com.eldevex.brightstamps.application.image.network.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.eldevex.framework.exception.ResponseParseException;
import com.eldevex.framework.image.data.ImageInfo;
import com.eldevex.framework.log.Logger;
import com.eldevex.framework.transport.ResponseReader;

import java.io.InputStream;

/**
 * Decodes the bitmap of an image from its stream, downloaded or cached
 */
public class BitmapReader implements ResponseReader<Bitmap> {

    private static final String TAG = BitmapReader.class.getSimpleName();

    private final ImageInfo info;

    public BitmapReader(ImageInfo info) {
        this.info = info;
    }

    @Override
    public Bitmap read(InputStream content) throws ResponseParseException {
        return readWithOrigin(content, null);
    }

    @Override
    public Bitmap readWithOrigin(InputStream content, String origin) throws ResponseParseException {
        Bitmap bitmap = BitmapFactory.decodeStream(content);
        // BitmapFactory.decodeStream signals undecodable data by returning null rather than
        // throwing, so this check is the only failure path.
        if (bitmap == null) {
            throw new ResponseParseException("Cannot decode image " + info.getUrl());
        }
        if (origin != null) {
            Logger.debug(TAG, "decoded " + info.getUrl() + " from " + origin);
        }
        return bitmap;
    }
}
