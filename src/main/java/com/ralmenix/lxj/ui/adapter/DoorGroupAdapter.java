/*
 * Draws each door group as an icon and name cell in a dynamic grid. The icon is chosen from the
 * ThemeStyle singleton's selectors, and the item list passed to the constructor goes to
 * BaseDynamicGridAdapter, which getItem reads from.
 */
package com.ralmenix.lxj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.bean.DoorGroupBean;
import com.ralmenix.lxj.ui.theme.ThemeStyle;
import com.ralmenix.lxj.ui.widget.dynamicgrid.BaseDynamicGridAdapter;

import java.util.List;

/**
 * The door groups of the open-door grid: a type "2" group (lock groups behind it) shows the
 * double-door icon, any other the single-door icon.
 */
public class DoorGroupAdapter extends BaseDynamicGridAdapter<DoorGroupBean> {
    private final Context context;

    public DoorGroupAdapter(Context context, List<DoorGroupBean> items, int columns) {
        super(items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ui_item_door, parent, false);
        }
        // getType must not be null here, because it is trimmed before the comparison.
        DoorGroupBean doorGroup = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.ui_iv_icon);
        // trim lets padded values count, so " 2 " still gets the double-door icon.
        boolean grouped = "2".equals(doorGroup.getType().trim());
        // The icon is set on every bind, so recycled cells always show the right one.
        icon.setImageResource(grouped ? ThemeStyle.getInstance().getDoubleDoorSelector() : ThemeStyle.getInstance().getDoorSelector());
        ((TextView) convertView.findViewById(R.id.ui_tv_name)).setText(doorGroup.getName());
        return convertView;
    }
}
