/*
 * Covers SipCallFactory and the call screens end to end. Calls are placed or monitored through the
 * factory or sent in by the network, and SipCallActivity switches between its dialing, incoming,
 * locked-incoming, audio and video fragments as the engine reports progress. Each test logs in
 * through VdoorTestSupport, uses network to play the far end, and uses callScreen and shown to see
 * what the user sees. closed and sent then show what reached the far end and which broadcasts went
 * out. Open-door results, missed-call broadcasts and the phone-call popup are checked the same
 * way.
 */
package com.ralmenix.vdoor.call;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ndk.hlsip.bean.SipMediaInfo;
import com.ralmenix.vdoor.R;
import com.ralmenix.vdoor.VdoorTestSupport;
import com.ralmenix.vdoor.activity.CallIncomingFragment;
import com.ralmenix.vdoor.activity.CallIncomingLockedFragment;
import com.ralmenix.vdoor.activity.CallingAudioFragment;
import com.ralmenix.vdoor.activity.CallingVideoFragment;
import com.ralmenix.vdoor.activity.DialingFragment;
import com.ralmenix.vdoor.activity.SipCallActivity;
import com.ralmenix.vdoor.call.callback.SipCallListener;
import com.ralmenix.vdoor.call.obj.OpenDoorMsg;
import com.ralmenix.vdoor.client.HoriVdoorClient;
import com.ralmenix.vdoor.notify.CallNotifier;
import com.ralmenix.vdoor.widget.call.GlowPadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SipCallFactoryTest extends VdoorTestSupport {
    private static final String DOOR = "059190009001";

    @Test
    public void outgoingCallDialsThenTalksAndHangsUp() throws Exception {
        loginDirect();
        // A 3000 answer delay keeps the far end unanswered long enough for the dialing fragment to
        // be seen first.
        network.setAnswerDelay(3000);
        SipCallFactory.getInstance().makeCall(DOOR, "1栋1单元门口机", 1);

        SipCallActivity screen = callScreen();
        assertTrue(shown(screen) instanceof DialingFragment);
        waitFor(() -> shown(screen) instanceof CallingAudioFragment);
        // The handle is read once the call is answered, so it is the live call the far end must
        // later see closed.
        int handle = CallList.getInstance().getCurrentCall().getHandle();
        // earpiece, the default: a VoIP call's mode
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getMode());

        screen.findViewById(R.id.tv_hang_up).performClick();
        // Hang-up finishes the screen at once. The far end's close and the clearing of the current
        // call follow asynchronously, hence the wait.
        assertTrue(screen.isFinishing());
        waitFor(() -> closed.contains(handle));
        assertNull(CallList.getInstance().getCurrentCall());

        // ICE connects on the engine's thread as the screen goes
        CallingAudioFragment audio = (CallingAudioFragment) shown(screen);
        // An exception on this thread goes to the collecting handler, so releaseKit fails the test
        // if the fragment throws when called off the main thread.
        Thread ice = new Thread(audio::onIceConnected);
        ice.start();
        ice.join();
        // The fragment is removed before the second call, so the late callback is also checked
        // against a detached fragment.
        screen.getSupportFragmentManager().beginTransaction().remove(audio).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        audio.onIceConnected();
    }

    @Test
    public void videoOfNoSizeShowsSquare() {
        // An empty SipMediaInfo gives the video no size. The remote view must then get equal width
        // and height.
        Intent intent = new Intent(app, SipCallActivity.class).putExtra("type", 5).putExtra("callNum", DOOR)
                .putExtra("mediaInfo", new SipMediaInfo());
        SipCallActivity screen = Robolectric.buildActivity(SipCallActivity.class, intent).setup().get();
        View remote = shown(screen).getView().findViewById(R.id.sfvr_remote_video_view);
        assertEquals(remote.getLayoutParams().width, remote.getLayoutParams().height);
    }

    @Test
    public void aCallUiListenerHearsTheCallEnd() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        // A dynamic proxy records the name of every method called on the listener and returns
        // null, so only the method names matter here.
        HoriVdoorClient.setSipCallListener((SipCallListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SipCallListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                }));
        loginDirect();
        // callIn returns the new call's handle, and the far end hangs that call up at once. The UI
        // listener must still hear onCallEnd.
        network.hangUp(network.callIn(DOOR, 1));
        waitFor(() -> events.contains("onCallEnd"));
    }

    @Test
    public void aPhoneCallFromTheDoorShowsOnePopupUntilIdle() throws Exception {
        // Overlays are allowed so that a popup could be added. The check is that none is left once
        // the phone goes idle.
        ShadowSettings.setCanDrawOverlays(true);
        loginDirect();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The same ringing state is set twice with a number that begins with DOOR. The two reports
        // must not stack a second popup.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "0591900090010000000001");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "0591900090010000000001");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().isEmpty());
    }

    @Test
    public void monitorShowsTheVideoScreen() throws Exception {
        loginDirect();
        SipCallFactory.getInstance().monitor(DOOR, "1栋1单元门口机");

        SipCallActivity screen = callScreen();
        assertTrue(shown(screen) instanceof CallingVideoFragment);
        assertNotNull(screen.findViewById(R.id.tv_open_door));
        // the door station only sends: our offer receives its video and sends none
        // (an earlier test's audio call may still log its own offer and ICE state here)
        String[] offer = new String[1];
        waitFor(() -> (offer[0] = ShadowLog.getLogsForTag("WebrtcSession").stream().filter(l -> l.msg.startsWith("onLocalDescription:")
                && l.msg.contains("m=video")).map(l -> l.msg).findFirst().orElse(null)) != null);
        // Only the text from m=video onward is searched, so an a=recvonly in the audio section
        // cannot satisfy the check.
        assertTrue(offer[0].substring(offer[0].indexOf("m=video")).contains("a=recvonly"));
    }

    @Test
    public void anUnansweredCallThatTheDoorGivesUpIsMissed() throws Exception {
        loginDirect();
        int handle = network.callIn(DOOR, 1);
        // The call screen is created while the call rings, so the door hangs up on a call that was
        // shown but never answered.
        callScreen();

        network.hangUp(handle);
        // Hanging up before an answer is what sends the missed-call broadcast. The rejected call
        // in the next test sends none.
        waitFor(() -> !sent("action.vdoor.missedcall.noti").isEmpty());
        Intent missed = sent("action.vdoor.missedcall.noti").get(0);
        assertEquals(DOOR, missed.getStringExtra("callNum"));
        // the call's own name: an incoming call has none
        assertNull(missed.getStringExtra("callName"));
    }

    @Test
    public void incomingAudioCallIsAnsweredOrRejected() throws Exception {
        loginDirect();
        int incoming = network.callIn(DOOR, 1);
        SipCallActivity screen = callScreen();
        assertTrue(shown(screen) instanceof CallIncomingFragment);
        // the same screen for a video call
        CallNotifier.getInstance().forwardMediaEvent(incoming, 2, null);
        // shown idles the looper, so the media event's change to the screen is applied before the
        // video button is looked up.
        shown(screen);
        assertNotNull(screen.findViewById(R.id.tv_video));
        // tv_voice answers with audio even after the video event.
        screen.findViewById(R.id.tv_voice).performClick();
        waitFor(() -> shown(screen) instanceof CallingAudioFragment);
        // Hanging up clears this call before the second one comes in, so the rejection is checked
        // on a fresh call.
        screen.findViewById(R.id.tv_hang_up).performClick();

        int rejected = network.callIn(DOOR, 1);
        SipCallActivity second = callScreen();
        second.findViewById(R.id.tv_reject).performClick();
        assertTrue(second.isFinishing());
        waitFor(() -> closed.contains(rejected));
        assertNull(CallList.getInstance().getCurrentCall());
        // Neither the answered-and-hung-up call nor the rejected one produced a missed-call
        // broadcast.
        assertTrue(sent("action.vdoor.missedcall.noti").isEmpty());
    }

    @Test
    public void anIncomingCallNamedByTheHostIsAnswered() throws Exception {
        // The listener answers synchronously with a name. The finally clears it, so later tests
        // keep the default naming.
        HoriVdoorClient.setRequestCallNameListener((number, callback) -> callback.onNameCallback("东大门"));
        try {
            loginDirect();
            network.callIn(DOOR, 1);
            SipCallActivity screen = callScreen();

            screen.findViewById(R.id.tv_voice).performClick();
            waitFor(() -> shown(screen) instanceof CallingAudioFragment);
            // The calling fragment shows the name the host supplied, not the number.
            assertEquals("东大门", ((TextView) shown(screen).getView().findViewById(R.id.tv_call_name)).getText().toString());
        } finally {
            HoriVdoorClient.setRequestCallNameListener(null);
        }
    }

    @Test
    public void lockedScreenAnswersThroughThePadThatFired() throws Exception {
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // Restricted input mode makes the keyguard report locked, which selects the locked
        // incoming fragment.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        loginDirect();
        network.callIn(DOOR, 1);

        SipCallActivity screen = callScreen();
        assertTrue(shown(screen) instanceof CallIncomingLockedFragment);
        // Drag the audio pad's handle to its right-hand target (voice accept).
        GlowPadView pad = screen.findViewById(R.id.glow_pad_view_audio);
        // The press goes down at the pad's centre and lifts at its right edge on the same row,
        // both at time t: a drag to the right-hand target.
        float x = pad.getWidth() / 2f, y = pad.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, pad.getWidth() - 1, y, 0));

        waitFor(() -> shown(screen) instanceof CallingAudioFragment);
    }

    @Test
    public void openDoorReportsTheResultOrOffline() throws Exception {
        loginDirect();
        final OpenDoorMsg[] result = new OpenDoorMsg[1];
        // Online, the callback receives an OpenDoorMsg with code "0" once the answer arrives, so
        // the result is awaited.
        SipCallFactory.getInstance().openDoor(DOOR, "1", "1", "1", msg -> result[0] = msg);
        waitFor(() -> result[0] != null);
        assertEquals("0", result[0].getCode());
        assertEquals("开门成功", result[0].getMessage());

        // After logout, openDoor answers at once, so the offline result is checked without
        // waiting.
        HoriVdoorClient.loginOut();
        waitFor(() -> !HoriVdoorClient.isSipLogin());
        SipCallFactory.getInstance().openDoor(DOOR, "1", "1", "1", msg -> result[0] = msg);
        assertEquals("2", result[0].getCode());
        assertEquals("本地离线", result[0].getMessage());
        // what the callback throws reaches the caller as it is
        assertThrows(IllegalStateException.class, () -> SipCallFactory.getInstance().openDoor(DOOR, "1", "1", "1", msg -> {
            throw new IllegalStateException();
        }));
    }
}
