/*
 * Wraps one MediaPlayer whose completion, error and prepared listeners are set once in the
 * constructor; play() loads a URL and prepares it in the background, start() begins playback and
 * release() frees the player for good.
 */
package com.elrinor.cdn.b6g.util;

import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer {
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    public AudioPlayer(MediaPlayer.OnCompletionListener completion, MediaPlayer.OnErrorListener error, MediaPlayer.OnPreparedListener prepared) {
        mediaPlayer.setOnCompletionListener(completion);
        mediaPlayer.setOnErrorListener(error);
        mediaPlayer.setOnPreparedListener(prepared);
    }

    public void play(String url) {
        // reset returns the player to its idle state, which setDataSource requires, so play() can
        // be called again during or after an earlier playback.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
            // Returns at once; the prepared listener fires when the source is ready, and an
            // IOException from setDataSource only prints a stack trace.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void start() {
        mediaPlayer.start();
    }

    public void release() {
        mediaPlayer.release();
    }
}
