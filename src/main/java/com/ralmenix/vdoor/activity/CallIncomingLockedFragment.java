/*
 * Runs the incoming-call screen for a locked device, using glow-pad swipe targets instead of
 * buttons. It acquires a partial wake lock in onCreate and releases it in onDestroy. Call details
 * come from the fragment arguments, and the ringtone choice matches the unlocked screen. A looping
 * hint animation stops while a pad is grabbed and restarts on release. Triggering a target maps it
 * to its drawable to decide between reject, video answer and voice answer.
 */
package com.ralmenix.vdoor.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmenix.vdoor.R;
import com.ralmenix.vdoor.VdoorKit;
import com.ralmenix.vdoor.call.SipCallFactory;
import com.ralmenix.vdoor.notify.RingtonePlayer;
import com.ralmenix.vdoor.util.DeviceUtil;
import com.ralmenix.vdoor.util.ObservableIntMap;
import com.ralmenix.vdoor.util.VdLog;
import com.ralmenix.vdoor.widget.call.GlowPadView;
import com.ralmenix.vdoortr.managers.DeviceLookup;

import java.util.Observable;
import java.util.Observer;

/** 
 * 功    能：锁屏接听界面
 */

public class CallIncomingLockedFragment extends Fragment implements GlowPadView.OnTriggerListener, Observer {

    private View rootView;

    private ImageView animationView;
    private TextView callNameText, callTypeText;
    private GlowPadView videoPad, audioPad;

    /**
     * Held from onCreate until onDestroy, so the CPU stays awake for the whole time the screen
     * exists.
     */
    private PowerManager.WakeLock wakeLock;
    private AnimationDrawable animation;

    private int handle;
    private String callNum;
    private String callName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PowerManager pm = (PowerManager) VdoorKit.client().getSystemService(Context.POWER_SERVICE);
        // PARTIAL_WAKE_LOCK keeps the CPU running. ON_AFTER_RELEASE pokes the user-activity timer
        // on release, so the screen stays on a little longer. The tag is the package name with a
        // fixed suffix.
        wakeLock = pm.newWakeLock((
                PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK),
                VdoorKit.client().getPackageName() + "VdoorServiceX");
        // Acquisition happens only when newWakeLock returned a lock; otherwise an error is logged
        // and onDestroy's null check skips the release.
        if (wakeLock != null) {
            wakeLock.acquire();
            VdLog.i("acquire new wakelock!");
        } else {
            VdLog.i("acquire wakelock error!");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_call_incoming_locked, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An arguments Bundle is required, because it is dereferenced here and in initViews
        // without a check.
        handle = getArguments().getInt("handle", -1);
        callNum = getArguments().getString("callNum");
        callName = getArguments().getString("callName");

        initViews();

        if (DeviceUtil.isValidNumber(callNum)) {
            RingtonePlayer.getInstance().play("door");
        } else {
            RingtonePlayer.getInstance().play("call");
        }
    }

    private void initViews() {
        callTypeText = (TextView) rootView.findViewById(R.id.tv_call_type);
        callNameText = (TextView) rootView.findViewById(R.id.tv_call_name);
        videoPad = (GlowPadView) rootView.findViewById(R.id.glow_pad_view_video);
        audioPad = (GlowPadView) rootView.findViewById(R.id.glow_pad_view_audio);

        // Both pads report to this fragment, so onTrigger tells them apart only by the drawable of
        // the chosen target.
        videoPad.setOnTriggerListener(this);
        audioPad.setOnTriggerListener(this);

        // Targets stay visible while idle, so the choices show before the user touches a pad.
        videoPad.setShowTargetsOnIdle(true);
        audioPad.setShowTargetsOnIdle(true);

        callTypeText.setText(DeviceLookup.getInstance().getCallType(callNum));
        if (TextUtils.isEmpty(callName)) {
            callNameText.setText(DeviceLookup.getInstance().resolveCaller(callNum).replace("\n", ""));
        } else {
            callNameText.setText(callName);
        }

        // type 1: audio-only call
        if (getArguments().getInt("type", -1) == 1) {
            videoPad.setVisibility(View.GONE);
            audioPad.setVisibility(View.VISIBLE);

            // The resource must be an animation-list, or this cast throws ClassCastException.
            animation = (AnimationDrawable) getResources().getDrawable(R.drawable.lockscreen_audio_animation);
        } else {
            animation = (AnimationDrawable) getResources().getDrawable(R.drawable.lockscreen_animation);
        }
        animationView = (ImageView) rootView.findViewById(R.id.animation);
        // setBackground exists only from API 16 on, so the call is guarded by that SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            animationView.setBackground(animation);
        animation.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RingtonePlayer.getInstance().stop();

        // Setting the field to null after release makes a repeated call skip the release.
        if (wakeLock != null) {
            wakeLock.release();
            VdLog.i("release wakelock!");
            wakeLock = null;
        }
    }

    @Override
    public void onGrabbed(View v, int handle) {
        VdLog.i("grabbed");
        animationView.setVisibility(View.GONE);
        animation.stop();
    }

    @Override
    public void onReleased(View v, int handle) {
        VdLog.i("onReleased");
        animationView.setVisibility(View.VISIBLE);
        animation.start();
    }

    @Override
    public void onTrigger(View v, int target) {
        VdLog.i("onTrigger");
        // The action is chosen by the target's drawable id, not its index, so target order in the
        // pad's configuration does not matter. Reject also finishes the activity, while both
        // answers leave it open.
        int resId = ((GlowPadView) v).getResourceIdForTarget(target);
        if (resId == R.drawable.lockscreen_reject) {
            VdLog.i("reject");
            SipCallFactory.getInstance().reject(handle);
            getActivity().finish();
        } else if (resId == R.drawable.lockscreen_video_accept) {
            VdLog.i("video accept");
            SipCallFactory.getInstance().answerVideo(handle);
        } else if (resId == R.drawable.lockscreen_voice_accept) {
            VdLog.i("voice accept");
            SipCallFactory.getInstance().answerAudio(handle);
        }
    }

    /**
     * Log-only; the interface requires these callbacks but no state depends on them.
     */
    @Override
    public void onGrabbedStateChange(View v, int handle) {
        VdLog.i("onGrabbedStateChange");
    }

    @Override
    public void onFinishFinalAnimation() {
        VdLog.i("onFinishFinalAnimation");
    }

    @Override
    public void update(Observable observable, Object data) {
        // Same contract as the unlocked screen: the data object is the map key and, for code 16,
        // the new name String.
        int state = ((ObservableIntMap) observable).get(data);
        switch (state) {
            // 16: caller name changed
            case 16:
                if (callNameText != null) callNameText.setText((String) data);
                break;
        }
    }
}
