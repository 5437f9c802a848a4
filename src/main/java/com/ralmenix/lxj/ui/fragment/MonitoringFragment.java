/*
 * Lets the user pick an area and start a remote monitoring call to one of its door units. Areas
 * are loaded from AreaRoomHelper into a drop-down with the current area preselected, and each
 * selection refreshes the door list. When none of the area's rooms is valid, the list is hidden
 * and a notice to contact the property is shown instead. A tapped door is monitored through
 * SipCallFactory, unless the door has face recognition on and the area is set to long-time face
 * mode.
 */
package com.ralmenix.lxj.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.db.DoorGuardSortController;
import com.ralmenix.lxj.biz.db.bean.Area;
import com.ralmenix.lxj.biz.db.bean.DoorNumUnit;
import com.ralmenix.lxj.biz.db.bean.Room;
import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.biz.utils.ViewTools;
import com.ralmenix.lxj.biz.utils.log.LogKit;
import com.ralmenix.lxj.ui.adapter.MonitoringAdapter;
import com.ralmenix.lxj.ui.widget.TextDropDownListView;
import com.ralmenix.vdoor.call.SipCallFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程监控fragment
 */
public class MonitoringFragment extends BaseRefreshFragment implements AdapterView.OnItemClickListener {

    TextDropDownListView areaSelector;
    ListView doorList;
    View emptyView;
    TextView emptyTips;
    View terminatedView;
    TextView topTip;

    /**
     * Area whose doors are shown; it stays null until loadAreas finds the area matching the
     * current area serial, and while it is null refreshDoorList does nothing.
     */
    private Area currentArea;
    private MonitoringAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_monitoring;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        areaSelector = (TextDropDownListView) parentView.findViewById(R.id.txt_area);
        doorList = parentView.findViewById(R.id.lv_door_datas);
        emptyView = parentView.findViewById(R.id.empty_view);
        emptyTips = parentView.findViewById(R.id.tv_empty_tips);
        terminatedView = parentView.findViewById(R.id.terminated_view);
        topTip = (TextView) parentView.findViewById(R.id.txt_top);

        return parentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadAreas();
        initAdapter();
    }

    @Override
    protected void resetView() {
        loadAreas();
        initAdapter();
    }

    private void initAdapter() {
        // The fresh adapter is filled right away by refreshDoorList, so it stays empty only when
        // no area is selected or all rooms are invalid.
        adapter = new MonitoringAdapter(getHostContext());
        doorList.setAdapter(adapter);
        doorList.setEmptyView(emptyView);
        emptyTips.setText("暂无门口机");
        doorList.setOnItemClickListener(this);
        refreshDoorList();
    }

    private void loadAreas() {
        List<Area> areas = AreaRoomHelper.queryAll();
        // With no areas, the drop-down gets no items and currentArea keeps its earlier value.
        if (areas.isEmpty()) {
            LogKit.e("小区数据为空");
            return;
        }
        List<String> items = new ArrayList<>();
        for (Area area : areas) {
            items.add(area.getAreaName());
            // Only the area whose serial equals the current area serial is preselected; if none
            // matches, the text and currentArea are left as they were.
            if (area.getAreaSerial().equals(AreaRoomHelper.getCurrentAreaSerial())) {
                currentArea = area;
                areaSelector.setText(currentArea.getAreaName());
            }
        }
        areaSelector.setItems(items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long id) {
                // Indexes the local areas list, which is in the same order as items.
                currentArea = areas.get(itemIndex);
                areaSelector.setText(currentArea.getAreaName());
                refreshDoorList();
            }
        });
    }

    private void refreshDoorList() {
        if (currentArea == null) {
            return;
        }

        // Example: rooms whose valid values are "0" and "1" keep the list shown; all "0", or no
        // rooms at all, show the terminated view.
        if (allRoomsInvalid()) {
            doorList.setVisibility(View.GONE);
            terminatedView.setVisibility(View.VISIBLE);
            String top = "请与物业联系";
            // The area phone is appended in parentheses only when it is present.
            if (!TextUtils.isEmpty(currentArea.getAreaPhone())) {
                top += "(" + currentArea.getAreaPhone() + ")";
            }
            topTip.setText(top);
        } else {
            doorList.setVisibility(View.VISIBLE);
            terminatedView.setVisibility(View.GONE);
            emptyTips.setText("暂无门口机");
            // Doors are queried afresh for the selected area's serial on every refresh.
            adapter.setDoors(DoorGuardSortController.queryDoorNums(getHostContext(), currentArea.getAreaSerial()));
        }
    }

    /**
     * 判断所有房间是否全部过期,只要有一个房间有效，则认为是可用的。
     */
    private boolean allRoomsInvalid() {
        // Any room with valid "1" ends the scan early with false; a null valid counts as invalid,
        // because the comparison is called on the literal.
        List<Room> rooms = currentArea.getList();
        for (Room room : rooms) {
            LogKit.i("房间:" + room.getHouseholdAddress() + "--" + room.getValid());
            if ("1".equals(room.getValid())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item at the tapped position is the door unit to monitor.
        startMonitor(adapter.getItem(position));
    }

    private void startMonitor(DoorNumUnit monitorTarget) {
        LogKit.i("监控目标: %s", monitorTarget.toString());
        // Monitoring is blocked only when both conditions hold; for example, a face-enabled door
        // in an area whose long-time face flag is "0" is still monitored.
        if (monitorTarget.isFaceFunActivated() && "1".equals(currentArea.getIsLongTimeFace())) {
            ViewTools.toast("该设备已开启24小时人脸识别，暂不支持远程监控功能");
        } else {
            // The call is addressed by the door's number and labelled with its name.
            SipCallFactory.getInstance().monitor(monitorTarget.getNumber(), monitorTarget.getName());
        }
    }
}
