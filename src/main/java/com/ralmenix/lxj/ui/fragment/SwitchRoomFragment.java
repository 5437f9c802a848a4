/*
 * Shows the locally stored areas and rooms as an always-expanded list and makes a tapped room the
 * current room at once. The click stores the area and room through AreaRoomHelper, moves the
 * adapter's selection to that room and notifies the RoomSwitchListener. The data is read
 * synchronously in onViewCreated, so loadAreas runs before setupList builds the adapter over it.
 */
package com.ralmenix.lxj.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.bean.Area;
import com.ralmenix.lxj.biz.db.bean.Room;
import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.ui.adapter.AreaRoomAdapter;

import java.util.ArrayList;
import java.util.List;

public class SwitchRoomFragment extends BaseFragment {
    private ExpandableListView roomList;
    private AreaRoomAdapter adapter;

    /**
     * Replaced in loadAreas by the list that queryAll returns; the empty initial list is only a
     * placeholder.
     */
    private List<Area> areas = new ArrayList<>();

    RoomSwitchListener switchListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        roomList = (ExpandableListView) view.findViewById(R.id.lv_area_room);
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_switch_room;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadAreas();
        setupList();
    }

    private void loadAreas() {
        this.areas = AreaRoomHelper.queryAll();
    }

    private void setupList() {
        adapter = new AreaRoomAdapter(getHostActivity(), areas);
        // The initial selection comes from the serial stored as the current room.
        adapter.setSelectedSerial(AreaRoomHelper.getCurrentRoomSerial());
        roomList.setAdapter(adapter);
        // Expand all groups.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            roomList.expandGroup(i);
        }
        roomList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning true consumes the click, so the expanded groups cannot be collapsed.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Click on the group layout does nothing.
                return true;
            }
        });

        roomList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                Room room = (Room) adapter.getChild(groupPosition, childPosition);
                Area area = (Area) adapter.getGroup(groupPosition);
                // The room is stored as current before the selection moves and before the listener
                // is called.
                AreaRoomHelper.putCurrentRoom(area, room);
                adapter.setSelectedSerial(room.getHouseholdSerial());
                adapter.notifyDataSetChanged();
                if (switchListener != null) {
                    switchListener.onRoomSwitched(room);
                }
                return true;
            }
        });
    }

    public void setSwitchListener(RoomSwitchListener selectListener) {
        this.switchListener = selectListener;
    }

    /**
     * Called after the new current room has been stored.
     */
    public interface RoomSwitchListener {
        void onRoomSwitched(Room room);
    }
}
