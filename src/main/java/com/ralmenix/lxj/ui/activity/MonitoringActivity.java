/*
 * Shows the live monitoring screen; it sets the title, and the layout returned by getLayoutId
 * supplies all its content.
 */
package com.ralmenix.lxj.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;

/**
 * 实时监控
 */
public class MonitoringActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("实时监控");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_monitoring;
    }
}
