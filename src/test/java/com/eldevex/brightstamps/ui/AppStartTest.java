/*
 * Runs the app under Robolectric against a stub stamps server that is started before each test and
 * stopped after it. It checks that launching in a fresh test environment lands on the onboarding
 * activity and that the screen shows "Join now".
 */
package com.eldevex.brightstamps.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.eldevex.brightstamps.modules.ui.activity.onboarding.OnBoardingActivity;
import com.eldevex.stubs.server.StampsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of the app from its launcher; also the README's start command, which prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private StampsServer server;

    @Before
    public void startServer() {
        server = new StampsServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void freshInstallOpensOnboarding() {
        Activity screen = AppRunner.launch();

        assertTrue(screen.toString(), screen instanceof OnBoardingActivity);
        // The collected texts double as the failure message, so a failing run shows what the
        // screen did display.
        assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).contains("Join now"));
    }
}
