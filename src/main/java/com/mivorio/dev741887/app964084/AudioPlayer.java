/*
 * Holds the audio player's playback states; the class itself is never instantiated.
 */
package com.mivorio.dev741887.app964084;

public final class AudioPlayer {

    /** The player states that its broadcasts carry by name. */
    public enum PlaybackState {
        Playing, Paused, Preparing, Stopped
    }

    private AudioPlayer() {
    }
}
