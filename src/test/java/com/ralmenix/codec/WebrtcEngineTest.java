package com.ralmenix.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;

import com.ralmenix.codec.apprtc.PeerConnectionClient;

import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderer;

/** Sessions as the call screens run them, against a door station played by UDP sockets on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class WebrtcEngineTest {
    /**
     * Released by onIceConnected; each session test waits on it for at most 5 seconds before
     * looking for binding requests.
     */
    private final CountDownLatch connected = new CountDownLatch(1);
    /**
     * Collects the keys reported by onDtmf so a test can poll for a received digit with a timeout.
     */
    private final LinkedBlockingQueue<String> dtmf = new LinkedBlockingQueue<>();
    private final WebrtcEngine engine = new WebrtcEngine(RuntimeEnvironment.getApplication(), new WebrtcListener() {
        @Override
        public void onIceConnected() {
            connected.countDown();
        }

        @Override
        public void onDtmf(String key) {
            dtmf.add(key);
        }
    });
    private final DatagramSocket doorAudio;
    private final DatagramSocket doorVideo;

    public WebrtcEngineTest() throws Exception {
        doorAudio = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        doorVideo = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        // The 5-second socket timeout makes a missing packet end the test with a
        // SocketTimeoutException instead of hanging.
        doorAudio.setSoTimeout(5000);
        doorVideo.setSoTimeout(5000);
    }

    @After
    public void tearDown() {
        // Runs after every test, including tests that already called stopEngine, so the engine is
        // stopped twice in those cases.
        engine.stopEngine();
        doorAudio.close();
        doorVideo.close();
    }

    /** Filled as CallingAudioFragment / CallingVideoFragment fill it from the SIP media info. */
    private MediaParameter mediaParameter(int videoDirect) {
        // Only videoDirect varies: the audio tests pass 0 and the video test passes 1. The remote
        // ports point at the door sockets, the local ports are fixed at 40000 and 40002, and
        // dtmf_payload 126 is the payload type the DTMF assertions check.
        MediaParameter p = new MediaParameter();
        p.audio_payload = 8;
        p.audio_direct = 3;
        p.audio_local_port = 40000;
        p.audio_remote_ip = "127.0.0.1";
        p.audio_remote_port = doorAudio.getLocalPort();
        p.video_payload = 100;
        p.video_direct = videoDirect;
        p.video_width = 352;
        p.video_height = 288;
        p.video_frameRate = 15;
        p.video_bitRate = 512;
        p.video_local_port = 40002;
        p.video_remote_ip = "127.0.0.1";
        p.video_remote_port = doorVideo.getLocalPort();
        p.dtmf_inband = 1;
        p.dtmf_payload = 126;
        return p;
    }

    /** Waits for the STUN binding request the session sends to a rewritten candidate; returns its source. */
    private static SocketAddress awaitBindingRequest(DatagramSocket door) throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
        door.receive(packet);
        // Read big-endian, the first two bytes are the STUN message type, which must be 0x0001, a
        // Binding Request.
        assertEquals(0x0001, ((packet.getData()[0] & 0xff) << 8) | (packet.getData()[1] & 0xff));
        // The sender address is the session's local candidate socket; the test later uses it as
        // the destination for injected packets and for the rebind probe.
        return packet.getSocketAddress();
    }

    private static boolean logged(String message) throws InterruptedException {
        // Polls the PCRTCClient log up to 50 times at 100 ms intervals, about 5 seconds, because
        // the message may be logged after the call that triggers it has returned.
        for (int i = 0; i < 50; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PCRTCClient")) {
                if (item.msg.equals(message)) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void audioSessionConnectsCarriesDtmfAndClosesOnStop() throws Exception {
        engine.startEngine(mediaParameter(0));

        assertTrue(connected.await(5, TimeUnit.SECONDS));
        // The source of this binding request is the session's audio socket, the only address the
        // door can send DTMF back to.
        InetSocketAddress candidate = (InetSocketAddress) awaitBindingRequest(doorAudio);

        engine.sendDtmf(7);
        // The next packet on the audio socket must be the DTMF event. The low seven bits of byte 1
        // are the RTP payload type, which must equal dtmf_payload 126. Byte 12, the first byte
        // after the fixed 12-byte RTP header, carries the digit 7.
        DatagramPacket event = new DatagramPacket(new byte[1500], 1500);
        doorAudio.receive(event);
        assertEquals(126, event.getData()[1] & 0x7f);
        assertEquals(7, event.getData()[12]);

        // The packet goes from the door socket to the candidate with 126 in the payload-type bits
        // of its second byte; the engine must report it to onDtmf as key "5".
        byte[] five = {(byte) 0x80, (byte) (0x80 | 126), 0, 1, 0, 0, 0, 9, 0, 0, 0, 7, 5, (byte) 0x8a, 3, 32};
        doorAudio.send(new DatagramPacket(five, five.length, candidate));
        assertEquals("5", dtmf.poll(5, TimeUnit.SECONDS));

        engine.stopEngine();
        boolean released = false;
        // A new socket can bind to the candidate address only after the session's socket has
        // closed, so the test retries up to 50 times at 100 ms intervals. try-with-resources
        // closes the probe socket at once.
        for (int i = 0; i < 50 && !released; i++) {
            try (DatagramSocket again = new DatagramSocket(candidate)) {
                released = true;
            } catch (BindException e) {
                Thread.sleep(100);
            }
        }
        assertTrue("the peer connection's socket is closed", released);
    }

    @Test
    public void videoSessionAnswersSendOnlyVideoSwapsFeedsAndPausesCamera() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front-facing camera is registered at index 0 so that a camera is present for the video
        // session.
        ShadowCamera.addCameraInfo(0, front);
        final List<SurfaceViewRenderer> shown = new ArrayList<>();
        // Each renderer adds itself to shown when a frame reaches it, which reveals which view the
        // remote sink is currently feeding.
        SurfaceViewRenderer remote = new SurfaceViewRenderer(RuntimeEnvironment.getApplication()) {
            @Override
            public void renderFrame(VideoRenderer.I420Frame frame) {
                shown.add(this);
            }
        };
        SurfaceViewRenderer local = new SurfaceViewRenderer(RuntimeEnvironment.getApplication()) {
            @Override
            public void renderFrame(VideoRenderer.I420Frame frame) {
                shown.add(this);
            }
        };
        engine.setRemoteRender(remote, IScalingType.SCALE_ASPECT_FIT);
        engine.setLocalRender(local, IScalingType.SCALE_ASPECT_FIT);

        // the door only receives video: the offer is sendonly, so only a reversed (recvonly) answer connects
        engine.startEngine(mediaParameter(1));

        assertTrue(connected.await(5, TimeUnit.SECONDS));
        // A binding request on each door socket shows that both audio and video set up a path.
        awaitBindingRequest(doorAudio);
        awaitBindingRequest(doorVideo);

        // The remote sink is read by reflection from the PeerConnectionClient singleton, so the
        // test can push frames without real media.
        VideoRenderer.Callbacks remoteSink = ReflectionHelpers.getField(PeerConnectionClient.getInstance(), "remoteRender");
        // 352x288 matches video_width and video_height in mediaParameter.
        remoteSink.renderFrame(new VideoRenderer.I420Frame(352, 288, 0));
        // Before the swap only the local view is mirrored, with scaleX -1; after
        // setSwappedFeedsExchange the mirroring moves to the remote view together with the local
        // feed.
        assertEquals(-1f, local.getScaleX(), 0f);
        assertEquals(1f, remote.getScaleX(), 0f);
        engine.setSwappedFeedsExchange();
        assertEquals(1f, local.getScaleX(), 0f);
        assertEquals(-1f, remote.getScaleX(), 0f);
        remoteSink.renderFrame(new VideoRenderer.I420Frame(352, 288, 0));
        // The same sink drew into remote before the swap and into local after it.
        assertEquals(Arrays.asList(remote, local), shown);

        // Pause and resume are checked only through their log messages, which are polled because
        // they may appear later.
        engine.pauseVideo();
        assertTrue(logged("Stop video source."));
        engine.resumeVideo();
        assertTrue(logged("Restart video source."));
    }

    @Test
    public void audioManagerPicksSpeakerOrHeadsetAndRestoresOnStop() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        engine.startEngine(mediaParameter(0));
        // initAudioManager runs after startEngine; with no headset plugged in it selects
        // MODE_IN_COMMUNICATION and the speakerphone.
        engine.initAudioManager(context);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());

        // state 1 reports a plugged headset; the main looper is idled so the receiver runs before
        // the speaker check.
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(audio.isSpeakerphoneOn());

        // Stopping the engine restores MODE_NORMAL and turns the speakerphone off, undoing what
        // initAudioManager set.
        engine.stopEngine();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
    }
}
