package com.eldevex.brightstamps.sdk;

import android.net.Uri;

import com.eldevex.brightstamps.sdk.data.service.UriSource;

/**
 * Uri source for image content
 */
class ImageUrlProvider implements UriSource {

    private static ImageUrlProvider instance;
    private final String scheme;
    private final String imagePathPrefix;

    public static ImageUrlProvider getInstance(){
        if(instance == null){
            instance = new ImageUrlProvider();
        }
        return instance;
    }

    private ImageUrlProvider() {
        scheme = "https://";
        imagePathPrefix = "/images?path=";
    }

    @Override
    public Uri buildUri(String imagePath) {
        // The host is read on every call, so a host change affects later URIs.
        return Uri.parse(scheme + StampsSdk.getInstance().getBaseHost() + imagePathPrefix + imagePath);
    }

}
