/*
 * Shows the user's family machines in a list, with an empty view and a no-permission panel.
 * onCreateView finds the views and onViewCreated wires them. onResume then checks AreaRoomHelper's
 * major rooms: with none it shows the no-permission panel, otherwise it fetches the list through
 * HttpHelper into the shared adapter. A long press asks for confirmation and deletes the pressed
 * machine by its sub account, and a successful delete reloads the list. The add button either
 * defers to an AddMachineListener or opens FamilyMachineAddActivity.
 */
package com.ralmenix.lxj.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.bean.FamilyMachine;
import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.http.response.BaseCodeResponse;
import com.ralmenix.lxj.biz.http.response.MachineQueryResponse;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.utils.ViewTools;
import com.ralmenix.lxj.biz.utils.log.LogKit;
import com.ralmenix.lxj.ui.activity.FamilyMachineAddActivity;
import com.ralmenix.lxj.ui.adapter.FamilyMachineAdapter;
import com.ralmenix.lxj.ui.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class FamilyMachineFragment extends BaseFragment {

    View emptyView;
    View noPermissionView;
    TextView emptyTipsView;
    TextView noPermissionTipsView;
    ListView machineListView;
    Button addButton;

    /**
     * When set, the add button calls this instead of starting FamilyMachineAddActivity itself.
     */
    AddMachineListener addListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_family_machine;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates getLayoutId(). Every field below must be found here before
        // onViewCreated and onResume use them.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        emptyView = view.findViewById(R.id.empty_view);
        noPermissionView = view.findViewById(R.id.rl_no_permission);
        emptyTipsView = (TextView) view.findViewById(R.id.tv_empty_tips);
        noPermissionTipsView = (TextView) view.findViewById(R.id.tv_nopermission_tips);
        machineListView = (ListView) view.findViewById(R.id.lv_matchines);
        addButton = (Button) view.findViewById(R.id.btn_add_machine);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume rather than once, so coming back from the add screen refetches
        // the list. With no major rooms the list is not loaded and only the no-permission panel is
        // made visible.
        if (AreaRoomHelper.getMajorRooms().isEmpty()) {
            LogKit.e("小区数据为空");
            noPermissionView.setVisibility(View.VISIBLE);
        } else {
            noPermissionView.setVisibility(View.GONE);
            loadMachines();
        }
    }

    /**
     * Created in setupViews. loadMachines and the delete dialog both go through it, so it must
     * exist before onResume runs.
     */
    private FamilyMachineAdapter adapter;

    private void setupViews() {
        emptyTipsView.setText("还未添加家庭机");
        noPermissionTipsView.setText("您没有权限设置家庭机");
        adapter = new FamilyMachineAdapter(getHostActivity());
        machineListView.setAdapter(adapter);
        // The ListView shows emptyView whenever the adapter reports zero items, including before
        // the first response arrives.
        machineListView.setEmptyView(emptyView);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addListener != null) {
                    addListener.onAddClick();
                } else {
                    startActivity(new Intent(getHostActivity(), FamilyMachineAddActivity.class));
                }
            }
        });
        machineListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                CustomDialog.Builder builder = new CustomDialog.Builder(getHostActivity());
                builder.setMessage("确定删除该家庭机吗？");
                builder.setTitle("");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The item is looked up, when the user confirms, by the position captured
                        // at long-press time.
                        FamilyMachine item = adapter.getItem(position);
                        deleteMachine(item);
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });
    }

    private void loadMachines() {
        HttpHelper httpHelper = new HttpHelper(getHostActivity());
        httpHelper.queryFamilyMachine(new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                // On failure the adapter keeps its old data and only a toast with the error is
                // shown.
                if (result.isSuccess()) {
                    MachineQueryResponse response = (MachineQueryResponse) result;
                    adapter.setData(response.list);
                } else {
                    ViewTools.toast("家庭机获取失败：%s", result.getError());
                }
            }
        });
    }

    private void deleteMachine(FamilyMachine machine) {
        // The delete call takes a list of sub accounts. Here it holds only this machine's one.
        List<String> list = new ArrayList<>();
        list.add(machine.getSubAccount());
        HttpHelper httpHelper = new HttpHelper(getHostActivity());
        httpHelper.delFamilyMachine(machine.getHouseholdSerial(), list, new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                BaseCodeResponse response = (BaseCodeResponse) result;
                // There are two levels of success: isSuccess covers the request, and the server
                // code "0" is the only value treated as unbound. Any other code shows the
                // account-missing toast and leaves the list as it is.
                if (response.isSuccess()) {
                    if ("0".equals(response.code)) {
                        ViewTools.toast("解绑成功！");
                        // The list is refetched rather than the row being removed locally, so it
                        // matches the server.
                        loadMachines();
                    } else {
                        ViewTools.toast("管理帐号不存在！");
                    }
                }
            }
        });
    }

    public interface AddMachineListener {
        void onAddClick();
    }
}
