/*
 * Shows and edits the alternate phones of one household, chosen from the user's major rooms.
 * loadRooms fills the address drop-down and picks currentRoom, whose serial every query, toggle,
 * delete and add then uses. When there are no rooms, currentRoom stays null and the no-permission
 * panel is shown on resume. Tapping a row toggles its allow-call flag, and a long press offers
 * alias editing or deletion. The add button either notifies an AddRequestListener or starts the
 * add activity. resetView, called from the refresh base class, reloads the rooms, rebuilds the
 * adapter and queries again.
 */
package com.ralmenix.lxj.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.bean.AlternatePhone;
import com.ralmenix.lxj.biz.db.bean.Room;
import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.http.response.PstnGetResponse;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.utils.ViewTools;
import com.ralmenix.lxj.biz.utils.log.LogKit;
import com.ralmenix.lxj.ui.activity.AlternatePhoneAddActivity;
import com.ralmenix.lxj.ui.activity.ChangeAliasNameActvity;
import com.ralmenix.lxj.ui.adapter.AlternatePhoneAdapter;
import com.ralmenix.lxj.ui.dialog.CustomDialog;
import com.ralmenix.lxj.ui.dialog.SelectionDialog;
import com.ralmenix.lxj.ui.widget.TextDropDownListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlternatePhoneFragment extends BaseRefreshFragment {
    View noPermissionView;
    TextView noPermissionTips;
    View emptyView;
    Button addAlternativeButton;
    TextDropDownListView addressDropDown;
    ListView phoneList;
    TextView emptyTipsView;

    /**
     * Optional; when set, the add button hands it the household Bundle instead of starting
     * AlternatePhoneAddActivity.
     */
    AddRequestListener listener;

    private List<Room> rooms = new ArrayList<>();
    /**
     * Stays null when AreaRoomHelper returns no major rooms; onResume and resetView check this
     * before querying.
     */
    private Room currentRoom;
    private AlternatePhoneAdapter adapter;

    public AlternatePhoneFragment() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alternate_phone;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        noPermissionView = view.findViewById(R.id.rl_no_permission);
        noPermissionTips = (TextView) view.findViewById(R.id.tv_nopermission_tips);
        emptyView = view.findViewById(R.id.empty_view);
        addAlternativeButton = (Button) view.findViewById(R.id.btn_add_alternative);
        addressDropDown = (TextDropDownListView) view.findViewById(R.id.txt_address);
        phoneList = (ListView) view.findViewById(R.id.lv);
        emptyTipsView = (TextView) view.findViewById(R.id.tv_empty_tips);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rooms load before the list, so currentRoom is already chosen when onResume runs
        // afterwards and decides between the no-permission panel and a phone query.
        loadRooms();
        setupList();

        addAlternativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These are the two keys AlternatePhoneAddFragment.restoreHouseholdInfo reads, so
                // the add screen describes the room selected here.
                Bundle params = new Bundle();
                params.putString("householdSerial", currentRoom.getHouseholdSerial());
                params.putString("householdAddress", currentRoom.getHouseholdAddress());
                if (null != listener) {
                    listener.onAddRequested(params);
                } else {
                    Intent addIntent = new Intent(getHostActivity(), AlternatePhoneAddActivity.class);
                    addIntent.putExtras(params);
                    startActivity(addIntent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reaching onResume with no room means loadRooms found no major rooms. Otherwise the list
        // is queried again every time the fragment returns to the foreground, which picks up adds
        // and alias edits made in other activities.
        if (null == currentRoom) {
            noPermissionTips.setText("您没有权限设置进行备用电话设置");
            noPermissionView.setVisibility(View.VISIBLE);
        } else {
            noPermissionView.setVisibility(View.GONE);
            refreshPhoneList();
        }
    }

    @Override
    protected void resetView() {
        loadRooms();
        setupList();
        if (null == currentRoom) {
            return;
        }
        refreshPhoneList();
    }

    private void setupList() {
        // A new adapter is created on every call, and the click listeners below read rows through
        // the adapter field, so they always use the one currently attached.
        adapter = new AlternatePhoneAdapter(getHostActivity());
        phoneList.setAdapter(adapter);
        phoneList.setEmptyView(emptyView);
        emptyTipsView.setText("暂无备用电话");

        phoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlternatePhone phone = adapter.getItem(position);
                toggleAllowCall(phone);
            }
        });
        phoneList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showPhoneOptions(adapter.getItem(position));
                return true;
            }
        });
    }

    private void showPhoneOptions(final AlternatePhone phone) {
        String[] items = {"修改备注", "删除"};

        final String name = phone.getAliasName();
        String tel = phone.getPstn();
        System.out.println(name + ", " + tel);
        // An empty alias falls back to the phone number as the dialog title.
        String title = (name.equals("")) ? tel : name;
        SelectionDialog.Builder builder = new SelectionDialog.Builder(getHostActivity());
        builder.setTitle(title);
        builder.setItems(items);
        builder.setItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Positions match the items array: 0 opens alias editing, 1 asks for delete
                // confirmation.
                switch (which) {
                    case 0:
                        //号码,备注,户号,1（1为备用电话标记）
                        String act_tel = phone.getPstn();
                        String act_name = phone.getAliasName();
                        Intent act_intent = new Intent(getHostActivity(), ChangeAliasNameActvity.class);
                        act_intent.putExtra("INFO", act_tel + "," + act_name + "," + currentRoom.getHouseholdSerial() + ",1");
                        startActivity(act_intent);
                        break;
                    case 1:
                        confirmDelete(phone);
                        break;
                }
            }
        });
        builder.create().show();
    }

    private void confirmDelete(final AlternatePhone phone) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(getHostActivity());
        builder.setMessage("您确定要将此备用电话删除吗？");
        builder.setTitle("");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String tel = phone.getPstn();
                List<String> telList = new ArrayList<>();
                telList.add(tel);
                deletePhones(telList);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        // show() throws BadTokenException when the host window is no longer valid; catching it
        // means the failure is only printed instead of ending the app.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    private void loadRooms() {
        // An empty list leaves currentRoom and the drop-down as they were.
        rooms = AreaRoomHelper.getMajorRooms();
        if (rooms.isEmpty()) {
            LogKit.e("小区数据为空");
            return;
        }

        List<String> addrList = new ArrayList<>();
        for (Room r : rooms) {
            if (r.getAreaOauthType().equals("2")) {//物业授权
                addrList.add("[物业授权]" + r.getHouseholdAddress());
            } else {
                addrList.add(r.getHouseholdAddress());
            }
        }
        // The current room is used only when the account is its main account; otherwise the first
        // major room is selected.
        if (AreaRoomHelper.isMainAccount(AreaRoomHelper.getCurrentRoom())) {
            currentRoom = AreaRoomHelper.getCurrentRoom();
        } else {
            currentRoom = rooms.get(0);
        }
        addressDropDown.setText(currentRoom.getHouseholdAddress());
        // Labels are added in the same order as rooms, so the clicked position indexes rooms
        // directly. A selection updates currentRoom and queries that household's phones.
        addressDropDown.setItems(addrList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentRoom = rooms.get(position);
                addressDropDown.setText(currentRoom.getHouseholdAddress());
                refreshPhoneList();
            }
        });
    }

    private void refreshPhoneList() {
        new HttpHelper(getHostActivity()).queryPstnAllowCall(currentRoom.getHouseholdSerial(), new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                // A failed query is ignored, so the list keeps its previous rows.
                if (result.isSuccess()) {
                    PstnGetResponse response = (PstnGetResponse) result;
                    adapter.setData(response.list);
                }
            }
        });
    }

    private void toggleAllowCall(final AlternatePhone phone) {
        String isAllow = phone.getIsAllowCall();
        // Flips the flag: "1" becomes "0", and any other value, including null, becomes "1".
        final String newStatus = "1".equals(isAllow) ? "0" : "1";

        new HttpHelper(getHostActivity()).setPstnAllowCall(phone.getPstn(), currentRoom.getHouseholdSerial(), newStatus, new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                if (result.isSuccess()) {
                    // After the server accepts, every local row is cleared to "0" before the
                    // tapped row gets the new value, so at most one phone shows as allowed.
                    // Tapping the allowed phone leaves all rows at "0"; tapping another phone
                    // moves the "1" to it.
                    for (Iterator iterator = adapter.getData().iterator(); iterator.hasNext(); ) {
                        AlternatePhone p = (AlternatePhone) iterator.next();
                        p.setIsAllowCall("0");
                    }
                    phone.setIsAllowCall(newStatus);
                    adapter.notifyDataSetChanged();
                    ViewTools.toast("操作成功！");
                } else {
                    ViewTools.toast(result.getError());
                }
            }
        });
    }

    private void deletePhones(List<String> phones) {
        // The request takes a list of numbers, though confirmDelete sends only one. On success the
        // list is queried again rather than edited locally.
        new HttpHelper(getHostActivity()).delPstnAllowCall(phones, currentRoom.getHouseholdSerial(), new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                if (result.isSuccess()) {
                    ViewTools.toast("备用电话删除成功！");
                    refreshPhoneList();
                } else {
                    ViewTools.toast(result.getError());
                }
            }
        });
    }

    public interface AddRequestListener {
        void onAddRequested(Bundle params);
    }

    public void setListener(AddRequestListener listener) {
        this.listener = listener;
    }
}
