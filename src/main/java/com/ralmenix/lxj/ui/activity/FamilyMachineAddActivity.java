/*
 * Hosts the fragment for adding a family machine and runs its two sub-screens. A scan tap starts
 * the scanner under request 1, and an address tap starts room selection under request 2, passing
 * along the fragment's bundle. Results come back through onActivityResult: the scanned string goes
 * to setDeviceId, and the chosen room's extras go to loadHouseholdInfo.
 */
package com.ralmenix.lxj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;
import com.ralmenix.lxj.ui.fragment.FamilyMachineAddFragment;

/**
 * 添加家庭机的容器Activity
 */

public class FamilyMachineAddActivity extends BaseTitleActivity {

    FamilyMachineAddFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family_machine_add;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("添加家庭机");

        // The fragment is declared in the layout, so it is looked up rather than added. It starts
        // with null household info until a room is chosen.
        fragment = (FamilyMachineAddFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_family_machine_add);
        fragment.loadHouseholdInfo(null);
        fragment.setListener(new FamilyMachineAddFragment.FamilyMachineListener() {
            @Override
            public void onScanClick() {
                Intent intent = new Intent(FamilyMachineAddActivity.this,ScannerActivity.class);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onAddressClick(Bundle bundle) {
                Intent intent = new Intent(FamilyMachineAddActivity.this,SelectRoomActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed sub-screen leaves the form as it was.
        if (resultCode != RESULT_OK) return;
        if(requestCode==1){
            String result = data.getStringExtra("scan_reuslt");
            if (result != null) {
                fragment.setDeviceId(result);
            }
        } else if (requestCode == 2) {
            fragment.loadHouseholdInfo(data.getExtras());
        }
    }
}
