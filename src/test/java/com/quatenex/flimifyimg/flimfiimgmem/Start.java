package com.quatenex.flimifyimg.flimfiimgmem;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quatenex.flimifyimg.flimfiimgmem.Activity.Splashscreen;
import com.quatenex.flimifyimg.flimfiimgmem.Others.Global;

import filmifyserver.FilmifyServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the server stand-in, points the app at it, starts the
 * launcher activity under Robolectric, runs it to its first screen and prints the screen reached.
 * Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        // The system property server.port fixes the port; 0, the default, takes any free one.
        FilmifyServer server = new FilmifyServer(new File("stubs"), Integer.getInteger("server.port", 0));
        Global.Server = server.url();
        Global.mainUrl = server.url();
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("Filmify stayed on Splashscreen");
        } else {
            Class<? extends android.app.Activity> screen =
                    Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class);
            Robolectric.buildActivity(screen, next).setup();
            System.out.println("Filmify reached " + screen.getSimpleName() + " (server stand-in at " + server.url() + ")");
        }
        server.stop();
    }
}
