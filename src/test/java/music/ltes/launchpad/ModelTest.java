/*
 * Writes a NoteArrayInfo through a Parcel and reads it back, checking that button ids, raw ids,
 * names and both flags survive and that the note cursor carries over, reports its end and rewinds.
 */
package music.ltes.launchpad;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import music.ltes.launchpad.model.ButtonInfo;
import music.ltes.launchpad.model.NoteArrayInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    @Test
    public void notesSurviveAParcelWithTheirCursorAndRunOutThenReset() {
        NoteArrayInfo notes = new NoteArrayInfo(new int[]{1, 0, 1}, new ButtonInfo[]{
                ButtonInfo.initialize(11, 21, "A", true),
                ButtonInfo.initialize(12, 22, "B", false, true)});
        // Reading the first note, which names button 1, moves the cursor to the second note before
        // the parcel is written.
        assertEquals(1, notes.getNextNotePosition());

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(notes, 0);
        parcel.setDataPosition(0);
        NoteArrayInfo copy = parcel.readParcelable(NoteArrayInfo.class.getClassLoader());
        ButtonInfo a = copy.getButtonInfo()[0], b = copy.getButtonInfo()[1];
        assertEquals(11, a.getButtonId());
        assertEquals(21, a.getRawId());
        assertEquals("A", a.getButtonName());
        assertTrue(a.isOneShotPlaying());
        assertFalse(a.isReuseSound());
        assertFalse(b.isOneShotPlaying());
        assertTrue(b.isReuseSound());

        // The copy goes on from the second note, giving 0 and then 1, so the cursor position
        // crossed the parcel.
        assertEquals(0, copy.getNextNotePosition());
        assertEquals(1, copy.getNextNotePosition());
        assertTrue(copy.isEnd());
        // Past the end the cursor gives -1 rather than throwing, and reset rewinds it to the first
        // note.
        assertEquals(-1, copy.getNextNotePosition());
        copy.reset();
        assertFalse(copy.isEnd());
        assertEquals(1, copy.getNextNotePosition());
    }
}
