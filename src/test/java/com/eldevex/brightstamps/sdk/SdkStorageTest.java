/*
 * Checks what the SDK keeps on the device. FileMemoryDataCacheManager keeps a Content answer that
 * a fresh instance on the same Context can read back until clear is called. PreferencesStore
 * stores strings encrypted and returns the caller's default for a key never written. The cache
 * writes with a JsonRequestWriter and reads with a JsonResponseReader, both built on one
 * ContentAdapter, so both sides share a single JSON form.
 */
package com.eldevex.brightstamps.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eldevex.brightstamps.sdk.data.PreferencesStore;
import com.eldevex.brightstamps.sdk.data.adapter.ContentAdapter;
import com.eldevex.brightstamps.sdk.data.cache.FileMemoryDataCacheManager;
import com.eldevex.brightstamps.sdk.data.model.domain.Content;
import com.eldevex.framework.transport.json.JsonRequestWriter;
import com.eldevex.framework.transport.json.JsonResponseReader;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the SDK keeps on the device: the last good answers and the encrypted session values.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStorageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cacheKeepsAnswerAcrossInstancesUntilCleared() {
        ContentAdapter adapter = new ContentAdapter(Content.class);
        // The adapter builds the Content from a JSON tree, the same way it reads a server answer.
        Content page = adapter.readFrom(JsonParser.parseString("{\"content\":\"# Terms\"}"));
        String key = "contentcache_terms_path=legal/terms";

        // The writing instance is dropped at once, so the read below can only succeed from what is
        // kept beyond that instance.
        new FileMemoryDataCacheManager<Content>(context).put(key, page, new JsonRequestWriter<>(adapter, page));

        FileMemoryDataCacheManager<Content> reopened = new FileMemoryDataCacheManager<>(context);
        Content cached = (Content) reopened.get(key, new JsonResponseReader<>(adapter));
        assertEquals("# Terms", cached.getContent());
        // A key that was never put gives null rather than an exception.
        assertNull(reopened.get("faqcache", new JsonResponseReader<>(adapter)));

        // clear must also remove what other instances would see, which the third instance below
        // checks.
        reopened.clear();
        assertNull(new FileMemoryDataCacheManager<Content>(context).get(key, new JsonResponseReader<>(adapter)));
    }

    @Test
    public void encryptedPreferencesRoundTripAndStoreNoPlainText() throws Exception {
        PreferencesStore.putEncryptedString(context, PreferencesStore.PreferenceFile.USER, "PIN", "1234567890123");

        String stored = context.getSharedPreferences(PreferencesStore.PreferenceFile.USER.toString(), Context.MODE_PRIVATE)
                .getString("PIN", null);
        assertNotEquals("1234567890123", stored);
        // The stored form must not hold the value even as a substring, which rules out plain text
        // wrapped in a prefix or suffix.
        assertTrue(!stored.contains("1234567890123"));
        assertEquals("1234567890123",
                PreferencesStore.getEncryptedString(context, PreferencesStore.PreferenceFile.USER, "PIN", ""));
        // For a key never written, the given default comes back unchanged, whether it is empty or
        // not.
        assertEquals("", PreferencesStore.getEncryptedString(context, PreferencesStore.PreferenceFile.USER, "TOKEN", ""));
        assertEquals("none", PreferencesStore.getEncryptedString(context, PreferencesStore.PreferenceFile.USER, "TOKEN", "none"));
    }
}
