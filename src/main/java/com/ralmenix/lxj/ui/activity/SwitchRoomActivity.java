/*
 * Shows the room-switching fragment under the title 切换住房 and closes as soon as the fragment
 * reports a switch. No result is set here.
 */
package com.ralmenix.lxj.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.bean.Room;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;
import com.ralmenix.lxj.ui.fragment.SwitchRoomFragment;

public class SwitchRoomActivity extends BaseTitleActivity {

    SwitchRoomFragment switchRoomFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("切换住房");
        switchRoomFragment = (SwitchRoomFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_switch_room);
        switchRoomFragment.setSwitchListener(new SwitchRoomFragment.RoomSwitchListener() {
            @Override
            public void onRoomSwitched(Room switchedRoom) {
                // The switched Room is not used or passed back; the callback only closes the page.
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_switch_room;
    }
}
