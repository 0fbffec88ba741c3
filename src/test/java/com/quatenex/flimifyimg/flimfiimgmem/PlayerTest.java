/*
 * Drives the videoplay activity under Robolectric against the server inherited from AppTest.
 * player() seeds the static Global fields and copies the clip files into the external filmfyvideo
 * folder, then builds the activity. Tests tap views through press() and check labels, the
 * VideoView shadow, permission requests, the server's counts and reports, toasts and
 * content-resolver inserts. record() and then speak() set up a recording session: record() taps
 * record and fires the prepared listener with a muted MediaPlayer, and speak() puts audio where
 * the recorder writes. A second record tap, or the clip's completion, then merges the two into a
 * video, which tracks() inspects.
 */
package com.quatenex.flimifyimg.flimfiimgmem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.TrackBox;
import com.quatenex.flimifyimg.flimfiimgmem.Activity.videoplay;
import com.quatenex.flimifyimg.flimfiimgmem.Others.Global;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The server, opened() and idle() come from AppTest; folder is set only by player(), so every
 * helper that reads it needs player() to have run earlier in the same test.
 */
public class PlayerTest extends AppTest {
    private File folder;

    /**
     * Runs before each test; with frames paused, animation frames advance only when the looper
     * clock is moved, as press() does.
     */
    @Before
    public void framesFollowTheClock() {
        // SpotsDialog's spinner, shown until the clip is prepared, would otherwise keep idle() going.
        ShadowChoreographer.setPaused(true);
    }

    /** Taps the view and lets a second pass, frames and the app's server replies included. */
    private static void press(videoplay player, int id) {
        player.findViewById(id).performClick();
        // idleFor moves the main looper's clock forward one second and runs everything due in that
        // span; anything scheduled later stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the player on eng_dance as a tile's tap leaves it, its .h264 (and maybe .mp4) downloaded. */
    private videoplay player(boolean mp4Downloaded) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The tests read downloaded, recorded and merged files back from this same folder; mkdirs
        // leaves an existing folder as it is.
        folder = new File(Environment.getExternalStorageDirectory(), "filmfyvideo");
        folder.mkdirs();
        // Global fields are static and outlive each activity, so they are set before the build;
        // both clip URLs point at the inherited server.
        Global.userid = "1";
        Global.videoid = "2";
        Global.videoname = "eng_dance";
        Global.hdata = server.url() + "eng_dance.h264";
        Global.localfilename = server.url() + "eng_dance.mp4";
        Global.downloadfilename = "eng_dance.h264";
        // With mp4Downloaded false only the .h264 is copied, so a test can check that the activity
        // fetches the .mp4 itself.
        for (String name : mp4Downloaded ? new String[]{"eng_dance.h264", "eng_dance.mp4"} : new String[]{"eng_dance.h264"}) {
            // Files.copy without REPLACE_EXISTING throws FileAlreadyExistsException if the name is
            // already in the folder, so player() is called at most once per test.
            Files.copy(new File("stubs/media", name).toPath(), new File(folder, name).toPath());
        }
        // setup() runs create, start, post-create, resume and visible, so the activity's start-up
        // work has run before it is returned.
        return Robolectric.buildActivity(videoplay.class).setup().get();
    }

    private static ShadowVideoView video(videoplay player) {
        // The shadow exposes the URI, the play state and the listeners the activity registered on
        // the playvideo view.
        return shadowOf((VideoView) player.findViewById(R.id.playvideo));
    }

    private static String text(videoplay player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /** Record, as far as the muted clip being prepared; returns its player. */
    private MediaPlayer record(videoplay player) throws Exception {
        // The tap comes first, so the activity has registered its prepared listener before that
        // listener is fired below.
        press(player, R.id.record);
        String path = new File(folder, "eng_dance.mp4").getPath();
        // MediaInfo(1000, 0) gives the shadow player a 1000 ms clip with no preparation delay, so
        // prepare() on this path succeeds at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer clip = new MediaPlayer();
        clip.setDataSource(path);
        clip.prepare();
        // The listener is called by hand with the prepared player; returning that player lets a
        // test read the volume the listener set.
        video(player).getOnPreparedListener().onPrepared(clip);
        return clip;
    }

    /** What the microphone would have written, in place before the recording stops. */
    private static void speak(videoplay player) throws Exception {
        // REPLACE_EXISTING overwrites whatever is already at AudioSavePathInDevice; the path is
        // read from the activity, and each test calls speak() after record().
        Files.copy(new File("src/test/resources/recorded.aac").toPath(), new File(player.AudioSavePathInDevice).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    private static List<String> tracks(File mp4) throws Exception {
        List<String> handlers = new ArrayList<>();
        // Each track's handler type is collected in file order, so a picture-plus-sound file gives
        // [vide, soun].
        IsoFile iso = new IsoFile(mp4.getPath());
        for (TrackBox track : iso.getMovieBox().getBoxes(TrackBox.class)) {
            handlers.add(track.getMediaBox().getHandlerBox().getHandlerType());
        }
        // Closing releases the file the IsoFile opened.
        iso.close();
        return handlers;
    }

    @Test
    public void itStreamsTheClipAsksForStorageAndMicrophoneAndPlayPauseToggles() throws Exception {
        videoplay player = player(true);
        assertEquals("http://media-host.example/eng_dance.mp4", video(player).getVideoURIString());
        assertEquals("Pause", text(player, R.id.playtxt));
        // Request code 1 and both permissions in a single request, storage first.
        assertEquals(1, shadowOf(player).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                shadowOf(player).getLastRequestedPermission().requestedPermissions);
        // Each playaudio tap toggles between pause and start, and the label names the next action.
        press(player, R.id.playaudio);
        assertEquals("Play", text(player, R.id.playtxt));
        assertEquals(ShadowVideoView.PAUSE, video(player).getCurrentVideoState());
        press(player, R.id.playaudio);
        assertEquals("Pause", text(player, R.id.playtxt));
        assertEquals(ShadowVideoView.START, video(player).getCurrentVideoState());
    }

    @Test
    public void withNoNetworkItOpensNointernet() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A DISCONNECTED mobile network is set before player() builds the activity, so its
        // start-up check sees no connection.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        videoplay player = player(true);
        assertEquals(".Activity.Nointernet", opened(player));
        assertTrue(player.isFinishing());
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // no mobile radio at all
        // Built directly instead of through player(), which would copy the clip files again into a
        // folder that already holds them.
        player = Robolectric.buildActivity(videoplay.class).setup().get();
        assertEquals(".Activity.Nointernet", opened(player));
    }

    @Test
    public void recordDownloadsAMissingMp4FirstAndKeepsNoFailedOne() throws Exception {
        videoplay player = player(false);
        press(player, R.id.record);
        // The first tap downloads eng_dance.mp4 from the server byte for byte before recording
        // begins.
        assertArrayEquals(Files.readAllBytes(new File("stubs/media/eng_dance.mp4").toPath()),
                Files.readAllBytes(new File(folder, "eng_dance.mp4").toPath()));
        assertEquals("Recording...", text(player, R.id.recordtxt));

        Global.videoname = "gone"; // a clip that the server no longer has
        Global.localfilename = server.url() + "gone.mp4";
        press(player, R.id.record);
        // A failed download leaves no partial gone.mp4 behind, and the latest dialog is no longer
        // showing.
        assertFalse(new File(folder, "gone.mp4").exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recordPlaysMutedRecordsCountsAndStopMergesIntoAVideoThatPlays() throws Exception {
        videoplay player = player(true);
        MediaPlayer clip = record(player);
        // Left volume 0, compared with delta 0, so it must be exactly muted.
        assertEquals(0f, shadowOf(clip).getLeftVolume(), 0);
        // mediaRecorder is a private field, read by reflection.
        MediaRecorder recorder = ReflectionHelpers.getField(player, "mediaRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
        // 8 is the count the inherited server holds for video id 2 once this recording has
        // started.
        assertEquals(8, (int) server.counts.get("2"));

        speak(player);
        press(player, R.id.record);
        assertEquals("Record", text(player, R.id.recordtxt));
        // Global.finalvideo is the merged file's name as set by the activity.
        File merged = new File(folder, Global.finalvideo);
        assertEquals(Arrays.asList("vide", "soun"), tracks(merged));
        ShadowContentResolver.InsertStatement added =
                shadowOf(player.getContentResolver()).getInsertStatements().get(0);
        // The merged video is inserted into MediaStore's external video table with its file path
        // in DATA.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, added.getUri());
        assertEquals(merged.getPath(), added.getContentValues().getAsString(MediaStore.Video.Media.DATA));

        // After a recording, playaudio plays the merged file and shows Stop; a second tap returns
        // to Play.
        press(player, R.id.playaudio);
        assertEquals("Stop", text(player, R.id.playtxt));
        assertEquals(merged.getPath(), video(player).getVideoURIString());
        press(player, R.id.playaudio);
        assertEquals("Play", text(player, R.id.playtxt));
    }

    @Test
    public void theClipsEndStopsTheRecordingAndMerges() throws Exception {
        videoplay player = player(true);
        record(player);
        speak(player);
        // The completion listener, fired by hand after speak(), acts like the clip ending during
        // the recording; the merge that follows is checked below.
        video(player).getOnCompletionListener().onCompletion(new MediaPlayer());
        assertEquals("Record", text(player, R.id.recordtxt));
        assertEquals(Arrays.asList("vide", "soun"), tracks(new File(folder, Global.finalvideo)));
    }

    @Test
    public void aRecordingThatFailsSavesNothing() throws Exception {
        videoplay player = player(true);
        record(player);
        press(player, R.id.record); // the microphone wrote nothing
        // An empty finalvideo and no MediaStore insert show that nothing was saved.
        assertEquals("", Global.finalvideo);
        assertTrue(shadowOf(player.getContentResolver()).getInsertStatements().isEmpty());

        record(player);
        speak(player);
        // mkdir returns true only if it made a new directory, so this also checks that no file of
        // that name existed before.
        assertTrue(new File(folder, Global.videofilename + ".mp4").mkdir()); // the result can't be written
        press(player, R.id.record);
        assertEquals("", Global.finalvideo);

        // A recorder whose prepare() throws is put into the private field, so the next record()
        // must leave the label on Record.
        ReflectionHelpers.setField(player, "mediaRecorder", new MediaRecorder() {
            @Override
            public void prepare() throws IOException {
                throw new IOException("microphone in use");
            }
        });
        record(player);
        assertEquals("Record", text(player, R.id.recordtxt));
    }

    @Test
    public void saveSharesOnlyARecordedVideo() throws Exception {
        videoplay player = player(true);
        // Saving before any recording only shows a toast; sharelay stays hidden.
        press(player, R.id.savelay);
        assertEquals("Record video to Save!!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, player.findViewById(R.id.sharelay).getVisibility());
        record(player);
        speak(player);
        press(player, R.id.record);
        press(player, R.id.savelay);
        assertEquals(View.VISIBLE, player.findViewById(R.id.sharelay).getVisibility());
        press(player, R.id.share);
        // share starts a chooser wrapping an ACTION_SEND whose stream is a file URI of the merged
        // video.
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(folder, Global.finalvideo)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void reportSendsTheReasonAndRefusesAnEmptyOne() throws Exception {
        videoplay player = player(true);
        press(player, R.id.report);
        assertEquals(View.VISIBLE, player.findViewById(R.id.reportlay).getVisibility());
        press(player, R.id.reportbtn);
        assertEquals("Enter something to report!!", ShadowToast.getTextOfLatestToast());
        // An empty reason sends nothing to the server.
        assertTrue(server.reports.isEmpty());
        ((EditText) player.findViewById(R.id.reasonreport)).setText("not funny");
        press(player, R.id.reportbtn);
        assertEquals("Reported Successfully", ShadowToast.getTextOfLatestToast());
        // Index 3 holds the reason and index 0 the video id that player() put in Global.videoid.
        assertEquals("not funny", server.reports.get(0)[3]);
        assertEquals("2", server.reports.get(0)[0]);
        assertEquals(View.GONE, player.findViewById(R.id.reportlay).getVisibility());
    }

    @Test
    public void backDeletesTheRecordedAudioAndClearsTheGlobals() throws Exception {
        videoplay player = player(true);
        record(player);
        speak(player);
        press(player, R.id.record);
        File audio = new File(player.AudioSavePathInDevice);
        assertTrue(audio.exists());
        press(player, R.id.back);
        assertFalse(audio.exists());
        // Concatenating the five fields and comparing the result with the empty string checks all
        // of them at once; a null field would show up as the text null and fail.
        assertEquals("", Global.finalvideo + Global.audioname + Global.downloadfilename + Global.hdata + Global.localfilename);
        assertTrue(player.isFinishing());
    }
}
