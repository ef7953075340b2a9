package com.eldevex.brightstamps.sdk;

import static org.junit.Assert.fail;

import com.eldevex.brightstamps.sdk.listener.ResponseListener;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.Consumer;

/**
 * Waits for the answers of the SDK, which the app initialised at its start (AppComponent.configureStampsSdk).
 */
public final class SdkTestSupport {

    /** What a call answered */
    public static final class Answer<T> {
        public T value;
        public StampsNetworkException error;
        boolean done;
    }

    private SdkTestSupport() {
    }

    /**
     * Makes the call and runs the main looper until its listener is told
     */
    public static <T> Answer<T> await(Consumer<ResponseListener<T>> call) {
        final Answer<T> answer = new Answer<>();
        call.accept(new ResponseListener<T>() {
            @Override
            public void onSuccess(T response) {
                answer.value = response;
                // done is set only after value is set, so a finished answer always has its value
                // in place.
                answer.done = true;
            }

            @Override
            public void onFailure(StampsNetworkException e, T response) {
                answer.error = e;
                // A failure may still carry a response, which is kept next to the error.
                answer.value = response;
                answer.done = true;
            }
        });
        // The wait gives up after 15000 ms. Each turn runs the main looper, where the listener is
        // told, then sleeps 5 ms so work off the main thread can progress.
        long end = System.currentTimeMillis() + 15000;
        while (!answer.done && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The interrupt flag is restored. The wait still runs on until the answer or the
                // deadline.
                Thread.currentThread().interrupt();
            }
        }
        if (!answer.done) {
            fail("no answer");
        }
        return answer;
    }

    /** Waits for a successful answer */
    public static <T> T value(Consumer<ResponseListener<T>> call) {
        Answer<T> answer = await(call);
        if (answer.error != null) {
            // Since value declares no checked exception, StampsNetworkException must be unchecked
            // to be rethrown here.
            throw answer.error;
        }
        return answer.value;
    }
}
