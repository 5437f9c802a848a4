/*
 * Shows the outgoing-call screen while the callee is being rung. It displays the callee name from
 * its arguments and plays the "callback" tone until the fragment is destroyed. Tapping cancel ends
 * the call through SipCallFactory.
 */
package com.ralmenix.vdoor.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmenix.vdoor.R;
import com.ralmenix.vdoor.call.SipCallFactory;
import com.ralmenix.vdoor.notify.RingtonePlayer;
import com.ralmenix.vdoor.util.VdLog;

public class DialingFragment extends Fragment {

    private int callHandle;
    private String callName;
    private String callNum;
    private View rootView;

    public DialingFragment() {
        VdLog.i("构建 dialing 视图");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_callout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Defaults to -1 when the activity passes no handle.
        callHandle = getArguments().getInt("handle", -1);
        callNum = getArguments().getString("callNum");
        callName = getArguments().getString("callName");

        TextView callNameView = (TextView)rootView.findViewById(R.id.tv_call_name);
        callNameView.setText(callName);
        // Cancelling hangs up this handle and closes the activity, which ends the tone through
        // onDestroy.
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消呼叫
                SipCallFactory.getInstance().hangUp(callHandle);
                getActivity().finish();
            }
        });

        // Started here and stopped only in onDestroy, so it plays as long as this screen exists.
        RingtonePlayer.getInstance().play("callback", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RingtonePlayer.getInstance().stop();
    }
}
