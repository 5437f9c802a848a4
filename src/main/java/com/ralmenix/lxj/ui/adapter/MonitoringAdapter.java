package com.ralmenix.lxj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.bean.DoorNumUnit;
import com.ralmenix.lxj.ui.theme.ThemeStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The door stations of an area, each with the monitor icon.
 */
public class MonitoringAdapter extends BaseAdapter {
    private final Context context;
    private List<DoorNumUnit> doors = new ArrayList<>();

    public MonitoringAdapter(Context context) {
        this.context = context;
    }

    public void setDoors(List<DoorNumUnit> doors) {
        this.doors = doors;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return doors.size();
    }

    @Override
    public DoorNumUnit getItem(int position) {
        return doors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ui_item_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.ui_tv_name)).setText(getItem(position).getName());
        ((ImageView) convertView.findViewById(R.id.ui_iv_icon)).setImageResource(ThemeStyle.getInstance().getDoorGuardOpenIcon());
        return convertView;
    }
}
