/*
 * Passes its launch extras to the layout-declared room fragment. When a room is chosen, the
 * fragment's result bundle is merged into the launch intent and returned with RESULT_OK, and the
 * page finishes.
 */
package com.ralmenix.lxj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;
import com.ralmenix.lxj.ui.fragment.SelectRoomFragment;

public class SelectRoomActivity extends BaseTitleActivity {

    SelectRoomFragment roomFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择住房");
        roomFragment = (SelectRoomFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_select_room);
        // The extras are applied before the listener is set; getExtras() returns null when the
        // intent carries none.
        roomFragment.applyArguments(getIntent().getExtras());
        roomFragment.setSelectListener(new SelectRoomFragment.RoomSelectListener() {
            @Override
            public void onRoomSelected(Bundle resultBundle) {
                Intent intent = getIntent();
                intent.putExtras(resultBundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_room;
    }
}
