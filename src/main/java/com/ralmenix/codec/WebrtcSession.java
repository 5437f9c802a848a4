/*
 * Sets up one call against the local WebRTC stack. startSession creates the renderers, an EGL base
 * and a SerialExecutor, then on that executor builds call parameters from MediaParameter, creates
 * the peer connection and an offer, waits for the local SDP and applies an edited copy of it as
 * the remote answer. Local ICE candidates arrive through the PeerConnectionEvents callbacks, get
 * their address and port rewritten from MediaParameter and are added back as remote candidates.
 * Two ProxyVideoRenderer objects sit between the connection and the SurfaceViewRenderers, so feeds
 * can be swapped without recreating anything. stopSession releases all of it and clears the
 * listener.
 */
package com.ralmenix.codec;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralmenix.codec.candidate.SdpEditor;
import com.ralmenix.codec.apprtc.PeerConnectionClient;
import com.ralmenix.codec.apprtc.util.SerialExecutor;
import com.ralmenix.codec.apprtc.params.PeerConnectionParameters;
import com.ralmenix.codec.device.DeviceModelFilter;
import com.ralmenix.codec.sdp.SdpException;
import com.ralmenix.codec.sdp.SdpUtils;
import com.ralmenix.codec.sdp.SdpSession;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.FileVideoCapturer;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;

public class WebrtcSession implements PeerConnectionClient.PeerConnectionEvents {
    private static final String TAG = "WebrtcSession";
    /**
     * Maps audio RTP payload numbers to the codec names passed to PeerConnectionClient. A payload
     * missing from the map gives a null codec name; for example, 9 gives null.
     */
    private static Map<Integer, String> payloadNames = new HashMap<Integer, String>();
    private RendererCommon.ScalingType localScalingType;
    private RendererCommon.ScalingType remoteScalingType;
    private Context context;
    private WebrtcListener listener;
    private EglBase eglBase;

    // The peer connection client
    private PeerConnectionClient peerConnectionClient = null;


    /**
     * onIceCandidate appends every local candidate here while holding iceLock, and the list size
     * numbers its log line.
     */
    private List<IceCandidate> iceCandidates = new LinkedList<>();
    private SessionDescription localSdp;// either offer or answer SDP
    private boolean iceConnected = false;

    /**
     * localSdpLock guards localSdp and links onLocalDescription, which sets the SDP and notifies,
     * to awaitLocalSdp, which waits for it. The other three locks guard the candidate list, the
     * connected flag and the closed flag in the same set-then-notifyAll way.
     */
    private final Object localSdpLock = new Object();
    private final Object iceLock = new Object();
    private final Object iceStateLock = new Object();
    private final Object closeLock = new Object();


    private SurfaceViewRenderer localRenderer;
    private SurfaceViewRenderer remoteRenderer;

    /**
     * Created once for the life of the session object. The peer connection always renders into
     * these proxies, and setSwappedFeeds only changes where they forward frames.
     */
    private final ProxyVideoRenderer localProxy = new ProxyVideoRenderer();
    private final ProxyVideoRenderer remoteProxy = new ProxyVideoRenderer();

    private Intent screenCaptureIntent;

    static {
        payloadNames.put(0, "PCMU");
        payloadNames.put(8, "PCMA");
        payloadNames.put(118, "ILBC");
    }

    private int screenCaptureResult;
    private boolean useScreenCapture = false;
    private boolean useCamera2 = true;
    private boolean swappedFeedsInit = false;
    private boolean swappedFeeds;
    /**
     * When non-null, a file source takes precedence over screen capture and both camera APIs in
     * createVideoCapturer.
     */
    private String videoFilePath = null;
    private boolean started = false;
    private boolean orientationExtendDisabled = false;
    /**
     * buildCallParameters sets this on the executor thread. startCall reads it later for DTMF, and
     * the ICE tasks read it for remote addresses and ports.
     */
    private MediaParameter mediaParameter;
    private boolean peerConnectionClosed;
    private SerialExecutor executor;


    /**
     * Only stores the context and listener. The executor, EGL base and renderer setup come later,
     * from startSession through initRenderers.
     */
    protected WebrtcSession(Context context, WebrtcListener events) {
        this.context = context;
        this.listener = events;
        Log.d(TAG, "手机型号 model:" + Build.MODEL);

    }

    protected void initRenderers() {
        // Every start makes a new executor and EGL base, and releaseSession releases both, so each
        // start-and-stop pair owns its own.
        executor = new SerialExecutor();
        executor.start();
        eglBase = EglBase.create();
        // Create video renderers.
        if (localRenderer != null) {
            // On models flagged by DeviceModelFilter, the renderer gets no shared EGL context.
            // Otherwise it shares eglBase, whose context is also handed to the peer connection in
            // startCall. The scaling type comes from setLocalRender.
            if (DeviceModelFilter.isSpecialModel()){
                localRenderer.init(null, null);
            }else {
                localRenderer.init(eglBase.getEglBaseContext(), null);
            }
            localRenderer.setScalingType(localScalingType);
        }
        if (remoteRenderer != null) {
            if (DeviceModelFilter.isSpecialModel()){
                remoteRenderer.init(null, null);
            }else {
                remoteRenderer.init(eglBase.getEglBaseContext(), null);
            }
            remoteRenderer.setScalingType(remoteScalingType);
        }

        if (localRenderer != null) {
            // setZOrderMediaOverlay places the local surface above the remote one where they
            // overlap. Hardware scaling is enabled for the local view and disabled for the remote
            // view.
            localRenderer.setZOrderMediaOverlay(true);
            localRenderer.setEnableHardwareScaler(true);
        }

        if (remoteRenderer != null) {
            remoteRenderer.setEnableHardwareScaler(false);
        }


        // Applies the swap chosen with setSwappedFeedsWhenInit and points both proxies at this
        // session's renderers. A proxy with no target drops frames.
        setSwappedFeeds(swappedFeedsInit);
    }

    protected void toggleSwappedFeeds() {
        setSwappedFeeds(!swappedFeeds);
    }

    protected void setSwappedFeedsWhenInit(final boolean isInit) {
        this.swappedFeedsInit = isInit;
    }

    protected void setSwappedFeeds(boolean isSwappedFeeds) {
        Logging.d(TAG, "setSwappedFeeds: " + isSwappedFeeds);
        this.swappedFeeds = isSwappedFeeds;
        // Unswapped, the remote proxy feeds remoteRenderer and the local proxy feeds
        // localRenderer; swapped, they cross. A null renderer leaves that proxy's previous target
        // in place. Only the view showing the local feed is mirrored: localRenderer when
        // unswapped, remoteRenderer when swapped.
        SurfaceViewRenderer targetRemote = isSwappedFeeds ? localRenderer : remoteRenderer;
        if (targetRemote != null) {
            remoteProxy.setTarget(targetRemote);
        }
        SurfaceViewRenderer targetLocal = isSwappedFeeds ? remoteRenderer : localRenderer;
        if (targetLocal != null) {
            localProxy.setTarget(targetLocal);
        }

        if (remoteRenderer != null) {
            remoteRenderer.setMirror(isSwappedFeeds);
        }
        if (localRenderer != null) {
            localRenderer.setMirror(!isSwappedFeeds);
        }

    }

    /**
     * Only stores the renderer and its scaling type, which take effect in initRenderers, so they
     * must be set before startSession. releaseSession nulls the renderer fields, so they must be
     * set again before the next start.
     */
    protected void setLocalRender(SurfaceViewRenderer localRenderer, RendererCommon.ScalingType localScalingType) {
        this.localRenderer = localRenderer;
        this.localScalingType = localScalingType;
    }

    protected void setRemoteRender(SurfaceViewRenderer remoteRenderer, RendererCommon.ScalingType remoteScalingType) {
        this.remoteRenderer = remoteRenderer;
        this.remoteScalingType = remoteScalingType;
    }


    // Create video capturer
    // Uses a video file, screen capture, or the Camera2 API when supported, else Camera1.
    private VideoCapturer createVideoCapturer() {
        // Sources are tried in a fixed order: file, then screen capture, then Camera2, then
        // Camera1. If the chosen source fails, the method returns null rather than trying the next
        // one, and the peer connection is then created with a null capturer.
        final VideoCapturer videoCapturer;
        if (videoFilePath != null) {
            try {
                videoCapturer = new FileVideoCapturer(videoFilePath);
            } catch (IOException e) {
                Logging.e(TAG, "Failed to open video file for emulated camera");
                return null;
            }
        } else if (useScreenCapture) {
            return createScreenCapturer();
        } else if (useCamera2Api()) {
            if (!supportsTextureCapture()) {
                Logging.e(TAG,
                        "Camera2 only supports capturing to texture. Either disable "
                                + "Camera2 or enable capturing to texture in the options.");
                return null;
            }
            // Otherwise, use the Camera2 API.
            Logging.d(TAG, "Creating capturer using camera2 API.");
            videoCapturer = createCameraCapturer(new Camera2Enumerator(context));
        } else {
            Logging.d(TAG, "Creating capturer using camera1 API.");
            videoCapturer = createCameraCapturer(new Camera1Enumerator(supportsTextureCapture()));
        }
        if (videoCapturer == null) {
            Logging.e(TAG, "Failed to open camera");
            return null;
        }
        return videoCapturer;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private VideoCapturer createScreenCapturer() {
        // Needs the result code stored by setScreenCaptureData to equal Activity.RESULT_OK. The
        // onStop callback below only logs.
        if (screenCaptureResult != Activity.RESULT_OK) {
            Logging.e(TAG, "User didn't give permission to capture the screen.");
            return null;
        }
        return new ScreenCapturerAndroid(screenCaptureIntent, new MediaProjection.Callback() {
                    @Override
                    public void onStop() {
                        Logging.e(TAG, "User revoked permission to capture the screen.");
                    }
                });
    }

    private boolean useCamera2Api() {
        return Camera2Enumerator.isSupported(context) && useCamera2;
    }

    private boolean supportsTextureCapture() {
        return true;
    }

    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        // Makes two passes over the same names: front-facing cameras first, then the rest, and
        // returns the first capturer created. If a back camera is listed before a front one, the
        // front one is still chosen. An empty name list, or every creation returning null, gives
        // null.
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        Logging.d(TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating front facing camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        Logging.d(TAG, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating other camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    /**
     * @param enable if true, enable the audio record and playback
     */
    protected void setAudioEnabled(final boolean enable) {
        if (peerConnectionClient != null) {
            peerConnectionClient.setAudioEnabled(enable);
        }
    }

    /**
     * 开启或关闭视频输入和输出流
     *
     * @param enable
     */
    protected void setVideoEnabled(final boolean enable) {
        if (peerConnectionClient != null) {
            peerConnectionClient.setVideoEnabled(enable);
        }
    }


    /**
     * 暂停视频输入和输出
     */
    protected void pauseVideo() {
        // Skipped while screen capture is selected, so pause and resume act only on camera or file
        // sources.
        if (peerConnectionClient != null && !useScreenCapture) {
            peerConnectionClient.stopVideoSource();
        }
    }

    /**
     * 恢复视频输入和输出
     */
    protected void resumeVideo() {
        if (peerConnectionClient != null && !useScreenCapture) {
            peerConnectionClient.startVideoSource();
        }
    }

    /**
     * 释放session
     */
    private void releaseSession() {
        // The executor is shut down before the client that its ICE tasks use is closed. The
        // proxies are detached so that late frames are released instead of rendered. Then the
        // client and the renderers are released, and eglBase goes last because the renderers were
        // initialised with its context.
        executor.shutdown();
        localProxy.setTarget(null);
        remoteProxy.setTarget(null);
        if (peerConnectionClient != null) {
            peerConnectionClient.close();
            peerConnectionClient = null;
        }
        if (localRenderer != null) {
            localRenderer.release();
            localRenderer = null;
        }
        if (remoteRenderer != null) {
            remoteRenderer.release();
            remoteRenderer = null;
        }

        eglBase.release();

    }


    private PeerConnectionClient.CallParameters buildCallParameters(final MediaParameter parameter) {
        // video_direct selects the video mode: 0 turns video off, 1 sends only, 2 receives only,
        // and any other value, for example 3, both sends and receives.
        boolean isVideoOn = false;
        boolean receiveVideo = false;
        boolean sendVideo = false;
        if (parameter.video_direct == 0) {
            isVideoOn = false;
        } else if (parameter.video_direct == 2) {
            isVideoOn = true;
            sendVideo = false;
            receiveVideo = true;
        } else if (parameter.video_direct == 1) {
            isVideoOn = true;
            sendVideo = true;
            receiveVideo = false;
        } else {
            isVideoOn = true;
            sendVideo = true;
            receiveVideo = true;
        }

        int videoWidth = parameter.video_width;
        int videoHeight = parameter.video_height;
        int videoFrameRate = parameter.video_frameRate;
        int videoBitRate = parameter.video_bitRate;


        int audioPayload = parameter.audio_payload;
        // Looked up in payloadNames: 0 gives PCMU, 8 gives PCMA and 118 gives ILBC, while an
        // unknown payload leaves the codec name null.
        String audioCodec =  payloadNames.get(audioPayload);
        int audioStartBitrate = 0;

        boolean aecDump = false;
        boolean useOpenSLES = false;
        boolean disableBuiltInAEC = false;
        boolean disableBuiltInAGC = false;
        boolean disableBuiltInNS = false;
        boolean disableWebRtcAGCAndHPF = false;
        boolean enableRtcEventLog = false;
        // Derived from the video bit rate: a video_bitRate of 512 gives 256.
        int audioStartBitrateBps = parameter.video_bitRate / 2;

        boolean useLegacyAudioDevice = false;
        boolean loopback = false;
        boolean tracing = false;

        // Any non-zero audio_direct turns audio on; audio has no separate send-only or
        // receive-only split here.
        boolean isAudioOn = parameter.audio_direct != 0;

        // Stored as a side effect because startCall and the ICE candidate tasks read it later, so
        // this method has to run before them.
        this.mediaParameter = parameter;
        // The video codec is fixed to H264 Baseline, and audioStartBitrate is passed as 0
        // alongside the derived audioStartBitrateBps.
        return new PeerConnectionClient.CallParameters(isVideoOn, loopback, tracing, videoWidth,
                videoHeight, videoFrameRate, videoBitRate, "H264 Baseline", useLegacyAudioDevice,
                aecDump, audioStartBitrate, audioCodec, useOpenSLES, disableBuiltInAEC,
                disableBuiltInAGC, disableBuiltInNS, disableWebRtcAGCAndHPF, enableRtcEventLog,
                true,
                audioStartBitrateBps, sendVideo, receiveVideo, isAudioOn);

    }

    private void startCall(PeerConnectionClient.CallParameters callParams) throws InterruptedException {
        // Runs on the executor thread. Creating the client also calls createOffer, and the
        // resulting onLocalDescription callback is what awaitLocalSdp waits for, up to 10000 ms.
        // Afterwards the field is checked directly rather than through the return value.
        peerConnectionClient = createPeerConnectionClient(
                localProxy, remoteProxy, callParams, eglBase.getEglBaseContext());
        awaitLocalSdp(10000);
        if (this.localSdp != null) {
            // The local offer, after SdpUtils.reverseDirection, is applied back as the remote
            // description with type answer, so the answer comes from this side's own offer. If
            // parsing or reversing throws SdpException, the trace is printed and the unmodified
            // description is used, because sdpDescription is replaced only after both succeed.
            String type = "answer";

            String sdpDescription = this.localSdp.description;
            SdpSession sdpSession = null;
            try {
                sdpSession = SdpUtils.parseSession(sdpDescription);
                SdpUtils.reverseDirection(sdpSession);
                sdpDescription = sdpSession.toString();

            } catch (SdpException e) {
                e.printStackTrace();
            }
            SessionDescription sdp = new SessionDescription(
                    SessionDescription.Type.fromCanonicalForm(type), sdpDescription);
            peerConnectionClient.setRemoteDescription(sdp);
            // DTMF sending and receiving are enabled only after the remote description is set, and
            // only when dtmf_inband is exactly 1.
            if (mediaParameter.dtmf_inband == 1) {
                peerConnectionClient.enableDtmfSender();
                peerConnectionClient.enableDtmfReceiver();
            }
        } else {
            Log.e(TAG, "localSdp is still null");
        }
    }

    PeerConnectionClient createPeerConnectionClient(VideoRenderer.Callbacks localRender,
                                                    VideoRenderer.Callbacks remoteRender, PeerConnectionClient.CallParameters callParam, EglBase.Context renderEGLContext) {
        // No ICE servers are configured. Candidates reach the remote side only through the rewrite
        // in onIceCandidate.
        List<PeerConnection.IceServer> iceServers = new LinkedList<>();
        PeerConnectionParameters peerConnectionParameters =
                new PeerConnectionParameters(iceServers,
                        true, null, null, null, null, null);


        final PeerConnectionClient peerConnectionClient = PeerConnectionClient.getInstance();
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        // Ignore loopback and VPN network adapters.
        options.networkIgnoreMask = 1 << 4;
        options.networkIgnoreMask |= 1 << 3;
        options.disableEncryption = true;
        options.disableNetworkMonitor = true;


        peerConnectionClient.setPeerConnectionFactoryOptions(options);

        VideoCapturer videoCapturer = null;
        // Create a video capturer only when video and capturing are both enabled.
        if (callParam.videoCallEnabled && callParam.videoCaptureEnabled) {
            videoCapturer = createVideoCapturer();
        }
        // The orientation flag is applied only here, when the client is created, so
        // disableOrientationExtend must be called before startSession to affect the call.
        if (orientationExtendDisabled) {
            peerConnectionClient.disableOrientationExtend();
        }
        peerConnectionClient.createPeerConnectionFactory(this.context, callParam, this);
        // The proxies are passed as render targets rather than the SurfaceViewRenderers, so a
        // later swap only retargets the proxies.
        peerConnectionClient.createPeerConnection(renderEGLContext, localRender, remoteRender, videoCapturer,
                peerConnectionParameters);
        // createOffer starts local SDP generation, and startCall blocks until onLocalDescription
        // delivers the result.
        peerConnectionClient.createOffer();
        return peerConnectionClient;

    }

    /**
     * 切换摄像头输入格式
     *
     * @param width
     * @param height
     * @param framerate frame per second
     */
    protected void changeCaptureFormat(final int width, final int height, final int framerate) {
        if (peerConnectionClient != null) {
            peerConnectionClient.changeCaptureFormat(width, height, framerate);
        }
    }

    /**
     * 切换摄像头
     */
    protected void switchCamera() {
        if (peerConnectionClient != null) {
            peerConnectionClient.switchCamera();
        }
    }

    /**
     * 发送dtmf
     *
     * @param key
     */
    protected void sendDtmf(int key) {
        if (peerConnectionClient != null) {
            peerConnectionClient.sendDtmf(key, 1);
        }
    }


    /**
     * 禁止屏幕旋转
     */
    protected void disableOrientationExtend() {
        this.orientationExtendDisabled = true;
    }

    /**
     * 启动引擎
     */
    protected synchronized void startSession(final MediaParameter parameter) {
        // A second start while started only logs. started is set before the call setup is queued,
        // so the setup runs later on the executor and this method returns without waiting for SDP
        // or ICE.
        if (started) {
            Logging.e(TAG, "engine already started!");
            return;
        }
        Log.d(TAG, "startWebrtcSession()");
        initRenderers();
        started = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // An InterruptedException from the SDP wait is printed, and the session stays
                // marked as started.
                try {
                    PeerConnectionClient.CallParameters callParams = buildCallParameters(parameter);
                    startCall(callParams);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 结束引擎
     */
    protected synchronized void stopSession() {
        if (started) {
            releaseSession();
        }
        // Stopping a session that was never started releases nothing but still clears the
        // listener. After any stop, no ICE or DTMF events reach the caller.
        started = false;
        listener = null;
    }


    private boolean awaitLocalSdp(int timeOutMillis) throws InterruptedException {
        // Returns at once if the SDP has already arrived; otherwise waits once for up to
        // timeOutMillis. The result says whether localSdp is set; for example, it is false after a
        // 10000 ms timeout with no callback.
        synchronized (localSdpLock) {
            if (localSdp == null) {
                localSdpLock.wait(timeOutMillis);
            }
            return this.localSdp != null;
        }
    }

    protected void setScreenCaptureData(Intent data, int resultCode) {
        // Only stores the data. It takes effect at the next createVideoCapturer call, and it also
        // disables pauseVideo and resumeVideo.
        screenCaptureResult = resultCode;
        screenCaptureIntent = data;
        useScreenCapture = true;
    }


    @Override
    public void onLocalDescription(final SessionDescription localSdp) {
        Log.d(TAG, "onLocalDescription:" + localSdp.description);
        // Sets the SDP and wakes the executor thread blocked in awaitLocalSdp. If the SDP arrives
        // before the wait begins, the null check there skips the wait.
        synchronized (localSdpLock) {
            this.localSdp = localSdp;
            localSdpLock.notifyAll();

        }
    }

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        synchronized (iceLock) {
            Log.d(TAG, "IceCandidate #" + iceCandidates.size() + " : " + candidate.toString());
            // The rewrite and addRemoteIceCandidate run on the executor that also runs startCall,
            // not on the callback thread. For an audio candidate, a non-empty audio_remote_ip
            // replaces the address and a positive audio_remote_port replaces the port; video
            // candidates use the video fields the same way, and other sdpMid values pass through
            // unchanged. For example, an empty IP with port 5004 changes only the port.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "addRemoteIceCandidate...");
                    SdpEditor sdpEditor = new SdpEditor(candidate.sdp);
                    if ("audio".equals(candidate.sdpMid)) {
                        if (!TextUtils.isEmpty(mediaParameter.audio_remote_ip)) {
                            sdpEditor.setAddress(mediaParameter.audio_remote_ip);
                        }
                        if (mediaParameter.audio_remote_port > 0) {
                            sdpEditor.setPort(mediaParameter.audio_remote_port);
                        }


                    } else if ("video".equals(candidate.sdpMid)) {
                        if (!TextUtils.isEmpty(mediaParameter.video_remote_ip)) {
                            sdpEditor.setAddress(mediaParameter.video_remote_ip);
                        }
                        if (mediaParameter.video_remote_port > 0) {
                            sdpEditor.setPort(mediaParameter.video_remote_port);
                        }
                    }
                    // The rewritten candidate keeps the original sdpMid and m-line index, so it
                    // applies to the same media section.
                    IceCandidate newCandidate = new IceCandidate(candidate.sdpMid,
                            candidate.sdpMLineIndex, sdpEditor.toString());
                    Log.d(TAG, "remote IceCandidate #" + newCandidate.sdpMLineIndex + " : "
                            + newCandidate.toString());
                    peerConnectionClient.addRemoteIceCandidate(newCandidate);
                }
            });

            iceCandidates.add(candidate);
            iceLock.notifyAll();
        }
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
    }


    @Override
    public void onIceConnected() {
        Log.d(TAG, "ICE Connected");
        synchronized (iceStateLock) {
            // The flag is set, waiters are notified, and the listener is called, all while
            // iceStateLock is held.
            iceConnected = true;
            iceStateLock.notifyAll();
            // Read once: stopSession may set the field to null meanwhile.
            WebrtcListener current = listener;
            if (current != null) {
                current.onIceConnected();
            }
        }
    }

    @Override
    public void onIceDisconnected() {
        Log.d(TAG, "ICE Disconnected");
        synchronized (iceStateLock) {
            // Only the flag changes; the listener is not told about the disconnection.
            iceConnected = false;
            iceStateLock.notifyAll();
        }
    }

    @Override
    public void onPeerConnectionClosed() {
        Log.d(TAG, "PeerConnection closed");
        synchronized (closeLock) {
            peerConnectionClosed = true;
            closeLock.notifyAll();
        }
    }

    /**
     * 自定义renderer类
     */
    private class ProxyVideoRenderer implements VideoRenderer.Callbacks {
        /**
         * Both methods synchronize on the proxy, so a frame is delivered either wholly to the old
         * target or wholly to the new one, never during a setTarget call. With no target,
         * renderFrameDone releases the frame instead of leaving it held.
         */
        private VideoRenderer.Callbacks target;

        @Override
        synchronized public void renderFrame(VideoRenderer.I420Frame frame) {
            if (target == null) {
                Logging.d(TAG, "Dropping frame in proxy because target is null.");
                VideoRenderer.renderFrameDone(frame);
                return;
            }
            target.renderFrame(frame);
        }

        synchronized public void setTarget(VideoRenderer.Callbacks target) {
            this.target = target;
        }
    }

    @Override
    public void onError(String description) {

    }

    @Override
    public void onDtmf(String key) {
        // The same single read of the listener as in onIceConnected; after stopSession, DTMF keys
        // are dropped.
        WebrtcListener current = listener;
        if (current != null) {
            current.onDtmf(key);
        }
    }
}
