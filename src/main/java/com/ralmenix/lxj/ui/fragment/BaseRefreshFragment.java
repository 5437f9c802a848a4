/*
 * Ties the refresh hook to the resumed-to-stopped span: each onResume registers a new callback
 * with SipMessageManager, and onStop releases it.
 */
package com.ralmenix.lxj.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralmenix.lxj.biz.http.listener.HttpRequstCallBack;
import com.ralmenix.lxj.biz.sip.SipMessageManager;
import com.ralmenix.lxj.biz.utils.log.LogKit;

/**
 * While resumed, a SipMessageManager callback is registered whose success calls resetView.
 * Subclasses put their reload logic there.
 */
public abstract class BaseRefreshFragment extends BaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Failures are ignored; only onSuccess triggers a reload.
        SipMessageManager.setRequstCallBack(new HttpRequstCallBack() {
            @Override
            public void onSuccess() {
                LogKit.i("resetView()");
                resetView();
            }

            @Override
            public void onFailure(String errMsg) {
                // donothing
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Released in onStop rather than onPause, so the callback stays registered while the
        // fragment is paused but still started.
        SipMessageManager.releaseRequstCallBack();
    }

    protected abstract void resetView();
}
