package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Fabric's entry point: the first {@link #with} makes the one instance, keeping the kits it is given
 * (later calls return that instance unchanged), and {@link #isInitialized()} tells whether that has happened.
 * Nothing is sent anywhere.
 */
public class Fabric {

    private static volatile Fabric instance;

    private final List<Kit> kits;

    private Fabric(final List<Kit> kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(final Context context, final Kit... kits) {
        if (instance == null) {
            instance = new Fabric(Collections.unmodifiableList(new ArrayList<Kit>(Arrays.asList(kits))));
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /** The instance made by {@link #with}, or null before that. */
    public static Fabric getInstance() {
        return instance;
    }

    /** The kits given to the first {@link #with}. */
    public List<Kit> getKits() {
        return kits;
    }
}
