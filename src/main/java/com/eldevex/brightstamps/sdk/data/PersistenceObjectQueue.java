/*
 * Keeps an ordered list of distinct objects in memory and mirrors it as a JSON array string under
 * one key of the USER preferences file. The constructor loads the stored array once; after that
 * each mutating Collection method changes the in-memory list and then rewrites the whole array
 * asynchronously, while read methods only consult memory. Elements are converted to and from JSON
 * by Gson using the element class given at construction.
 */
package com.eldevex.brightstamps.sdk.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Implement a persistence object queue.
 *
 */
public class PersistenceObjectQueue<T> implements Collection<T> {

    private final Context context;
    private final String key;
    private ArrayList<T> items;
    private final Class<T> elementClass;

    public PersistenceObjectQueue(Context context, Class<T> clazz, String key) {
        // The application context is kept so the queue does not hold on to an activity or other
        // short-lived context.
        this.context = context.getApplicationContext();
        this.key = key;
        this.elementClass = clazz;

        // initialize if necessary
        final String data = PreferencesStore.getString(context,
                PreferencesStore.PreferenceFile.USER, key, "");

        if (data.isEmpty()) {
            items = new ArrayList<>();
        } else {
            items = deserialize(data);
        }
    }

    private ArrayList<T> deserialize(final String json) {
        ArrayList<T> result;
        if (json == null || json.isEmpty()) {
            result = new ArrayList<>();
        } else {
            try {
                final Gson gson = new Gson();
                // Any failure here, such as stored text that is not a JSON array, yields an empty
                // list, so unreadable stored data is treated as no data and is overwritten by the
                // next write.
                final JsonArray array = new JsonParser().parse(json).getAsJsonArray();

                result = new ArrayList<T>();
                for (JsonElement element : array) {
                    // The class token is needed because T is erased at runtime, so Gson would
                    // otherwise not know which type to build.
                    result.add(gson.fromJson(element, elementClass));
                }
            } catch (Exception e) {
                result = new ArrayList<>();
            }
        }
        return result;
    }

    private String serialize(final ArrayList<T> values) {
        return new Gson().toJson(new ArrayList<>(values));
    }

    private void persist(final String data) {
        PreferencesStore.putStringAsync(this.context, PreferencesStore.PreferenceFile.USER, key,
                data);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public boolean contains(Object object) {
        return items.contains(object);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }

    @Override
    public Object[] toArray() {
        return items.toArray();
    }

    @Override
    public <T1> T1[] toArray(T1[] array) {
        return items.toArray(array);
    }

    @Override
    public boolean add(T object) {
        boolean result;
        // Equal objects are not stored twice: adding one already present returns true without
        // changing or persisting anything.
        if (items.contains(object)) {
            result = true;
        } else {
            result = items.add(object);
            if (result) {
                persist(serialize(items));
            }
        }
        return result;
    }

    @Override
    public boolean remove(Object object) {
        boolean result = items.remove(object);
        // The array is rewritten even when nothing was removed.
        persist(serialize(items));
        return result;
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return items.containsAll(collection);
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {

        boolean added = true;
        for (T object : collection) {
            // Contains is checked against the list as it grows, so duplicates inside the argument
            // are added once: items [a] plus [a, b, b] becomes [a, b]. The result stays true for
            // an empty argument.
            added &= items.contains(object) || items.add(object);
        }
        persist(serialize(items));
        return added;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        boolean result = items.removeAll(collection);
        persist(serialize(items));
        return result;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        boolean result = items.retainAll(collection);
        persist(serialize(items));
        return result;
    }

    @Override
    public void clear() {
        items.clear();
        persist(serialize(items));
    }

    public Collection<T> getItems() {
        // This is the backing list itself; changes made through it, or through iterator().remove,
        // are not written to preferences.
        return items;
    }

    @Override
    public String toString() {
        return "PersistenceObjectQueue{queue=" + items + "}";
    }
}
