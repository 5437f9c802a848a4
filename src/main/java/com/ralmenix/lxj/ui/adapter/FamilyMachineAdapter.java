/*
 * Lists family terminals as single-line text rows, each showing the terminal's sub-account.
 */
package com.ralmenix.lxj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.bean.FamilyMachine;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per family terminal, showing its account.
 */
public class FamilyMachineAdapter extends BaseListAdapter<FamilyMachine> {

    public FamilyMachineAdapter(Context context) {
        super(context, R.layout.acct_item_text);
    }

    @Override
    public void setData(List<FamilyMachine> data) {
        // Null is swapped for an empty list so the base adapter never receives null; the list then
        // just has no rows.
        super.setData(data == null ? new ArrayList<FamilyMachine>() : data);
    }

    @Override
    protected void bindView(View view, FamilyMachine machine) {
        ((TextView) view.findViewById(R.id.acct_tv_text)).setText(machine.getSubAccount());
    }
}
