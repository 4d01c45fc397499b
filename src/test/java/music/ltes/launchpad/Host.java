package music.ltes.launchpad;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import music.ltes.launchpad.activity.NavigationDrawerActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in tests, as in StartApp: the sounds' length, the players the app creates, the
 * clock, touches, and the song list that opens the pad screens.
 */
final class Host {
    static final List<ShadowMediaPlayer> players = new ArrayList<>();

    static void sounds() {
        players.clear();
        StartApp.setSoundLengths();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Players of this raw sound in the given state. */
    static long players(int rawId, ShadowMediaPlayer.State state) {
        return players.stream().filter(p -> p.getSourceResId() == rawId && p.getState() == state).count();
    }

    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void tap(Activity activity, int padId) {
        activity.findViewById(padId).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    static ActivityController<NavigationDrawerActivity> songList() {
        ActivityController<NavigationDrawerActivity> list =
                Robolectric.buildActivity(NavigationDrawerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static View row(Activity list, int song) {
        RecyclerView songs = list.findViewById(R.id.recylerView);
        return songs.findViewHolderForAdapterPosition(song).itemView;
    }

    /** Clicks Pad A or Pad B of a song in the list and returns the intent that it starts. */
    static Intent padIntent(Activity list, int song, int padButton) {
        row(list, song).findViewById(padButton).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /** Runs the clock in 100 ms steps and lists the pads in the order they become selected. */
    static List<Integer> selectedOrder(Activity activity, int[] padIds, long ms) {
        List<Integer> order = new ArrayList<>();
        List<Integer> before = new ArrayList<>();
        for (long t = 0; t <= ms; t += 100) {
            List<Integer> now = new ArrayList<>();
            for (int id : padIds) {
                if (activity.findViewById(id).isSelected()) {
                    now.add(id);
                    if (!before.contains(id)) order.add(id);
                }
            }
            before = now;
            advance(100);
        }
        return order;
    }
}
