/*
 * Binds rooms to rows, each showing its address and the account's role. The area name appears only
 * on rows whose showFlag is set, so the caller decides where the area headers go.
 */
package com.ralmenix.lxj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.bean.AreaRoom;

import java.util.List;

/**
 * One row per room; the area name heads the first room of each area (showFlag).
 */
public class HousingManagerAdapter extends BaseListAdapter<AreaRoom> {

    public HousingManagerAdapter(Context context) {
        super(context, R.layout.acct_item_housing);
    }

    public void setAreaRooms(List<AreaRoom> areaRooms) {
        setData(areaRooms);
    }

    @Override
    protected void bindView(View view, AreaRoom room) {
        TextView areaText = (TextView) view.findViewById(R.id.acct_tv_area);
        areaText.setText(room.getAreaName());
        // GONE rather than INVISIBLE, so rows without a header take up no space for one.
        areaText.setVisibility(room.isShowFlag() ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.acct_tv_address)).setText(room.getHouseholdAddress());
        ((TextView) view.findViewById(R.id.acct_tv_identity)).setText("1".equals(room.getAccountType()) ? "业主" : "成员");
    }
}
