/*
 * Runs the active voice-call screen. It reads the call handle, number, name and SIP media info
 * from the arguments. From the media info it builds a MediaParameter and starts a WebrtcEngine,
 * which is stopped in onDestroy. The door layout, with an open-door button, is picked for valid
 * numbers that are not PMN devices; every other call gets the plain layout. Speaker or earpiece
 * mode starts from a stored preference and toggles by button, a chronometer shows talk time, and
 * hang-up ends the call and the activity.
 */
package com.ralmenix.vdoor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmenix.codec.MediaParameter;
import com.ralmenix.codec.WebrtcEngine;
import com.ralmenix.codec.WebrtcListener;
import com.ralmenix.vdoor.R;
import com.ralmenix.vdoor.call.SipCallFactory;
import com.ralmenix.vdoor.call.obj.VoiceMode;
import com.ralmenix.vdoor.util.DeviceUtil;
import com.ralmenix.vdoor.util.ObservableIntMap;
import com.ralmenix.vdoor.util.SharedPrefs;
import com.ralmenix.vdoor.util.VdLog;
import com.ralmenix.vdoortr.managers.DeviceLookup;
import com.ndk.hlsip.bean.SipMediaInfo;

import java.util.Observable;
import java.util.Observer;

/** 
 * 功    能：语音通话界面
 */

public class CallingAudioFragment extends Fragment implements View.OnClickListener, WebrtcListener, Observer {

    private View rootView;

    /**
     * Created only by startEngine when the arguments pass validation; onDestroy stops it and sets
     * it to null, which the ICE callback checks before use.
     */
    private WebrtcEngine webrtcEngine;
    ViewStub talkingStub;
    ViewStub doorTalkingStub;
    TextView earphoneButton, handsFreeButton, openDoorButton, hangUpButton, callNameText;
    Chronometer talkTimer;

    private int handle;
    private String callNum;
    private String callName;
    /**
     * Set only by update(), and it takes priority over callName whenever the name text is filled.
     */
    private String displayName;
    private SipMediaInfo mediaInfo;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calling_voice, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // No default is given, so a missing handle reads as 0; the -1 test below only matches a
        // handle passed as -1.
        handle = getArguments().getInt("handle");
        callNum = getArguments().getString("callNum");
        callName = getArguments().getString("callName");
        mediaInfo = (SipMediaInfo) getArguments().getSerializable("mediaInfo");

        initViews();

        // With bad arguments a toast is shown, yet the views, timer and audio routing are still
        // set up, just without an engine.
        if (handle == -1 || mediaInfo == null) {
            Toast.makeText(getActivity(), "参数传递错误", Toast.LENGTH_SHORT).show();
        } else {
            startEngine();
        }

        // The stored mode defaults to EAR_PHONE. In hands-free mode the speaker is turned on and
        // only the earphone button shows, so the visible button always offers the other mode.
        if (SharedPrefs.getInt("audioTalkingMode", VoiceMode.EAR_PHONE.getValue()) == VoiceMode.HANDS_FREE.getValue()) {
            earphoneButton.setVisibility(View.VISIBLE);
            handsFreeButton.setVisibility(View.GONE);
            DeviceUtil.setSpeakerphone(getActivity(), true);
        } else {
            earphoneButton.setVisibility(View.GONE);
            handsFreeButton.setVisibility(View.VISIBLE);
            DeviceUtil.setSpeakerphone(getActivity(), false);
        }
    }

    private void initViews() {
        talkingStub = (ViewStub) rootView.findViewById(R.id.vs_talking_handle_layout);
        doorTalkingStub = (ViewStub) rootView.findViewById(R.id.vs_door_talking_handle_layout);
        // The door layout is used only when the number is valid and DeviceLookup does not report a
        // PMN device.
        if (DeviceUtil.isValidNumber(callNum) && !DeviceLookup.getInstance().isPmnDevice(callNum)) {
            doorTalkingStub.inflate();
            openDoorButton = (TextView) rootView.findViewById(R.id.tv_open_door);
            handsFreeButton = (TextView) rootView.findViewById(R.id.tv_hands_free);
            earphoneButton = (TextView) rootView.findViewById(R.id.tv_earphone);
            openDoorButton.setOnClickListener(this);
            handsFreeButton.setOnClickListener(this);
            earphoneButton.setOnClickListener(this);
        } else {
            talkingStub.inflate();
            handsFreeButton = (TextView) rootView.findViewById(R.id.tv_hands_free);
            earphoneButton = (TextView) rootView.findViewById(R.id.tv_earphone);
            handsFreeButton.setOnClickListener(this);
            earphoneButton.setOnClickListener(this);
        }

        hangUpButton = (TextView) rootView.findViewById(R.id.tv_hang_up);
        callNameText = (TextView) rootView.findViewById(R.id.tv_call_name);

        hangUpButton.setOnClickListener(this);

        // Order of precedence: a name from update(), then the argument name, then the name
        // resolved from the number with its newlines removed.
        if (!TextUtils.isEmpty(displayName)) {
            callNameText.setText(displayName);
        } else if (!TextUtils.isEmpty(callName)) {
            callNameText.setText(callName);
        } else {
            callNameText.setText(DeviceLookup.getInstance().resolveCaller(callNum).replace("\n", ""));
        }

        talkTimer = (Chronometer) rootView.findViewById(R.id.ch_talk_time);
        // The base is the moment the view is set up, so the timer counts from screen creation, not
        // from media connection.
        talkTimer.setBase(SystemClock.elapsedRealtime());
        talkTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webrtcEngine != null) {
            webrtcEngine.stopEngine();
            webrtcEngine = null;
        }

        // onDestroy assumes initViews has already set talkTimer.
        talkTimer.stop();
    }

    private void startEngine() {
        webrtcEngine = new WebrtcEngine(getActivity(), this);

        webrtcEngine.startEngine(buildMediaParameter());
    }

    /**
     * Each field is copied from mediaInfo, including the video settings on this voice-only screen.
     * The direction strings go through DeviceUtil.parseDirection, tagged "audio" or "video".
     */
    private MediaParameter buildMediaParameter() {
        MediaParameter param = new MediaParameter();
        param.audio_payload = mediaInfo.audiopayload;
        param.audio_direct = DeviceUtil.parseDirection("audio", mediaInfo.audiodir);
        param.audio_local_port = mediaInfo.audiolocalport;
        param.audio_remote_ip = mediaInfo.audioremIP;
        param.audio_remote_port = mediaInfo.audioremport;

        param.video_payload = mediaInfo.videopayload;
        param.video_direct = DeviceUtil.parseDirection("video", mediaInfo.videodir);
        param.video_width = mediaInfo.vwidth;
        param.video_height = mediaInfo.vheight;
        param.video_frameRate = mediaInfo.framerate;
        param.video_bitRate = mediaInfo.bitrate;
        param.video_local_port = mediaInfo.videolocalport;
        param.video_remote_ip = mediaInfo.videoremip;
        param.video_remote_port = mediaInfo.videoremport;
        param.band_width = mediaInfo.bandwidth;

        param.dtmf_inband = mediaInfo.dtmfmode;
        // The DTMF payload is fixed at 126 whatever mediaInfo holds, while the in-band mode is
        // still copied from it.
        param.dtmf_payload = 126;

        return param;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_open_door) {
            VdLog.i("pressed open door...");
            // 开门
            SipCallFactory.getInstance().openDoor(callNum, "0", "2", "1");
        } else if (v.getId() == R.id.tv_hands_free) {
            VdLog.i("pressed hands-free...");
            // Each toggle button hides itself and shows the other, keeping exactly one visible to
            // match the speakerphone state it just set.
            earphoneButton.setVisibility(View.VISIBLE);
            handsFreeButton.setVisibility(View.GONE);
            DeviceUtil.setSpeakerphone(getActivity(), true);
        } else if (v.getId() == R.id.tv_earphone) {
            VdLog.i("pressed earphone...");
            earphoneButton.setVisibility(View.GONE);
            handsFreeButton.setVisibility(View.VISIBLE);
            DeviceUtil.setSpeakerphone(getActivity(), false);
        } else if (v.getId() == R.id.tv_hang_up) {
            VdLog.i("pressed hang up...");
            // Hang up comes before finish(), so the call ends even though the activity goes away.
            SipCallFactory.getInstance().hangUp(handle);
            getActivity().finish();
        }
    }

    /**
     * DTMF received from the engine is ignored.
     */
    @Override
    public void onDtmf(String content) {

    }

    @Override
    public void onIceConnected() {
        // The feed setting is posted to the UI thread, whatever thread delivers this callback. A
        // fragment already destroyed has no activity, and onDestroy has dropped the engine.
        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webrtcEngine != null) webrtcEngine.setSwappedFeeds(false);
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        // The name is kept in displayName as well as shown, so a later initViews run would use it
        // ahead of the argument name.
        int state = ((ObservableIntMap) observable).get(data);
        switch (state) {
            // 16: caller name changed
            case 16:
                displayName = (String) data;
                if (callNameText != null) callNameText.setText(displayName);
                break;
        }
    }
}
