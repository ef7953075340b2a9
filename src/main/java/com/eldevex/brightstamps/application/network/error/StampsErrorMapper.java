/*
 * Maps transport failures of image downloads into ImageLoadException: I/O errors are wrapped
 * directly, while server errors are parsed from the JSON error body into a StampsErrorMessage,
 * wrapped in StampsNetworkException and then in ImageLoadException.
 */
package com.eldevex.brightstamps.application.network.error;

import com.eldevex.brightstamps.sdk.network.error.StampsErrorMessage;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.transport.ErrorAdapter;
import com.eldevex.framework.transport.ResponseReader;
import com.eldevex.framework.transport.json.JsonResponseReader;
import com.eldevex.framework.image.exception.ImageLoadException;
import com.eldevex.framework.model.ValidatedJsonModel;

import java.io.IOException;
import java.net.HttpURLConnection;

public class StampsErrorMapper implements ErrorAdapter{

    /**
     * One parser per mapper instance; ImageDownloader creates a new mapper for each request.
     */
    private ResponseReader<StampsErrorMessage> errorParser =
            new JsonResponseReader<>(new ValidatedJsonModel<>(StampsErrorMessage.class));

    @Override
    public Throwable mapClientError(IOException e) {
        return wrapClientError(e);
    }

    @Override
    public Throwable mapServerError(HttpURLConnection connection) throws IOException {
        return wrapServerError(connection);
    }

    public ImageLoadException wrapClientError(IOException e) {
        return new ImageLoadException(e);
    }

    public ImageLoadException wrapServerError(HttpURLConnection connection) throws IOException {
        // Reads the error stream rather than the input stream; an IOException while parsing
        // propagates to the caller instead of being wrapped.
        final StampsErrorMessage parsedError = errorParser.readWithOrigin(connection.getErrorStream(), connection.getURL().toString());
        final StampsNetworkException ex = new StampsNetworkException(parsedError);

        return new ImageLoadException(ex);
    }
}
