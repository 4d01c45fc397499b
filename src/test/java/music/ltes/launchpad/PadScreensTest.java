/*
 * Opens each pad screen the way the song list does, by clicking a song's Pad A or Pad B and
 * rebuilding the started intent, then checks what taps and Auto play do to sound players, pad
 * selection and the saved score. Players are counted through Host, which records every MediaPlayer
 * the app creates. Time moves only when the main looper is run, so a note of SOUND_MS ends exactly
 * when the clock is advanced that far. Setup clears that record and builds a fresh list before
 * every test.
 */
package music.ltes.launchpad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import music.ltes.launchpad.activity.KeypadActivity;
import music.ltes.launchpad.activity.KeypadEffectActivity;
import music.ltes.launchpad.activity.MainActivity;
import music.ltes.launchpad.activity.NavigationDrawerActivity;
import music.ltes.launchpad.model.NoteArrayInfo;
import music.ltes.launchpad.utils.GameConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

@RunWith(RobolectricTestRunner.class)
public class PadScreensTest {
    /**
     * Positions of the songs in the list's adapter, in the order the rows show them.
     */
    private static final int ALONE = 0, KEEP_IT = 1, SUMMER = 2;
    private final Context app = RuntimeEnvironment.getApplication();
    private NavigationDrawerActivity list;

    @Before
    public void setUp() {
        Host.sounds();
        list = Host.songList().get();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen, int song, int padButton) {
        // setClass keeps the list's extras but swaps the target, so a song can be opened on a
        // screen other than the one its button names.
        Intent intent = Host.padIntent(list, song, padButton).setClass(app, screen);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static String score(Activity pads) {
        return ((TextView) pads.findViewById(R.id.tvScore)).getText().toString();
    }

    @Test
    public void padATapPlaysAtMostTwoCopiesAndScores() {
        Activity pads = open(KeypadActivity.class, KEEP_IT, R.id.btnPadA).get();
        assertEquals(View.INVISIBLE, pads.findViewById(R.id.button8).getVisibility());
        assertEquals(View.VISIBLE, pads.findViewById(R.id.button9).getVisibility());

        Host.tap(pads, R.id.button13);
        assertEquals(1, Host.players(R.raw.rv5, STARTED));
        assertEquals("Score: 1", score(pads));
        assertEquals(1, GameConfig.getScoreSongKeepIt(app));

        // The third tap finds both copies still playing and creates no new player, yet every tap
        // scores, so the score reaches 3.
        Host.tap(pads, R.id.button13);
        Host.tap(pads, R.id.button13);
        assertEquals(2, Host.players(R.raw.rv5, STARTED));
        assertEquals(2, Host.players.size());
        assertEquals("Score: 3", score(pads));
        assertEquals(3, GameConfig.getScoreSongKeepIt(app));

        // After one sound length both copies have completed, and the next tap starts a copy again.
        Host.advance(StartApp.SOUND_MS);
        assertEquals(2, Host.players(R.raw.rv5, END));
        Host.tap(pads, R.id.button13);
        assertEquals(1, Host.players(R.raw.rv5, STARTED));
    }

    /** Pad ids in the order the song's notes name them. */
    private static List<Integer> notePads(Activity pads) {
        // The expected order is read from the same extra the list put in the intent, so it matches
        // the data the screen plays.
        NoteArrayInfo notes = pads.getIntent().getParcelableExtra(pads.getString(R.string.extra));
        List<Integer> order = new ArrayList<>();
        for (int position : notes.getArrayNotes()) {
            order.add(notes.getButtonInfo()[position].getButtonId());
        }
        return order;
    }

    private static int[] allPads(Activity pads) {
        // Pads are looked up by the names button1 to button32; a name missing from the resources
        // gives id 0.
        int[] ids = new int[32];
        for (int i = 0; i < 32; i++) {
            ids[i] = pads.getResources().getIdentifier("button" + (i + 1), "id", pads.getPackageName());
        }
        return ids;
    }

    /** Auto play selects the pads in the song's order, then stops by itself, all deselected. */
    private static void assertAutoPlaysTheSong(Activity pads) {
        View autoPlay = pads.findViewById(R.id.buttonAutoPlay);
        autoPlay.performClick();
        assertTrue(autoPlay.isSelected());
        List<Integer> expected = notePads(pads);
        // The clock runs for one second per note plus two seconds of slack, polled every 100 ms,
        // and a pad enters the list each time it turns from unselected to selected.
        assertEquals(expected, Host.selectedOrder(pads, allPads(pads), expected.size() * 1000L + 2000));
        assertFalse(autoPlay.isSelected());
        for (int id : allPads(pads)) {
            assertFalse(pads.findViewById(id).isSelected());
        }
    }

    @Test
    public void padAAutoPlayStopsAndRewindsThenPlaysTheSongToItsEnd() {
        ActivityController<KeypadActivity> screen = open(KeypadActivity.class, ALONE, R.id.btnPadA);
        Activity pads = screen.get();
        List<Integer> song = notePads(pads);
        View autoPlay = pads.findViewById(R.id.buttonAutoPlay);
        autoPlay.performClick();
        // Within the first second, shorter than one 1.1 s sound, exactly the song's first two
        // notes have been selected.
        assertEquals(song.subList(0, 2), Host.selectedOrder(pads, allPads(pads), 900));
        autoPlay.performClick();
        assertFalse(autoPlay.isSelected());
        assertFalse(pads.findViewById(song.get(1)).isSelected());

        // The stopped note is allowed to run out before Auto play is pressed again, so the full
        // song that follows shows that play starts over from the first note.
        Host.advance(StartApp.SOUND_MS);
        assertAutoPlaysTheSong(pads);

        autoPlay.performClick();
        Host.advance(900);
        // Leaving the screen while a note plays has to stop every player and clear both the lit
        // pad and the Auto play button.
        screen.pause().stop();
        assertEquals(0, Host.players.stream().filter(p -> p.getState() == STARTED).count());
        assertFalse(pads.findViewById(song.get(1)).isSelected());
        assertFalse(autoPlay.isSelected());
    }

    /** Notes shorter than the gap between two polls: each screen still plays the whole song. */
    @Test
    public void autoPlayGoesOnAfterNotesThatEndBetweenPolls() {
        // With 300 ms sounds, the same song is played through on all three screens, including
        // MainActivity opened from a Pad A click.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        assertAutoPlaysTheSong(open(KeypadActivity.class, KEEP_IT, R.id.btnPadA).get());
        assertAutoPlaysTheSong(open(KeypadEffectActivity.class, KEEP_IT, R.id.btnPadB).get());
        assertAutoPlaysTheSong(open(MainActivity.class, KEEP_IT, R.id.btnPadA).get());
    }

    /** Stop pressed after a note has ended and released itself, before the next note starts. */
    @Test
    public void autoPlayStopsAfterTheCurrentNoteReleasedItself() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        for (Class<? extends Activity> screen : Arrays.asList(KeypadActivity.class, KeypadEffectActivity.class)) {
            View autoPlay = open(screen, ALONE, R.id.btnPadA).get().findViewById(R.id.buttonAutoPlay);
            autoPlay.performClick();
            // As on a device, a call on a released player throws.
            Host.players.forEach(p -> p.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
            // At 350 ms the first 300 ms note has finished, so the stop press lands between notes.
            Host.advance(350);
            autoPlay.performClick();
            assertFalse(autoPlay.isSelected());
        }
    }

    /** Every Auto play makes new players: the earlier ones, and on leaving the last ones, are released. */
    @Test
    public void padScreensReleaseTheirAutoPlayPlayers() {
        for (Class<? extends Activity> screen : Arrays.asList(KeypadActivity.class, KeypadEffectActivity.class)) {
            ActivityController<? extends Activity> pads = open(screen, KEEP_IT, R.id.btnPadA);
            View autoPlay = pads.get().findViewById(R.id.buttonAutoPlay);
            autoPlay.performClick();
            autoPlay.performClick();
            autoPlay.performClick();
            pads.pause().stop().destroy();
            // The record is not cleared between the two screens, so the second pass checks the
            // first screen's players again, and they must still be released.
            assertEquals(0, Host.players.stream().filter(p -> p.getState() != END).count());
        }
    }

    @Test
    public void padBTogglesLoopsAndPlaysOneShots() {
        Activity pads = open(KeypadEffectActivity.class, SUMMER, R.id.btnPadB).get();
        // The pad's first child is its progress bar.
        ProgressBar bar = (ProgressBar) ((android.view.ViewGroup) pads.findViewById(R.id.button17)).getChildAt(0);

        Host.tap(pads, R.id.button17);
        // Running past one sound length with the same single player still started shows that this
        // pad loops instead of ending.
        Host.advance(StartApp.SOUND_MS + 500);
        assertEquals(1, Host.players(R.raw.mo1, STARTED));
        assertEquals(1, Host.players.size());
        assertTrue(bar.getProgress() > 0);

        // A second tap on a looping pad stops it: its player is released and its bar returns to 0.
        Host.tap(pads, R.id.button17);
        assertEquals(1, Host.players(R.raw.mo1, END));
        assertEquals(0, bar.getProgress());

        // button9 plays a one-shot sound: two taps run two players side by side, both end after
        // one sound length, and together with the two loop taps the score is 4, so every tap
        // counts.
        Host.tap(pads, R.id.button9);
        Host.tap(pads, R.id.button9);
        assertEquals(2, Host.players(R.raw.mon1, STARTED));
        Host.advance(StartApp.SOUND_MS);
        assertEquals(2, Host.players(R.raw.mon1, END));
        assertEquals("Score: 4", score(pads));
        assertEquals(4, GameConfig.getScoreSongSummer(app));
    }

    @Test
    public void padBAutoPlaysTheSongAndStillScoresOneShotTaps() {
        Activity pads = open(KeypadEffectActivity.class, SUMMER, R.id.btnPadB).get();
        assertAutoPlaysTheSong(pads);
        // A tap after a full Auto play still scores 1, so the automatic notes add nothing to the
        // score.
        Host.tap(pads, R.id.button9);
        assertEquals("Score: 1", score(pads));
    }

    @Test
    public void mainActivityPlaysTapsAndAutoPlayThenReleasesItsPlayers() {
        ActivityController<MainActivity> screen = open(MainActivity.class, SUMMER, R.id.btnPadA);
        Activity pads = screen.get();
        Host.tap(pads, R.id.button20);
        assertEquals(1, Host.players(R.raw.mo4, STARTED));
        assertEquals("Score: 1", score(pads));
        assertEquals(1, GameConfig.getScoreSongSummer(app));

        assertAutoPlaysTheSong(pads);
        // Destroying the screen has to release every player, both the tap's and Auto play's.
        screen.pause().stop().destroy();
        assertEquals(0, Host.players.stream().filter(p -> p.getState() != END).count());
    }

    @Test
    public void backFromAPadScreenShowsTheNewScoreInTheList() {
        Intent padA = Host.padIntent(list, ALONE, R.id.btnPadA);
        Activity pads = Robolectric.buildActivity(KeypadActivity.class, padA).setup().get();
        Host.tap(pads, R.id.button1);
        // Back has to finish the screen with RESULT_OK; that result is then handed to the list by
        // hand, as the system would do.
        pads.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(pads).getResultCode());

        // receiveResult delivers the pad screen's result to the list's onActivityResult under the
        // intent that started it.
        shadowOf(list).receiveResult(padA, shadowOf(pads).getResultCode(), shadowOf(pads).getResultIntent());
        Host.advance(0);
        // The row, which read 0 before, now shows the point scored on the pad screen, in the
        // list's lower-case format.
        assertEquals("score: 1", ((TextView) Host.row(list, ALONE).findViewById(R.id.tvScore)).getText().toString());
    }
}
