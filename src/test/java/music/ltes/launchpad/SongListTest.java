/*
 * Checks the launcher screen. It has to be the song list, with a drawer toggle in its toolbar,
 * three song rows showing stored scores and a fourth row without pad buttons. Each row's Pad A and
 * Pad B start their pad screens with the song's key, score and notes. Back has to close an open
 * drawer first and leave only on a second press.
 */
package music.ltes.launchpad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import music.ltes.launchpad.activity.KeypadActivity;
import music.ltes.launchpad.activity.KeypadEffectActivity;
import music.ltes.launchpad.activity.NavigationDrawerActivity;
import music.ltes.launchpad.model.NoteArrayInfo;
import music.ltes.launchpad.utils.GameConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SongListTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void listShowsTheSongsWithTheirScoresAndOpensThePads() {
        // A score stored before the list opens has to appear in its row and travel on in the pad
        // intent.
        GameConfig.setScoreSong(app, GameConfig.KEY_SONG_KEEP_IT, 5);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(NavigationDrawerActivity.class.getName(), launch.getComponent().getClassName());

        Activity list = Host.songList().get();
        assertNotNull(((Toolbar) list.findViewById(R.id.toolbar)).getNavigationIcon());
        RecyclerView songs = list.findViewById(R.id.recylerView);
        // Four items for three songs: the last is a different kind of row inside the same
        // RecyclerView, with no pad buttons.
        assertEquals(4, songs.getAdapter().getItemCount());
        String[] titles = {"Marshmello Alone", "Marshmello Keep It", "Marshmello Summer"};
        long[] scores = {0, 5, 0};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], text(Host.row(list, i), R.id.tvSongTitle));
            assertEquals("score: " + scores[i], text(Host.row(list, i), R.id.tvScore));
        }
        // Its parent is the RecyclerView itself, so it is a real row and not a view placed outside
        // the list.
        assertEquals(R.id.recylerView, ((View) Host.row(list, 3).getParent()).getId());
        assertEquals(null, Host.row(list, 3).findViewById(R.id.btnPadA));

        Intent padA = Host.padIntent(list, 1, R.id.btnPadA);
        assertEquals(KeypadActivity.class.getName(), padA.getComponent().getClassName());
        assertEquals(GameConfig.KEY_SONG_KEEP_IT, padA.getStringExtra(app.getString(R.string.key_extra)));
        // The stored 5 is passed on; -1 is the default, so a missing extra would fail.
        assertEquals(5, padA.getLongExtra(app.getString(R.string.score_extra), -1));
        NoteArrayInfo notes = padA.getParcelableExtra(app.getString(R.string.extra));
        // The Keep It notes hold 36 entries, and the first button they describe is pad 9.
        assertEquals(36, notes.getArrayNotes().length);
        assertEquals(R.id.button9, notes.getButtonInfo()[0].getButtonId());

        Intent padB = Host.padIntent(list, 2, R.id.btnPadB);
        assertEquals(KeypadEffectActivity.class.getName(), padB.getComponent().getClassName());
        assertEquals(GameConfig.KEY_SONG_SUMMER, padB.getStringExtra(app.getString(R.string.key_extra)));
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream()
                .anyMatch(log -> log.msg.equals("start NavigationDrawerActivity")));
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() {
        Activity list = Host.songList().get();
        DrawerLayout drawer = list.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        list.onBackPressed();
        View decor = list.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Closing animates, so 60 frames of 16 ms, about one second, are both timed and drawn to
        // let the drawer settle shut.
        for (int frame = 0; frame < 60; frame++) {
            Host.advance(16);
            decor.draw(canvas);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first Back only closed the drawer, and the screen stays.
        assertFalse(list.isFinishing());

        // With the drawer shut, a second Back leaves the screen.
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
