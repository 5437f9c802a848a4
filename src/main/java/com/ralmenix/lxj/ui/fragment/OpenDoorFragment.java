/*
 * Shows the current area's door groups in a draggable pull-to-refresh grid and opens doors when a
 * group is tapped. loadDoorGroups reads groups and the saved order from the database, drops groups
 * that have no locks, applies the order and hands the list to the adapter. A status banner tracks
 * network and SIP login state. A pull-to-refresh sends a config reload request, answered by a
 * broadcast to ConfigReceiver or by a 15-second fallback. A drag-reordered layout is written back
 * as a sort record when the fragment pauses.
 */
package com.ralmenix.lxj.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.HoriLxjClient;
import com.ralmenix.lxj.biz.db.DoorGuardSortController;
import com.ralmenix.lxj.biz.db.bean.DoorGroupBean;
import com.ralmenix.lxj.biz.db.bean.DoorGroupSortBean;
import com.ralmenix.lxj.biz.db.bean.LockBean;
import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.biz.db.helper.DoorGroupSortHelper;
import com.ralmenix.lxj.biz.utils.HoriConstants;
import com.ralmenix.lxj.biz.utils.NetUtil;
import com.ralmenix.lxj.biz.utils.VdoorController;
import com.ralmenix.lxj.biz.utils.VdoorHelper;
import com.ralmenix.lxj.biz.utils.ViewTools;
import com.ralmenix.lxj.biz.utils.log.LogKit;
import com.ralmenix.lxj.ui.adapter.DoorGroupAdapter;
import com.ralmenix.lxj.ui.dialog.DoorGroupDialog;
import com.ralmenix.lxj.ui.utils.DoorPwdHelper;
import com.ralmenix.lxj.ui.widget.dynamicgrid.DynamicGridView;
import com.ralmenix.lxj.ui.widget.pullable.PullToRefreshLayout;
import com.ralmenix.lxj.ui.widget.pullable.PullableGridView;
import com.ralmenix.vdoor.call.obj.OpenDoorMsg;
import com.ralmenix.vdoor.client.HoriVdoorClient;
import com.ralmenix.vdoor.listener.OpenDoorCallBack;
import com.ralmenix.vdoor.util.DeviceUtil;
import com.ndk.hlsip.listener.OnSipStateListener;

import java.util.ArrayList;
import java.util.List;

//开门
public class OpenDoorFragment extends BaseRefreshFragment {

    /**
     * View references bound in onCreateView; every method below assumes that has already run.
     */
    PullToRefreshLayout refreshLayout;
    PullableGridView gridView;
    View emptyView;
    TextView resultText;
    View statusLayout;
    ProgressBar progressBar;
    ImageView statusIcon;
    TextView statusText;

    private DoorGroupAdapter adapter;
    private DoorGroupSortBean sortBean;
    private ConfigReceiver configReceiver;
    private ScaleAnimation scaleAnimation;
    /**
     * Replaced by a freshly queried list on each loadDoorGroups call, which then passes it to the
     * adapter through setData.
     */
    private List<DoorGroupBean> doorGroups = new ArrayList<>();
    /**
     * True from a long press that starts edit mode until the drop; while true, a successful reload
     * reply does not rebuild the grid under the item being dragged.
     */
    private boolean longPressed = false;
    /**
     * Set by any drag position change and checked by saveSortOrder, so a pause with no drag writes
     * nothing.
     */
    private boolean sortChanged = false;
    /**
     * True from a pull-to-refresh request until its reply broadcast arrives or the 15-second
     * fallback fires, so the fallback runs only when no reply came.
     */
    private boolean reloadPending = false;

    /**
     * Registered in onViewCreated and removed in onDestroy; only onLogin acts.
     */
    OnSipStateListener sipStateListener = new OnSipStateListener() {
        @Override
        public void onInit(boolean isSuc, String reason) {

        }

        @Override
        public void onLogin(boolean isSuc, String reason, String loginStatus) {
            // Reported on the SIP engine's thread: the views are updated on the main thread.
            statusLayout.post(new Runnable() {
                @Override
                public void run() {
                    // checkNetwork shows the offline banner and returns false, so login state is
                    // not shown while offline.
                    if (!checkNetwork()) return;
                    if (!HoriVdoorClient.isSipLogin()) {
                        updateStatusView(View.VISIBLE, "正在连接门禁服务，请稍候", false, true);
                    } else {
                        updateStatusView(View.GONE, null, false, false);
                        // Loads only when the grid is empty, so a repeated login does not rebuild
                        // a grid that already has groups.
                        if (doorGroups == null || doorGroups.isEmpty()) {
                            loadDoorGroups();
                        }
                    }
                }
            });
        }

        @Override
        public void onClose(boolean isSuc, String reason) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The lookups below expect the returned view to contain all of these ids.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        resultText = (TextView) view.findViewById(R.id.tv_reflash_result);
        statusLayout = view.findViewById(R.id.ll_statue);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_statue);
        statusIcon = (ImageView) view.findViewById(R.id.iv_statue);
        statusText = (TextView) view.findViewById(R.id.tv_statue);

        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        gridView = (PullableGridView) view.findViewById(R.id.dynamic_grid);
        emptyView = view.findViewById(R.id.empty_doorguard_view);
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_open_door;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener, the grid adapter and the receiver are all set up after the views exist,
        // because each touches the fields bound in onCreateView.
        HoriVdoorClient.addOnSipStateListener(sipStateListener);
        initGridListeners();
        initGridView();
        registerConfigReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded from the database on every resume, before the network check, so
        // stored groups show even when offline.
        loadDoorGroups();
        if (!checkNetwork()) return;
        // The "connecting" banner with a spinner shows only when talkback is enabled and SIP is
        // not logged in; otherwise the banner is hidden.
        if (!HoriVdoorClient.isSipLogin() && HoriConstants.isTalkbackOpen()) {
            updateStatusView(View.VISIBLE, "正在连接门禁服务，请稍候", false, true);
        } else {
            updateStatusView(View.GONE, null, false, false);
        }
    }

    @Override
    protected void resetView() {
        // Builds a new adapter before reloading, so the reloaded list goes to the adapter the grid
        // is now using.
        initGridView();
        loadDoorGroups();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterConfigReceiver();
        HoriVdoorClient.removeOnSipStateListener(sipStateListener);
    }

    /**
     * 初始化网格布局
     */
    private void initGridView() {
        // A new adapter is created on each call and replaces the grid's previous one.
        adapter = new DoorGroupAdapter(getHostActivity(), doorGroups, 3);
        gridView.setAdapter(adapter);
        gridView.setEmptyView(emptyView);
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // With talkback off there is nothing to reload, so the pull is finished at once
                // with result code -1.
                if (!HoriConstants.isTalkbackOpen()) {
                    refreshLayout.refreshFinish(-1);
                    return;
                }
                // The reply normally comes back as a broadcast to ConfigReceiver, which clears
                // reloadPending; if the flag is still set after 15000 ms, reloadConfigRes is
                // called here instead.
                VdoorController.reloadConfigReq();
                reloadPending = true;
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (reloadPending) {
                            VdoorController.reloadConfigRes();
                            reloadPending = false;
                        }
                    }
                }.sendEmptyMessageDelayed(0, 15000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });
    }

    /**
     * Example: groups [a, b, c] where b has empty code and exit and no locks, with a saved order
     * [c, a], become [c, a].
     */
    public void loadDoorGroups() {
        // The saved order is looked up by the current account and area serial, so each area keeps
        // its own layout.
        doorGroups = DoorGuardSortController.queryDoorGroupData(getHostActivity());
        sortBean = DoorGroupSortHelper.queryByAccountAndSerial(HoriConstants.getAccount(), AreaRoomHelper.getCurrentAreaSerial());
        removeGroupsWithoutLocks(doorGroups);
        if (sortBean != null) {
            sortDoorGroups(sortBean.getSortIds(), doorGroups);
        }
        adapter.setData(doorGroups);
    }

    private void initAnimation() {
        // Scales from 0 to full size around the view's centre over 200 ms, slowing down as it
        // ends.
        scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        DecelerateInterpolator interp = new DecelerateInterpolator();
        scaleAnimation.setInterpolator(interp);
        scaleAnimation.setDuration(200);
    }

    private void unregisterConfigReceiver() {
        if (configReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; that case is caught and only logged.
                getActivity().unregisterReceiver(configReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void registerConfigReceiver() {
        // Unregistering first keeps a second call from leaving two receivers registered.
        unregisterConfigReceiver();
        configReceiver = new ConfigReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The reload reply action is prefixed with the host app id, so each host app receives only
        // its own replies.
        intentFilter.addAction(HoriConstants.getHostAppId(HoriLxjClient.client()) + ".action.vdoor.reloadConfigRes");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Only the system and the host app itself may send them.
        DeviceUtil.registerNotExportedReceiver(getActivity(), configReceiver, intentFilter);
    }

    class ConfigReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogKit.v("--onReceive()-- action=" + intent.getAction());
            String action = intent.getAction();
            // Connectivity changes only refresh the banner and the pull-to-refresh state.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                onNetChange();
            } else if (action.replace(HoriConstants.getHostAppId(HoriLxjClient.client()), "").equals(".action.vdoor.reloadConfigRes")) {
                reloadPending = false;
                // A missing "ret" extra defaults to 0 and is treated as success.
                int ret = intent.getIntExtra("ret", 0);//门禁配置刷新结果
                LogKit.v("ret=" + ret);
                switch (ret) {
                    case 0://门禁数据刷新成功，更新界面
                        // While a drag is in progress the reload is skipped; the next
                        // loadDoorGroups call picks up the new data.
                        if (!longPressed) {
                            loadDoorGroups();
                        }
                        break;
                    case 1://无法连接网络,更新状态告知用户
                        showRefreshResult(View.VISIBLE, "无法连接网络，请稍后再试…");
                        break;
                    // Result 2 shows no message but still goes through resetRefreshState below.
                    case 2:
                        break;
                    default://门禁刷新错误
                        showRefreshResult(View.VISIBLE, "门禁数据刷新超时");
                        break;
                }
                // Runs for every reply code, so the pull indicator always finishes.
                resetRefreshState();
            }
        }
    }

    /**
     * Pulling stays disabled for 2000 ms while the result text is visible; then the text is hidden
     * and pulling is enabled again.
     */
    private void resetRefreshState() {
        refreshLayout.disableRefresh();
        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showRefreshResult(View.GONE, null);
                refreshLayout.enableRefresh();
            }
        }.sendEmptyMessageDelayed(0, 2000);
    }

    private boolean checkNetwork() {
        int netState = NetUtil.getNetworkState(getHostActivity());
        // A state of 0 is treated as offline: the banner shows the warning icon without a spinner;
        // any other state hides the banner.
        if (netState == 0) {
            LogKit.v("NetWork Bread！");
            updateStatusView(View.VISIBLE, "您的网络开小差了，请检查您的网络", true, false);
            return false;
        } else {
            LogKit.v("NetWork Connected！");
            updateStatusView(View.GONE, null, false, false);
            return true;
        }
    }

    /**
     * 分组排序
     */
    private void sortDoorGroups(List<String> sortIds, List<DoorGroupBean> doorGroupList) {
        // Rebuilds the list in the saved order, e.g. sortIds [b, a] over groups [a, b, c] gives
        // [b, a, c]. Groups whose sortId is not in sortIds follow in their own order, and a sortId
        // listed twice adds its group twice.
        List<DoorGroupBean> copy = new ArrayList<>();
        // Works on a copy because the caller's list is cleared and refilled in place.
        copy.addAll(doorGroupList);
        doorGroupList.clear();
        // Scans every group for every saved id, so the cost grows with ids times groups.
        for (String sortId : sortIds) {
            for (DoorGroupBean doorGroupBean : copy) {
                if (doorGroupBean.getSortId().equals(sortId)) {
                    doorGroupList.add(doorGroupBean);
                }
            }
        }
        // Removes the groups already placed; those left over keep their query order and go at the
        // end.
        copy.removeAll(doorGroupList);
        doorGroupList.addAll(copy);
    }

    private void initGridListeners() {
        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onDrop() {
                // A drop ends edit mode and clears longPressed, so reload replies update the grid
                // again.
                gridView.stopEditMode();
                longPressed = false;
            }
        });
        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
                LogKit.d("drag started at position " + position);
            }

            @Override
            public void onDragPositionChanged(int startPosition, int endPosition) {
                // Only an actual position change marks the order as changed; a long press with no
                // movement leaves saved order alone.
                sortChanged = true;
                LogKit.d(String.format("drag item position changed from %d to %d", startPosition, endPosition));
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // Returning true consumes the long press, so the item click handler does not also
                // run.
                gridView.startEditMode(position);
                longPressed = true;
                return true;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Type "2" opens a dialog for the group, and type "1" opens the door directly;
                // other types do nothing.
                final DoorGroupBean doorGroupBean = (DoorGroupBean) parent.getAdapter().getItem(position);
                if (doorGroupBean == null) {
                    return;
                }
                if (doorGroupBean.getType().trim().equals("2")) {
                    new DoorGroupDialog(getHostActivity(), doorGroupBean).show();
                } else if (doorGroupBean.getType().trim().equals("1")) {
                    // A type "1" group with empty code and exit opens each of its locks, using the
                    // list attached by removeGroupsWithoutLocks; otherwise the group's own code
                    // and number are used.
                    if (doorGroupBean.getCode().trim().equals("") && doorGroupBean.getExit().trim().equals("")) {
                        List<LockBean> lockBeans = doorGroupBean.getLockBeans();
                        for (LockBean lockBean : lockBeans) {
                            openDoor(getHostActivity(), lockBean.getCode(), lockBean.getNumber());
                        }
                    } else {
                        openDoor(getHostActivity(), doorGroupBean.getCode(), doorGroupBean.getNumber());
                    }
                }
            }
        });
    }

    private void openDoor(final Context context, final String code, final String number) {
        // onResult runs off the main thread, so toasts use ViewTools.toastAsync.
        VdoorHelper.openDoor(context, code, number, new OpenDoorCallBack() {
            @Override
            public void onResult(OpenDoorMsg openDoorMsg) {
                // Reported on the SIP engine's thread, hence the asynchronous toasts.
                if ("0".equals(openDoorMsg.getCode())) {
                    ViewTools.toastAsync("开门成功");
                } else {
                    // On failure, if identifyTheDevices returns true for this code and number, the
                    // password dialog opens instead of the error toast.
                    if (VdoorHelper.identifyTheDevices(code, number)) {
                        new DoorPwdHelper(context).show();
                    } else {
                        ViewTools.toastAsync(openDoorMsg.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 去除不含有开门设备的分组
     */
    private void removeGroupsWithoutLocks(List<DoorGroupBean> doorGroups) {
        // Removals are collected and applied after the loop, because removing while iterating the
        // list would throw ConcurrentModificationException.
        List<DoorGroupBean> removes = new ArrayList<>();
        for (DoorGroupBean doorGroup : doorGroups) {
            // Only groups with empty code and exit are checked for locks; groups with a code or
            // exit are always kept.
            if (doorGroup.getCode().trim().equals("") && doorGroup.getExit().trim().equals("")) {
                // The numeric group id is turned into a string for the query.
                List<LockBean> lockBeans = DoorGuardSortController.queryLockData(getHostActivity(), doorGroup.getDoorGroupId() + "", "");
                if (lockBeans.size() == 0) {
                    removes.add(doorGroup);
                } else if (doorGroup.getType().trim().equals("1")) {
                    doorGroup.setLockBeans(lockBeans);
                }
            }
        }
        doorGroups.removeAll(removes);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The order is saved on every pause, so a drag survives leaving the screen.
        saveSortOrder();
    }

    private void saveSortOrder() {
        // Nothing is written when no drag changed positions or the grid is empty.
        if (!sortChanged || adapter.getCount() == 0)
            return;

        List<String> sortIds = new ArrayList<>();
        // Reads the order from the adapter, which reflects the dragged positions.
        for (DoorGroupBean doorGroupBean : adapter.getItems()) {
            sortIds.add(doorGroupBean.getSortId());
        }
        // sortBean is the record loaded by loadDoorGroups; when it is missing a new record is
        // inserted for this account and area, otherwise that record is updated.
        if (sortBean == null) {
            DoorGroupSortBean newSortBean = new DoorGroupSortBean();
            newSortBean.setAccount(HoriConstants.getAccount());
            newSortBean.setAreaSerial(AreaRoomHelper.getCurrentAreaSerial());
            newSortBean.setSortIds(sortIds);
            DoorGroupSortHelper.insert(newSortBean);
        } else {
            sortBean.setSortIds(sortIds);
            DoorGroupSortHelper.update(sortBean);
        }
    }

    /**
     * Parameters: banner visibility, text, whether the warning icon shows, and whether the spinner
     * shows.
     */
    private synchronized void updateStatusView(int visibility, String text, boolean statusIconVisibility, boolean statusLoadingVisibility) {
        statusLayout.setVisibility(visibility);
        if (scaleAnimation == null) {
            initAnimation();
        }
        // The animation restarts on every call, including calls that hide the banner.
        statusLayout.startAnimation(scaleAnimation);
        statusText.setText(text);
        if (statusIconVisibility) {
            statusIcon.setVisibility(View.VISIBLE);
        } else {
            statusIcon.setVisibility(View.GONE);
        }
        if (statusLoadingVisibility) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        // A visible banner without a spinner (the offline warning) gets a click listener that does
        // nothing, which makes it clickable so taps on it are consumed by the banner.
        if (visibility == View.VISIBLE && !statusLoadingVisibility) {
            statusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            statusLayout.setOnClickListener(null);
        }
    }

    private void showRefreshResult(int visibility, String text) {
        // Shows the outcome of a pull-to-refresh; hidden again by resetRefreshState after 2000 ms.
        resultText.setText(text);
        resultText.setVisibility(visibility);
    }

    private void updateRefreshLayout() {
        // Pull-to-refresh is disabled while offline; checkNetwork also updates the banner.
        if (!checkNetwork()) {
            refreshLayout.disableRefresh();
        } else {
            refreshLayout.enableRefresh();
        }
    }

    /**
     * 网络变化
     */
    public void onNetChange() {
        LogKit.v("onNetChange()");
        // Updates the pull state first; when offline, the warning banner set by checkNetwork stays
        // and nothing more is done.
        updateRefreshLayout();
        if (NetUtil.getNetworkState(getHostActivity()) == 0) return;
        // Online: shows the connecting banner until SIP login, otherwise hides it.
        if (!HoriVdoorClient.isSipLogin()) {
            updateStatusView(View.VISIBLE, "正在连接门禁服务，请稍候", false, true);
        } else {
            updateStatusView(View.GONE, null, false, false);
        }
    }

}
