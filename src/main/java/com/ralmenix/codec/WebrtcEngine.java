/*
 * Wraps one WebrtcSession created in the constructor and forwards each call to it, skipping the
 * call whenever the session reference is null. Callers attach renderers and set options such as
 * the initial swap, the orientation flag or screen-capture data first, then call startEngine.
 * stopEngine stops the optional CallAudioManager and then the session. The audio manager has its
 * own lifecycle: only initAudioManager creates and starts it, only stopEngine stops it, and its
 * device-change callback only logs.
 */
package com.ralmenix.codec;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralmenix.codec.apprtc.CallAudioManager;

import java.util.Set;

import org.webrtc.Logging;
import org.webrtc.SurfaceViewRenderer;

public class WebrtcEngine {
    private static final String TAG = WebrtcEngine.class.getSimpleName();
    private WebrtcSession webrtcSession = null;
    private CallAudioManager audioManager = null;
    /**
     * Creates the session at once, so renderers and options can be given to it before startEngine.
     * The listener is handed through and later receives ICE-connected and DTMF events from the
     * session.
     */
    public WebrtcEngine(Context context, WebrtcListener events) {
        if (webrtcSession == null) {
            webrtcSession = new WebrtcSession(context,events);
        } else {
            Logging.e(TAG, "webrtcSession forget to release?!");
        }

    }

    /**
     * 设置本地画面
     * @param renderer
     * @param scalingType
     */
    public void setLocalRender(SurfaceViewRenderer renderer, IScalingType scalingType) {
        // getValue converts the wrapper scaling type into the value the session stores. The
        // session applies it only when it initialises its renderers during startEngine, so the
        // renderer must be set before starting.
        if (webrtcSession != null) {
            webrtcSession.setLocalRender(renderer, scalingType.getValue());
        }
    }

    /**
     * 设置远程画面
     * @param renderer
     * @param scalingType
     */
    public void setRemoteRender(SurfaceViewRenderer renderer, IScalingType scalingType) {
        if (webrtcSession != null) {
            webrtcSession.setRemoteRender(renderer, scalingType.getValue());
        }

    }

    /**
     * 启动引擎
     */
    public synchronized void startEngine(MediaParameter parameter) {
        // Synchronized together with stopEngine so a start and a stop on this engine do not
        // interleave. The session itself ignores a second start while one is running.
        Log.d(TAG, "start()");
        if (webrtcSession != null) {
            webrtcSession.startSession(parameter);
        }
    }

    /**
     * 停止引擎
     */
    public synchronized void stopEngine() {
        // The audio manager is stopped before the session and then nulled, so a repeated
        // stopEngine skips it. The session reference is kept, and stopping it clears its listener.
        if (audioManager!=null){
            audioManager.stop();
            audioManager = null;
        }
        if (webrtcSession != null) {
            webrtcSession.stopSession();
        }


    }

    /**
     * 交换本地和远程画面
     *
     * @param isInit
     */
    protected void setSwappedFeedsWhenInit(final boolean isInit) {
        if (webrtcSession != null) {
            // Only stores the flag. The session reads it when it initialises renderers during
            // startEngine, so setting it after the start has no effect on the running call.
            webrtcSession.setSwappedFeedsWhenInit(isInit);
        }

    }

    /**
     * 互换
     */
    public void setSwappedFeedsExchange() {
        if (webrtcSession != null) {
            webrtcSession.toggleSwappedFeeds();
        }
    }

    /**
     * 交换本地和远程画面
     *
     * @param isSwapped true or fasle
     */
    public void setSwappedFeeds(boolean isSwapped) {
        if (webrtcSession != null) {
            webrtcSession.setSwappedFeeds(isSwapped);
        }

    }

    /**
     * @param enable if true, enable the audio record and playback
     */
    public void setAudioEnabled(final boolean enable) {
        if (webrtcSession != null) {
            webrtcSession.setAudioEnabled(enable);
        }
    }

    /**
     * 开启或关闭视频输入和输出流
     *
     * @param enable
     */
    public void setVideoEnabled(final boolean enable) {
        if (webrtcSession != null) {
            webrtcSession.setVideoEnabled(enable);
        }

    }

    /**
     * 暂停视频输入和输出
     */
    public void pauseVideo() {
        if (webrtcSession != null) {
            webrtcSession.pauseVideo();
        }
    }

    /**
     * 恢复视频输入和输出
     */
    public void resumeVideo() {
        if (webrtcSession != null) {
            webrtcSession.resumeVideo();
        }
    }

    /**
     * 切换摄像头输入格式
     *
     * @param width
     * @param height
     * @param framerate frame per second
     */
    public void changeCaptureFormat(final int width, final int height, final int framerate) {
        if (webrtcSession != null) {
            webrtcSession.changeCaptureFormat(width, height, framerate);
        }
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        if (webrtcSession != null) {
            webrtcSession.switchCamera();
        }
    }

    /**
     * 发送dtmf
     */
    public void sendDtmf(int key) {
        if (webrtcSession != null) {
            webrtcSession.sendDtmf(key);
        }
    }


    /**
     * 禁止屏幕旋转
     */
    public void disableOrientationExtend() {
        if (webrtcSession != null) {
            webrtcSession.disableOrientationExtend();
        }
    }

    /**
     * test evn
     */
    public void runTest() {
        // Starts with fixed values. Payload 0 maps to PCMU in the session's codec table. Video
        // direction 3 falls into the send-and-receive branch, and audio direction 3 turns audio on
        // because it is non-zero. dtmf_inband 1 enables the DTMF sender and receiver. A video bit
        // rate of 512 also yields an audio start bitrate of 256 in the session.
        MediaParameter parameter = new MediaParameter();
        parameter.audio_payload = 0;
        parameter.audio_direct = 3;
        parameter.video_payload = 99;
        parameter.video_direct = 3;
        parameter.video_width = 352;
        parameter.video_height = 288;
        parameter.video_frameRate = 10;
        parameter.video_bitRate = 512;
        parameter.dtmf_inband = 1;
        parameter.dtmf_payload = 126;
        startEngine(parameter);
    }

    /**
     * 设置Intent
     * @param data
     */
    public void setScreenCaptureData(Intent data,int resultCode) {
        // Switches the session to screen capture for the next start. The result code must be
        // Activity.RESULT_OK or no video capturer is created, and pauseVideo and resumeVideo then
        // do nothing.
        if (webrtcSession != null) {
            webrtcSession.setScreenCaptureData(data,resultCode);
        }
    }

    public void initAudioManager(Context context){

        // Each call creates and starts a new manager held in the field; only stopEngine stops it.
        audioManager = CallAudioManager.create(context);

        Log.d(TAG, "Starting the audio manager...");
        audioManager.start(new CallAudioManager.AudioDevicesListener() {
            @Override
            public void onAudioDeviceChanged(CallAudioManager.AudioDevice selectedAudioDevice, Set<CallAudioManager.AudioDevice> availableAudioDevices) {
                WebrtcEngine.this.onAudioManagerDevicesChanged(selectedAudioDevice, availableAudioDevices);
            }
        });
    }
    private void onAudioManagerDevicesChanged(
            final CallAudioManager.AudioDevice device, final Set<CallAudioManager.AudioDevice> availableDevices) {
        Log.d(TAG, "onAudioManagerDevicesChanged: " + availableDevices + ", "
                + "selected: " + device);
    }

}
