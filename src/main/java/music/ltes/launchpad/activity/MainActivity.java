/*
 * Shows the song's sound pads without progress bars and supports both tapping and an automatic
 * run. Autoplay players are built once in onCreate, one per button in button order. During
 * autoplay, handler polls every 500 ms and starts each next note from arrayNoteInfo once the
 * current note is three quarters through. A tap plays the pad's sound once on a new player, and
 * map counts how many copies of each sound are sounding so that at most two overlap. Each tap adds
 * one to the saved score, and onDestroy stops the poll and releases the players.
 */
package music.ltes.launchpad.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import music.ltes.launchpad.R;
import music.ltes.launchpad.model.ButtonInfo;
import music.ltes.launchpad.model.MediaInfo;
import music.ltes.launchpad.model.NoteArrayInfo;
import music.ltes.launchpad.utils.AdsHelper;
import music.ltes.launchpad.utils.GameConfig;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pairs the newest player for a sound with how many copies of that sound are currently
     * playing.
     */
    public static class SoundInfo {
        private MediaPlayer media;
        private int mNumberSoundPlay = 1;

        public SoundInfo(MediaPlayer media, int numberSoundPlay) {
            this.media = media;
            this.mNumberSoundPlay = numberSoundPlay;
        }

        public MediaPlayer getMediaPlayer() {
            return media;
        }

        public int getNumberSoundPlay() {
            return mNumberSoundPlay;
        }
    }

    /**
     * Keyed by raw sound id; an entry exists only while at least one copy of that sound is
     * sounding.
     */
    private HashMap<Integer, SoundInfo> map = new HashMap<Integer, SoundInfo>();

    /**
     * Advances the sequence once the current note reaches three quarters of its duration. For
     * example, an 800 ms note moves on at 600 ms. The check is polled every 500 ms, so the switch
     * can lag behind this point; a note that has already ended moves on at the next poll.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                try {
                    if (player1.isPlaying()) {
                        if (player1.getCurrentPosition() >= player1.getDuration()
                                - (player1.getDuration() / 4)) {
                            Log.e("MainActivity", " flag 22 play next sound ");
                            playNextSound();
                            Log.e("MainAcitivty",
                                    " ------------------ auto play sound -------------");
                        }
                    } else {
                        playNextSound(); // the current note ended between two polls
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (arrayNoteInfo.isEnd()) {
                        playNextSound();
                    }
                }
            }
        }
    };

    /**
     * The autoplay note currently sounding, set by playNextSound.
     */
    private MediaPlayer player1;
    private NoteArrayInfo arrayNoteInfo;
    private List<MediaInfo> mediaPlayers = new ArrayList<MediaInfo>();
    /**
     * Tap players still sounding; each removes itself at completion, and onDestroy releases the
     * rest.
     */
    private List<MediaPlayer> pendingMediaPlayers = new ArrayList<MediaPlayer>();
    private boolean mIsPlaying = false;
    private int lastButtonId = -1;
    /**
     * Starts from the score in the intent and grows by one per tap.
     */
    private long mScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Applied before super.onCreate and setContentView so the inflated views use the chosen
        // colour.
        getTheme().applyStyle(GameConfig.getLaunchpadColor(getApplicationContext()), true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keypad);

        findViewById(R.id.buttonAutoPlay).setOnClickListener(this);

        final TextView tv = findViewById(R.id.tvScore);
        arrayNoteInfo = getIntent().getParcelableExtra(
                getString(R.string.extra));
        mScore = getIntent().getLongExtra(getString(R.string.score_extra), 0);
        final String keySong = getIntent().getStringExtra(
                getString(R.string.key_extra));

        displayScore(tv);

        // setupAutoPlaySound(i) runs in button order, so index i of mediaPlayers matches button i
        // and the note positions can index it directly.
        for (int i = 0; i < arrayNoteInfo.getButtonInfo().length; i++) {
            final ButtonInfo info = arrayNoteInfo.getButtonInfo()[i];

            final View btn = findViewById(info.getButtonId());
            btn.setVisibility(View.VISIBLE);
            setupAutoPlaySound(i);
            btn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only ACTION_DOWN plays and scores; returning false lets the view handle the
                    // event too.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        CheckAndPlaySound(info.getRawId());

                        GameConfig.setScoreSong(getApplicationContext(),
                                keySong, ++mScore);
                        displayScore(tv);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    }
                    return false;
                }
            });
        }

        AdsHelper adhelpers = new AdsHelper(this);
        adhelpers.setupBanner(findViewById(R.id.adView));
    }

    private void displayScore(TextView tv) {
        tv.setText("Score: " + mScore);
    }

    /**
     * Starts the first note at once, then a self-reposting Runnable that sends message 0 every 500
     * ms; any earlier chain is removed first. The players built in onCreate are reused on every
     * run.
     */
    private void playAutomatic() {
        playNextSound();
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
                handler.postDelayed(this, 500);
            }
        }, 500);

        mIsPlaying = true;
        invalidateOptionsMenu();
    }

    /**
     * Pauses and rewinds only player1, then resets the sequence so the next run starts at the
     * first note.
     */
    private void stop() {
        handler.removeCallbacksAndMessages(null);
        player1.pause();
        player1.seekTo(0);
        mIsPlaying = false;
        invalidateOptionsMenu();
        if (lastButtonId != -1)
            findViewById(lastButtonId).setSelected(false);

        arrayNoteInfo.reset();
    }

    /**
     * Asks arrayNoteInfo for the next button index; -1 means the sequence is over. Otherwise that
     * button's player becomes player1, its pad is highlighted and the sound starts.
     */
    private void playNextSound() {
        int nextNotePos = arrayNoteInfo.getNextNotePosition();
        Log.e("MainActivity", "next sound " + nextNotePos);
        if (nextNotePos != -1) {

            MediaInfo media = mediaPlayers.get(nextNotePos);
            player1 = media.getMediaPlayer();
            findViewById(media.getButtonInfo().getButtonId()).setSelected(true);
            lastButtonId = media.getButtonInfo().getButtonId();

            player1.start();
        }
    }

    /**
     * Creates the autoplay player for button pos; it is kept after completion so every run can
     * reuse it. Completion unhighlights the pad, and it ends autoplay when the sequence is over
     * and this raw id equals that of the last note's button.
     */
    private void setupAutoPlaySound(int pos) {
        final ButtonInfo buttonInfo = arrayNoteInfo.getButtonInfo()[pos];
        final int soundID = buttonInfo.getRawId();
        MediaPlayer media = MediaPlayer.create(this, soundID);
        media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                findViewById(buttonInfo.getButtonId()).setSelected(false);
                if (arrayNoteInfo.isEnd()
                        && soundID == arrayNoteInfo.getButtonInfo()[arrayNoteInfo
                        .getArrayNotes()[arrayNoteInfo.getArrayNotes().length - 1]]
                        .getRawId()) {
                    stop();
                    findViewById(R.id.buttonAutoPlay).setSelected(false);
                }
            }
        });
        mediaPlayers.add(new MediaInfo(media, buttonInfo));
    }

    /**
     * With maxPlays of 2, the first tap on a sound starts it with count 1, and a second tap while
     * it plays starts another copy with count 2. A third tap while both play does nothing. The
     * entry keeps only the newest player.
     */
    private void CheckAndPlaySound(final int soundId) {

        final int maxPlays = 2;

        if (!map.containsKey(soundId)) {
            MediaPlayer media = playSound(soundId);
            map.put(soundId, new SoundInfo(media, 1));
        } else if (map.containsKey(soundId)) {
            SoundInfo si = map.get(soundId);
            if (si.getNumberSoundPlay() < maxPlays) {
                MediaPlayer media = playSound(soundId);
                map.put(soundId,
                        new SoundInfo(media, si.getNumberSoundPlay() + 1));
            }
        }
    }

    /**
     * On completion the player releases itself, leaves pendingMediaPlayers and lowers the count;
     * at count 1 the entry is removed instead. With two copies playing, the first to end leaves
     * count 1 and the second removes the entry.
     */
    private MediaPlayer playSound(final int soundId) {
        final MediaPlayer media = MediaPlayer.create(this, soundId);
        media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
                pendingMediaPlayers.remove(media);
                SoundInfo si = map.get(soundId);
                if (si.getNumberSoundPlay() <= 1) {
                    map.remove(soundId);
                } else {
                    map.put(soundId,
                            new SoundInfo(media, si.getNumberSoundPlay() - 1));
                }
            }
        });
        pendingMediaPlayers.add(media);
        media.start();
        return media;
    }

    /**
     * Releases and forgets the map entry for soundId; does nothing when there is none.
     */
    private void stopSound(int soundId) {
        if (map.containsKey(soundId)) {
            MediaPlayer media = map.get(soundId).getMediaPlayer();
            if (media != null)
                media.release();
            map.remove(soundId);
        }
    }

    /**
     * Stops the poll and nulls handler, then releases every autoplay player and any tap player
     * still sounding.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        for (int i = 0; i < mediaPlayers.size(); i++) {
            MediaInfo mediaInfo = mediaPlayers.get(i);
            MediaPlayer media = mediaInfo.getMediaPlayer();
            media.release();
        }

        for (int i = 0; i < pendingMediaPlayers.size(); i++) {
            MediaPlayer media = pendingMediaPlayers.get(i);
            if (media != null)
                media.release();
        }

        pendingMediaPlayers.clear();

    }

    @Override
    public void onClick(View view) {
        // The autoplay button toggles between playAutomatic and stop; its selected state then
        // mirrors mIsPlaying.
        if (view.getId() == R.id.buttonAutoPlay) {
            if (!mIsPlaying)
                playAutomatic();
            else
                stop();

            view.setSelected(mIsPlaying);
        }
    }

    /**
     * Reports RESULT_OK to the caller before the default back handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
