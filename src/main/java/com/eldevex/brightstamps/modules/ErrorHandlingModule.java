/*
 * Fans network errors out to registered ErrorCallback instances. dispatchError notifies the
 * general listener set first, then any callbacks stored under the exception's code. removeListener
 * drops a callback from both collections and deletes code entries that are left empty. initialize
 * creates both collections, so it must run before any other method.
 */
package com.eldevex.brightstamps.modules;

import android.support.v4.util.ArraySet;

import com.eldevex.brightstamps.modules.error.ErrorCallback;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.app.module.AppModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class ErrorHandlingModule implements AppModule {

    private Set<ErrorCallback> listeners;
    private HashMap<String, Collection<ErrorCallback>> listenersByErrorCode;

    @Override
    public String getName() {
        return "ERROR_HANDLING_MODULE";
    }

    @Override
    public void initialize() {
        // ArraySet ignores duplicates, so a callback added twice is notified once per error and is
        // removed by a single call.
        listeners = new ArraySet<>();
        listenersByErrorCode = new HashMap<>();
    }

    @Override
    public void afterAllModulesInitialized() {
    }

    public void dispatchError(final StampsNetworkException exception) {
        if (exception != null) {
            notifyListeners(exception, listeners);
            // get returns null for a code with no entry, and notifyListeners treats that as
            // nothing to notify.
            notifyListeners(exception, listenersByErrorCode.get(exception.getCode()));
        }
    }

    public void addListener(final ErrorCallback callback) {
        listeners.add(callback);
    }

    public void removeListener(final ErrorCallback callback) {
        listeners.remove(callback);

        // Empty codes are collected first and removed after the loop, because removing from the
        // map while iterating its keySet would throw ConcurrentModificationException.
        final Collection<String> keysForRemove = new ArrayList<>();

        for (final String code : listenersByErrorCode.keySet()) {
            listenersByErrorCode.get(code).remove(callback);
            if (listenersByErrorCode.get(code).isEmpty()) {
                keysForRemove.add(code);
            }
        }

        for (final String key : keysForRemove) {
            listenersByErrorCode.remove(key);
        }
    }

    private void notifyListeners(final StampsNetworkException exception, final Collection<ErrorCallback> listeners) {
        if (listeners != null && exception != null) {
            for (final ErrorCallback callback : listeners) {
                callback.handleError(exception);
            }
        }
    }
}
