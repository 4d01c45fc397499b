/*
 * Reads and writes a private SharedPreferences file named launchpad through static methods: one
 * long score per song under its own key, and an int colour code that getLaunchpadColor turns into
 * a style resource. Each call opens the preferences afresh, and writes go through apply, so later
 * reads in the same process see the new value at once while the disk write happens in the
 * background.
 */
package music.ltes.launchpad.utils;

import android.content.Context;
import android.content.SharedPreferences;

import music.ltes.launchpad.R;

/**
 * Scores per song and the chosen launchpad colour, kept in SharedPreferences.
 */
public class GameConfig {
    public static final String KEY_SONG_ALONE = "score_song_alone";
    public static final String KEY_SONG_KEEP_IT = "score_song_keep_it";
    public static final String KEY_SONG_SUMMER = "score_song_summer";
    private static final String KEY_LAUNCHPAD_COLOR = "launchpad_color";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("launchpad", Context.MODE_PRIVATE);
    }

    public static long getScoreSongAlone(Context context) {
        return getPreferences(context).getLong(KEY_SONG_ALONE, 0);
    }

    public static long getScoreSongKeepIt(Context context) {
        return getPreferences(context).getLong(KEY_SONG_KEEP_IT, 0);
    }

    public static long getScoreSongSummer(Context context) {
        return getPreferences(context).getLong(KEY_SONG_SUMMER, 0);
    }

    /**
     * Any key is accepted, so callers pass one of the KEY_SONG constants; another string stores a
     * score that none of the getters reads back.
     */
    public static void setScoreSong(Context context, String key, long score) {
        getPreferences(context).edit().putLong(key, score).apply();
    }

    /**
     * Colour codes: 1 blue, 2 pink, 3 black, 4 yellow.
     */
    public static void setLaunchpadColor(Context context, int code) {
        getPreferences(context).edit().putInt(KEY_LAUNCHPAD_COLOR, code).apply();
    }

    /**
     * Returns the style resource for the stored colour code; blue until a colour is chosen.
     */
    public static int getLaunchpadColor(Context context) {
        // An unset colour reads as 1, and any code other than 2, 3 or 4 also falls to blue: a
        // stored 7 gives LaunchpadBlue, a stored 3 gives LaunchpadBlack.
        switch (getPreferences(context).getInt(KEY_LAUNCHPAD_COLOR, 1)) {
            case 2:
                return R.style.LaunchpadPink;
            case 3:
                return R.style.LaunchpadBlack;
            case 4:
                return R.style.LaunchpadYellow;
            default:
                return R.style.LaunchpadBlue;
        }
    }
}
