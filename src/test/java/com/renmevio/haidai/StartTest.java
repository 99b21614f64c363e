/*
 * One Robolectric test starts a BackendServer once for the class, before the application exists,
 * so the start-up request reaches it. The test builds WelcomeActivity, waits until HdApplication
 * reports its data loaded, checks that categories arrived, and prints the screen's texts and a
 * screenshot result.
 */
package com.renmevio.haidai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renmevio.haidai.activity.WelcomeActivity;
import com.renmevio.haidai.stub.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher screen against the stand-in backend. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private static BackendServer server;

    /** Before the application is created, so that its start-up request reaches the stand-in. */
    @BeforeClass
    public static void setUp() {
        server = BackendServer.start();
    }

    @AfterClass
    public static void tearDown() {
        // Stopped once after all the class's tests.
        server.stop();
    }

    @Test
    public void appStartsOnWelcomeScreenWithStartUpData() throws Exception {
        // setup() takes the activity through create, start and resume, so its window holds a
        // laid-out view tree.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        HdApplication app = HdApplication.getInstance();
        assertNotNull(app);
        // Without this wait the category check could run before the start-up reply arrives.
        AppHost.idleUntil(app::isDataLoaded);
        assertEquals(WelcomeActivity.class, welcome.getClass());
        assertTrue(app.getAppConfig().getCategory().length() > 0);
        System.out.println("First screen texts: " + AppHost.texts(welcome.getWindow().getDecorView()));
        // Native graphics mode, set on the class, lets the decor view be drawn into real pixels
        // for this screenshot named "start".
        System.out.println("Screenshot: " + AppHost.screenshot(welcome.getWindow().getDecorView(), "start"));
    }
}
