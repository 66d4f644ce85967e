package com.melbevex.sdk;

import android.content.Context;
import android.media.AudioManager;

import com.melbevex.sdk.client.ClientConfig;
import com.melbevex.sdk.client.IClient;
import com.melbevex.sdk.hardware.AudioDevice;
import com.melbevex.sdk.hardware.IAudioDeviceManager;
import com.melbevex.sdk.internal.Client;

import java.util.concurrent.Executor;

/**
 * Entry point of the SDK.
 */
public class Melbevex {
    private static Client sClient;
    private static Context sContext;

    /**
     * Returns the client. Its calls deliver their events on callbackExecutor, the latest one given.
     */
    public static synchronized IClient getClientInstance(Executor callbackExecutor, Context context, ClientConfig clientConfig) {
        if (sClient == null) {
            sClient = new Client();
        }
        sContext = context;
        sClient.setUp(callbackExecutor, context, clientConfig);
        return sClient;
    }

    /**
     * Routes call audio to the loudspeaker or the earpiece of the context given to getClientInstance.
     */
    public static IAudioDeviceManager getAudioDeviceManager() {
        return audioDevice -> ((AudioManager) sContext.getSystemService(Context.AUDIO_SERVICE))
                .setSpeakerphoneOn(audioDevice == AudioDevice.SPEAKER);
    }
}
