/*
 * Collects the parts of one HTTP request through chained setters that each return the same
 * builder. BaseClient.execute reads those parts back through the getters when it opens the
 * connection. toString builds the URL from scheme, base, path and query each time it is called, so
 * every change made before execute shows up. The defaults are GET, an empty path, no body, reader
 * or error adapter, the 2xx validator and 10-second timeouts.
 */
package com.eldevex.framework.transport;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Describes one HTTP request of a {@link BaseClient}: method, path, query, headers,
 * body writer, response reader and error adapter. The request can be executed again,
 * nothing is added to it while it runs.
 *
 * @param <T> type of the response
 * @param <E> error type of the client
 */
public class RequestBuilder<T, E extends Throwable> {

    /**
     * Milliseconds, the unit HttpURLConnection timeouts take, so both connect and read default to
     * 10 seconds.
     */
    private static final int DEFAULT_TIMEOUT = 10000;

    private final ClientConfig config;
    private final String baseUrl;

    private HttpMethod method = HttpMethod.GET;
    private String path = "";
    /**
     * Kept as name/value pairs in a list, so repeated names and their order survive into the query
     * string, unlike headers.
     */
    private final List<String[]> queryParameters = new ArrayList<>();
    private final List<Header> headers = new ArrayList<>();
    private ResponseReader<T> responseReader;
    private RequestWriter requestWriter;
    private ErrorAdapter<E> errorAdapter;
    private ResponseValidator responseValidator = ResponseValidator.SUCCESS_STATUS;
    private int connectTimeout = DEFAULT_TIMEOUT;
    private int readTimeout = DEFAULT_TIMEOUT;

    /**
     * A header of the request
     */
    public class Header {
        public final String name;
        public final String value;

        /**
         * Package-private, so headers come only from addHeader, which keeps their names unique.
         */
        Header(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public RequestBuilder(ClientConfig config, String baseUrl) {
        this.config = config;
        this.baseUrl = baseUrl;
    }

    public RequestBuilder<T, E> setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public RequestBuilder<T, E> setPath(String path) {
        this.path = path;
        return this;
    }

    public RequestBuilder<T, E> addQueryParameter(String name, String value) {
        queryParameters.add(new String[]{name, value});
        return this;
    }

    /**
     * Adds a header; a header added again under the same name replaces the earlier value
     */
    public RequestBuilder<T, E> addHeader(String name, String value) {
        // Drops every earlier header whose name matches, ignoring case. Example:
        // addHeader("Accept", a) then addHeader("accept", b) leaves only accept: b, at the end of
        // the list.
        for (Iterator<Header> it = headers.iterator(); it.hasNext(); ) {
            if (it.next().name.equalsIgnoreCase(name)) {
                it.remove();
            }
        }
        headers.add(new Header(name, value));
        return this;
    }

    public RequestBuilder<T, E> setResponseReader(ResponseReader<T> responseReader) {
        this.responseReader = responseReader;
        return this;
    }

    public RequestBuilder<T, E> setRequestWriter(RequestWriter requestWriter) {
        this.requestWriter = requestWriter;
        return this;
    }

    public RequestBuilder<T, E> setErrorAdapter(ErrorAdapter<E> errorAdapter) {
        this.errorAdapter = errorAdapter;
        return this;
    }

    public RequestBuilder<T, E> setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public RequestBuilder<T, E> setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Iterable<Header> getHeaders() {
        return headers;
    }

    public RequestWriter getBody() {
        return requestWriter;
    }

    public ResponseReader<T> getResponseReader() {
        return responseReader;
    }

    public ErrorAdapter<E> getErrorAdapter() {
        return errorAdapter;
    }

    public ResponseValidator getResponseValidator() {
        return responseValidator;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * @return the full URL of the request: scheme, base, exactly one '/', path and encoded query
     */
    @Override
    public String toString() {
        StringBuilder url = new StringBuilder(config.toString()).append("://").append(baseUrl);
        // Together with stripping one leading '/' from the path, this leaves one slash between
        // base and path whichever side supplies it.
        if (url.charAt(url.length() - 1) != '/') {
            url.append('/');
        }
        url.append(path.startsWith("/") ? path.substring(1) : path);
        // '?' goes before the first parameter and '&' before each later one; with no parameters
        // nothing is appended.
        char separator = '?';
        for (String[] parameter : queryParameters) {
            url.append(separator).append(encode(parameter[0])).append('=').append(encode(parameter[1]));
            separator = '&';
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            // A null name or value is sent as an empty string, so addQueryParameter("a", null)
            // gives a=. Spaces become '+' and reserved characters become %XX.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to run; rethrowing
            // unchecked keeps toString free of checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
