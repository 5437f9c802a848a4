/*
 * Lists every room of every area stored by AreaRoomHelper, grouped by area, and unbinds a room on
 * long press. Each resume or reset rebuilds the flat AreaRoom list and a fresh adapter over it, so
 * the screen reflects the current local data. A long press asks for confirmation. Rooms of account
 * type "1" are then handed to the HousingListener to unbind, while other rooms are unbound here by
 * sending the user's own account to the server. The bind button also only forwards to the
 * listener, so a host that sets none gets no bind action and no type "1" unbind.
 */
package com.ralmenix.lxj.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.bean.AreaRoom;
import com.ralmenix.lxj.biz.db.bean.Area;
import com.ralmenix.lxj.biz.db.bean.Room;
import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.utils.HoriConstants;
import com.ralmenix.lxj.ui.adapter.HousingManagerAdapter;
import com.ralmenix.lxj.ui.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 住房管理Fragment
 */

public class HousingManagerFragment extends BaseRefreshFragment implements AdapterView.OnItemLongClickListener {
    ListView listView;
    View emptyView;
    TextView emptyTips;
    private HousingManagerAdapter adapter;
    /**
     * Flat list in area-then-room order; list positions map directly onto its indexes.
     */
    private List<AreaRoom> areaRooms;
    /**
     * Host callback; while it is null, bind clicks and type "1" unbinds do nothing.
     */
    HousingListener listener;

    View.OnClickListener bindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null)
                listener.onBindClick();
        }
    };

    public void setListener(HousingListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_housing_manager;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        parentView.findViewById(R.id.btn_bound).setOnClickListener(bindClickListener);

        listView = (ListView) parentView.findViewById(R.id.lv_datas);
        listView.setOnItemLongClickListener(this);
        emptyView = parentView.findViewById(R.id.empty_view);
        emptyTips = (TextView) parentView.findViewById(R.id.tv_empty_tips);

        return parentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so that rooms bound or unbound elsewhere appear; loadRooms must
        // run first because initAdapter reads areaRooms.
        loadRooms();
        initAdapter();
    }

    @Override
    protected void resetView() {
        loadRooms();
        initAdapter();
    }

    private void loadRooms() {
        // Built from scratch on each call rather than appended to.
        areaRooms = new ArrayList<>();

        List<Area> areas = AreaRoomHelper.queryAll();
        String lastAreaName = "";
        for (Area area : areas) {
            for (Room room : area.getList()) {
                // Each AreaRoom wraps a Room and also carries its area's name and serial for the
                // adapter.
                AreaRoom areaRoom = new AreaRoom(room);
                areaRoom.setAreaName(area.getAreaName());
                areaRoom.setAreaSerial(area.getAreaSerial());
                // Only the first room in a run of equal area names gets showFlag true. For example,
                // areas A (2 rooms) and B (1 room) give true, false, true.
                if (lastAreaName.equals(areaRoom.getAreaName())) {
                    areaRoom.setShowFlag(false);
                } else {
                    areaRoom.setShowFlag(true);
                }
                areaRooms.add(areaRoom);
                lastAreaName = areaRoom.getAreaName();
            }
        }
    }

    private void initAdapter() {
        adapter = new HousingManagerAdapter(getHostContext());
        adapter.setAreaRooms(areaRooms);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        emptyTips.setText("暂无住房");
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position indexes areaRooms directly; the element is an AreaRoom, used here as a
        // Room.
        final Room room = areaRooms.get(position);
        if (room == null) {
            return false;
        }

        // Account type "1" selects the mainaccount_unbind_tips text; every other value selects the
        // sub-account text.
        String message = room.getAccountType().equals("1") ? getResources().getString(R.string.mainaccount_unbind_tips) : getResources().getString(R.string.subaccount_unbind_tips);
        CustomDialog dialog = new CustomDialog.Builder(getHostContext())
                .setMessage(message)
                .setTitle("")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The same test decides who does the unbinding: the listener for type "1",
                        // this fragment for everything else.
                        if (room.getAccountType().equals("1")) {
                            if (listener != null)
                                listener.onUnbind(room);
                        } else {
                            unbindRooms(room.getHouseholdSerial());
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // show can throw BadTokenException when the host window is no longer valid, for example
        // while the activity is finishing; here the exception is only printed.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException ex) {
            ex.printStackTrace();
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    public void unbindRooms(String householdSerial) {
        // The list holds one entry, the account from HoriConstants, and is sent together with the
        // room's serial.
        List<String> deleteAccounts = new ArrayList<>();
        String account = HoriConstants.getAccount();
        deleteAccounts.add(account);   //删除自己
        new HttpHelper(getHostContext()).unbindRooms(deleteAccounts, householdSerial, new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
            }
        });
    }

    /**
     * Implemented by the host to handle binding and unbinding of type "1" rooms.
     */
    public interface HousingListener {
        void onBindClick();

        void onUnbind(Room room);
    }
}
