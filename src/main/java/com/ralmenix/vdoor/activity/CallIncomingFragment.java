/*
 * Runs the incoming-call screen shown while the device is unlocked. It reads the call handle,
 * number and name from the fragment arguments. It inflates either audio-only or audio-plus-video
 * answer controls, shows the caller's type and name, and plays a ringtone. Each button click
 * passes the handle to SipCallFactory to answer or reject. The ringtone stops only when the
 * fragment is destroyed, and an Observer notification can replace the shown name at any time.
 */
package com.ralmenix.vdoor.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.ralmenix.vdoor.R;
import com.ralmenix.vdoor.call.SipCallFactory;
import com.ralmenix.vdoor.notify.RingtonePlayer;
import com.ralmenix.vdoor.util.DeviceUtil;
import com.ralmenix.vdoor.util.ObservableIntMap;
import com.ralmenix.vdoor.util.VdLog;
import com.ralmenix.vdoortr.managers.DeviceLookup;

import java.util.Observable;
import java.util.Observer;

public class CallIncomingFragment extends Fragment implements View.OnClickListener, Observer {

    /**
     * Set in onCreateView and used by every lookup in initViews, so initViews can only run after
     * onCreateView, which holds because onViewCreated calls it.
     */
    private View rootView;

    ViewStub videoAnswerStub, audioAnswerStub;
    TextView voiceButton, videoButton, rejectButton, callTypeText, callNameText;

    /**
     * Defaults to -1 when the argument is absent, and it is passed to SipCallFactory unchanged.
     */
    private int handle;
    private String callNum;
    private String callName;

    /**
     * Only logs the thread name; the arguments are not read until onViewCreated.
     */
    public CallIncomingFragment() {

        VdLog.i("构建 incoming 视图, " + Thread.currentThread().getName());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_call_incoming, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An arguments Bundle is required, because getArguments() is dereferenced here and in
        // initViews with no null check.
        handle = getArguments().getInt("handle", -1);
        callNum = getArguments().getString("callNum");
        callName = getArguments().getString("callName");

        initViews();

        // The ringtone key is "door" when DeviceUtil.isValidNumber accepts callNum, otherwise
        // "call".
        if (DeviceUtil.isValidNumber(callNum)) {
            RingtonePlayer.getInstance().play("door");
        } else {
            RingtonePlayer.getInstance().play("call");
        }
    }

    private void initViews() {
        // Both stubs are looked up but only one is inflated, and button lookups must follow
        // inflate() because a stub's views do not exist before it.
        videoAnswerStub = (ViewStub) rootView.findViewById(R.id.vs_video_answer_layout);
        audioAnswerStub = (ViewStub) rootView.findViewById(R.id.vs_audio_answer_layout);

        // type 1: audio-only call
        if (getArguments().getInt("type", -1) == 1) {
            // Only tv_voice is wired in the audio-only layout, so videoButton stays null; onClick
            // compares view ids and never touches that field.
            audioAnswerStub.inflate();
            voiceButton = (TextView) rootView.findViewById(R.id.tv_voice);
            voiceButton.setOnClickListener(this);
        } else {
            videoAnswerStub.inflate();

            videoButton = (TextView) rootView.findViewById(R.id.tv_video);
            voiceButton = (TextView) rootView.findViewById(R.id.tv_voice);
            videoButton.setOnClickListener(this);
            voiceButton.setOnClickListener(this);
        }

        // These views are looked up after either branch, so both variants must provide them.
        rejectButton = (TextView) rootView.findViewById(R.id.tv_reject);
        callTypeText = (TextView) rootView.findViewById(R.id.tv_call_type);
        callNameText = (TextView) rootView.findViewById(R.id.tv_call_name);

        rejectButton.setOnClickListener(this);

        callTypeText.setText(DeviceLookup.getInstance().getCallType(callNum));
        // A name passed in the arguments wins; otherwise the name is resolved from the number with
        // its newlines removed.
        if (TextUtils.isEmpty(callName)) {
            callNameText.setText(DeviceLookup.getInstance().resolveCaller(callNum).replace("\n", ""));
        } else {
            callNameText.setText(callName);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; answering leaves the activity open, and only reject finishes it.
        if (v.getId() == R.id.tv_video) {
            VdLog.i("pressed video...");
            SipCallFactory.getInstance().answerVideo(handle);
        } else if (v.getId() == R.id.tv_voice) {
            VdLog.i("pressed voice...");
            SipCallFactory.getInstance().answerAudio(handle);
        } else if (v.getId() == R.id.tv_reject) {
            VdLog.i("pressed reject...");
            SipCallFactory.getInstance().reject(handle);
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The ringtone keeps playing after an answer click until this fragment is destroyed.
        RingtonePlayer.getInstance().stop();
    }

    @Override
    public void update(Observable observable, Object data) {
        // The data object is both the key into the map and, when code 16 comes back, the new name
        // text, so it must be a String in that case; other codes are ignored, and the null check
        // covers notifications that arrive before initViews.
        int state = ((ObservableIntMap) observable).get(data);
        switch (state) {
            // 16: caller name changed
            case 16:
                if (callNameText != null) callNameText.setText((String) data);
                break;
        }
    }
}
