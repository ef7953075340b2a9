package com.eldevex.brightstamps.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevex.brightstamps.modules.ui.activity.EntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would: the launcher activity with the MAIN/LAUNCHER intent, then every
 * activity it starts, printing what each screen shows.
 */
public final class AppRunner {

    private AppRunner() {
    }

    /** Launches the app from its launcher icon and follows it to the screen it settles on */
    public static Activity launch() {
        // The intent is built as the launcher builds it, with MAIN, LAUNCHER and an explicit
        // class, so EntryActivity receives what a tap on the icon would give it.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(RuntimeEnvironment.getApplication(), EntryActivity.class);
        return follow(start(intent));
    }

    /** Starts an activity for the intent, as the system would */
    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // On a device the launch runs in one message and the first frame holds back later messages: an answer,
            // or a failure to connect, is handled once the screen is drawn. Robolectric runs the main looper
            // between the steps of setup(), so a barrier holds them back as the first frame would.
            MessageQueue queue = Looper.getMainLooper().getQueue();
            // The returned token is needed to remove this same barrier. While the barrier stays,
            // no synchronous message on the main looper runs.
            int barrier = ReflectionHelpers.callInstanceMethod(queue, "postSyncBarrier");
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            // While the barrier holds, only asynchronous messages get through. This is 25 ms of
            // looper time before the held messages are let go.
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            // The barrier must be removed with the token it was posted with. Otherwise the main
            // looper stays blocked for the rest of the test.
            ReflectionHelpers.callInstanceMethod(queue, "removeSyncBarrier",
                    ReflectionHelpers.ClassParameter.from(int.class, barrier));
            settle();
            Activity activity = controller.get();
            // Prints one line per screen, such as "[OnBoardingActivity] Join now | …", with the
            // texts in view order.
            System.out.println("[" + type.getSimpleName() + "] " + String.join(" | ", texts(activity)));
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activities the given one started, as long as there are any, and returns the last one */
    public static Activity follow(Activity activity) {
        Intent next;
        // Each call takes the intent off the queue. The loop ends only when a started screen
        // starts nothing more, so a screen that always starts another never returns.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            activity = start(next);
        }
        return activity;
    }

    /**
     * Starts the app's process again: a new Application on the same installation's data, as the next
     * start of the app would run it
     */
    public static Application restart() {
        Application current = RuntimeEnvironment.getApplication();
        // The application class needs a no-argument constructor. The new instance is attached to
        // the old base context, so it reads the same preferences and files.
        Application next = ReflectionHelpers.callConstructor(current.getClass());
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, next, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, current.getBaseContext()));
        next.onCreate();
        settle();
        return next;
    }

    /**
     * Lets the screen move on by a second and the app's background work finish, however long it takes,
     * running what was posted to the main thread
     */
    public static void settle() {
        // rest counts down from 40 rounds of 25 ms, so at least one second of looper time passes.
        // While a worker is busy, at least 4 rounds are kept left. i caps the wait at 1200 rounds,
        // about 30 s of real sleep.
        for (int rest = 40, i = 0; rest > 0 && i < 1200; rest--, i++) {
            if (busy()) {
                rest = Math.max(rest, 4);
            }
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            try {
                // A real sleep gives the worker threads time to progress; idling the looper alone
                // does not advance them.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Runs whatever is already due, without moving the clock further.
        ShadowLooper.idleMainLooper();
    }

    /** Whether one of the app's worker threads (requests, image downloads) is running a task */
    public static boolean busy() {
        // A worker parked in getTask is waiting for work and counts as idle. Threads with other
        // names are ignored.
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey().isAlive()
                && (e.getKey().getName().equals("AsyncProvider") || e.getKey().getName().equals("ImageDownloaderThread"))
                && Arrays.stream(e.getValue()).noneMatch(frame -> frame.getMethodName().equals("getTask")));
    }

    /** Lets the app work until the condition holds (at most about a minute) */
    public static void settleUntil(BooleanSupplier condition) {
        // At most 60 settles, each at least a second. If the condition still fails, the assert
        // ends the test.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            settle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The texts a person sees on the screen */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts a person sees in the view */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Skips INVISIBLE as well as GONE views, together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. The list follows depth-first view order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
