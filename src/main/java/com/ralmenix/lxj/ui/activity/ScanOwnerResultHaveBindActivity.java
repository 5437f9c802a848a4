/*
 * Shows the householdAddress and bindInfoTip extras of the starting intent in two text views,
 * under a fixed title.
 */
package com.ralmenix.lxj.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;

/**
 * Shown after a scanned room QR whose room is already bound: its address and the server's tip.
 */
public class ScanOwnerResultHaveBindActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.acct_activity_scan_owner_result_have_bind;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTitle writes into the toolbar that super.onCreate builds, so it must come after that
        // call.
        setTitle("关联住房");
        ((TextView) findViewById(R.id.acct_tv_address)).setText(getIntent().getStringExtra("householdAddress"));
        ((TextView) findViewById(R.id.acct_tv_bind_info_tip)).setText(getIntent().getStringExtra("bindInfoTip"));
    }
}
