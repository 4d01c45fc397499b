/*
 * Holds one song entry: its name, artist, score, NoteArrayInfo and a preference key string. Every
 * field is fixed at construction except the score, which setScore can replace. ListAdapter
 * displays the name and score.
 */
package music.ltes.launchpad.model;

public class SongInfo {
    private NoteArrayInfo mArrayInfo;
    private String mSongName;
    private long mScore;
    private String mArtist;
    private String mPrefKey;

    public SongInfo(String songName, long score, String artist, NoteArrayInfo info, String prefKey) {
        this.mSongName = songName;
        this.mScore = score;
        this.mArtist = artist;
        this.mArrayInfo = info;
        this.mPrefKey = prefKey;
    }

    public String getmSongName() {
        return mSongName;
    }

    public long getmScore() {
        return mScore;
    }

    /**
     * The only mutable field; a list row shows the new value only after that row is bound again.
     */
    public void setScore(long score) {
        mScore = score;
    }

    public String getmArtist() {
        return mArtist;
    }

    public String getPreferenceKey() {
        return mPrefKey;
    }

    public NoteArrayInfo getArrayInfo() {
        return mArrayInfo;
    }
}
