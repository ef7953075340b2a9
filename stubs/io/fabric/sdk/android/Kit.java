package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit: the type of the components handed to {@link Fabric#with}.
 */
public abstract class Kit {
}
