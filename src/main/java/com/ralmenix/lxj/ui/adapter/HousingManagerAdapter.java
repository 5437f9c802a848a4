package com.ralmenix.lxj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.bean.AreaRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per room; the area name heads the first room of each area (showFlag).
 */
public class HousingManagerAdapter extends BaseAdapter {
    private Context context;
    private List<AreaRoom> areaRooms = new ArrayList<>();

    public HousingManagerAdapter(Context context) {
        this.context = context;
    }

    public void setAreaRooms(List<AreaRoom> areaRooms) {
        this.areaRooms = areaRooms;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return areaRooms.size();
    }

    @Override
    public Object getItem(int position) {
        return areaRooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.acct_item_housing, parent, false);
        }
        AreaRoom room = areaRooms.get(position);
        TextView areaText = (TextView) convertView.findViewById(R.id.acct_tv_area);
        areaText.setText(room.getAreaName());
        areaText.setVisibility(room.isShowFlag() ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.acct_tv_address)).setText(room.getHouseholdAddress());
        ((TextView) convertView.findViewById(R.id.acct_tv_identity)).setText("1".equals(room.getAccountType()) ? "业主" : "成员");
        return convertView;
    }
}
