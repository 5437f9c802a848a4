/*
 * start saves the current audio mode and speakerphone state, switches to communication mode,
 * chooses a device and registers for headset plug broadcasts. stop unregisters the receiver and
 * restores both saved values. In between, each plug event rebuilds the device set and tells the
 * listener only when the selection or the set changed. The running flag makes a repeated start or
 * stop do nothing, so calls are meant to come in pairs.
 */
package com.ralmenix.codec.apprtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Tracks the audio devices of a call through Android's AudioManager: the speaker phone, the
 * earpiece (phones only) and a wired headset, which is chosen while it is plugged in.
 */
public class CallAudioManager {
    private static final String TAG = "CallAudioManager";

    public enum AudioDevice {SPEAKER_PHONE, WIRED_HEADSET, EARPIECE}

    public interface AudioDevicesListener {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context context;
    private final AudioManager audioManager;
    private AudioDevicesListener listener;
    private boolean running = false;
    /**
     * The mode and speakerphone state from before start, which stop puts back.
     */
    private int savedAudioMode;
    private boolean savedSpeakerphoneOn;
    /**
     * The last reported selection and device set. They start as null and empty, so the first
     * update always notifies.
     */
    private AudioDevice selectedAudioDevice;
    private Set<AudioDevice> audioDevices = new HashSet<>();

    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The plug broadcast's state extra is 1 when a headset is plugged in; any other value,
            // or a missing extra, counts as unplugged.
            updateAudioDeviceState(intent.getIntExtra("state", 0) == 1);
        }
    };

    public static CallAudioManager create(Context context) {
        return new CallAudioManager(context);
    }

    private CallAudioManager(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void start(AudioDevicesListener audioDevicesListener) {
        if (running) {
            Log.e(TAG, "AudioManager is already active");
            return;
        }
        running = true;
        listener = audioDevicesListener;
        savedAudioMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // The state is set before the receiver is registered. If a plug broadcast with the same
        // state arrives on registration, the change check in updateAudioDeviceState keeps it from
        // notifying a second time.
        updateAudioDeviceState(audioManager.isWiredHeadsetOn());
        context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        context.unregisterReceiver(headsetReceiver);
        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
        audioManager.setMode(savedAudioMode);
        // The receiver is already unregistered, so the listener gets nothing more until the next
        // start.
        listener = null;
    }

    private void updateAudioDeviceState(boolean hasWiredHeadset) {
        Set<AudioDevice> devices = new HashSet<>();
        devices.add(AudioDevice.SPEAKER_PHONE);
        if (hasWiredHeadset) {
            devices.add(AudioDevice.WIRED_HEADSET);
        } else if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            devices.add(AudioDevice.EARPIECE);
        }
        // The earpiece is never selected. Example: a phone with nothing plugged in offers
        // {SPEAKER_PHONE, EARPIECE}, selects SPEAKER_PHONE and turns the speakerphone on.
        AudioDevice selected = hasWiredHeadset ? AudioDevice.WIRED_HEADSET : AudioDevice.SPEAKER_PHONE;
        // No change means no speakerphone call and no notification.
        if (selected == selectedAudioDevice && devices.equals(audioDevices)) {
            return;
        }
        audioDevices = devices;
        selectedAudioDevice = selected;
        audioManager.setSpeakerphoneOn(selected == AudioDevice.SPEAKER_PHONE);
        Log.d(TAG, "audio device: " + selected + ", available: " + devices);
        if (listener != null) {
            // The listener gets a read-only view of the new set.
            listener.onAudioDeviceChanged(selected, Collections.unmodifiableSet(devices));
        }
    }
}
