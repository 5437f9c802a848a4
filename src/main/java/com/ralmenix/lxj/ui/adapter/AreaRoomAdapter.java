/*
 * Feeds an ExpandableListView from a list of Area groups, each holding its Room children through
 * getList. Group and child rows both use the ui_item_row layout; groups hide the icon and take the
 * group background. Selection is by household serial, not position: setSelectedSerial stores it,
 * and the matching room is marked the next time its row is drawn. setSelectedSerial does not
 * notify the list itself.
 */
package com.ralmenix.lxj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.bean.Area;
import com.ralmenix.lxj.biz.db.bean.Room;
import com.ralmenix.lxj.ui.theme.ThemeStyle;

import java.util.List;

/**
 * Areas as groups, their rooms as children; the room with the selected serial is marked with the
 * main colour and a tick.
 */
public class AreaRoomAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Kept by reference, not copied, so changes to the caller's list show after
     * notifyDataSetChanged.
     */
    private final List<Area> areas;
    /**
     * Null until set, and then no room is marked.
     */
    private String selectedSerial;

    public AreaRoomAdapter(Context context, List<Area> areas) {
        this.context = context;
        this.areas = areas;
    }

    public void setSelectedSerial(String selectedSerial) {
        this.selectedSerial = selectedSerial;
    }

    @Override
    public int getGroupCount() {
        return areas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each area's getList must be non-null, since its size is read directly.
        return areas.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return areas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return areas.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ui_item_row, parent, false);
            // The icon hiding and background are applied only when a group row is first inflated;
            // recycled group rows already carry them.
            convertView.findViewById(R.id.ui_iv_icon).setVisibility(View.GONE);
            convertView.setBackgroundColor(context.getResources().getColor(R.color.ui_group_bg));
        }
        ((TextView) convertView.findViewById(R.id.ui_tv_name)).setText(areas.get(groupPosition).getAreaName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ui_item_row, parent, false);
        }
        Room room = (Room) getChild(groupPosition, childPosition);
        // A room with a null serial is never marked, even when selectedSerial is null too; with
        // selectedSerial "A1", only rooms whose serial equals "A1" are marked.
        boolean selected = room.getHouseholdSerial() != null && room.getHouseholdSerial().equals(selectedSerial);
        TextView name = (TextView) convertView.findViewById(R.id.ui_tv_name);
        name.setText(room.getHouseholdAddress());
        // The colour is set on every bind, so a recycled row loses an earlier highlight.
        name.setTextColor(selected ? ThemeStyle.getInstance().getPrimaryColor() : context.getResources().getColor(R.color.text_333));
        ImageView tick = (ImageView) convertView.findViewById(R.id.ui_iv_icon);
        tick.setImageResource(R.drawable.ui_ic_tick);
        // INVISIBLE rather than GONE keeps the tick's space, so names line up whether or not they
        // are selected.
        tick.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // ExpandableListView fires child-click callbacks only for selectable children, so every
        // room row can be tapped.
        return true;
    }
}
