/*
 * Checks which screen the launcher activity opens under different server and saved-login
 * conditions. Each test sets the inherited server's state or the saved preferences, then start()
 * builds Splashscreen, lets queued work run and returns what opened() reports. Saved preferences
 * and Global persist between start() calls within a test, so a later call sees the settings made
 * before it.
 */
package com.quatenex.flimifyimg.flimfiimgmem;

import static org.junit.Assert.assertEquals;

import com.quatenex.flimifyimg.flimfiimgmem.Activity.Splashscreen;
import com.quatenex.flimifyimg.flimfiimgmem.Others.Global;
import com.quatenex.flimifyimg.flimfiimgmem.Others.SaveSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    private String start() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // idle() comes from AppTest and lets the start-up work run before opened() reads the
        // started activity.
        idle();
        return opened(splash);
    }

    @Test
    public void withNoServerItOpensNointernet() {
        server.stop();
        assertEquals(".Activity.Nointernet", start());
    }

    @Test
    public void withNoSavedLoginItOpensIntroUntilSeenThenLogin() {
        assertEquals(".Activity.Introscreen", start());
        SaveSharedPreference.setDatas(RuntimeEnvironment.getApplication(), "yes", "", "", "");
        // A newer version without the forced type does not stop the start; only the forced case
        // below opens Updatescreen.
        server.version = "1.1";
        assertEquals(".Activity.Login", start());
    }

    @Test
    public void withASavedLoginItLoadsTheClipsAndOpensHomescreen() {
        SaveSharedPreference.setDatas(RuntimeEnvironment.getApplication(), "yes", "7", "a@b.com", "");
        assertEquals(".Activity.Homescreen", start());
        assertEquals("7", Global.userid);
        // 12, 5 and 2 are the list sizes the inherited server's clip data gives.
        assertEquals(12, Global.lancat.size());
        assertEquals(5, Global.tlancat.size());
        assertEquals(2, Global.kanada.size());
    }

    @Test
    public void withASavedLoginAndNoClipsItStillOpensHomescreen() {
        server.clips.clear();
        SaveSharedPreference.setDatas(RuntimeEnvironment.getApplication(), "yes", "7", "a@b.com", "secret");
        assertEquals(".Activity.Homescreen", start());
        assertEquals(0, Global.lancat.size());
    }

    @Test
    public void withASavedLoginAndClipsThatAreNotJsonItOpensNointernet() {
        // The unescaped double quote in the name breaks the JSON built from the clips, so loading
        // fails; the count is added as well, since the clip list reads each clip's count.
        server.clips.put("13", new String[]{"13", "say \"hi\"", "English", "fun", "100", "00:01", "0"});
        server.counts.put("13", 0);
        SaveSharedPreference.setDatas(RuntimeEnvironment.getApplication(), "yes", "7", "a@b.com", "");
        assertEquals(".Activity.Nointernet", start());
    }

    @Test
    public void aForcedNewerVersionOpensUpdatescreen() {
        server.version = "1.1";
        server.type = "forced";
        assertEquals(".Activity.Updatescreen", start());
    }
}
