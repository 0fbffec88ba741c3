package com.quatenex.flimifyimg.flimfiimgmem;

import static org.junit.Assert.assertEquals;

import com.quatenex.flimifyimg.flimfiimgmem.Activity.Splashscreen;
import com.quatenex.flimifyimg.flimfiimgmem.Others.Global;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    private String start() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        idle();
        return opened(splash);
    }

    @Test
    public void withNoServerItOpensNointernet() {
        server.stop();
        assertEquals(".Activity.Nointernet", start());
    }
}
