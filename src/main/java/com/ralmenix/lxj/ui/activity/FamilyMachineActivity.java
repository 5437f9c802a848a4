/*
 * Sets the title and layout of a screen whose content comes entirely from its layout resource and
 * base class.
 */
package com.ralmenix.lxj.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;

public class FamilyMachineActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("家庭机");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family_machine;
    }
}
