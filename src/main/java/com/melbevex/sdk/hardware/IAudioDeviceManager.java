/*
 * Switches call audio output; Melbevex supplies an implementation as a lambda over AudioManager.
 */
package com.melbevex.sdk.hardware;

public interface IAudioDeviceManager {
    void selectAudioDevice(AudioDevice audioDevice);
}
