package com.privobex.prankcallapp.media;

import android.media.audiofx.Visualizer;

/**
 * Visualizer attached to a player's audio session (waveform of the playing prank).
 */
public class CustomVisualizer extends Visualizer {

    public CustomVisualizer(int audioSessionId) {
        super(audioSessionId);
    }
}
