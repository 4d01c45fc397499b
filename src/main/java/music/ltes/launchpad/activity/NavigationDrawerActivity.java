/*
 * Runs the main menu screen: it applies the stored pad color theme, wires the navigation drawer to
 * the toolbar, starts ads, and fills a list with three songs, each pairing a ButtonInfo array with
 * an int position array. Tapping a song starts a pad activity for a result, passing the song's
 * note data, preference key and score. When that activity returns RESULT_OK, updateSongScore
 * rereads every score from GameConfig and redraws the list. Drawer items open a color picker, a
 * video, a share sheet or the store page. The color picker saves a choice and restarts this
 * activity, so onCreate applies the new theme.
 */
package music.ltes.launchpad.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import music.ltes.launchpad.R;
import music.ltes.launchpad.adapter.ListAdapter;
import music.ltes.launchpad.model.ButtonInfo;
import music.ltes.launchpad.model.NoteArrayInfo;
import music.ltes.launchpad.model.SongInfo;
import music.ltes.launchpad.utils.AdsHelper;
import music.ltes.launchpad.utils.GameConfig;

public class NavigationDrawerActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code given to startActivityForResult and checked in onActivityResult, so only
     * results from the song screens trigger a score refresh.
     */
    static final int MAIN_ACTIVITY = 1;

    /**
     * Stays null until ButterKnife.bind runs in init.
     */
    @BindView(R.id.recylerView)
    RecyclerView recyclerView;

    /**
     * Created in onCreate before init, because the song click listener calls displayInterstitial
     * on it.
     */
    private AdsHelper adsHelper;
    private ListAdapter adapter;

    /**
     * Sound set for the first song, with 32 entries for button1 through button32. The first seven
     * pass an extra true argument, and the rest use the shorter initialize overload.
     */
    ButtonInfo[] buttonInfoAlone = {ButtonInfo.initialize(R.id.button1, R.raw.h1, "N1", true),
            ButtonInfo.initialize(R.id.button2, R.raw.h2, "N2", true),
            ButtonInfo.initialize(R.id.button3, R.raw.h3, "N3", true),
            ButtonInfo.initialize(R.id.button4, R.raw.h4, "N4", true),
            ButtonInfo.initialize(R.id.button5, R.raw.h5, "N5", true),
            ButtonInfo.initialize(R.id.button6, R.raw.h6, "N6", true),
            ButtonInfo.initialize(R.id.button7, R.raw.h7, "N7", true),
            ButtonInfo.initialize(R.id.button8, R.raw.m1, "B1"),
            ButtonInfo.initialize(R.id.button9, R.raw.m2, "B2"),
            ButtonInfo.initialize(R.id.button10, R.raw.m3, "B3"),
            ButtonInfo.initialize(R.id.button11, R.raw.m4, "B4"),
            ButtonInfo.initialize(R.id.button12, R.raw.m5, "B5"),
            ButtonInfo.initialize(R.id.button13, R.raw.m6, "B6"),
            ButtonInfo.initialize(R.id.button14, R.raw.m7, "B7"),
            ButtonInfo.initialize(R.id.button15, R.raw.m8, "B8"),
            ButtonInfo.initialize(R.id.button16, R.raw.m9, "B9"),
            ButtonInfo.initialize(R.id.button17, R.raw.m10, "B10"),
            ButtonInfo.initialize(R.id.button18, R.raw.m11, "B11"),
            ButtonInfo.initialize(R.id.button19, R.raw.m12, "B12"),
            ButtonInfo.initialize(R.id.button20, R.raw.m13, "B13"),
            ButtonInfo.initialize(R.id.button21, R.raw.m14, "B14"),
            ButtonInfo.initialize(R.id.button22, R.raw.m15, "B15"),
            ButtonInfo.initialize(R.id.button23, R.raw.m16, "B16"),
            ButtonInfo.initialize(R.id.button24, R.raw.m17, "B17"),
            ButtonInfo.initialize(R.id.button25, R.raw.m18, "B18"),
            ButtonInfo.initialize(R.id.button26, R.raw.m19, "B19"),
            ButtonInfo.initialize(R.id.button27, R.raw.m20, "B20"),
            ButtonInfo.initialize(R.id.button28, R.raw.m21, "B21"),
            ButtonInfo.initialize(R.id.button29, R.raw.m22, "B22"),
            ButtonInfo.initialize(R.id.button30, R.raw.m23, "B23"),
            ButtonInfo.initialize(R.id.button31, R.raw.m24, "B24"),
            ButtonInfo.initialize(R.id.button32, R.raw.m25, "B25")
    };

    /**
     * 25 values from 7 to 31, all within the 32-entry buttonInfoAlone array. Its first seven slots
     * (0 to 6) never appear here.
     */
    int[] positionsAlone = {7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22,
            23, 24, 25, 26, 27, 28, 29, 30, 31
    };

    /**
     * 24 entries for button9 through button32. Twelve of them use the five-argument overload with
     * false, true, and the others use the three-argument one.
     */
    ButtonInfo[] buttonInfoKeepIt = {
            ButtonInfo.initialize(R.id.button9, R.raw.rv1, "RV1", false, true),
            ButtonInfo.initialize(R.id.button10, R.raw.rv2, "RV2", false, true),
            ButtonInfo.initialize(R.id.button11, R.raw.rv3, "RV3", false, true),
            ButtonInfo.initialize(R.id.button12, R.raw.rv4, "RV4", false, true),
            ButtonInfo.initialize(R.id.button13, R.raw.rv5, "RV5"),
            ButtonInfo.initialize(R.id.button14, R.raw.rv6, "RV6"),
            ButtonInfo.initialize(R.id.button15, R.raw.rv7, "RV7"),
            ButtonInfo.initialize(R.id.button16, R.raw.rv8s, "RV8"),
            ButtonInfo.initialize(R.id.button17, R.raw.rv9, "RV9", false, true),
            ButtonInfo.initialize(R.id.button18, R.raw.rv10, "RV10", false, true),
            ButtonInfo.initialize(R.id.button19, R.raw.rv11, "RV11", false, true),
            ButtonInfo.initialize(R.id.button20, R.raw.rv12, "RV12", false, true),
            ButtonInfo.initialize(R.id.button21, R.raw.rv13, "RV13", false, true),
            ButtonInfo.initialize(R.id.button22, R.raw.rv14, "RV14", false, true),
            ButtonInfo.initialize(R.id.button23, R.raw.rv15, "RV15", false, true),
            ButtonInfo.initialize(R.id.button24, R.raw.rv16, "RV16", false, true),
            ButtonInfo.initialize(R.id.button25, R.raw.rv17g, "RV17"),
            ButtonInfo.initialize(R.id.button26, R.raw.rv18, "RV18"),
            ButtonInfo.initialize(R.id.button27, R.raw.rv19, "RV19"),
            ButtonInfo.initialize(R.id.button28, R.raw.rv20, "RV20"),
            ButtonInfo.initialize(R.id.button29, R.raw.rv21, "RV21"),
            ButtonInfo.initialize(R.id.button30, R.raw.rv22, "RV22"),
            ButtonInfo.initialize(R.id.button31, R.raw.rv23, "RV23"),
            ButtonInfo.initialize(R.id.button32, R.raw.rv24, "RV24")

    };

    /**
     * 36 values, all within 0 to 23 to match the 24 entries of buttonInfoKeepIt. Values repeat: 0
     * to 3 appear twice, and 8 to 15 appear twice.
     */
    int[] positionsKeepIt = {
            0, 1, 2, 3, 4, 5, 6, 7,
            8, 9, 10, 11, 12, 13, 14, 15,
            0, 1, 2, 3, 16, 17, 18, 19,
            20, 21, 22, 23, 8, 9, 10, 11,
            12, 13, 14, 15
    };


    /**
     * 24 entries for button9 through button32, reusing the RV labels of buttonInfoKeepIt. The
     * first eight pass true, and RV19 to RV22 pass false, true.
     */
    ButtonInfo[] buttonInfoSummer = {
            ButtonInfo.initialize(R.id.button9, R.raw.mon1, "RV1",true),
            ButtonInfo.initialize(R.id.button10, R.raw.mon2, "RV2",true),
            ButtonInfo.initialize(R.id.button11, R.raw.mon3, "RV3",true),
            ButtonInfo.initialize(R.id.button12, R.raw.mon4, "RV4",true),
            ButtonInfo.initialize(R.id.button13, R.raw.mon5, "RV5",true),
            ButtonInfo.initialize(R.id.button14, R.raw.mon11, "RV6",true),
            ButtonInfo.initialize(R.id.button15, R.raw.mon52, "RV7",true),
            ButtonInfo.initialize(R.id.button16, R.raw.mon53, "RV8",true),
            ButtonInfo.initialize(R.id.button17, R.raw.mo1, "RV9"),
            ButtonInfo.initialize(R.id.button18, R.raw.mo2, "RV10"),
            ButtonInfo.initialize(R.id.button19, R.raw.mo3, "RV11"),
            ButtonInfo.initialize(R.id.button20, R.raw.mo4, "RV12"),
            ButtonInfo.initialize(R.id.button21, R.raw.mo5, "RV13"),
            ButtonInfo.initialize(R.id.button22, R.raw.mo6, "RV14"),
            ButtonInfo.initialize(R.id.button23, R.raw.mo7, "RV15"),
            ButtonInfo.initialize(R.id.button24, R.raw.mo8, "RV16"),
            ButtonInfo.initialize(R.id.button25, R.raw.mo9, "RV17"),
            ButtonInfo.initialize(R.id.button26, R.raw.mo10, "RV18"),
            ButtonInfo.initialize(R.id.button27, R.raw.mo11, "RV19",false, true),
            ButtonInfo.initialize(R.id.button28, R.raw.mo12, "RV20",false, true),
            ButtonInfo.initialize(R.id.button29, R.raw.mo13, "RV21",false, true),
            ButtonInfo.initialize(R.id.button30, R.raw.mo14, "RV22",false, true),
            ButtonInfo.initialize(R.id.button31, R.raw.mo15, "RV23"),
            ButtonInfo.initialize(R.id.button32, R.raw.mo16, "RV24")

    };

    /**
     * 20 values within 8 to 23, all inside the 24 entries of buttonInfoSummer. The final four
     * repeat 18 to 21.
     */
    int[] positionsSummerAutoPlay = {8, 9 ,10, 11, 12, 13, 14, 15,
            16, 17, 18, 19, 20, 21, 22, 23,
            18, 19, 20, 21
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so that every inflated view picks up the
        // stored color style. The restart in showDialogColor depends on this ordering.
        getTheme().applyStyle(GameConfig.getLaunchpadColor(getApplicationContext()), true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation icon, using the two strings as
        // accessibility descriptions for opening and closing.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Makes the icon match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Must come before init, since the click listener created there uses adsHelper.
        adsHelper = new AdsHelper(this);
        adsHelper.initAds();

        init();


    }

    /**
     * Must run after setContentView, because ButterKnife.bind looks up recylerView in the inflated
     * layout. The order in which songs are added here is the order updateSongScore relies on by
     * index.
     */
    private void init() {
        ButterKnife.bind(this);
        adapter = new ListAdapter(getLayoutInflater());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Declared final because the anonymous click listener captures it and looks songs up by
        // adapter position.
        final List<SongInfo> songs = new ArrayList<>();
        // Each SongInfo takes its starting score from GameConfig and its preference key from the
        // matching KEY_SONG constant.
        songs.add(new SongInfo("Marshmello Alone", GameConfig.getScoreSongAlone(this),
                "Marshmello", new NoteArrayInfo(positionsAlone, buttonInfoAlone), GameConfig.KEY_SONG_ALONE));
        songs.add(new SongInfo("Marshmello Keep It", GameConfig.getScoreSongKeepIt(this),
                "Marshmello", new NoteArrayInfo(positionsKeepIt, buttonInfoKeepIt), GameConfig.KEY_SONG_KEEP_IT));
        songs.add(new SongInfo("Marshmello Summer", GameConfig.getScoreSongSummer(this),
                "Marshmello", new NoteArrayInfo(positionsSummerAutoPlay, buttonInfoSummer), GameConfig.KEY_SONG_SUMMER));

        adapter.setOnItemClickListener(new ListAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, ListAdapter.EmptyViewHolder viewHolder, int whichPad, float touchedX, float touchedY) {
                // position indexes this local list, so it must stay in step with what the adapter
                // was given in changeDataSet.
                SongInfo si = songs.get(position);
                // PAD_A opens KeypadActivity, and any other value opens KeypadEffectActivity.
                Intent in = new Intent(NavigationDrawerActivity.this, whichPad == ListAdapter.PAD_A ? KeypadActivity.class : KeypadEffectActivity.class);
                // The extra names come from string resources, and the receiving activity has to
                // read them under the same keys.
                in.putExtra(getString(R.string.extra), si.getArrayInfo());
                in.putExtra(getString(R.string.key_extra), si.getPreferenceKey());
                in.putExtra(getString(R.string.score_extra), si.getmScore());
                // Launched for a result so that onActivityResult can refresh the scores when the
                // player returns.
                startActivityForResult(in, MAIN_ACTIVITY);
                // The interstitial is requested right after the song screen is started.
                adsHelper.displayInterstitial();
            }
        });

        adapter.changeDataSet(songs);
    }

    /**
     * Reloads each song's score from GameConfig by fixed index: 0 is Alone, 1 is Keep It and 2 is
     * Summer, matching the add order in init. The bound of 3 and the branches must change together
     * with the song list. Otherwise an added song keeps its old score, and removing one makes
     * songs.get fail.
     */
    private void updateSongScore() {
        Log.e("MenuActivity", "upd0ate song score");
        List<SongInfo> songs = adapter.getDataSet();
        for(int i = 0; i < 3; i++) {
            if(i == 0) {
                songs.get(i).setScore(GameConfig.getScoreSongAlone(this));
            } else if (i == 1) {
                songs.get(i).setScore(GameConfig.getScoreSongKeepIt(this));
            } else {
                songs.get(i).setScore(GameConfig.getScoreSongSummer(this));
            }

        }

        // Without this call the list keeps drawing the old scores even though the SongInfo objects
        // have changed.
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one carrying another request code, leaves the displayed scores
        // untouched.
        if (requestCode == MAIN_ACTIVITY && resultCode == RESULT_OK) {
            updateSongScore();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and only leaves the activity when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Dispatches on the menu item id; ids not listed here only close the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_color) {
            showDialogColor();
        } else if (id == R.id.nav_video) {
            openYoutubeVideo();
        } else if (id == R.id.nav_share) {
            share();
        } else if (id == R.id.nav_rate) {
            rate();
        }

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // Returning true shows the item as selected.
        return true;
    }


    /**
     * Builds a dialog from dialog_choose_color and attaches one shared listener to all four color
     * buttons, branching on the clicked view's id.
     */
    private void showDialogColor() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(R.string.choose_launchpad_color);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_choose_color, null);
        dialog.setView(v);
        View.OnClickListener callback = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored color codes: 1 blue, 2 pink, 3 black, 4 yellow
                if(view.getId() == R.id.btnBlue) {
                    GameConfig.setLaunchpadColor(getApplicationContext(), 1);
                } else if (view.getId() == R.id.btnPink) {
                    GameConfig.setLaunchpadColor(getApplicationContext(), 2);
                } else if(view.getId() == R.id.btnBlack) {
                    GameConfig.setLaunchpadColor(getApplicationContext(), 3);
                } else if (view.getId() == R.id.btnYellow) {
                    GameConfig.setLaunchpadColor(getApplicationContext(), 4);
                }
                // The dialog is dismissed before finish so its window is gone before the activity
                // is torn down.
                dialog.dismiss();
                // Finishing and restarting makes onCreate run again, and it reads the newly saved
                // color in getTheme().applyStyle. A theme cannot be reapplied to views that are
                // already inflated.
                finish();
                startActivity(new Intent(getApplicationContext(), NavigationDrawerActivity.class));
            }
        };
        v.findViewById(R.id.btnBlue).setOnClickListener(callback);
        v.findViewById(R.id.btnBlack).setOnClickListener(callback);
        v.findViewById(R.id.btnPink).setOnClickListener(callback);
        v.findViewById(R.id.btnYellow).setOnClickListener(callback);
        // The positive button carries the system Cancel label and only dismisses the dialog, so no
        // color is saved.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends a plain-text store link built from this app's package name, leaving the receiving app
     * to the system chooser or its default.
     */
    private void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * First tries the market scheme, which a store app handles. If nothing can handle it,
     * ActivityNotFoundException is caught and the same listing opens as a web page.
     */
    private void rate() {
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Opens a fixed video through ACTION_VIEW, so the system chooses the app or browser that shows
     * it.
     */
    private void openYoutubeVideo() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=YnwsMEabmSo")));
    }
}
