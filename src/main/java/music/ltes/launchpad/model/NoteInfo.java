package music.ltes.launchpad.model;

public class NoteInfo {
    private int timeDelayed;
    private int pos;

    /**
     * The id argument is stored as pos.
     */
    public static NoteInfo init(int id, int timeDelayed) {
        return new NoteInfo(id, timeDelayed);
    }

    public NoteInfo(int pos, int timeDelayed) {
        this.pos = pos;
        this.timeDelayed = timeDelayed;
    }

    public int getTimeDelayed() {
        return timeDelayed;
    }

    public int getPos() {
        return pos;
    }
}
