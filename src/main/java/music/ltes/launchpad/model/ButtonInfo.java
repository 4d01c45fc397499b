/*
 * Parcelable description of one pad button. It holds the button's id, the raw resource id of its
 * sound, its name, and two flags for one-shot playing and sound reuse. The initialize overloads
 * set any omitted flags to false. writeToParcel and the Parcel constructor must keep the same
 * field order, storing the booleans as the ints 1 or 0, and CREATOR rebuilds instances through
 * that constructor.
 */
package music.ltes.launchpad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ButtonInfo implements Parcelable {
    int buttonId;
    int rawFileId;
    String buttonName;
    boolean mIsOneShotPlaying;
    boolean mIsReuseSound;

    /**
     * For example, initialize(3, soundRes, "Kick") is the same as new ButtonInfo(3, soundRes,
     * "Kick", false, false).
     */
    public static ButtonInfo initialize(int buttonId, int rawFileId, String buttonName) {
        return new ButtonInfo(buttonId, rawFileId, buttonName, false, false);
    }

    public static ButtonInfo initialize(int buttonId, int rawFileId, String buttonName, boolean isOneShot) {
        return new ButtonInfo(buttonId, rawFileId, buttonName, isOneShot, false);
    }

    public static ButtonInfo initialize(int buttonId, int rawFileId, String buttonName, boolean isOneShot, boolean isReuseSound) {
        return new ButtonInfo(buttonId, rawFileId, buttonName, isOneShot, isReuseSound);
    }

    public ButtonInfo(int id, int rawFile,String buttonName, boolean isOneShot, boolean isReuseSound){
        this.buttonId = id;
        this.rawFileId = rawFile;
        this.buttonName = buttonName;
        mIsOneShotPlaying = isOneShot;
        mIsReuseSound = isReuseSound;
    }

    public int getButtonId() {
        return buttonId;
    }

    public int getRawId() {
        return rawFileId;
    }

    public String getButtonName() {
        return buttonName;
    }

    public boolean isOneShotPlaying() {
        return mIsOneShotPlaying;
    }

    public boolean isReuseSound() {
        return mIsReuseSound;
    }


    @Override
    public int describeContents() {
        // Reports no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: two ints, a string, then two ints for the flags. The
        // Parcel constructor reads in exactly this order, so any change must be made in both
        // places.
        dest.writeInt(this.buttonId);
        dest.writeInt(this.rawFileId);
        dest.writeString(this.buttonName);
        dest.writeInt(this.mIsOneShotPlaying ? 1: 0);
        dest.writeInt(this.mIsReuseSound ? 1 : 0);
    }

    protected ButtonInfo(Parcel in) {
        this.buttonId = in.readInt();
        this.rawFileId = in.readInt();
        this.buttonName = in.readString();
        // Any value other than 1 reads as false; writeToParcel only ever writes 1 or 0.
        this.mIsOneShotPlaying = in.readInt() == 1;
        this.mIsReuseSound = in.readInt() == 1;
    }

    public static final Parcelable.Creator<ButtonInfo> CREATOR = new Parcelable.Creator<ButtonInfo>() {
        @Override
        public ButtonInfo createFromParcel(Parcel source) {
            return new ButtonInfo(source);
        }

        @Override
        public ButtonInfo[] newArray(int size) {
            return new ButtonInfo[size];
        }
    };
}
