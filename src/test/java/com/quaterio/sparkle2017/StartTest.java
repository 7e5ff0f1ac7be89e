/*
 * Launches SplashActivity and moves the main looper on 3000 ms so its delayed start fires. It then
 * builds the started screen from that intent and checks its class. The login screen comes up when
 * no one has signed in, and the options screen after signIn.
 */
package com.quaterio.sparkle2017;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the launcher routes by the saved sign-in state.
 */
public class StartTest extends AppTest {

    private Activity launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash must still be running before the delay, which shows it doesn't hand over at
        // once.
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        // The class comes from the intent's component name. asSubclass throws if that class isn't
        // an Activity.
        Class<? extends Activity> screenClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the intent lets the screen read any extras the splash set.
        Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
        System.out.println("Screen that came up: " + screen.getClass().getSimpleName());
        return screen;
    }

    @Test
    public void opensLoginWhenNobodyIsSignedIn() throws Exception {
        assertEquals(LoginActivity.class, launch().getClass());
    }

    @Test
    public void opensOptionsWhenSomeoneIsSignedIn() throws Exception {
        signIn(1, "Asha", "Student");
        assertEquals(OptionsActivity.class, launch().getClass());
    }
}
