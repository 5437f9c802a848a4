/*
 * Hosts the add fragment and seeds it from the launching intent's extras. The fragment may send
 * the user to SelectRoomActivity to pick an address, and an OK result from that screen reseeds the
 * fragment. A successful add closes this screen. Request code 1 ties the room pick to its result
 * handler.
 */
package com.ralmenix.lxj.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;
import com.ralmenix.lxj.ui.fragment.AlternatePhoneAddFragment;

public class AlternatePhoneAddActivity extends BaseTitleActivity {

    AlternatePhoneAddFragment addFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("添加备用电话");

        addFragment = (AlternatePhoneAddFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_alternate_phone_add);
        // Runs before the listener is set, so the fragment holds the launch data before any
        // callback can fire. With no extras this passes null, and how that is handled is up to
        // restoreHouseholdInfo.
        addFragment.restoreHouseholdInfo(getIntent().getExtras());
        addFragment.setListener(new AlternatePhoneAddFragment.AlternatePhoneAddListener() {
            @Override
            public void onAddSuccess() {
                finish();
            }

            @Override
            public void onAddressSelected(Bundle bundle) {
                Intent intent = new Intent(AlternatePhoneAddActivity.this, SelectRoomActivity.class);
                intent.putExtras(bundle);
                // Code 1 here must match the check in onActivityResult, or the picked room would
                // never reach the fragment.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alternate_phone_add;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1 reseeds the fragment; a cancelled pick leaves the
        // fragment as it was.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            addFragment.restoreHouseholdInfo(data.getExtras());
        }
    }
}
