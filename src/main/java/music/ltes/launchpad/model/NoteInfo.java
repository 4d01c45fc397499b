/*
 * Immutable pair of a position and a delay value; init is a static shorthand for the constructor,
 * which takes pos first and timeDelayed second.
 */
package music.ltes.launchpad.model;

public class NoteInfo {
    private int timeDelayed;
    private int pos;

    public static NoteInfo init(int pos, int timeDelayed) {
        return new NoteInfo(pos, timeDelayed);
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
