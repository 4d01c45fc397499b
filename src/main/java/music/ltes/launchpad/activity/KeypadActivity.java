/*
 * Shows a launchpad keypad for one song. Each button listed in the NoteArrayInfo extra plays its
 * raw sound on touch and raises the saved score. Free play creates a new MediaPlayer per touch,
 * and map allows at most two overlapping plays per sound. Auto-play builds one player per button
 * in mediaPlayers and steps through the note sequence. A 400 ms poll on handler starts the next
 * note once player1 nears its end, and stop or onStop ends the poll and rewinds the note cursor.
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

public class KeypadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keyed by raw sound resource id; each entry holds a free-play player for that sound and how
     * many of its plays are counted as running, 1 or 2.
     */
    private HashMap<Integer, SoundInfo> map = new HashMap<Integer, SoundInfo>();

    /**
     * Song data from the intent: button list, note sequence, and a note cursor read by
     * getNextNotePosition and isEnd and rewound by reset.
     */
    private NoteArrayInfo arrayNoteInfo;
    /**
     * The auto-play player of the current note; the poll reads its position to decide when to
     * start the next one.
     */
    private MediaPlayer player1;
    /**
     * Message 0 is the auto-play poll, sent every 400 ms by the Runnable posted in playAutomatic.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                try {
                    if (player1.isPlaying()) { // when the current sound is near its end, play the next one
                        Log.e("KeypadActivity", " flag 22 play next sound 11 " + (player1.getDuration() / 2.0f) + " duration " + player1.getDuration() + " current position " + player1.getCurrentPosition());
                        // The next note starts within the last min(duration/2, 400) ms. For a 1000
                        // ms sound that is from 600 ms; for a 500 ms sound it is from 250 ms. It
                        // fires at the first poll past that point.
                        if (player1.getCurrentPosition() >= player1.getDuration() - Math.min(player1.getDuration()/2.0f, 400.0f)) {
                            Log.e("KeypadActivity", " flag 22 play next sound ");
                            playNextSound();
                            Log.e("MainAcitivty", " ------------------ auto play sound -------------");
                        }
                    } else {
                        playNextSound(); // the current sound ended between two polls
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    // At the end of the sequence nothing new is started; the last note's
                    // completion listener calls stop.
                    if (!arrayNoteInfo.isEnd()) {
                        playNextSound(); // current player is unusable, move on to the next note
                    }
                }
            }
        }
    };
    /**
     * One auto-play player per button, in button-array order; playNextSound indexes this list with
     * the position from getNextNotePosition.
     */
    private List<MediaInfo> mediaPlayers = new ArrayList<MediaInfo>();
    /**
     * Free-play players still running; each removes itself on completion, and onStop releases
     * whatever remains.
     */
    private List<MediaPlayer> pendingMediaPlayers = new ArrayList<MediaPlayer>();
    /**
     * True while auto-play runs; onClick uses it to choose between playAutomatic and stop.
     */
    private boolean mIsPlaying = false;
    /**
     * Stays -1 until auto-play has highlighted a button; stop uses it to clear that highlight.
     */
    private int lastButtonId = -1;
    private long mScore;
    private TextView scoreDisplayTv;
    private String keySong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style must be applied before super.onCreate and setContentView so the inflated views
        // get the chosen launchpad colour.
        getTheme().applyStyle(GameConfig.getLaunchpadColor(getApplicationContext()), true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keypad);
        findViewById(R.id.buttonAutoPlay).setOnClickListener(this);
        scoreDisplayTv = findViewById(R.id.tvScore);

        arrayNoteInfo  = getIntent().getParcelableExtra(getString(R.string.extra));
        // The score continues from the passed value, or from 0 when the extra is absent.
        mScore = getIntent().getLongExtra(getString(R.string.score_extra), 0);
        keySong = getIntent().getStringExtra(getString(R.string.key_extra));

        displayScore(scoreDisplayTv);

        // Only buttons listed in the song are shown and wired. Each ACTION_DOWN plays the sound,
        // adds one to the score and saves it under keySong. Returning false leaves the touch
        // unconsumed.
        for (int i =0; i< arrayNoteInfo.getButtonInfo().length; i++) {
            final ButtonInfo info = arrayNoteInfo.getButtonInfo()[i];
            View btn = findViewById(info.getButtonId());
            btn.setVisibility(View.VISIBLE);
            btn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        CheckAndPlaySound(info.getRawId());
                        GameConfig.setScoreSong(getApplicationContext(), keySong, ++mScore);
                        displayScore(scoreDisplayTv);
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
     * Creates one auto-play player per button, in array order, and wires the same touch handling
     * as onCreate.
     */
    private void prepareMediaPlayersForAutomaticPlaying() {
        for (int i =0; i< arrayNoteInfo.getButtonInfo().length; i++) {
            final ButtonInfo info = arrayNoteInfo.getButtonInfo()[i];
            View btn = findViewById(info.getButtonId());
            btn.setVisibility(View.VISIBLE);
            setupAutoPlaySound(info);
            btn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        CheckAndPlaySound(info.getRawId());
                        GameConfig.setScoreSong(getApplicationContext(), keySong, ++mScore);
                        displayScore(scoreDisplayTv);
                    }
                    return false;
                }
            });
        }
    }

    private void playAutomatic() {
        // The last run's players are released and the list cleared, so that indexes stay aligned
        // with the button array when the players are rebuilt.
        for (int i = 0; i < mediaPlayers.size(); i++) {
            mediaPlayers.get(i).getMediaPlayer().release();
        }
        mediaPlayers.clear();
        prepareMediaPlayersForAutomaticPlaying();
        playNextSound();
        // Clears any earlier poll, so only one polling Runnable is active.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
                // Re-posts itself, so the poll repeats until stop or onStop removes it.
                handler.postDelayed(this, 400);
            }
        }, 400);
        mIsPlaying = true;
        invalidateOptionsMenu();
    }

    /**
     * Rewinds only the current player, if it is still playing, and resets the note cursor, so the
     * next auto-play starts from the first note.
     */
    private void stop() {
        handler.removeCallbacksAndMessages(null);
        stopAndSeekToZero(player1);
        mIsPlaying = false;
        invalidateOptionsMenu();
        // Clears the highlight of the last started note; earlier notes lose theirs when their
        // players complete.
        if (lastButtonId != -1) {
            findViewById(lastButtonId).setSelected(false);
        }
        arrayNoteInfo.reset();
    }

    private void playNextSound() {
        // start new sound first then check end sound of old sound
        int nextNotePos = arrayNoteInfo.getNextNotePosition();
        Log.e("KeypadActivity", "next sound " + nextNotePos);
        // -1 means there is no note to play, so nothing starts and player1 keeps its last player.
        if (nextNotePos != -1) {
            MediaInfo media = mediaPlayers.get(nextNotePos);
            player1 = media.getMediaPlayer();
            // Highlights the note's button; that player's completion listener clears it again.
            findViewById(media.getButtonInfo().getButtonId()).setSelected(true);
            lastButtonId = media.getButtonInfo().getButtonId();
            player1.start();
        }
    }

    private void setupAutoPlaySound(final ButtonInfo buttonInfo) {
        final int soundID = buttonInfo.getRawId();
        final MediaPlayer media = MediaPlayer.create(this, soundID);
        media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                findViewById(buttonInfo.getButtonId()).setSelected(false);
                // Stops auto-play when the cursor is at the end and this sound equals the raw id
                // of the last note's button. Notes are button indexes, hence the double lookup.
                // The match is by raw id, so any player with that sound counts.
                if (arrayNoteInfo.isEnd() && soundID == arrayNoteInfo.getButtonInfo()[arrayNoteInfo.getArrayNotes()[arrayNoteInfo.getArrayNotes().length - 1]].getRawId()) {
                    stop();
                    findViewById(R.id.buttonAutoPlay).setSelected(false);
                }

                // Players of buttons not marked for reuse are released after their first
                // completion; playAutomatic rebuilds every player on each run.
                if (!buttonInfo.isReuseSound()) {
                    mediaPlayer.release();
                }
            }
        });
        mediaPlayers.add(new MediaInfo(media, buttonInfo));
    }

    /**
     * Caps overlapping free play of one sound at two. The first touch plays and stores count 1,
     * and a second touch during it plays again with count 2. A third touch is ignored until a play
     * completes and lowers the count.
     */
    private void CheckAndPlaySound(final int soundId) {
        if (!map.containsKey(soundId)) {
            MediaPlayer media = playSound(soundId);
            map.put(soundId, new SoundInfo(media, 1));
        } else {
            if (map.containsKey(soundId)) {
                SoundInfo si = map.get(soundId);
                if (si.getNumberSoundPlay() < 2) {
                    MediaPlayer media = playSound(soundId);
                    map.put(soundId, new SoundInfo(media, si.getNumberSoundPlay() + 1));
                }
            }
        }
    }

    private MediaPlayer playSound(final int soundId) {
        final MediaPlayer media = MediaPlayer.create(this, soundId);
        media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // On completion the player releases itself, leaves the pending list and lowers its
                // sound's count. At count 1 the map entry is dropped; at count 2 it drops to 1.
                mediaPlayer.release();
                pendingMediaPlayers.remove(media);
                SoundInfo si = map.get(soundId);
                if (si.getNumberSoundPlay() <= 1) {
                    map.remove(soundId);
                } else {
                    map.put(soundId, new SoundInfo(media, si.getNumberSoundPlay() - 1));
                }
            }
        });
        pendingMediaPlayers.add(media);
        media.start();
        return media;
    }

    private void stopSound(int soundId) {
        if (map.containsKey(soundId)) {
            MediaPlayer m = map.get(soundId).getMediaPlayer();
            if (null != m) {
                m.release();
            }
            map.remove(soundId);
        }
    }

    @Override
    protected void onStop() {
        // Ends the poll and rewinds the auto-play players without releasing them, so they can play
        // again after a restart. Every free-play player is released, and the note cursor and
        // free-play counts are reset.
        super.onStop();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        int i = 0;
        for (i =0; i<mediaPlayers.size(); i++ ) {
            MediaInfo mediaInfo = mediaPlayers.get(i);
            stopAndSeekToZero(mediaInfo.getMediaPlayer());
            findViewById(mediaInfo.getButtonInfo().getButtonId()).setSelected(false);
        }
        for (i =0; i< pendingMediaPlayers.size(); i++) {
            MediaPlayer media = pendingMediaPlayers.get(i);
            if (media != null) media.release();
        }
        arrayNoteInfo.reset();
        mIsPlaying = false;
        pendingMediaPlayers.clear();
        map.clear();
        findViewById(R.id.buttonAutoPlay).setSelected(false);
    }

    /**
     * Only a playing player is rewound and paused. Any exception, such as from a released player
     * or a null one, is caught and printed.
     */
    private void stopAndSeekToZero(MediaPlayer media) {
        try {
            if (media.isPlaying()) {
                media.seekTo(0);
                media.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the auto-play players kept across onStop; free-play players are released in onStop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (int i = 0; i < mediaPlayers.size(); i++) {
            mediaPlayers.get(i).getMediaPlayer().release();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonAutoPlay) {
            if (!mIsPlaying) {
                playAutomatic();
            } else {
               stop();
            }
            // The auto-play button's selected state mirrors mIsPlaying after the toggle.
            view.setSelected(mIsPlaying);
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the calling activity before finishing.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Pairs a free-play MediaPlayer with the count of overlapping plays of its sound. The fields
     * are never reassigned, so count changes replace the map entry.
     */
    public static class SoundInfo {
        private MediaPlayer media;
        private int mNumberSoundPlay;

        public SoundInfo(MediaPlayer m, int numberSoundPlay) {
            this.media = m;
            this.mNumberSoundPlay = numberSoundPlay;
        }

        public MediaPlayer getMediaPlayer() {
            return media;
        }

        public int getNumberSoundPlay() {
            return mNumberSoundPlay;
        }
    }
}
