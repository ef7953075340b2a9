package com.eldevex.framework.transport;

import com.eldevex.framework.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * HTTP(S) client: builds requests against one server and runs the whole exchange
 * of a {@link RequestBuilder} over {@link HttpURLConnection}.
 *
 * @param <E> error type the client's {@link ErrorAdapter} maps failures to
 */
public class BaseClient<E extends Throwable> {

    private static final String TAG = BaseClient.class.getSimpleName();

    private final ClientConfig config;
    private String baseHost;

    /**
     * @param config  the scheme of the server
     * @param baseUrl host[:port][/prefix] of the server, without scheme
     */
    public BaseClient(ClientConfig config, String baseUrl) {
        this.config = config;
        this.baseHost = baseUrl;
    }

    public void setBaseHost(String baseHost) {
        this.baseHost = baseHost;
    }

    /**
     * @return a new GET request on the client's server
     */
    protected RequestBuilder newRequest() {
        return new RequestBuilder(config, baseHost);
    }

    /**
     * Runs the request and reads its answer.
     *
     * @return what the request's reader makes of the answer, null when it has no reader
     * @throws E the failure as the request's error adapter maps it
     */
    public <T> T execute(RequestBuilder<T, E> request) throws E {
        ErrorAdapter<E> errorAdapter = request.getErrorAdapter();
        HttpURLConnection connection = null;
        try {
            URL url = new URL(request.toString());
            Logger.debug(TAG, "Opening URL " + url);

            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            connection.setRequestMethod(request.getMethod().toString());
            for (RequestBuilder<T, E>.Header header : request.getHeaders()) {
                connection.setRequestProperty(header.name, header.value);
            }

            if (request.getBody() != null) {
                connection.setDoOutput(true);
                connection.setChunkedStreamingMode(0);
                request.getBody().writeWithOrigin(connection.getOutputStream(), url.toString());
            }

            if (!request.getResponseValidator().isSuccessful(connection)) {
                throw errorAdapter.mapServerError(connection);
            }

            if (request.getResponseReader() == null) {
                return null;
            }

            InputStream stream = connection.getInputStream();
            String encoding = connection.getHeaderField("Content-Encoding");
            if (encoding != null && encoding.toLowerCase().contains("gzip")) {
                stream = new GZIPInputStream(stream);
            }
            return request.getResponseReader().readWithOrigin(stream, url.toString());
        } catch (IOException e) {
            throw errorAdapter.mapClientError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
