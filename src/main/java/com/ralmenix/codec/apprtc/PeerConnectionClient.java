/*
 * Runs one WebRTC call at a time through a process-wide singleton. createPeerConnectionFactory
 * resets all per-call state and queues creation of the factory. createPeerConnection adds the
 * local audio track and an optional camera track. createOffer produces an offer that SDPObserver
 * rewrites through SdpUtils and sets as the local description, and setRemoteDescription applies
 * the answer. Public methods and observer callbacks post their work onto the one executor, so each
 * step sees the results of the steps queued before it. A reported error latches isError, and most
 * later steps do nothing until the next createPeerConnectionFactory.
 */
package com.ralmenix.codec.apprtc;

import android.content.Context;
import android.util.Log;

import com.ralmenix.codec.apprtc.params.PeerConnectionParameters;
import com.ralmenix.codec.apprtc.util.SerialExecutor;
import com.ralmenix.codec.sdp.SdpException;
import com.ralmenix.codec.sdp.SdpUtils;
import com.ralmenix.codec.sdp.SdpSession;

import java.util.Collections;
import java.util.List;

import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpSender;
import org.webrtc.DtmfSender;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoTrack;

/**
 * Peer connection client: one call's factory, peer connection, local tracks and offer. All the
 * work runs in order on its own executor; the results go to PeerConnectionEvents.
 */
public class PeerConnectionClient {
    private static final String TAG = "PCRTCClient";
    /**
     * Ids given to the local stream and to its audio and video tracks.
     */
    private static final String STREAM_ID = "ARDAMS";
    private static final String AUDIO_TRACK_ID = "ARDAMSa0";
    private static final String VIDEO_TRACK_ID = "ARDAMSv0";
    // RFC 4733 event codes 0-11
    private static final String DTMF_TONES = "0123456789*#";
    /**
     * Each tone lasts 100 ms with a 70 ms gap between tones, so a run of three tones takes about
     * 3*100 + 2*70 = 440 ms.
     */
    private static final int DTMF_DURATION_MS = 100;
    private static final int DTMF_GAP_MS = 70;

    /**
     * Created eagerly. Its constructor starts the executor, which then serves every call for the
     * life of the process.
     */
    private static final PeerConnectionClient instance = new PeerConnectionClient();
    private final SerialExecutor executor = new SerialExecutor();
    private final PCObserver pcObserver = new PCObserver();
    private final SDPObserver sdpObserver = new SDPObserver();

    /**
     * Read inside the queued factory task, so it must be set before that task runs.
     * createPeerConnectionFactory does not reset it, so it carries over to later calls.
     */
    private PeerConnectionFactory.Options options;
    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    private CallParameters callParameters;
    private PeerConnectionEvents events;
    /**
     * createPeerConnectionFactory does not reset this flag, but closeInternal clears it, so
     * disableOrientationExtend has to be called again for each call after a close.
     */
    private boolean orientationExtendDisabled;
    /**
     * Set by the first reported error and cleared only by createPeerConnectionFactory. While it is
     * set, offers, descriptions, candidates and capture changes are ignored.
     */
    private boolean isError;
    /**
     * The rewritten offer. Once it is set, any further create success is reported as an error.
     */
    private SessionDescription localSdp;
    /**
     * Tells onSetSuccess whether a success belongs to the local or the remote description; it
     * becomes true when the task queued by setRemoteDescription runs.
     */
    private boolean remoteSdpSet;
    private VideoRenderer.Callbacks localRender;
    private VideoRenderer.Callbacks remoteRender;
    private VideoCapturer videoCapturer;
    /**
     * Lets stopVideoSource and startVideoSource each act only once per stop or start.
     */
    private boolean videoCapturerStopped;
    private VideoTrack localVideoTrack;
    private VideoTrack remoteVideoTrack;
    private AudioTrack localAudioTrack;
    private RtpSender audioSender;
    private DtmfSender dtmfSender;
    /**
     * Incoming tones are dropped until enableDtmfReceiver's task has run.
     */
    private boolean dtmfReceiverEnabled;
    /**
     * The video and audio switches. Each call starts with both true; they are applied to tracks
     * created later as well as to existing ones.
     */
    private boolean renderVideo;
    private boolean enableAudio;

    /**
     * Peer connection events.
     */
    public interface PeerConnectionEvents {
        void onLocalDescription(final SessionDescription sdp);

        void onIceCandidate(final IceCandidate candidate);

        void onIceCandidatesRemoved(final IceCandidate[] candidates);

        void onIceConnected();

        void onIceDisconnected();

        void onPeerConnectionClosed();

        void onError(final String description);

        void onDtmf(String key);
    }

    /**
     * Peer connection parameters of a call.
     */
    public static class CallParameters {
        public final boolean videoCallEnabled;
        public final boolean loopback;
        public final boolean tracing;
        public final int videoWidth;
        public final int videoHeight;
        public final int videoFps;
        public final int videoMaxBitrate;
        /**
         * Only the first space-separated word is used as the codec name; for example "H264 High"
         * becomes "H264".
         */
        public final String videoCodec;
        public final boolean useLegacyAudioDevice;
        public final boolean aecDump;
        public final int audioStartBitrate;
        public final String audioCodec;
        public final boolean useOpenSLES;
        public final boolean disableBuiltInAEC;
        public final boolean disableBuiltInAGC;
        public final boolean disableBuiltInNS;
        public final boolean disableWebRtcAGCAndHPF;
        public final boolean enableRtcEventLog;
        public final boolean videoCaptureEnabled;
        public final int audioStartBitrateBps;
        public final boolean sendVideo;
        public final boolean receiveVideo;
        public final boolean audioOn;

        public CallParameters(boolean videoCallEnabled, boolean loopback, boolean tracing,
                              int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate, String videoCodec,
                              boolean useLegacyAudioDevice, boolean aecDump, int audioStartBitrate, String audioCodec,
                              boolean useOpenSLES, boolean disableBuiltInAEC, boolean disableBuiltInAGC,
                              boolean disableBuiltInNS, boolean disableWebRtcAGCAndHPF, boolean enableRtcEventLog,
                              boolean videoCaptureEnabled, int audioStartBitrateBps, boolean sendVideo,
                              boolean receiveVideo, boolean audioOn) {
            this.videoCallEnabled = videoCallEnabled;
            this.loopback = loopback;
            this.tracing = tracing;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoMaxBitrate = videoMaxBitrate;
            this.videoCodec = videoCodec;
            this.useLegacyAudioDevice = useLegacyAudioDevice;
            this.aecDump = aecDump;
            this.audioStartBitrate = audioStartBitrate;
            this.audioCodec = audioCodec;
            this.useOpenSLES = useOpenSLES;
            this.disableBuiltInAEC = disableBuiltInAEC;
            this.disableBuiltInAGC = disableBuiltInAGC;
            this.disableBuiltInNS = disableBuiltInNS;
            this.disableWebRtcAGCAndHPF = disableWebRtcAGCAndHPF;
            this.enableRtcEventLog = enableRtcEventLog;
            this.videoCaptureEnabled = videoCaptureEnabled;
            this.audioStartBitrateBps = audioStartBitrateBps;
            this.sendVideo = sendVideo;
            this.receiveVideo = receiveVideo;
            this.audioOn = audioOn;
        }
    }

    private PeerConnectionClient() {
        executor.start();
    }

    public static PeerConnectionClient getInstance() {
        return instance;
    }

    public void setPeerConnectionFactoryOptions(PeerConnectionFactory.Options options) {
        this.options = options;
    }

    /**
     * The offer leaves out the video orientation header extension.
     */
    public void disableOrientationExtend() {
        orientationExtendDisabled = true;
    }

    /**
     * Resets every per-call field on the caller's thread, then queues creation of the factory.
     * Steps queued after this see the new factory because the executor runs tasks in the order
     * they were queued.
     */
    public void createPeerConnectionFactory(final Context context, final CallParameters callParameters,
                                            final PeerConnectionEvents events) {
        this.callParameters = callParameters;
        this.events = events;
        factory = null;
        peerConnection = null;
        isError = false;
        localSdp = null;
        remoteSdpSet = false;
        videoCapturer = null;
        videoCapturerStopped = false;
        localVideoTrack = null;
        remoteVideoTrack = null;
        localAudioTrack = null;
        audioSender = null;
        dtmfSender = null;
        dtmfReceiverEnabled = false;
        renderVideo = true;
        enableAudio = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                factory = new PeerConnectionFactory(options);
                Log.d(TAG, "Peer connection factory created.");
            }
        });
    }

    /**
     * The renderers and the capturer are stored at once; the connection itself is built on the
     * executor.
     */
    public void createPeerConnection(final EglBase.Context renderEGLContext,
                                     final VideoRenderer.Callbacks localRender,
                                     final VideoRenderer.Callbacks remoteRender,
                                     final VideoCapturer videoCapturer,
                                     final PeerConnectionParameters peerConnectionParameters) {
        this.localRender = localRender;
        this.remoteRender = remoteRender;
        this.videoCapturer = videoCapturer;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                createPeerConnectionInternal(peerConnectionParameters);
            }
        });
    }

    private void createPeerConnectionInternal(PeerConnectionParameters peerConnectionParameters) {
        // When the factory is missing or an error was reported, peerConnection stays null, so
        // createOffer, setRemoteDescription and candidate handling all do nothing.
        if (factory == null || isError) {
            Log.e(TAG, "Peerconnection factory is not created");
            return;
        }
        peerConnection = factory.createPeerConnection(peerConnectionParameters.iceServers, pcObserver);
        List<String> streamIds = Collections.singletonList(STREAM_ID);
        // Without audioOn there is no audio sender, so enableDtmfSender has nothing to enable.
        if (callParameters.audioOn) {
            localAudioTrack = factory.createAudioTrack(AUDIO_TRACK_ID,
                    factory.createAudioSource(new MediaConstraints()));
            // Uses the current flag, so a setAudioEnabled(false) queued earlier still takes effect
            // on the new track.
            localAudioTrack.setEnabled(enableAudio);
            audioSender = peerConnection.addTrack(localAudioTrack, streamIds);
        }
        // Video is sent only when a capturer was given and the call both enables video and sends
        // it; capture starts at the configured width, height and frame rate.
        if (videoCapturer != null && callParameters.videoCallEnabled && callParameters.sendVideo) {
            videoCapturer.startCapture(callParameters.videoWidth, callParameters.videoHeight, callParameters.videoFps);
            localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, factory.createVideoSource(videoCapturer));
            localVideoTrack.setEnabled(renderVideo);
            if (localRender != null) {
                localVideoTrack.addRenderer(new VideoRenderer(localRender));
            }
            peerConnection.addTrack(localVideoTrack, streamIds);
        } else if (videoCapturer != null) {
            // nothing to send: the camera stays closed
            videoCapturer.dispose();
            // Clearing the field makes the later capture controls skip it and keeps close from
            // disposing it a second time.
            videoCapturer = null;
        }
        Log.d(TAG, "Peer connection created.");
    }

    /**
     * OfferToReceiveAudio follows audioOn, and OfferToReceiveVideo needs both videoCallEnabled and
     * receiveVideo. For example, audioOn true, videoCallEnabled true and receiveVideo false give
     * "true" and "false". The offer comes back in SDPObserver.onCreateSuccess.
     */
    public void createOffer() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null && !isError) {
                    MediaConstraints constraints = new MediaConstraints();
                    constraints.mandatory.add(new MediaConstraints.KeyValuePair(
                            "OfferToReceiveAudio", String.valueOf(callParameters.audioOn)));
                    constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo",
                            String.valueOf(callParameters.videoCallEnabled && callParameters.receiveVideo)));
                    peerConnection.createOffer(sdpObserver, constraints);
                }
            }
        });
    }

    public void setRemoteDescription(final SessionDescription sdp) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null && !isError) {
                    // Set before the description is applied, so the onSetSuccess that follows is
                    // treated as the remote one.
                    remoteSdpSet = true;
                    peerConnection.setRemoteDescription(sdpObserver, sdp);
                }
            }
        });
    }

    public void addRemoteIceCandidate(final IceCandidate candidate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The null and error checks short-circuit before addIceCandidate, so candidates
                // that arrive before the connection exists are dropped without a log line.
                if (peerConnection != null && !isError && !peerConnection.addIceCandidate(candidate)) {
                    Log.e(TAG, "Remote candidate not added: " + candidate);
                }
            }
        });
    }

    /**
     * Must be queued after createPeerConnection so that audioSender exists; without an audio
     * track, dtmfSender stays null and sendDtmf only logs.
     */
    public void enableDtmfSender() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (audioSender != null) {
                    dtmfSender = audioSender.dtmf();
                }
            }
        });
    }

    public void enableDtmfReceiver() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                dtmfReceiverEnabled = true;
            }
        });
    }

    /**
     * Sends the DTMF tone of an RFC 4733 event code (0-9, 10 '*', 11 '#') count times.
     */
    public void sendDtmf(final int code, final int count) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (dtmfSender == null) {
                    Log.e(TAG, "DTMF sender is not enabled");
                    return;
                }
                StringBuilder tones = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    tones.append(DTMF_TONES.charAt(code));
                }
                if (!dtmfSender.insertDtmf(tones.toString(), DTMF_DURATION_MS, DTMF_GAP_MS)) {
                    Log.e(TAG, "DTMF not sent: " + tones);
                }
            }
        });
    }

    /**
     * The flag is stored even before the track exists, so the track picks it up when it is
     * created.
     */
    public void setAudioEnabled(final boolean enable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                enableAudio = enable;
                if (localAudioTrack != null) {
                    localAudioTrack.setEnabled(enableAudio);
                }
            }
        });
    }

    /**
     * One flag covers both the local and the remote video track; onAddStream applies it to a
     * remote track that arrives later.
     */
    public void setVideoEnabled(final boolean enable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                renderVideo = enable;
                if (localVideoTrack != null) {
                    localVideoTrack.setEnabled(renderVideo);
                }
                if (remoteVideoTrack != null) {
                    remoteVideoTrack.setEnabled(renderVideo);
                }
            }
        });
    }

    /**
     * Only pauses capture so startVideoSource can resume it. An interrupted stopCapture is logged
     * but still counts as stopped.
     */
    public void stopVideoSource() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (videoCapturer != null && !videoCapturerStopped) {
                    Log.d(TAG, "Stop video source.");
                    try {
                        videoCapturer.stopCapture();
                    } catch (InterruptedException e) {
                        Log.e(TAG, "stopCapture interrupted");
                    }
                    videoCapturerStopped = true;
                }
            }
        });
    }

    public void startVideoSource() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (videoCapturer != null && videoCapturerStopped) {
                    Log.d(TAG, "Restart video source.");
                    // Resumes with the call's original size and frame rate, not with any format
                    // set by changeCaptureFormat.
                    videoCapturer.startCapture(callParameters.videoWidth, callParameters.videoHeight,
                            callParameters.videoFps);
                    videoCapturerStopped = false;
                }
            }
        });
    }

    public void changeCaptureFormat(final int width, final int height, final int framerate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (videoCapturer != null && !isError) {
                    videoCapturer.changeCaptureFormat(width, height, framerate);
                }
            }
        });
    }

    public void switchCamera() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only camera capturers can switch, and the null handler means the outcome is not
                // reported.
                if (videoCapturer instanceof CameraVideoCapturer && !isError) {
                    ((CameraVideoCapturer) videoCapturer).switchCamera(null);
                }
            }
        });
    }

    public void close() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                closeInternal();
            }
        });
    }

    /**
     * Closes the connection before stopping and disposing the camera, then drops the tracks,
     * renderers and factory, and reports the close last. events must already have been set by
     * createPeerConnectionFactory. isError, localSdp and remoteSdpSet keep their values until the
     * next createPeerConnectionFactory.
     */
    private void closeInternal() {
        Log.d(TAG, "Closing peer connection.");
        if (peerConnection != null) {
            peerConnection.close();
            peerConnection = null;
        }
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                Log.e(TAG, "stopCapture interrupted");
            }
            videoCapturerStopped = true;
            videoCapturer.dispose();
            videoCapturer = null;
        }
        localVideoTrack = null;
        remoteVideoTrack = null;
        localAudioTrack = null;
        audioSender = null;
        dtmfSender = null;
        localRender = null;
        remoteRender = null;
        factory = null;
        orientationExtendDisabled = false;
        events.onPeerConnectionClosed();
    }

    /**
     * Logs at once on the calling thread. The latch and the event are set on the executor, so only
     * the first error reaches onError and any later ones are only logged.
     */
    private void reportError(final String errorMessage) {
        Log.e(TAG, "Peerconnection error: " + errorMessage);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!isError) {
                    events.onError(errorMessage);
                    isError = true;
                }
            }
        });
    }

    /**
     * The offer with the call's codecs first, and without the orientation extension when disabled.
     */
    private String editOffer(String description) throws SdpException {
        // Parsing fails with SdpException, which is thrown to onCreateSuccess and reported from
        // there as an error.
        SdpSession session = SdpUtils.parseSession(description);
        if (callParameters.audioCodec != null) {
            // The flag is true for the audio codec and false for the video codec; the video codec
            // is moved only for video calls.
            SdpUtils.prioritizeCodec(session, callParameters.audioCodec, true);
        }
        if (callParameters.videoCallEnabled && callParameters.videoCodec != null) {
            SdpUtils.prioritizeCodec(session, callParameters.videoCodec.split(" ")[0], false);
        }
        if (orientationExtendDisabled) {
            SdpUtils.removeVideoOrientation(session);
        }
        return session.toString();
    }

    /**
     * Moves WebRTC's callbacks onto the executor so they run in order with the queued calls and
     * read the fields on the same thread.
     */
    private class PCObserver implements PeerConnection.Observer {
        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Candidates are forwarded even after an error.
                    events.onIceCandidate(candidate);
                }
            });
        }

        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "IceConnectionState: " + newState);
                    // Only CONNECTED and DISCONNECTED are forwarded; every other state is only
                    // logged.
                    if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                        events.onIceConnected();
                    } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                        events.onIceDisconnected();
                    }
                }
            });
        }

        @Override
        public void onAddStream(final MediaStream stream) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Remote video is taken only from a stream with exactly one video track, so an
                    // audio-only stream changes nothing here.
                    if (peerConnection == null || isError || stream.videoTracks.size() != 1) {
                        return;
                    }
                    remoteVideoTrack = stream.videoTracks.get(0);
                    remoteVideoTrack.setEnabled(renderVideo);
                    if (remoteRender != null) {
                        remoteVideoTrack.addRenderer(new VideoRenderer(remoteRender));
                    }
                }
            });
        }

        @Override
        public void onDtmf(final String tone) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (dtmfReceiverEnabled) {
                        events.onDtmf(tone);
                    }
                }
            });
        }
    }

    /**
     * One observer serves both the create step and the set steps of the local and the remote
     * description.
     */
    private class SDPObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(final SessionDescription origSdp) {
            // This runs on the thread where WebRTC calls it, not on the executor; only
            // setLocalDescription is queued.
            if (localSdp != null) {
                reportError("Multiple SDP create.");
                return;
            }
            final SessionDescription sdp;
            try {
                sdp = new SessionDescription(origSdp.type, editOffer(origSdp.description));
            } catch (SdpException e) {
                reportError("Offer not parsed: " + e.getMessage());
                return;
            }
            // Stored before the set is queued, so onSetSuccess has the description to pass to
            // onLocalDescription.
            localSdp = sdp;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection != null && !isError) {
                        peerConnection.setLocalDescription(sdpObserver, sdp);
                    }
                }
            });
        }

        @Override
        public void onSetSuccess() {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection == null || isError) {
                        return;
                    }
                    // A set success seen before setRemoteDescription has run is the local one and
                    // sends the rewritten offer out; any later one is only logged.
                    if (!remoteSdpSet) {
                        Log.d(TAG, "Local SDP set succesfully");
                        events.onLocalDescription(localSdp);
                    } else {
                        Log.d(TAG, "Remote SDP set succesfully");
                    }
                }
            });
        }

        @Override
        public void onCreateFailure(final String error) {
            // Create and set failures both go through reportError, so only the first one reaches
            // onError.
            reportError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(final String error) {
            reportError("setSDP error: " + error);
        }
    }
}
