/*
 * Opens Homescreen the way Choosescreen does, with user 1 and a chosen set of favourite clip ids
 * on the server. It then taps tabs, and the hearts, report buttons and tiles inside rows and
 * grids. Checks cover what the server recorded (favourites, reports, counts), the Global clip
 * lists and fields, view visibility and the next screen started. The home helper keeps the
 * ActivityController, so a test can close the screen and check that late replies do nothing.
 */
package com.quatenex.flimifyimg.flimfiimgmem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.quatenex.flimifyimg.flimfiimgmem.Activity.Choosescreen;
import com.quatenex.flimifyimg.flimfiimgmem.Activity.Homescreen;
import com.quatenex.flimifyimg.flimfiimgmem.Activity.Nointernet;
import com.quatenex.flimifyimg.flimfiimgmem.Adapter.Videoadapter;
import com.quatenex.flimifyimg.flimfiimgmem.Adapter.actdataadapter;
import com.quatenex.flimifyimg.flimfiimgmem.Others.Global;
import com.quatenex.flimifyimg.flimfiimgmem.Others.actcatdata;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {
    /**
     * Kept from home() so a test can drive Homescreen through pause, stop and destroy.
     */
    private ActivityController<Homescreen> homescreen;

    /** Logs user 1 in with these favourites and opens Homescreen as Choosescreen does. */
    private Homescreen home(String... favourites) {
        Global.userid = "1";
        server.favourites.put("1", new HashSet<>(Arrays.asList(favourites)));
        Choosescreen choose = Robolectric.buildActivity(Choosescreen.class).setup().get();
        click(choose, R.id.videomem);
        // Builds Homescreen from the very Intent Choosescreen started, so whatever that Intent
        // carries reaches the activity as in the app.
        homescreen = Robolectric.buildActivity(Homescreen.class, shadowOf(choose).getNextStartedActivity()).setup();
        // Idles after setup so the first fragment's request is answered before the test looks at
        // rows.
        idle();
        return homescreen.get();
    }

    private static ViewGroup row(Activity home, int id) {
        // Returns child 0 of the view with this id, where the tiles sit one level down.
        return (ViewGroup) ((ViewGroup) home.findViewById(id)).getChildAt(0);
    }

    private static void tap(View tile, int id) {
        // Clicks a view inside one tile, then idles so the reply to the request it started is
        // handled.
        tile.findViewById(id).performClick();
        idle();
    }

    private static List<String> names(List<actcatdata> clips) {
        List<String> names = new ArrayList<>();
        for (actcatdata clip : clips) names.add(clip.videoname);
        return names;
    }

    @Test
    public void homeShowsEachLanguageInItsRowSortedByTrendingkey() {
        Homescreen home = home();
        int[] rows = {R.id.eng, R.id.hin, R.id.tam, R.id.tel, R.id.mal, R.id.kan};
        // Every language row gets 2 tiles, and each Global list keeps the order checked below,
        // e.g. eng_dance before eng_hello.
        for (int id : rows) assertEquals(2, row(home, id).getChildCount());
        assertEquals(Arrays.asList("eng_dance", "eng_hello"), names(Global.english));
        assertEquals(Arrays.asList("tel_love", "tel_mass"), names(Global.telegu));
        assertEquals(Arrays.asList("mal_friends", "mal_rain"), names(Global.malayalam));
        assertEquals(Arrays.asList("kan_hero", "kan_laugh"), names(Global.kanada));
    }

    @Test
    public void eachHeartSendsItsOwnClipsAction() {
        // eng_dance is clip 2 and starts as a favourite, so its heart removes it; hello's heart
        // then adds clip 1, and a second tap removes it.
        Homescreen home = home("2");
        View dance = row(home, R.id.eng).getChildAt(0);
        View hello = row(home, R.id.eng).getChildAt(1);
        tap(dance, R.id.fav);
        assertEquals(new HashSet<>(), server.favourites.get("1"));
        tap(hello, R.id.fav);
        assertEquals(new HashSet<>(Collections.singletonList("1")), server.favourites.get("1"));
        tap(hello, R.id.fav);
        assertEquals(new HashSet<>(), server.favourites.get("1"));
    }

    @Test
    public void aTileTapDownloadsTheClipAndOpensThePlayer() throws Exception {
        // Storage is set as mounted so the tile tap can download both files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Homescreen home = home();
        tap(row(home, R.id.eng).getChildAt(0), R.id.videolayout);
        assertEquals(".Activity.videoplay", opened(home));
        assertEquals("2", Global.videoid);
        assertEquals("eng_dance", Global.videoname);
        File folder = new File(Environment.getExternalStorageDirectory(), "filmfyvideo");
        // Both files in the filmfyvideo folder must match the server's media files byte for byte.
        for (String name : new String[]{Global.downloadfilename, Global.downloadvideofilename}) {
            assertArrayEquals(Files.readAllBytes(new File("stubs/media", name).toPath()),
                    Files.readAllBytes(new File(folder, name).toPath()));
        }
        // The h264 name is the last segment of its URL.
        assertEquals("eng_dance.h264", Global.downloadfilename);
    }

    @Test
    public void trendingShowsClipsWithACountOrItsPanel() {
        // Clip 5 starts as the only favourite; tapping the third tile's heart empties the set.
        Homescreen home = home("5");
        click(home, R.id.trendingtab);
        GridView grid = (GridView) home.findViewById(R.id.trenlist);
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.notrend).getVisibility());
        Object shown = grid.getAdapter();
        tap(grid.getChildAt(2), R.id.fav);
        assertEquals(new HashSet<>(), server.favourites.get("1"));
        // A different adapter object: the heart tap leads to a new adapter for the grid.
        assertNotSame(shown, grid.getAdapter());

        // With every count set to 0, Trending shows its notrend panel and hides the grid.
        for (String id : server.counts.keySet()) server.counts.put(id, 0);
        // The first tap swaps in Home and the second runs its reload through alldata; the Trending
        // tap then builds a new fragment that fetches the zero counts.
        click(home, R.id.hometab);
        click(home, R.id.hometab);
        click(home, R.id.trendingtab);
        assertEquals(View.VISIBLE, home.findViewById(R.id.notrend).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.gridlistlay).getVisibility());
    }

    @Test
    public void reportOnHomeAndTrendingTilesSendsItsClipOrSaysOffline() {
        Homescreen home = home();
        tap(row(home, R.id.eng).getChildAt(0), R.id.report);
        assertEquals("Reported Successfully", ShadowToast.getTextOfLatestToast());
        // The record for eng_dance starts with its clip id 2 and ends with user id 1 and a null;
        // the trending tile's record differs only in its first two values.
        assertArrayEquals(new String[]{"2", "100", "1", null}, server.reports.get(0));
        click(home, R.id.trendingtab);
        View tile = ((GridView) home.findViewById(R.id.trenlist)).getChildAt(1);
        tap(tile, R.id.report);
        assertArrayEquals(new String[]{"3", "101", "1", null}, server.reports.get(1));
        // With the server stopped, the same tile's report shows the offline toast instead.
        server.stop();
        tap(tile, R.id.report);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesShowsTheFavouritesAndUnfavouritingRemovesThem() {
        // Two favourites: removing the first leaves one tile and clip 5 on the server, and
        // removing the last swaps the grid for the favlay panel.
        Homescreen home = home("2", "5");
        click(home, R.id.favouritestab);
        GridView grid = (GridView) home.findViewById(R.id.favgrid);
        assertEquals(2, grid.getAdapter().getCount());
        tap(grid.getChildAt(0), R.id.fav);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(new HashSet<>(Collections.singletonList("5")), server.favourites.get("1"));
        tap(grid.getChildAt(0), R.id.fav);
        assertEquals(View.VISIBLE, home.findViewById(R.id.favlay).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void retappingFavouritesReloadsItFromTheServer() {
        Homescreen home = home();
        click(home, R.id.favouritestab);
        // With no favourites the empty panel shows; once clip 8 is added on the server, retapping
        // the tab reloads through alldata and shows one tile.
        assertEquals(View.VISIBLE, home.findViewById(R.id.favlay).getVisibility());
        server.favourites.get("1").add("8");
        click(home, R.id.favouritestab);
        GridView grid = (GridView) home.findViewById(R.id.favgrid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getCount());

        Global.Server = server.url() + "broken/"; // answers an error text, not a list
        // Retapping with a broken reply goes to Nointernet.
        click(home, R.id.favouritestab);
        assertEquals(".Activity.Nointernet", opened(home));
    }

    @Test
    public void aReplyThatComesAfterTheScreenIsClosedIsDropped() {
        // Each entry is the tab to open and the view whose click starts a request: Home loads from
        // its tab, Favourites reloads on a second tap, and Profile saves.
        int[][] taps = {{R.id.hometab}, {R.id.favouritestab, R.id.favouritestab}, {R.id.profiletab, R.id.save}};
        for (int[] tabThenReload : taps) {
            Homescreen home = home("2");
            click(home, tabThenReload[0]);
            // performClick without idle, so the reply is still pending when the screen is
            // destroyed.
            home.findViewById(tabThenReload[tabThenReload.length - 1]).performClick();
            homescreen.pause().stop().destroy();
            ShadowDialog.getLatestDialog().dismiss(); // its spinner goes with the closed screen's window
            idle();
            // A reply handled after destroy must not start any screen.
            assertNull(opened(home));
        }
    }

    @Test
    public void profileSavesMatchingPasswordsOnly() {
        server.users.put("a@b.com", new String[]{"1", "secret1"});
        Global.email = "a@b.com";
        Homescreen home = home();
        click(home, R.id.profiletab);
        assertEquals("a@b.com", ((EditText) home.findViewById(R.id.email)).getText().toString());
        ((EditText) home.findViewById(R.id.pass)).setText("newpass1");
        ((EditText) home.findViewById(R.id.conpass)).setText("newpass2");
        click(home, R.id.save);
        // newpass1 against newpass2 fails the match check and leaves the server password at
        // secret1.
        assertEquals("Password wrong", ShadowToast.getTextOfLatestToast());
        assertEquals("secret1", server.users.get("a@b.com")[1]);
        ((EditText) home.findViewById(R.id.conpass)).setText("newpass1");
        click(home, R.id.save);
        assertEquals("Update Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", server.users.get("a@b.com")[1]);
        // With no users on the server, the save is refused and Not updated is shown.
        server.users.clear();
        click(home, R.id.save);
        assertEquals("Not updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUnusedAdaptersRowsOpenThePlayerFavouriteAndReport() {
        Global.userid = "1";
        // Nointernet only serves as a host Activity for the adapters' views.
        Activity host = Robolectric.buildActivity(Nointernet.class).setup().get();
        actcatdata clip = new actcatdata("3", "hin_dialogue", "Hindi", "drama", "101", "00:01", "3", "0", 2);
        clip.thumbnail = server.url() + "hin_dialogue.png";
        clip.hdata = server.url() + "hin_dialogue.h264";
        actcatdata liked = new actcatdata("5", "tam_comedy", "Tamil", "fun", "102", "00:01", "0", "1", 3);
        liked.thumbnail = server.url() + "tam_comedy.png";
        actdataadapter adapter = new actdataadapter(host, new ArrayList<>(Arrays.asList(clip, liked)));
        View likedRow = adapter.getView(1, null, new LinearLayout(host));
        // liked's row is recycled for clip, so the heart state must follow the clip: the first tap
        // adds 3 rather than removing it.
        View row = adapter.getView(0, likedRow, new LinearLayout(host)); // the row recycled for the first clip
        tap(row, R.id.fav);
        assertEquals(new HashSet<>(Collections.singletonList("3")), server.favourites.get("1"));
        // liked's own heart sends a removal for clip 5, which the set never held, so only 3
        // remains.
        tap(adapter.getView(1, null, new LinearLayout(host)), R.id.fav);
        assertEquals(new HashSet<>(Collections.singletonList("3")), server.favourites.get("1"));
        tap(row, R.id.fav);
        assertEquals(new HashSet<>(), server.favourites.get("1"));
        tap(row, R.id.report);
        assertEquals("Reported Successfully", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"3", "101", "1", null}, server.reports.get(0));
        // After the report, the heart still toggles, and 3 is added again.
        tap(row, R.id.fav);
        assertEquals(new HashSet<>(Collections.singletonList("3")), server.favourites.get("1"));
        tap(row, R.id.videolayout);
        assertEquals(".Activity.videoplay", opened(host));
        assertEquals("hin_dialogue", Global.videoname);

        // A Videoadapter tile also opens the player on a videolayout tap.
        tap(new Videoadapter(host, Collections.singletonList("hin_dialogue")).getView(0, null, null), R.id.videolayout);
        assertEquals(".Activity.videoplay", opened(host));
    }
}
