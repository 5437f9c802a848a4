/*
 * Binds AlternatePhone beans into rows of acct_item_alternate_phone, showing each phone's alias,
 * number and call permission through BaseListAdapter.
 */
package com.ralmenix.lxj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.bean.AlternatePhone;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per alternate phone: its remark, its number and whether it may call in.
 */
public class AlternatePhoneAdapter extends BaseListAdapter<AlternatePhone> {

    public AlternatePhoneAdapter(Context context) {
        super(context, R.layout.acct_item_alternate_phone);
    }

    @Override
    public void setData(List<AlternatePhone> data) {
        // A null list becomes an empty one, so getCount never dereferences null.
        super.setData(data == null ? new ArrayList<AlternatePhone>() : data);
    }

    /**
     * The allow box is ticked only when getIsAllowCall is exactly "1"; null or any other value
     * leaves it clear. The box is set on every bind, so reused rows never keep an old state.
     */
    @Override
    protected void bindView(View view, AlternatePhone phone) {
        ((TextView) view.findViewById(R.id.acct_tv_name)).setText(phone.getAliasName());
        ((TextView) view.findViewById(R.id.acct_tv_number)).setText(phone.getPstn());
        ((CheckBox) view.findViewById(R.id.acct_chk_allow)).setChecked("1".equals(phone.getIsAllowCall()));
    }
}
