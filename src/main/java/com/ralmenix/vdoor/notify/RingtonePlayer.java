/*
 * Plays the ring sounds and vibration for calls. play records the ring type and posts a
 * ringer-mode check 500 ms later. That check first stops any current sound and vibration, then
 * acts on the mode it reads. Looping works by chaining two MediaPlayers and rebuilding the chain
 * each time one completes. stop releases both players, cancels vibration and removes a check that
 * has not yet run.
 */
package com.ralmenix.vdoor.notify;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;

import com.ralmenix.vdoor.R;
import com.ralmenix.vdoor.VdoorKit;
import com.ralmenix.vdoor.util.VdLog;

/**
 * 铃声管理器，负责播放来电铃声、门铃和回铃音.
 * 正常模式下播放铃声并震动，震动模式下只震动，静音模式下不提醒.
 */
public class RingtonePlayer {

    private static RingtonePlayer instance;

    public static RingtonePlayer getInstance(){
        if(instance == null){
            instance = new RingtonePlayer();
        }
        return instance;
    }

    private MediaPlayer mediaPlayer;
    private MediaPlayer nextPlayer;
    private Vibrator vibrator;
    /**
     * Persists across calls: play(String) reuses the value set by the last play(String, boolean).
     */
    private boolean vibrateEnabled = true;
    /**
     * "door" and "callback" select their own sounds, and any other value falls back to the default
     * tone.
     */
    private String ringType = "call";

    public void play(String ringType){
        this.ringType = ringType;
        // The ringer mode is read when the delayed check runs, not at this point.
        handler.postDelayed(ringerModeChecker, 500);
    }

    /**
     * 开始播放铃声，会根据情况自动处理是铃声还是震动.
     * @param ringType 响铃类型
     * @param vibrateEnabled 是否允许震动
     */
    public void play(String ringType, boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
        play(ringType);
    }

    public void stop(){
        releasePlayers();
        cancelVibrate();
        handler.removeCallbacks(ringerModeChecker);
    }
    
    private void startPlayer(){
        mediaPlayer = createMediaPlayer();

        // createMediaPlayer can return null when the fallback itself fails; then no sound plays,
        // but onRingerMode still vibrates afterwards.
        if(mediaPlayer == null){
            Log.i("meida manager", "创建音频播放失败，忽略...");
            return;
        }

        queueNextPlayer();
        mediaPlayer.start();
    }

    private MediaPlayer createMediaPlayer(){
        int resId = R.raw.canon;
        switch (ringType){
            case "door":
                resId = R.raw.doorbell;
                break;
            case "callback":
                resId = R.raw.ringback;
                break;
            default:
                resId = R.raw.canon;
                break;
        }
        MediaPlayer player = null;
        try{
            player = MediaPlayer.create(VdoorKit.client(), resId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When create fails, a manually built player looks up the doorbell resource by name and
        // prepares it asynchronously; if the lookup finds nothing, the player is returned
        // unprepared.
        if(player == null){

            try{
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                int soundId = VdoorKit.client().getResources().getIdentifier("doorbell", "raw", VdoorKit.client().getPackageName());
                if(soundId > 0){
                    Uri mediaUri = Uri.parse("android.resource://" + VdoorKit.client().getPackageName() + "/raw/" + soundId);
                    player.setDataSource(VdoorKit.client(), mediaUri);
                    player.prepareAsync();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return player;
    }

    private void queueNextPlayer(){
        this.nextPlayer = createMediaPlayer();
        // The next player starts as soon as the current one ends, so the sound repeats without a
        // gap.
        mediaPlayer.setNextMediaPlayer(nextPlayer);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the finished player is released, the queued one becomes current
                // and a fresh one is queued behind it; this repeats until stop.
                mp.release();
                mediaPlayer = nextPlayer;
                queueNextPlayer();
            }
        });
    }

    private void releasePlayers(){
        if(mediaPlayer != null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if(nextPlayer != null){
            if(nextPlayer.isPlaying()){
                nextPlayer.stop();
            }
            nextPlayer.release();
            nextPlayer = null;
        }
    }


    private void vibrate(){
        if(!vibrateEnabled) return;

        if(vibrator == null){
            vibrator = (Vibrator)VdoorKit.client().getSystemService(Context.VIBRATOR_SERVICE);
        }
        // Waits 1000 ms, then vibrates for 1500 ms; repeat index 0 loops the pattern from the
        // start until cancel.
        long[] pattern = new long[] { 1000, 1500 };
        vibrator.vibrate(pattern, 0);
    }

    private void cancelVibrate(){
        if(vibrator != null){
            vibrator.cancel();
        }
    }

    /**
     * The Handler binds to the looper of the thread that first builds the instance, and that
     * thread runs the delayed checks.
     */
    private Handler handler = new Handler();

    private RingerModeChecker ringerModeChecker = new RingerModeChecker();

    class RingerModeChecker implements Runnable {

        @Override
        public void run() {
            AudioManager mngr = (AudioManager)VdoorKit.client().getSystemService(Context.AUDIO_SERVICE);
            int mode = mngr.getRingerMode();
            onRingerMode(mode);
        }
    }

    private void onRingerMode(int ringerMode) {
        // Any sound or vibration from an earlier check is stopped before the new mode is applied.
        releasePlayers();
        cancelVibrate();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                vibrate();
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                startPlayer();
                vibrate();
                break;
        }
    }

    public void requestAudioFocus() {
        VdLog.i("requestAudioFocus");
        AudioManager audioManager = (AudioManager)VdoorKit.client().getSystemService(Context.AUDIO_SERVICE);
        // Requests lasting focus on the music stream; the listener ignores any focus changes.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    public void abandonAudioFocus() {
        VdLog.i("abandonAudioFocus");
        AudioManager audioManager = (AudioManager)VdoorKit.client().getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(focusListener);
    }

    AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Do Nothing
        }
    };
}
