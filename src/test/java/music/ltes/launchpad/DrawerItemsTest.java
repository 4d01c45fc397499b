package music.ltes.launchpad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import music.ltes.launchpad.activity.KeypadActivity;
import music.ltes.launchpad.activity.NavigationDrawerActivity;
import music.ltes.launchpad.utils.GameConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerItemsTest {
    private static final String STORE = "https://play.google.com/store/apps/details?id=music.ltes.launchpad";
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Fires the menu item as if it were tapped in the drawer, then returns the activity the list
     * started, or null if it started none.
     */
    private static Intent choose(Activity list, int item) {
        ((NavigationView) list.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(list).getNextStartedActivity();
    }

    private static int color(Activity screen, int id) {
        // getCurrent gives the drawable shown in the view's present state, so this works whether
        // the background is a plain colour or a state list whose entries are colours.
        return ((ColorDrawable) screen.findViewById(id).getBackground().getCurrent()).getColor();
    }

    @Test
    public void aChosenColourIsStoredAndShownOnTheRestartedListAndThePads() {
        Activity list = Host.songList().get();
        choose(list, R.id.nav_color);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets the dialog's dismissal take effect before it is checked.
        Host.advance(0);
        assertFalse(dialog.isShowing());
        assertFalse(list.isFinishing());
        assertEquals(R.style.LaunchpadBlue, GameConfig.getLaunchpadColor(app));
        assertNull(shadowOf(list).getNextStartedActivity());

        choose(list, R.id.nav_color);
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btnPink).performClick();
        assertEquals(R.style.LaunchpadPink, GameConfig.getLaunchpadColor(app));
        assertTrue(list.isFinishing());
        Intent restart = shadowOf(list).getNextStartedActivity();
        assertEquals(NavigationDrawerActivity.class.getName(), restart.getComponent().getClassName());

        // The restart intent is replayed into a new list, as the system would do after the old one
        // finishes.
        Activity pinkList = Robolectric.buildActivity(NavigationDrawerActivity.class, restart).setup().get();
        int pink = app.getResources().getColor(R.color.pink, null);
        assertEquals(pink, ((ColorDrawable) pinkList.findViewById(R.id.toolbar).getBackground()).getColor());
        // Host.sounds resets the player record before the pad screen creates its own players.
        Host.sounds();
        Activity pads = Robolectric.buildActivity(KeypadActivity.class,
                Host.padIntent(pinkList, 0, R.id.btnPadA)).setup().get();
        assertEquals(pink, color(pads, R.id.button1));
    }

    private void handle(ComponentName activity, IntentFilter filter) throws Exception {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void videoShareAndRateOpenTheirLinks() throws Exception {
        Activity list = Host.songList().get();
        Intent video = choose(list, R.id.nav_video);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("www.youtube.com", video.getData().getHost());

        Intent share = choose(list, R.id.nav_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));

        // With checkActivities on, starting an intent that no activity resolves fails, so the link
        // that rate ends up opening depends on the handlers registered below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        handle(new ComponentName("web", "web.Browser"), web);
        // Only the https handler exists, so rate falls back to the web store page.
        assertEquals(Uri.parse(STORE), choose(list, R.id.nav_rate).getData());

        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        handle(new ComponentName("store", "store.Market"), market);
        // Once a market handler is present, rate opens the store's own scheme instead.
        assertEquals(Uri.parse("market://details?id=music.ltes.launchpad"), choose(list, R.id.nav_rate).getData());
    }
}
