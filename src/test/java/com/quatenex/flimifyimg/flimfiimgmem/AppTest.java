package com.quatenex.flimifyimg.flimfiimgmem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quatenex.flimifyimg.flimfiimgmem.Others.Global;

import filmifyserver.FilmifyServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Each test talks to a fresh server stand-in, with the app's globals as at a cold start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected FilmifyServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, so users, favourites, counts and reports never carry over.
        server = new FilmifyServer(new File("stubs"), 0);
        // Every non-final public static field of Global is reset. Strings become "" and every
        // other type is cast to List and cleared, so a field of any other type fails here.
        for (Field field : Global.class.getFields()) {
            if (Modifier.isFinal(field.getModifiers())) continue;
            if (field.getType() == String.class) field.set(null, "");
            else ((List<?>) field.get(null)).clear();
        }
        // Both base URLs point at this test's server.
        Global.Server = server.url();
        Global.mainUrl = server.url();
        // The app's AsyncTasks run where they are started; their results wait for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the work posted to the main thread, including each task's onPostExecute.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the click lets the async reply be handled before the asserts.
     */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The screen that the activity opened last, or null. */
    protected static String opened(Activity activity) {
        // This takes the intent off the queue, so a second call for the same start returns null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }
}
