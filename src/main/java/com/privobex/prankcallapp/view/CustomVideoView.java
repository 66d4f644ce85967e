/*
 * Extends the stock video view so that a single registered listener hears each start and pause,
 * after the player has acted. The listener is optional and can be replaced or cleared at any time;
 * while none is set, playback works as usual.
 */
package com.privobex.prankcallapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that tells a listener when playback starts or pauses (also from the media controller).
 */
public class CustomVideoView extends VideoView {
    private PlayPauseListener playPauseListener;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayPauseListener(PlayPauseListener playPauseListener) {
        this.playPauseListener = playPauseListener;
    }

    @Override
    public void start() {
        super.start();
        // Checked on every call, because start can run before any listener is registered.
        if (playPauseListener != null) {
            playPauseListener.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (playPauseListener != null) {
            playPauseListener.onPause();
        }
    }

    public interface PlayPauseListener {
        void onPlay();

        void onPause();
    }
}
