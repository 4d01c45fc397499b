/*
 * Parcelable cursor over a sequence of note values, together with the ButtonInfo array that goes
 * with them. getNextNotePosition returns the value at currentPos and advances the cursor, isEnd
 * reports when the cursor has passed the last value, and reset rewinds it to the start. The cursor
 * position is parcelled along with both arrays, so a restored copy continues from the same point.
 */
package music.ltes.launchpad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NoteArrayInfo implements Parcelable {
    private int[] arrayNotes;

    private int currentPos = 0;

    private ButtonInfo[] buttonInfo;


    protected NoteArrayInfo(Parcel in) {
        // Reads in the same order that writeToParcel writes: the int array, the cursor, then the
        // typed ButtonInfo array.
        arrayNotes = in.createIntArray();
        currentPos = in.readInt();
        buttonInfo = in.createTypedArray(ButtonInfo.CREATOR);
    }

    /**
     * Both arrays are stored by reference and the cursor starts at 0; later changes the caller
     * makes to the arrays show through here.
     */
    public NoteArrayInfo(int[] arrays, ButtonInfo[] buttonInfo) {
        this.arrayNotes = arrays;
        this.buttonInfo = buttonInfo;
    }

    public int[] getArrayNotes() {
        return arrayNotes;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public int getNextNotePosition() {
        // Returns -1 once the values are used up; for {4, 7} successive calls give 4, 7, then -1,
        // and currentPos stays at 2.
        if (currentPos >= arrayNotes.length) return -1;
        int tmpPos = arrayNotes[currentPos];
        ++currentPos;
        return tmpPos;
    }

    public boolean isEnd() {
        return currentPos >= arrayNotes.length;
    }

    public void reset() {
        currentPos = 0;
    }

    public ButtonInfo[] getButtonInfo() {
        return buttonInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(this.arrayNotes);
        dest.writeInt(currentPos);
        dest.writeTypedArray(buttonInfo, flags);
    }

    public static final Parcelable.Creator<NoteArrayInfo> CREATOR = new Parcelable.Creator<NoteArrayInfo>() {
        @Override
        public NoteArrayInfo createFromParcel(Parcel source) {
            return new NoteArrayInfo(source);
        }

        @Override
        public NoteArrayInfo[] newArray(int size) {
            return new NoteArrayInfo[size];
        }
    };
}
