/*
 * Lets the user pick one room from area groups fetched from the server, or from locally stored
 * major areas when the server reports failure. The pick is reported through RoomSelectListener
 * when the confirm button is pressed. onCreateView finds the views, and onViewCreated starts the
 * request and wires the button. The success callback rebuilds the areas and calls setupList. The
 * current choice lives in householdAddress and householdSerial: applyArguments can preset it, a
 * child click overwrites it, and the adapter is given the same serial as its selection.
 */
package com.ralmenix.lxj.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.bean.DistributeRooms;
import com.ralmenix.lxj.biz.db.bean.Area;
import com.ralmenix.lxj.biz.db.bean.Room;
import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.http.response.DistributeRoomsResponse;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.ui.adapter.AreaRoomAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectRoomFragment extends BaseFragment {
    private ExpandableListView roomList;
    private Button confirmButton;
    private AreaRoomAdapter adapter;

    /**
     * The same list is cleared and refilled by the request callback, and the adapter is built over
     * it.
     */
    private List<Area> areas = new ArrayList<>();
    /**
     * Both stay null until applyArguments or a child click sets them, and confirm sends them as
     * they are, even when null.
     */
    private String householdAddress;
    private String householdSerial;

    RoomSelectListener selectListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        roomList = (ExpandableListView) view.findViewById(R.id.lv_area_room);
        confirmButton = (Button) view.findViewById(R.id.btn_selected);
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_room;
    }

    /**
     * Can run before the list exists. The adapter is then null, and setupList later applies
     * householdSerial itself. A null Bundle changes nothing, and a missing key sets the field to
     * null.
     */
    public void applyArguments(Bundle args) {
        if (args != null) {
            householdAddress = args.getString("householdAddress");
            householdSerial = args.getString("householdSerial");
            if (adapter != null) {
                adapter.setSelectedSerial(householdSerial);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list appears only when the request callback calls setupList; until then the button
        // still works with whatever values are preset.
        loadRooms();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    // The keys match those read in applyArguments, so a Bundle can go back and
                    // forth between the two unchanged.
                    Bundle bundle = new Bundle();
                    bundle.putString("householdAddress", householdAddress);
                    bundle.putString("householdSerial", householdSerial);
                    selectListener.onRoomSelected(bundle);
                }
            }
        });
    }

    private void setupList() {
        // Each call builds a new adapter over the shared areas list and applies the current
        // serial.
        adapter = new AreaRoomAdapter(getHostActivity(), areas);
        adapter.setSelectedSerial(householdSerial);
        roomList.setAdapter(adapter);
        // Expand all groups.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            roomList.expandGroup(i);
        }
        roomList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning true consumes the click, so the groups expanded above cannot be collapsed.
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
                // A child click only updates the selection and the fields; nothing is sent until
                // confirm is pressed.
                Room room = (Room) adapter.getChild(groupPosition, childPosition);
                adapter.setSelectedSerial(room.getHouseholdSerial());
                adapter.notifyDataSetChanged();
                householdAddress = room.getHouseholdAddress();
                householdSerial = room.getHouseholdSerial();
                return true;
            }
        });
    }

    private void loadRooms() {
        HttpHelper helper = new HttpHelper(getHostActivity());
        helper.queryDistributeRooms(new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                if (result.isSuccess()) {
                    DistributeRoomsResponse distributeRoomsResponse = (DistributeRoomsResponse) result;
                    areas.clear();
                    // Each server area becomes an Area, and each bound room becomes a Room in that
                    // area's list.
                    for (DistributeRooms rooms : distributeRoomsResponse.bindRoomsInfo) {
                        Area area = new Area();
                        area.setAreaName(rooms.getAreaName());
                        area.setAreaSerial(rooms.getAreaSerial());
                        area.setAppOpenType(rooms.getAppOpenType());
                        List<Room> roomList = new ArrayList<>();
                        for (DistributeRooms.BindRoom bindRoom : rooms.getBindRooms()) {
                            Room room = new Room();
                            room.setHouseholdSerial(bindRoom.getHouseholdSerial());
                            room.setHouseholdAddress(bindRoom.getHouseholdAddress());
                            // Only household code "3" sets an oauth type, "2"; other codes leave
                            // it unset.
                            if("3".equals(bindRoom.getHouseholdCode())){
                            	room.setAreaOauthType("2");
                            }
                            roomList.add(room);
                        }
                        area.setList(roomList);
                        areas.add(area);
                    }
                } else {
                    areas.clear();
                    // On a failed result the list falls back to the major areas stored locally.
                    areas.addAll(AreaRoomHelper.getMajorAreas());
                }
                // Runs in both branches, so a list is shown whether the server succeeded or not.
                setupList();
            }
        });
    }

    public void setSelectListener(RoomSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface RoomSelectListener {
        void onRoomSelected(Bundle bundle);
    }
}
