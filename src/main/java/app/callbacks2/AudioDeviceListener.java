/*
 * Implements the audio manager's events interface with an empty device-change callback, so device
 * switches cause no reaction here.
 */
package app.callbacks2;

import ir.meltavel.etodplus.app_rtc_sample.web_rtc.AppRTCAudioManager;

import java.util.Set;

public final class AudioDeviceListener implements AppRTCAudioManager.AudioManagerEvents {
    @Override
    public final void onAudioDeviceChanged(AppRTCAudioManager.AudioDevice audioDevice, Set<AppRTCAudioManager.AudioDevice> set) {
    }
}
