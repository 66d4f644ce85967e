/*
 * Audio output choice: SPEAKER turns speakerphone on and EARPIECE turns it off.
 */
package com.melbevex.sdk.hardware;

public enum AudioDevice {
    EARPIECE,
    SPEAKER
}
