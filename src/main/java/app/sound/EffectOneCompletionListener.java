/*
 * Releases the MediaPlayer it is set on once playback completes, so that player cannot be used
 * again.
 */
package app.sound;

import android.media.MediaPlayer;

/**
 * Frees the player of sound effect one when it has played to its end.
 */
public class EffectOneCompletionListener implements MediaPlayer.OnCompletionListener {

    @Override
    public void onCompletion(MediaPlayer player) {
        player.release();
    }
}
