/*
 * Shows the members and pending invitations of one owned room, and lets the user invite, edit or
 * re-invite them. When the view is created, the owned rooms are loaded from AreaRoomHelper into a
 * drop-down and a current room is picked. On resume, or when another room is chosen, the room's
 * members and invitations are fetched and poured into the two lists the adapter shares. Tapping a
 * pending invitation sends a repeat invitation, and its result code picks a toast or an
 * explanatory dialog. Every request reads currentRoom, so loadMajorRooms must set it before
 * querySubAccounts or the invite button runs.
 */
package com.ralmenix.lxj.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.bean.Household;
import com.ralmenix.lxj.biz.bean.Invitation;
import com.ralmenix.lxj.biz.db.bean.Room;
import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.http.response.InvitationAddResponse;
import com.ralmenix.lxj.biz.http.response.SubAccountResponse;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.utils.ViewTools;
import com.ralmenix.lxj.biz.utils.log.LogKit;
import com.ralmenix.lxj.ui.activity.HouseholdInviteActivity;
import com.ralmenix.lxj.ui.adapter.InvitationAdapter;
import com.ralmenix.lxj.ui.dialog.CustomDialog;
import com.ralmenix.lxj.ui.dialog.GetGraphicsRandomCodeDialog;
import com.ralmenix.lxj.ui.widget.TextDropDownListView;

import java.util.ArrayList;
import java.util.List;

public class HouseholdManagerFragment extends BaseRefreshFragment {
    TextDropDownListView areaDropDown;
    ListView householdList;
    View emptyView;
    TextView emptyTips;
    View noPermissionView;
    TextView noPermissionTips;

    /**
     * Room whose members are shown and to which invitations go; it stays null until loadMajorRooms
     * finds at least one owned room, and onResume treats null as having no permission.
     */
    private Room currentRoom;
    private InvitationAdapter adapter;

    /**
     * Phone number of the last tapped invitation, kept so that a grant for request code 12 can
     * resend to it.
     */
    private String pendingPhone;
    private String invitationDetail;
    private String shareContent;
    private GetGraphicsRandomCodeDialog randomCodeDialog;
    /**
     * Backing lists for the adapter; each query clears and refills these same instances, so the
     * adapter only needs notifyDataSetChanged.
     */
    private List<Invitation> invitations = new ArrayList<>();
    private List<Household> households = new ArrayList<>();
    private List<Room> majorRooms = new ArrayList<>();
    /**
     * When set, this listener receives the invite bundle instead of the fragment starting
     * HouseholdInviteActivity itself.
     */
    OnInviteListener inviteListener;

    View.OnClickListener inviteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The same bundle goes to the listener or to the activity, so either one finds the
            // room serial and address under these keys.
            Bundle bundle = new Bundle();
            bundle.putString("householdSerial", currentRoom.getHouseholdSerial());
            bundle.putString("householdAddress", currentRoom.getHouseholdAddress());
            if (inviteListener != null) {
                inviteListener.onInvite(bundle);
                return;
            }
            Intent intent = new Intent(getHostContext(), HouseholdInviteActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_household_manager;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        areaDropDown = parentView.findViewById(R.id.txt_area);
        householdList = parentView.findViewById(R.id.lv_datas);
        emptyView = parentView.findViewById(R.id.empty_view);
        emptyTips = parentView.findViewById(R.id.tv_empty_tips);
        noPermissionView = parentView.findViewById(R.id.rl_no_permission);
        noPermissionTips = parentView.findViewById(R.id.tv_nopermission_tips);

        parentView.findViewById(R.id.btn_invite).setOnClickListener(inviteClickListener);

        return parentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rooms are loaded first because the drop-down, the no-permission check and later queries
        // all depend on currentRoom.
        loadMajorRooms();
        initAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        //如果没有业主权限，跳出提示并且不能添加住户
        if (currentRoom == null) {
            noPermissionTips.setText("您没有业主权限进行住户管理");
            noPermissionView.setVisibility(View.VISIBLE);
        } else {
            noPermissionView.setVisibility(View.GONE);
            // Refetches on each resume, so changes made while the fragment was hidden appear on
            // return.
            querySubAccounts();
        }
    }

    @Override
    protected void resetView() {
        // Rebuilds the rooms and a fresh adapter; the query is skipped when no owned room has been
        // found.
        loadMajorRooms();
        initAdapter();
        if (currentRoom == null)
            return;
        querySubAccounts();
    }

    private void initAdapter() {
        // The adapter is built over households and invitations, which querySubAccounts later
        // refills in place.
        adapter = new InvitationAdapter(getHostContext(), households, invitations);
        householdList.setAdapter(adapter);
        householdList.setEmptyView(emptyView);
        householdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Members come first in the list; a tap on one opens it for editing.
                if (position < households.size()) {
                    Intent intent = new Intent(getHostContext(), HouseholdInviteActivity.class);
                    intent.putExtra("subAccount", households.get(position));
                    startActivity(intent);
                }
            }
        });
        emptyTips.setText("暂无住户");
        adapter.setOnInvitationListener(new InvitationAdapter.OnInvitationListener() {
            @Override
            public void onInvitation(Invitation invitation) {
                // Stored before sending so that the permission callback can resend to the same
                // number.
                pendingPhone = invitation.getPhone();
                sendRepeatInvitation(invitation.getPhone());
            }
        });
    }

    private void loadMajorRooms() {
        // This replaces the list reference on each call; the drop-down listener reads the field,
        // so later picks index into the newest list.
        majorRooms = AreaRoomHelper.getMajorRooms();
        if (majorRooms.isEmpty()) {
            LogKit.e("小区数据为空");
            return;
        }
        List<String> items = new ArrayList<>();
        for (Room room : majorRooms) {
            // Rooms with authorization type "2" get a label prefix in the drop-down, but the text
            // set after a pick is always the bare address.
            if (room.getAreaOauthType().equals("2")) {
                items.add("[物业授权]" + room.getHouseholdAddress());
            } else {
                items.add(room.getHouseholdAddress());
            }
        }
        // Keeps the current room when it is a main-account room; otherwise it falls back to the
        // first owned room, majorRooms.get(0).
        if (AreaRoomHelper.isMainAccount(AreaRoomHelper.getCurrentRoom())) {
            //说明不是子账户，而是主账户
            currentRoom = AreaRoomHelper.getCurrentRoom();
        } else {
            currentRoom = majorRooms.get(0);
        }
        areaDropDown.setText(currentRoom.getHouseholdAddress());
        // Item positions match the order of majorRooms, because items was built in one pass over
        // that list.
        areaDropDown.setItems(items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long id) {
                currentRoom = majorRooms.get(itemIndex);
                areaDropDown.setText(currentRoom.getHouseholdAddress());
                querySubAccounts();
            }
        });
    }

    private void querySubAccounts() {
        HttpHelper httpHelper = new HttpHelper(getHostContext());
        httpHelper.queryAllSubAccount(currentRoom.getHouseholdSerial(), "1", new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                // A failed result leaves both lists and the view unchanged.
                if (result.isSuccess()) {
                    SubAccountResponse response = (SubAccountResponse) result;
                    invitations.clear();
                    invitations.addAll(response.invitationList);
                    households.clear();
                    households.addAll(response.list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void sendRepeatInvitation(String phone) {
        HttpHelper httpHelper = new HttpHelper(getHostContext());
        httpHelper.repeatInvitation(phone, currentRoom.getHouseholdSerial(), new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                // The cast comes before the success check, so the error branch can also read the
                // error text from the response.
                InvitationAddResponse response = (InvitationAddResponse) result;
                if (result.isSuccess()) {
                    // Code "0" stores the returned detail and share text and confirms with a
                    // toast; codes "1" to "4" each explain the refusal in a dialog; any other code
                    // shows nothing.
                    switch (response.code) {
                        case "0":
                            invitationDetail = response.invitationDetail;
                            shareContent = response.shareContent;
                            ViewTools.toast("再次邀请……");
                            break;
                        case "1":
                            showMessageDialog("物业授权，无法邀请！");
                            break;
                        case "2":
                            // The limit message names the current room's address.
                            String desc = currentRoom.getHouseholdAddress() + ", 已达到10个住户（含家庭机）上限，若要继续添加，请返回列表删除其他成员后再添加！";
                            showMessageDialog(desc);
                            break;
                        case "3":
                            showMessageDialog("已是分号，无法邀请！");
                            break;
                        case "4":
                            showMessageDialog("主机未绑定房间，无法邀请！");
                            break;
                    }
                } else {
                    ViewTools.toast(response.getError());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing so it does not outlive the fragment, then drops
        // the reference.
        if (randomCodeDialog != null && randomCodeDialog.isShowing()) {
            randomCodeDialog.dismiss();
            randomCodeDialog = null;
        }
    }

    private void showMessageDialog(String message) {
        // Acknowledgement dialog with an empty title and one button that only dismisses it.
        CustomDialog.Builder builder = new CustomDialog.Builder(getHostContext());
        builder.setMessage(message);
        builder.setTitle("");
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request brings no results and changes nothing.
        if (grantResults.length == 0) return;
        // Only request code 12 is handled; any other code falls through without action.
        switch (requestCode) {
            case 12:
                LogKit.e("grantResults : " + grantResults[0]);
                // On denial the user is offered the app's system settings page; on a grant the
                // send is repeated for pendingPhone.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(getHostContext());
                    builder.setMessage("您已拒绝授权读取SD卡，无法进行QQ分享！如需开启请到权限中心设置！");
                    builder.setTitle("");
                    builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Starting the settings screen is wrapped so that a failure to launch
                            // it is only logged.
                            try {
                                // The package: URI points the application details screen at this
                                // app.
                                Uri packageURI = Uri.parse("package:" + getHostContext().getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                startActivity(intent);
                            } catch (Exception e) {
                                LogKit.e(e.getMessage());
                            }
                        }
                    });
                    builder.create().show();
                } else {
                    LogKit.e("--- 权限获取成功 ---");
                    sendRepeatInvitation(pendingPhone);
                }
                break;
        }
    }

    /**
     * Lets a host take over the invite action; see inviteListener.
     */
    public interface OnInviteListener {
        void onInvite(Bundle bundle);
    }
}
