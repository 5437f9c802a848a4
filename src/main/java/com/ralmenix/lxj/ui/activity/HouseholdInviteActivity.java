/*
 * Hosts the fragment for inviting a resident, or for editing one when a "subAccount" extra is
 * passed. The launch extras go to the fragment first. When the fragment asks for a room, room
 * selection runs under request 1, and its returned extras are fed to initArguments again.
 */
package com.ralmenix.lxj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;
import com.ralmenix.lxj.ui.fragment.HouseholdInviteFragment;

public class HouseholdInviteActivity extends BaseTitleActivity {

    HouseholdInviteFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the title is chosen here by mode; the full extras are still passed on below.
        if(getIntent().getSerializableExtra("subAccount")!=null){
            setTitle("编辑");
        }else{
            setTitle("邀请住户");
        }

        fragment = (HouseholdInviteFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_household_invite);
        fragment.initArguments(getIntent().getExtras());
        fragment.setOnRequestListener(new HouseholdInviteFragment.RequestArgsListener() {
            @Override
            public void onRequestArgs(Bundle bundle) {
                Intent intent = new Intent(HouseholdInviteActivity.this, SelectRoomActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_household_invite;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled room selection keeps the fragment's earlier arguments.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            fragment.initArguments(data.getExtras());
        }
    }
}
