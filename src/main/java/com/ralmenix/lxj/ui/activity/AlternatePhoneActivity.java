/*
 * Hosts a fragment that can ask to add an entry, and answers each such request by opening
 * AlternatePhoneAddActivity with the fragment's bundle as its extras. The fragment is looked up
 * from the layout, not created, and the listener is attached right after that lookup.
 */
package com.ralmenix.lxj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;
import com.ralmenix.lxj.ui.fragment.AlternatePhoneFragment;

public class AlternatePhoneActivity extends BaseTitleActivity {

    AlternatePhoneFragment phoneFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("备用电话");

        // The fragment must already be attached under this id; if the lookup gives null, the
        // setListener call on the next line throws a NullPointerException.
        phoneFragment = (AlternatePhoneFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_alternate_phone);
        phoneFragment.setListener(new AlternatePhoneFragment.AddRequestListener() {
            @Override
            public void onAddRequested(Bundle bundle) {
                Intent intent = new Intent(AlternatePhoneActivity.this, AlternatePhoneAddActivity.class);
                // The bundle is forwarded unchanged, so whatever keys the fragment puts in it
                // reach AlternatePhoneAddActivity, which passes them to its own fragment's
                // restoreHouseholdInfo.
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alternate_phone;
    }
}
