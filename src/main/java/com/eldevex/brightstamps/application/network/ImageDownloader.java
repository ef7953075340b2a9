/*
 * Fetches a bitmap for an ImageInfo from the image endpoint of the configured server, decoding the
 * response with a BitmapReader and turning failures into ImageLoadException through
 * StampsErrorMapper.
 */
package com.eldevex.brightstamps.application.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.eldevex.brightstamps.application.image.network.reader.BitmapReader;
import com.eldevex.brightstamps.application.network.error.StampsErrorMapper;
import com.eldevex.brightstamps.sdk.network.UserAgentProvider;
import com.eldevex.framework.transport.RequestBuilder;
import com.eldevex.framework.transport.BaseClient;
import com.eldevex.framework.image.data.ImageInfo;
import com.eldevex.framework.image.data.loader.BitmapSource;
import com.eldevex.framework.image.exception.ImageLoadException;

public class ImageDownloader extends BaseClient<ImageLoadException> implements BitmapSource {
    private final String userAgent;
    
    /**
     * Uses the base server from the app resources; the second constructor takes an explicit base
     * URL but still reads the scheme from resources.
     */
    public ImageDownloader(Context context) {
        this(context, NetworkConfig.getBaseServer(context));
    }


    public ImageDownloader(Context context, String baseUrl) {
        super(NetworkConfig.getProtocol(context), baseUrl);

        userAgent = UserAgentProvider.buildUserAgent(context);
    }

    @Override
    public Bitmap provide(ImageInfo info) throws ImageLoadException {
        RequestBuilder request = super.newRequest();
        request
                .setResponseReader(new BitmapReader(info))
                .addHeader("User-Agent", userAgent)
                .setErrorAdapter(new StampsErrorMapper());

        // The image's own URL travels as the "path" query parameter of the "images" endpoint, e.g.
        // info URL "a/b.png" gives a request on path images with path=a/b.png.
        request.setPath("images");
        request.addQueryParameter("path", info.getUrl());

        return (Bitmap) execute(request);
    }

}
