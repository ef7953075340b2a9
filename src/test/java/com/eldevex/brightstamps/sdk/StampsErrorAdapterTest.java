/*
 * Checks how StampsErrorAdapter.mapClientError turns an IOException raised before any answer is
 * read into a StampsNetworkException with a code, an ErrorType and a message. A time-out and an
 * unknown host count as connection errors, and their code depends on whether the device reports an
 * active network. A ResponseParseException keeps its own message, and any other IOException
 * becomes a generic client error.
 */
package com.eldevex.brightstamps.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.ConnectivityManager;

import com.eldevex.brightstamps.sdk.network.error.ErrorType;
import com.eldevex.brightstamps.sdk.network.error.StampsErrorAdapter;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.exception.ResponseParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Client errors of a request mapped to the codes and texts the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class StampsErrorAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The adapter takes the application Context, from which it gets its string resources and, as
     * the test below shows, the device's connectivity.
     */
    private final StampsErrorAdapter adapter = new StampsErrorAdapter(context);

    @Test
    public void timeoutAndNoConnectionAreConnectionErrors() {
        StampsNetworkException timeout = adapter.mapClientError(new SocketTimeoutException("read timed out"));
        assertEquals("error_client_no_connection", timeout.getCode());
        assertEquals(ErrorType.CONNECTION, timeout.getErrorType());
        // The message is the SDK's connection error string, not the exception's own text.
        assertEquals(context.getString(SdkResourceIds.Strings.core_label_error_connectionError), timeout.getMessage());

        // With Robolectric's default active network, an unknown host still counts as no connection
        // rather than no internet.
        assertEquals("error_client_no_connection", adapter.mapClientError(new UnknownHostException("host")).getCode());
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The adapter was built before this change, yet the same exception now maps to
        // error_client_no_internet, so the network is checked on each call and not once in the
        // constructor.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("error_client_no_internet", adapter.mapClientError(new UnknownHostException("host")).getCode());
    }

    @Test
    public void unreadableAnswerAndOtherFailuresAreGeneric() {
        // A parse failure keeps its own message instead of a resource text, and its code is a
        // server error code even though it arrives as a client error.
        StampsNetworkException parse = adapter.mapClientError(new ResponseParseException("bad json"));
        assertEquals("error_network_server_error_other", parse.getCode());
        assertEquals("bad json", parse.getMessage());

        // An IOException that matches none of the cases above falls to error_client_others with
        // the generic error text.
        StampsNetworkException other = adapter.mapClientError(new IOException("refused"));
        assertEquals("error_client_others", other.getCode());
        assertEquals(context.getString(SdkResourceIds.Strings.core_label_error_genericError), other.getMessage());
    }
}
