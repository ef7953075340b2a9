package com.eldevex.framework.transport;

/**
 * Scheme used by a {@link BaseClient} to reach its server.
 * The string form is the URL scheme.
 */
public enum ClientConfig {

    HTTPS_PRIVATE("https"),
    HTTP_PUBLIC("http");

    private final String scheme;

    ClientConfig(String scheme) {
        this.scheme = scheme;
    }

    @Override
    public String toString() {
        return scheme;
    }
}
