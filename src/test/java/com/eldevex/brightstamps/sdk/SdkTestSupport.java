package com.eldevex.brightstamps.sdk;

import static org.junit.Assert.fail;

import android.content.Context;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.sdk.listener.ResponseListener;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.Consumer;

/**
 * Starts the SDK as the app does (AppComponent.configureStampsSdk) and waits for its answers.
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
     * A new process of the app: the SDK and its repositories are created again for this context.
     */
    public static StampsSdk initSdk(Context context) throws Exception {
        for (String name : new String[]{"StampsSdk", "UserSessionStore", "ParticipationService", "OtpService",
                "AuthenticationRepository", "GiftingRepository", "LeaderboardRepository", "StampsDataCache",
                "CurrentProgramCache", "BalanceRepository", "BsosRepository", "RewardsService", "ContentsRepository",
                "ContentRepository", "FaqCache", "TransactionsCache", "AnalyticsReporter", "PushNotificationManager",
                "util.EncrypterPreJellyBean"}) {
            Class<?> type = Class.forName("com.eldevex.brightstamps.sdk." + name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        StampsSdk.init(new StampsSdk.Configuration.Builder(context,
                context.getString(R.string.webservice_scheme),
                context.getString(R.string.webservice_base_server))
                .languageId(context.getString(R.string.platform_language_code) + "-"
                        + context.getString(R.string.platform_country_code))
                .autoSaveCardNumber(true)
                .authenticationEnabled(true)
                .build());
        return StampsSdk.getInstance();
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
                answer.done = true;
            }

            @Override
            public void onFailure(StampsNetworkException e, T response) {
                answer.error = e;
                answer.value = response;
                answer.done = true;
            }
        });
        long end = System.currentTimeMillis() + 15000;
        while (!answer.done && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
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
            throw answer.error;
        }
        return answer.value;
    }
}
