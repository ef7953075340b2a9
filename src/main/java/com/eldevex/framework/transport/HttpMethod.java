package com.eldevex.framework.transport;

/**
 * HTTP methods a {@link RequestBuilder} can use.
 */
public enum HttpMethod {
    GET,
    POST
}
