/*
 * Shows a pad of sound buttons for one song and lets the user either tap pads or start an
 * automatic run through the song's notes. Tapping a pad toggles a looping sound for that pad, or
 * fires a one-shot sound, then adds one to the score and saves it under the song key. Automatic
 * play builds one player per button, then a 400 ms poll on handler starts each next note from
 * arrayNoteInfo before the current one ends. A separate 500 ms poll, started in onStart, fills the
 * progress bar of each looping pad. onStop halts both polls and all sounds and resets the note
 * sequence.
 */
package music.ltes.launchpad.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import music.ltes.launchpad.R;
import music.ltes.launchpad.model.ButtonInfo;
import music.ltes.launchpad.model.MediaInfo;
import music.ltes.launchpad.model.NoteArrayInfo;
import music.ltes.launchpad.utils.AdsHelper;
import music.ltes.launchpad.utils.GameConfig;

public class KeypadEffectActivity extends BaseActivity implements View.OnClickListener {
    TextView scoreDisplayTv;

    /**
     * Holds a tapped pad's looping player together with the progress bar it updates; the only
     * constructor call in this class passes a count of 1.
     */
    public static class SoundInfo {
        private MediaPlayer media;
        private int mNumberSoundPlay = 1;
        private ProgressBar progressBar;

        public SoundInfo(MediaPlayer media, int numberSoundPlay , ProgressBar progressBar) {
            this.media = media;
            this.mNumberSoundPlay = numberSoundPlay;
            this.progressBar = progressBar;
        }

        public MediaPlayer getMediaPlayer() {
            return media;
        }

        public int getNumberSoundPlay() {
            return mNumberSoundPlay;
        }

        public ProgressBar getProgressBar(){return progressBar;}
    }

    /**
     * Keyed by raw sound id, so each sound has at most one looping player; a second tap on the
     * same sound removes its entry.
     */
    private HashMap<Integer, SoundInfo> map = new HashMap<Integer, SoundInfo>();

    // Starts the next note shortly before the current one finishes
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                try {
                    // The next note starts before the current one ends. The lead time is half the
                    // duration, capped at 400 ms. A 1000 ms note moves on at 600 ms; a 600 ms note
                    // moves on at 300 ms. Because the check runs every 400 ms, the actual switch
                    // can come later than this threshold. A note that has already ended moves on at
                    // the next check.
                    if (!player1.isPlaying() || player1.getCurrentPosition() >= player1.getDuration() - Math.min(player1.getDuration() / 2.f, 400)) {
                        playNextSound();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(!arrayNoteInfo.isEnd())
                    playNextSound();
                }
            }
        }
    };

    /**
     * Each message refreshes the bars of all looping pads. Progress is the play position as a
     * percentage plus 10: 250 ms into a 1000 ms sound gives 25 + 10 = 35 out of the max of 100.
     * Bars of players that are not playing are left unchanged, and an entry whose player call
     * throws is logged and skipped.
     */
    private Handler handlerUpdateProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            for (Map.Entry<Integer, SoundInfo> entry : map.entrySet()) {
               MediaPlayer media = entry.getValue().getMediaPlayer();
               ProgressBar pgBar = entry.getValue().getProgressBar();
                try {
                    if (media.isPlaying()) {
                        float percent = ((float)media.getCurrentPosition() / media.getDuration()) * 100;
                        pgBar.setProgress((int)percent + 10);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The autoplay note currently sounding; it is null until the first autoplay starts.
     */
    private MediaPlayer player1;
    private NoteArrayInfo arrayNoteInfo;
    private List<MediaInfo> mediaPlayers = new ArrayList<MediaInfo>();
    /**
     * Every player created by playSound, kept so that onStop can release them; a second tap on a
     * pad also drops its player from this list.
     */
    private List<MediaPlayer> pendingMediaPlayers = new ArrayList<MediaPlayer>();
    /**
     * True while autoplay runs; onClick reads it to choose between starting and stopping.
     */
    private boolean mIsPlaying = false;
    /**
     * Id of the pad last highlighted by autoplay, or -1 before any note, so stop knows which pad
     * to unhighlight.
     */
    private int lastButtonId = -1;
    /**
     * Starts from the score passed in the intent and grows by one per tap.
     */
    private long mScore;
    /**
     * Key under which GameConfig stores this song's score.
     */
    String keySong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launchpad colour style is applied to the theme before super.onCreate and
        // setContentView, so the inflated views pick it up.
        getTheme().applyStyle(GameConfig.getLaunchpadColor(getApplicationContext()), true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keypad_progressbar);
        findViewById(R.id.buttonAutoPlay).setOnClickListener(this);
        scoreDisplayTv = findViewById(R.id.tvScore);
        arrayNoteInfo = getIntent().getParcelableExtra(getString(R.string.extra));
        mScore = getIntent().getLongExtra(getString(R.string.score_extra), 0);
        keySong = getIntent().getStringExtra(getString(R.string.key_extra));
        displayScore(scoreDisplayTv);

        // Only buttons listed in arrayNoteInfo are made visible and get a listener; each button
        // view is a group whose first child is its progress bar.
        for (int i = 0; i < arrayNoteInfo.getButtonInfo().length; i++) {
            final ButtonInfo info = arrayNoteInfo.getButtonInfo()[i];
            final ViewGroup btn = findViewById(info.getButtonId());
            btn.setVisibility(View.VISIBLE);
            final ProgressBar bar = (ProgressBar)btn.getChildAt(0);
            bar.setMax(100);
            btn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only ACTION_DOWN acts, so a press counts once; returning false lets the view
                    // handle the event as well.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if(!info.isOneShotPlaying())
                        checkAndPlaySound(info.getRawId(), bar);
                        else
                            playSoundOneShot(info.getRawId());

                        // The score is saved on every tap, not only when leaving the screen.
                        GameConfig.setScoreSong(getApplicationContext(),
                                keySong, ++mScore);
                        displayScore(scoreDisplayTv);
                    }
                    return false;
                }
            });
        }

        AdsHelper adhelpers = new AdsHelper(this);
        adhelpers.setupBanner(findViewById(R.id.adView));
    }

    /**
     * Creates one player per button, in button order, so that the note positions returned by
     * arrayNoteInfo can index mediaPlayers directly. It also replaces the touch listeners, which,
     * like the first ones, score every tap.
     */
    private void prepareMediaPlayersForAutomaticPlaying()
    {
        for (int i = 0; i < arrayNoteInfo.getButtonInfo().length; i++) {
            final ButtonInfo info = arrayNoteInfo.getButtonInfo()[i];
            final ViewGroup btn = findViewById(info.getButtonId());
            final ProgressBar bar = (ProgressBar)btn.getChildAt(0);
            setupAutoPlaySound(info);
            // Setting a new listener replaces the one from onCreate, so a tap still scores once
            // rather than twice.
            btn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if(!info.isOneShotPlaying()) {
                            checkAndPlaySound(info.getRawId(), bar);
                        }
                        else
                            playSoundOneShot(info.getRawId());
                        GameConfig.setScoreSong(getApplicationContext(),
                                keySong, ++mScore);
                        displayScore(scoreDisplayTv);
                    }
                    return false;
                }
            });
        }
    }

    private void displayScore(TextView tv) {
        tv.setText("Score: " + mScore);
    }

    /**
     * Rebuilds the players, starts the first note at once, then schedules a Runnable that sends
     * message 0 to handler every 400 ms for its lookahead check.
     */
    private void playAutomatic() {
        // The last run's players are released and the list cleared, so that index i still matches
        // button i after rebuilding.
        for (int i = 0; i < mediaPlayers.size(); i++) {
            mediaPlayers.get(i).getMediaPlayer().release();
        }
        mediaPlayers.clear();
        prepareMediaPlayersForAutomaticPlaying();

        playNextSound();
        // Clearing the handler first drops any poll chain left from an earlier run, so only one
        // chain is active.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
                // The Runnable re-posts itself, so polling continues until
                // removeCallbacksAndMessages on this handler ends it, in stop or onStop.
                handler.postDelayed(this, 400);
            }
        }, 400);

        mIsPlaying = true;
        invalidateOptionsMenu();
    }

    /**
     * Ends autoplay: halts the poll, rewinds the current note, unhighlights the last pad and
     * resets the note sequence so the next run begins at the first note.
     */
    private void stop() {
        handler.removeCallbacksAndMessages(null);
        // player1 was set by playNextSound during this autoplay run; it is rewound if still playing.
        stopAndSeekToZero(player1);
        mIsPlaying = false;
        invalidateOptionsMenu();
        if (lastButtonId != -1)
            findViewById(lastButtonId).setSelected(false);

        arrayNoteInfo.reset();
    }

    /**
     * Asks arrayNoteInfo for the next button index; -1 means the sequence is over and nothing
     * starts. Otherwise that button's player becomes player1, its pad is highlighted and the sound
     * starts.
     */
    private void playNextSound() {
        int nextNotePos = arrayNoteInfo.getNextNotePosition();
        if (nextNotePos != -1) {

                MediaInfo media = mediaPlayers.get(nextNotePos);
            player1 = media.getMediaPlayer();
            findViewById(media.getButtonInfo().getButtonId()).setSelected(true);
            lastButtonId = media.getButtonInfo().getButtonId();

            player1.start();
        }
    }

    /**
     * Creates the autoplay player for one button and appends it to mediaPlayers. On completion the
     * player unhighlights its pad, and players of buttons not marked for reuse are released after
     * one play.
     */
    private void setupAutoPlaySound(final ButtonInfo buttonInfo) {
        final int soundID = buttonInfo.getRawId();
        MediaPlayer media = MediaPlayer.create(this, soundID);
        media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                findViewById(buttonInfo.getButtonId()).setSelected(false);
                // getArrayNotes holds button indexes. With notes {2, 0, 1} the last note is button
                // 1, so once isEnd is true, the completion of any player whose raw id equals
                // button 1's ends the run.
                if (arrayNoteInfo.isEnd() && soundID == arrayNoteInfo.getButtonInfo()[arrayNoteInfo.getArrayNotes()[arrayNoteInfo.getArrayNotes().length - 1]].getRawId()) {
                    stop();
                    findViewById(R.id.buttonAutoPlay).setSelected(false);
                }

                if(!buttonInfo.isReuseSound())
                    mediaPlayer.release();
            }
        });
        mediaPlayers.add(new MediaInfo(media, buttonInfo));
    }

    /**
     * Toggles a looping sound per raw id. The first tap starts it and records it in map; the next
     * tap on the same sound releases the player if it is playing, forgets it and empties its bar.
     */
    private void checkAndPlaySound(final int soundId, final ProgressBar progressBar) {
        if (!map.containsKey(soundId)) {
            MediaPlayer media = playSound(soundId, new Runnable() {
                @Override
                public void run() {
                    // Runs after each loop restart, so the bar starts again from zero on every
                    // pass.
                    progressBar.setProgress(0);
                }
            });
            map.put(soundId, new SoundInfo(media, 1 , progressBar));
        } else if (map.containsKey(soundId)) {
            SoundInfo si = map.get(soundId);
                releaseMediaPlayer(si.getMediaPlayer());
                pendingMediaPlayers.remove(si.getMediaPlayer());
                map.remove(soundId);
                si.getProgressBar().setProgress(0);
        }
    }

    /**
     * Releases a player only while it is playing; a paused or null player is left alone, and any
     * exception is logged.
     */
    private void releaseMediaPlayer(MediaPlayer media)
    {
        try{
            if(media != null && media.isPlaying())
                media.release();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Plays a sound once on a fresh player that releases itself at completion; it is kept in
     * neither map nor pendingMediaPlayers, so onStop does not stop it.
     */
    private void playSoundOneShot(final int soundId)
    {
        MediaPlayer media = MediaPlayer.create(this, soundId);
        media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
            }
        });
        media.start();
    }

    /**
     * Starts a player that loops: at each completion it seeks to 0, starts again and then runs
     * callback. It is added to pendingMediaPlayers so that onStop can release it.
     */
    private MediaPlayer playSound(final int soundId, final Runnable callback) {
        MediaPlayer media = MediaPlayer.create(this, soundId);
        media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                mediaPlayer.seekTo(0);
                mediaPlayer.start();

                callback.run();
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
            if (media != null) {
                media.release();
            }
            map.remove(soundId);
        }
    }

    /**
     * Starts the 500 ms progress poll each time the screen becomes visible; clearing first keeps a
     * single chain.
     */
    @Override
    protected void onStart() {
        super.onStart();
        handlerUpdateProgress.removeCallbacksAndMessages(null);

        handlerUpdateProgress.postDelayed(new Runnable() {
            @Override
            public void run() {
                handlerUpdateProgress.sendEmptyMessage(0);
                handlerUpdateProgress.postDelayed(this, 500);
            }
        }, 500);

    }

    @Override
    protected void onStop() {
        super.onStop();

        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        if (handlerUpdateProgress != null)
            handlerUpdateProgress.removeCallbacksAndMessages(null);

        // Autoplay players are paused and rewound but kept until the next autoplay rebuilds the
        // list or the screen is destroyed.
        for (int i = 0; i < mediaPlayers.size(); i++) {
            MediaInfo mediaInfo = mediaPlayers.get(i);
            MediaPlayer media = mediaInfo.getMediaPlayer();
            stopAndSeekToZero(media);
            findViewById(mediaInfo.getButtonInfo().getButtonId()).setSelected(false);
        }

        // Every looping tap player is released here, whatever its state.
        for (int i = 0; i < pendingMediaPlayers.size(); i++) {
            MediaPlayer media = pendingMediaPlayers.get(i);
            if (media != null)
                media.release();
        }

        pendingMediaPlayers.clear();
        mIsPlaying = false;
        // Resetting means the next autoplay starts from the first note.
        arrayNoteInfo.reset();

        for (Map.Entry<Integer, SoundInfo> entry : map.entrySet()) {
            MediaPlayer media = entry.getValue().getMediaPlayer();
            ProgressBar pgBar = entry.getValue().getProgressBar();
            // Each bar is zeroed before the try, so it is cleared even when the player call
            // throws.
            pgBar.setProgress(0);
            try {
                if (media.isPlaying()) {
                    media.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        map.clear();

        // The autoplay button is shown unselected to match mIsPlaying, which is now false.
        findViewById(R.id.buttonAutoPlay).setSelected(false);
    }

    /**
     * Rewinds and pauses a player only while it is playing; an idle player is untouched, and any
     * exception, including one from a null player, is logged.
     */
    private void stopAndSeekToZero(MediaPlayer media)
    {
        try{
            if(media.isPlaying()) {
                media.seekTo(0);
                media.pause();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Autoplay players are only released here or when the next autoplay rebuilds them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (int i = 0; i < mediaPlayers.size(); i++) {
            mediaPlayers.get(i).getMediaPlayer().release();
        }
    }

    /**
     * The autoplay button toggles between playAutomatic and stop, and its selected state then
     * mirrors mIsPlaying.
     */
    @Override
    public void onClick(View view) {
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
