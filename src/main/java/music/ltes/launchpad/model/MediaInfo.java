/*
 * Pairs a MediaPlayer with a ButtonInfo in one holder; both references are set at construction and
 * returned unchanged by the getters.
 */
package music.ltes.launchpad.model;

import android.media.MediaPlayer;

public class MediaInfo {
    private MediaPlayer mediaPlayer;
    private ButtonInfo buttonInfo;

    public MediaInfo(MediaPlayer mediaPlayer, ButtonInfo buttonInfo) {
        this.mediaPlayer = mediaPlayer;
        this.buttonInfo = buttonInfo;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public ButtonInfo getButtonInfo() {
        return buttonInfo;
    }
}
