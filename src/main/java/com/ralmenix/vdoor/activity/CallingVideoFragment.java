/*
 * Shows an answered video call. It reads the call handle, number, name and SIP media description
 * from its arguments, sizes the remote video view to the negotiated aspect ratio, and inflates one
 * of three control layouts. It then starts a WebrtcEngine with parameters copied from the media
 * description. The engine is created only when both a handle and media info are present, so the
 * lifecycle methods check it for null before pausing, resuming or stopping it. Button taps open
 * the door, switch audio output, switch camera or hang up, and the caller name can arrive later
 * through update from the activity's observable map.
 */
package com.ralmenix.vdoor.activity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmenix.codec.IScalingType;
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
import com.ralmenix.vdoor.widget.MarqueeTextView;
import com.ralmenix.vdoortr.managers.DeviceLookup;
import com.ndk.hlsip.bean.SipMediaInfo;

import java.util.Observable;
import java.util.Observer;

import org.webrtc.SurfaceViewRenderer;

public class CallingVideoFragment extends Fragment implements View.OnClickListener, WebrtcListener, Observer {

    /**
     * Placeholders for the three control layouts; initViews inflates exactly one of them, so which
     * views exist afterwards depends on the branch taken there.
     */
    ViewStub monitorHandleStub;
    ViewStub talkingHandleStub;
    ViewStub doorTalkingHandleStub;
    TextView openDoorText;
    /**
     * Null when the monitor layout (type 5) is inflated, which is why speaker handling is skipped
     * for that type.
     */
    TextView handsFreeText;
    TextView earphoneText;
    TextView hangUpText;
    MarqueeTextView callNameView;
    Chronometer talkTimer;
    SurfaceViewRenderer remoteVideoView;
    SurfaceViewRenderer localVideoView;

    private View rootView;

    private int callHandle;
    private String callNum;
    private String callName;
    /**
     * Name pushed by the activity through update; it takes priority over callName when the name
     * view is filled.
     */
    private String remoteCallName;
    private SipMediaInfo mediaInfo;

    private WebrtcEngine webrtcEngine;
    /**
     * Passed to openDoor; stays "2" for intercom calls and becomes "3" for monitoring (type 5).
     */
    private String openDoorMode = "2";

    /**
     * Width over height of the negotiated video, kept between 0.5 and 2 and used by
     * adjustVideoSize.
     */
    private float videoAspectRatio;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calling_video, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        callHandle = getArguments().getInt("handle");
        callNum = getArguments().getString("callNum");
        callName = getArguments().getString("callName");
        mediaInfo = (SipMediaInfo)getArguments().getSerializable("mediaInfo");

        if (mediaInfo != null) {
            // Width over height, so 640x480 gives about 1.333. A zero height gives Infinity, or NaN
            // when the width is zero too, which the range check below replaces with 1.
            videoAspectRatio = mediaInfo.vwidth / (float)mediaInfo.vheight;
        }
        // Keeps only ratios from 0.5 to 2. For example, 1920x720 gives 2.67 and becomes 1, and
        // Infinity fails the first test. NaN fails both comparisons, so it needs its own check. A
        // missing mediaInfo leaves 0, and 0 - 0.5 < 0 also resets it to 1.
        if (videoAspectRatio > 2 || videoAspectRatio - 0.5 < 0 || Float.isNaN(videoAspectRatio)) {
            // 如果计算出视频宽高比异常或不正常，则以1:1显示
            videoAspectRatio = 1;
        }

        // 初始化视图
        initViews();

        // Without a handle or media the controls still show but no engine is started, leaving
        // webrtcEngine null for onResume, onPause and onDestroy.
        if (callHandle == -1 || mediaInfo == null) {
            VdLog.e("handle == null or mediaInfo == null");
        }
        else {
            // 建立通话
            startEngine();
        }

        // Monitor calls (type 5) inflate a layout with no speaker buttons, so the two text views
        // would be null here.
        if (getArguments().getInt("type", -1) != 5) {
            // 获取上次设置的视频通话语音模式
            int lastVideoTalkingMode = SharedPrefs.getInt("videoTalkingMode", VoiceMode.HANDS_FREE.getValue());
            // Restores the saved output; in both branches the visible button is the one that
            // switches to the other mode, matching what onClick does.
            if (lastVideoTalkingMode == VoiceMode.HANDS_FREE.getValue()) {
                // 通话语音输出 - 扬声器
                earphoneText.setVisibility(View.VISIBLE);
                handsFreeText.setVisibility(View.GONE);
                DeviceUtil.setSpeakerphone(getActivity(), true);
            }
            else {
                // 通话语音输出 - 听筒
                earphoneText.setVisibility(View.GONE);
                handsFreeText.setVisibility(View.VISIBLE);
                DeviceUtil.setSpeakerphone(getActivity(), false);
            }
        }
    }

    private void initViews() {
        // 切换模式
        monitorHandleStub = (ViewStub)rootView.findViewById(R.id.vs_monitor_handle_layout);
        talkingHandleStub = (ViewStub)rootView.findViewById(R.id.vs_talking_handle_layout);
        doorTalkingHandleStub = (ViewStub)rootView.findViewById(R.id.vs_door_talking_handle_layout);

        // Only this layout has no speaker buttons, and only here does openDoorMode change.
        if (getArguments().getInt("type", -1) == 5) {
            // 呼叫监视
            openDoorMode = "3";

            monitorHandleStub.inflate();
            openDoorText = (TextView)rootView.findViewById(R.id.tv_open_door);
            openDoorText.setOnClickListener(this);
        }
        else {
            // A valid number that is not a PMN device gets the door layout with an open-door
            // button; other numbers, including PMN devices, get the layout with only speaker
            // buttons.
            if (DeviceUtil.isValidNumber(callNum) && !DeviceLookup.getInstance().isPmnDevice(callNum)) {
                // 可视对讲
                doorTalkingHandleStub.inflate();
                openDoorText = (TextView)rootView.findViewById(R.id.tv_open_door);
                handsFreeText = (TextView)rootView.findViewById(R.id.tv_hands_free);
                earphoneText = (TextView)rootView.findViewById(R.id.tv_earphone);

                openDoorText.setOnClickListener(this);
                handsFreeText.setOnClickListener(this);
                earphoneText.setOnClickListener(this);
            }
            else {
                // 户户通
                talkingHandleStub.inflate();
                handsFreeText = (TextView)rootView.findViewById(R.id.tv_hands_free);
                earphoneText = (TextView)rootView.findViewById(R.id.tv_earphone);

                handsFreeText.setOnClickListener(this);
                earphoneText.setOnClickListener(this);
            }
        }

        hangUpText = (TextView)rootView.findViewById(R.id.tv_hang_up);
        hangUpText.setOnClickListener(this);

        callNameView = (MarqueeTextView)rootView.findViewById(R.id.tv_call_name);
        // Name order: a name already received through update, then the argument, then
        // DeviceLookup's result for the number with line breaks removed, so "Unit 3\nDoor" shows
        // as "Unit 3Door".
        if (!TextUtils.isEmpty(remoteCallName)) {
            callNameView.setText(remoteCallName);
        }
        else if (!TextUtils.isEmpty(callName)) {
            callNameView.setText(callName);
        }
        else {
            String resolvedName = DeviceLookup.getInstance().resolveCaller(callNum);
            callNameView.setText(resolvedName.replace("\n", ""));
        }

        talkTimer = (Chronometer)rootView.findViewById(R.id.ch_talk_time);
        // Base is the current elapsed time, so the counter starts at 00:00 when the view is built,
        // not when the call began.
        talkTimer.setBase(SystemClock.elapsedRealtime());
        talkTimer.start();

        remoteVideoView = (SurfaceViewRenderer)rootView.findViewById(R.id.sfvr_remote_video_view);
        localVideoView = (SurfaceViewRenderer)rootView.findViewById(R.id.sfvr_local_video_view);

        // Must run after remoteVideoView is found and after onViewCreated has settled
        // videoAspectRatio.
        adjustVideoSize();
    }

    /**
     * Fits the remote view to the full screen on one axis and derives the other from the ratio.
     * Landscape with a 1080-pixel-high display and ratio 1.333 gives 1440x1080; portrait with a
     * 1080-pixel-wide display gives 1080x810. The parent must be a RelativeLayout for the cast,
     * and sizes are truncated to whole pixels.
     */
    private void adjustVideoSize() {
        float videoWidth;
        float videoHeight;
        if (SharedPrefs.getBoolean("if_on_landscreen", false)) {
            // 如果横屏
            videoHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
            videoWidth = videoHeight * videoAspectRatio;
        }
        else {
            videoWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            videoHeight = videoWidth / videoAspectRatio;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)remoteVideoView.getLayoutParams();
        params.width = (int)videoWidth;
        params.height = (int)videoHeight;
        remoteVideoView.setLayoutParams(params);

        VdLog.i(String.format("视频宽高: %.02f * %.02f", videoWidth, videoHeight));
    }

    private void startEngine() {
        // The fragment is the engine's listener, receiving onIceConnected and onDtmf.
        webrtcEngine = new WebrtcEngine(getActivity(), this);
        webrtcEngine.setRemoteRender(remoteVideoView, IScalingType.SCALE_ASPECT_FIT);

        // Local preview only for non-monitor calls to numbers that isValidNumber rejects; the tap
        // listener added here is the only way onClick reaches switchCamera.
        if (getArguments().getInt("type", -1) != 5
                && !DeviceUtil.isValidNumber(callNum)) {
            // 设置本地画面，并允许点击切换摄像头
            webrtcEngine.setLocalRender(localVideoView, IScalingType.SCALE_ASPECT_FIT);
            localVideoView.setOnClickListener(this);
        }

        // Checked against the same DeviceLookup as initViews and buildMediaParameter, so all three
        // agree on PMN calls.
        if (DeviceLookup.getInstance().isPmnDevice(callNum)) {
            // 户户通模式，关闭方向扩展
            webrtcEngine.disableOrientationExtend();
        }

        webrtcEngine.startEngine(buildMediaParameter());
    }

    /**
     * Copies mediaInfo field by field; called only from startEngine, which runs only when
     * mediaInfo is not null.
     */
    private MediaParameter buildMediaParameter() {
        MediaParameter mediaParameter = new MediaParameter();

        // 设置音频参数
        mediaParameter.audio_payload = mediaInfo.audiopayload;
        mediaParameter.audio_direct = DeviceUtil.parseDirection("audio", mediaInfo.audiodir);
        mediaParameter.audio_local_port = mediaInfo.audiolocalport;
        mediaParameter.audio_remote_ip = mediaInfo.audioremIP;
        mediaParameter.audio_remote_port = mediaInfo.audioremport;

        // 设置视频参数
        mediaParameter.video_payload = mediaInfo.videopayload;
        // 非户户通且号码长度超过20时，视频方向固定为1
        if (DeviceLookup.getInstance().isPmnDevice(callNum) || callNum.length() <= 20) {
            mediaParameter.video_direct = DeviceUtil.parseDirection("video", mediaInfo.videodir);
        }
        else {
            // For example, a 24-character number that is not a PMN device gets direction 1 without
            // videodir being parsed.
            mediaParameter.video_direct = 1;
        }
        mediaParameter.video_width = mediaInfo.vwidth;
        mediaParameter.video_height = mediaInfo.vheight;
        mediaParameter.video_frameRate = mediaInfo.framerate;
        mediaParameter.video_bitRate = mediaInfo.bitrate;
        mediaParameter.video_local_port = mediaInfo.videolocalport;
        mediaParameter.video_remote_ip = mediaInfo.videoremip;
        mediaParameter.video_remote_port = mediaInfo.videoremport;

        mediaParameter.band_width = mediaInfo.bandwidth;
        mediaParameter.dtmf_inband = mediaInfo.dtmfmode;
        // DTMF payload type is fixed at 126 whatever the media description says.
        mediaParameter.dtmf_payload = 126;

        return mediaParameter;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Null when startEngine was skipped or after onDestroy.
        if (webrtcEngine != null) {
            webrtcEngine.resumeVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (webrtcEngine != null) {
            webrtcEngine.pauseVideo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webrtcEngine != null) {
            // Clearing the field after stopping makes any later lifecycle call skip the engine.
            webrtcEngine.stopEngine();
            webrtcEngine = null;
        }

        // Stops the timer started in initViews.
        talkTimer.stop();
    }

    @Override
    public void onClick(View v) {
        // The local view has this listener only when startEngine set the local render, so the
        // engine exists when it is tapped.
        if (v.getId() == R.id.sfvr_local_video_view) {
            // 点击切换摄像头
            webrtcEngine.switchCamera();
        }
        else if (v.getId() == R.id.tv_open_door) {
            // 点击开门
            VdLog.i("pressed open door...");
            // Sends the door number, "0", the openDoorMode value ("2" or "3") and "1" to
            // SipCallFactory.
            SipCallFactory.getInstance().openDoor(callNum, "0", openDoorMode, "1");
        }
        else if (v.getId() == R.id.tv_hands_free) {
            // 点击免提说话
            VdLog.i("pressed hands-free...");
            // Swapping visibility keeps only the opposite-mode button showing.
            earphoneText.setVisibility(View.VISIBLE);
            handsFreeText.setVisibility(View.GONE);
            DeviceUtil.setSpeakerphone(getActivity(), true);
        }
        else if (v.getId() == R.id.tv_earphone) {
            // 点击听筒说话
            VdLog.i("pressed earphone...");
            earphoneText.setVisibility(View.GONE);
            handsFreeText.setVisibility(View.VISIBLE);
            DeviceUtil.setSpeakerphone(getActivity(), false);
        }
        else if (v.getId() == R.id.tv_hang_up) {
            // 点击挂断
            VdLog.i("pressed hang up...");
            // Hangs up through SIP first, then closes the hosting activity, which destroys this
            // fragment and stops the engine.
            SipCallFactory.getInstance().hangUp(callHandle);
            getActivity().finish();
        }
    }

    @Override
    public void onIceConnected() {

    }

    @Override
    public void onDtmf(String s) {

    }

    @Override
    public void update(Observable o, Object arg) {
        // The activity's observable map; arg is treated as the caller name.
        ObservableIntMap map = (ObservableIntMap)o;
        int value = map.get(arg);

        // The activity publishes names with put(16, name), and a name is applied only when the map
        // returns 16 for it. It is stored even before the view exists, so initViews can still show
        // it.
        if (value == 16) {
            // 呼叫对方名称
            remoteCallName = (String)arg;

            if (callNameView != null) {
                callNameView.setText(remoteCallName);
            }
        }
    }
}
