/*
 * Builds the application's services lazily from one context: an image cache, an image loader that
 * reads through that cache and downloads with a bounded number of parallel requests, and a phone
 * lookup repository. Each getter creates its object on the first call and returns the same object
 * afterwards. The login presenter comes from LoginPresenterImpl.getInstance on every call, and
 * language changes go straight to StampsSdk.
 */
package com.eldevex.brightstamps.application.services.impl;

import android.content.Context;
import android.os.Handler;

import com.eldevex.brightstamps.application.data.ImageCacheManager;
import com.eldevex.brightstamps.application.image.provider.cache.CachingImageLoader;
import com.eldevex.brightstamps.application.network.ImageDownloader;
import com.eldevex.brightstamps.application.network.StampsHttpConnection;
import com.eldevex.brightstamps.application.services.AppServices;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.login.LoginPresenter;
import com.eldevex.brightstamps.modules.domain.login.impl.LoginPresenterImpl;
import com.eldevex.brightstamps.modules.domain.phonelookup.PhoneNumberLookupRepository;
import com.eldevex.brightstamps.modules.domain.phonelookup.impl.PhoneNumberLookupRepositoryImpl;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.framework.image.data.loader.BitmapSource;
import com.eldevex.framework.image.data.loader.ImageLoader;
import com.eldevex.framework.transport.ClientConfig;

public class AppServicesImpl implements AppServices {

    private PhoneNumberLookupRepository repository;

    private ImageCacheManager dataCache;

    private ImageLoader imageLoader;

    private BitmapSource imageDataSource;

    private Context context;

    private String phoneLookupUrl;

    /**
     * Used only as the transport setting for the phone lookup connection.
     */
    private ClientConfig serverType = ClientConfig.HTTPS_PRIVATE;

    public AppServicesImpl(Context context) {
        this.context = context;
        // The lookup URL is read once here, not per request.
        phoneLookupUrl = context.getResources()
                .getString(R.string.webservice_phone_lookup);
    }

    @Override
    public LoginPresenter getDomainService() {
        return LoginPresenterImpl.getInstance(context);
    }

    /**
     * The downloader is created once and reused by the image loader.
     */
    private BitmapSource createImageDataSource() {
        if (imageDataSource == null) {
            imageDataSource = new ImageDownloader(context);
        }

        return imageDataSource;
    }

    @Override
    public ImageCacheManager getDataCache() {
        if (dataCache == null) {
            dataCache = new ImageCacheManager(context);
        }

        return dataCache;
    }

    @Override
    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // Going through getDataCache makes the loader share the same cache that
            // AppComponent.clearCachedData empties. The Handler binds to the looper of the thread
            // making the first call, and the parallel download limit comes from an integer
            // resource.
            imageLoader = new CachingImageLoader(getDataCache(),
                    createImageDataSource(), new Handler(), context,
                    context.getResources()
                            .getInteger(R.integer.max_images_download_parallel));
        }

        return imageLoader;
    }

    @Override
    public void changeLanguage(String code) {
        // StampsSdk must already be initialised; AppComponent.setLanguage reaches the SDK through
        // this method.
        StampsSdk.getInstance().changeLanguage(code);
    }

    @Override
    public PhoneNumberLookupRepository getDomainRepository() {
        if (repository == null) {
            // Built once with the HTTPS_PRIVATE setting and the URL read in the constructor.
            repository = PhoneNumberLookupRepositoryImpl.getInstance(context,
                    new StampsHttpConnection(context, serverType, phoneLookupUrl));
        }
        return repository;
    }

}
