/*
 * Shows the do-not-disturb settings screen; it only sets the title, and the layout returned by
 * getLayoutId supplies every view and behaviour.
 */
package com.ralmenix.lxj.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;

public class ForbidenSettingsActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("勿扰设置");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forbiden_settings;
    }

}
