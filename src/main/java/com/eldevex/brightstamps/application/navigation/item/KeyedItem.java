package com.eldevex.brightstamps.application.navigation.item;

/**
 * PagerItemRegistryImpl stores providers under this key; a second item with the same key replaces
 * the first.
 */
public interface KeyedItem {
    /**
     * Retrieve the associated item key which is used to retrieve a registered item
     * @return The associated key
     */
    public String getKey();
}
