package com.eldevex.brightstamps.application.services;

import com.eldevex.brightstamps.application.data.ImageCacheManager;
import com.eldevex.brightstamps.modules.domain.login.LoginPresenter;
import com.eldevex.brightstamps.modules.domain.phonelookup.PhoneNumberLookupRepository;
import com.eldevex.framework.image.data.loader.ImageLoader;

/**
 * Service abstraction between this application and all external components like caches, databases or the connection to the server.
 */
public interface AppServices {

    /**
     * Get the connector to the domain objects
     *
     * @return The domain objects manager.
     */
    LoginPresenter getDomainService();

    /**
     * Get the image/file cache manager for the application. This manager works as service.
     *
     * @return The cache manager for the application.
     */
    ImageCacheManager getDataCache();

    /**
     * Get the image loader for the application. This manager works as service.
     *
     * @return The image loader.
     */
    ImageLoader getImageLoader();

    /**
     * Takes a "language-country" code. AppComponent.setLanguage passes it lowercased, for example
     * "en-gb".
     */
    void changeLanguage(String code);

    /**
     * Gets the repository to lookup for phone numbers in the directory.
     * @return the repository for phone numbers lookups.
     */
    PhoneNumberLookupRepository getDomainRepository();
}
