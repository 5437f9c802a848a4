/*
 * Binds door stations to rows that show the station name and the themed monitor icon.
 */
package com.ralmenix.lxj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.bean.DoorNumUnit;
import com.ralmenix.lxj.ui.theme.ThemeStyle;

import java.util.List;

/**
 * The door stations of an area, each with the monitor icon.
 */
public class MonitoringAdapter extends BaseListAdapter<DoorNumUnit> {

    public MonitoringAdapter(Context context) {
        super(context, R.layout.ui_item_row);
    }

    public void setDoors(List<DoorNumUnit> doors) {
        setData(doors);
    }

    /**
     * Every row gets the same icon, read from the current theme at bind time, so a theme change
     * appears on the next bind.
     */
    @Override
    protected void bindView(View view, DoorNumUnit door) {
        ((TextView) view.findViewById(R.id.ui_tv_name)).setText(door.getName());
        ((ImageView) view.findViewById(R.id.ui_iv_icon)).setImageResource(ThemeStyle.getInstance().getDoorGuardOpenIcon());
    }
}
