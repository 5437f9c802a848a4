/*
 * Lists the faces registered to one of the user's rooms and controls whether a new face may be
 * added. initData flattens the locally stored areas into rooms, and selectCurrentRoom picks one.
 * refreshRoomView then sets the support and validity state, the request ids, the address dropdown
 * and the face list request. Visibility of the layouts and of the add menu is shared state:
 * setFaceSupported, showHouseholdList and showFaceList each rewrite it, in the order these calls
 * run. Tapping a face opens FaceDetailActivity, and the static FACESTATUS flag that screen sets
 * makes onResume reload the list.
 */
package com.ralmenix.lxj.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.bean.AreaRoom;
import com.ralmenix.lxj.biz.bean.FaceInfoListBean;
import com.ralmenix.lxj.biz.db.bean.Area;
import com.ralmenix.lxj.biz.db.bean.Room;
import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.http.request.GetFaceQueryListRequest;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.utils.FaceAddImageUtil;
import com.ralmenix.lxj.biz.utils.ViewTools;
import com.ralmenix.lxj.ui.activity.base.BaseTitleActivity;
import com.ralmenix.lxj.ui.adapter.FaceManagerListAdapter;
import com.ralmenix.lxj.ui.dialog.DialogHelper;
import com.ralmenix.lxj.ui.widget.TextDropDownListView;
import com.ralmenix.lxj.ui.widget.pullable.PullListView;
import com.ralmenix.lxj.ui.widget.pullable.XListView;

import java.util.ArrayList;
import java.util.List;

public class FaceManagerActivity extends BaseTitleActivity implements Toolbar.OnMenuItemClickListener, XListView.RefreshListener {

    private PullListView faceListView;//人脸列表
    private TextDropDownListView houseDropDown; //房屋切换
    private LinearLayout noFaceLayout;//暂无人脸显示
    private LinearLayout notValidLayout;//停用显示
    private LinearLayout nonSupportFaceLayout;//暂不支持刷脸显示
    private LinearLayout nonSupportHouseLayout;//无房屋显示
    private MenuItem addFaceMenuItem;
    private Room currentRoom;
    /**
     * Every room of every stored area, flattened in initData. The dropdown's item positions index
     * into this list.
     */
    private List<Room> rooms = new ArrayList<>();
    private FaceManagerListAdapter faceAdapter;
    /**
     * Drives the add menu item through updateAddMenu. setFaceSupported sets it, and
     * showHouseholdList overrides it.
     */
    private boolean faceEnabled = false;
    /**
     * Chooses between the two empty-list layouts in showFaceList.
     */
    private boolean roomValid = false;
    private boolean faceSupported;
    /**
     * Serial of the selected room. setRoomIds turns null into "", so once a room has been applied
     * this field is never null.
     */
    private String householdSerial;
    private String organizationSeq;
    /**
     * masterKey, enableAdd and addMsg come from the latest successful list response and gate
     * onAddFaceClick. Before any response, enableAdd is 0, so adding is refused.
     */
    private int masterKey;
    private int enableAdd;
    private String addMsg;
    private int addType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_manager;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    protected void initViews() {
        setTitle("人脸管理");
        faceListView = (PullListView) findViewById(R.id.rv_face_list);
        faceAdapter = new FaceManagerListAdapter(this);
        faceListView.setAdapter(faceAdapter);
        faceListView.setXListViewListener(this);
        faceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FaceDetailActivity.start(FaceManagerActivity.this, (FaceInfoListBean.FaceInfo) parent.getItemAtPosition(position));
            }
        });
        faceListView.setPullRefreshEnable(false);
        faceListView.setPullLoadEnable(false);
        houseDropDown = (TextDropDownListView) findViewById(R.id.txt_major_house);
        noFaceLayout = (LinearLayout) findViewById(R.id.not_have_face_layout);
        notValidLayout = (LinearLayout) findViewById(R.id.not_valid_layout);
        nonSupportFaceLayout = (LinearLayout) findViewById(R.id.nonsupport_face_layout);
        nonSupportHouseLayout = (LinearLayout) findViewById(R.id.nonsupport_house_layout);
        getToolbar().setOnMenuItemClickListener(this);
    }

    protected void initData() {
        // Each room is wrapped in an AreaRoom that carries its area's name, serial, face flag and
        // organization sequence, so later code reads those from the room alone.
        List<Area> areas = AreaRoomHelper.queryAll();
        for (Area area : areas){
            for (Room room : area.getList()) {
                AreaRoom areaRoom = new AreaRoom(room);
                areaRoom.setAreaName(area.getAreaName());
                areaRoom.setAreaSerial(area.getAreaSerial());
                areaRoom.setIsFace(area.getIsFace());
                areaRoom.setOrganizationSeq(area.getOrganizationSeq());
                rooms.add(areaRoom);
            }
        }
        selectCurrentRoom();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_face, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The item reference is kept so updateAddMenu can change it later from request callbacks.
        // Before the menu is prepared, the reference is null and updateAddMenu changes nothing;
        // the state set in the meantime is applied here.
        MenuItem item = menu.findItem(R.id.menu_add_face);
        if(item!=null){
            addFaceMenuItem = item;
            addFaceMenuItem.setVisible(false);
            addFaceMenuItem.setEnabled(false);
        }
        updateAddMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 刷新菜单
     */
    protected void updateAddMenu(){
        if(addFaceMenuItem!=null){
            if(faceEnabled){
                addFaceMenuItem.setVisible(true);
                addFaceMenuItem.setEnabled(true);
            }else{
                addFaceMenuItem.setVisible(false);
                addFaceMenuItem.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_add_face) {
            onAddFaceClick();
        }
        return false;
    }

    private void selectCurrentRoom(){
        // On the call from initData, householdSerial is still null, so the else branch runs. It
        // looks up the first room of AreaRoomHelper's current area in the flattened list. If there
        // is no match, currentRoom stays null and refreshRoomView falls back to the first room.
        if (rooms != null && rooms.size() > 0) {
            if (!TextUtils.isEmpty(householdSerial)) {
                for (Room room : rooms) {
                    if (householdSerial.equals(room.getHouseholdSerial())){
                        currentRoom = room;
                        break;
                    }
                }
            }
            else{
                Area currentArea = AreaRoomHelper.getCurrentArea();
                if(currentArea!=null){
                    List<Room> areaRooms = currentArea.getList();
                    if(areaRooms!=null&&areaRooms.size()>0){
                        householdSerial = areaRooms.get(0).getHouseholdSerial();
                        for (Room room : rooms) {
                            if (!TextUtils.isEmpty(householdSerial) && householdSerial.equals(room.getHouseholdSerial())) {
                                currentRoom = room;
                                break;
                            }
                        }
                    }
                }
            }
        }
        refreshRoomView();
    }

    /**
     * 刷新房屋，人脸列表
     */
    private void refreshRoomView() {
        // Falls back to the first flattened room when no room matched. With no rooms at all, only
        // the address list is refreshed.
        if (currentRoom == null && rooms.size() > 0) {
            currentRoom = rooms.get(0);
        }
        if (currentRoom != null) {
            // isFace "1" means the area supports faces; any other value, including null, counts as
            // unsupported.
            faceSupported = "1".equals(currentRoom.getIsFace());
            setFaceSupported(faceSupported);
            // A valid value of "0" marks the room as stopped; any other value counts as valid.
            if(currentRoom.getValid().equals("0")){
                setRoomValid(false);
            }else{
                setRoomValid(true);
            }
            setRoomIds(currentRoom.getHouseholdSerial(), currentRoom.getOrganizationSeq());
            setHouseholdText(currentRoom.getHouseholdAddress());
            loadFaceList();
        }
        // Runs even when there is no room, so an empty list shows the no-house layout and clears
        // faceEnabled.
        loadHouseholdNames();
    }

    /**
     * 加载房屋列表
     */
    private void loadHouseholdNames(){
        List<String> addresses = new ArrayList<>();
        for (Room room : rooms) {
            String address = room.getHouseholdAddress();
            // Rooms with areaOauthType "2" get a prefix. There is one address per room, in the
            // same order, so position i in the dropdown is rooms.get(i).
            if(room.getAreaOauthType().equals("2")){
                address = "[物业授权]"+address;
            }
            addresses.add(address);
        }
        showHouseholdList(addresses);
    }

    /**
     * 显示房屋列表
     * @param households
     */
    public void showHouseholdList(List<String> households){

        // Example: with no households, faceEnabled becomes false whatever setFaceSupported set.
        // With households, it equals faceSupported.
        if (households == null || households.size() == 0) {
            nonSupportHouseLayout.setVisibility(View.VISIBLE);
            houseDropDown.setVisibility(View.GONE);
            faceListView.setVisibility(View.GONE);
            faceEnabled = false;
        } else {
            nonSupportHouseLayout.setVisibility(View.GONE);
            houseDropDown.setVisibility(View.VISIBLE);
            faceListView.setVisibility(faceSupported ? View.VISIBLE : View.GONE);
            faceEnabled = faceSupported;
        }
        updateAddMenu();

        houseDropDown.setItems(households, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRoomSelected(position);
            }
        });
    }

    public void setHouseholdText(String address){
        houseDropDown.setText(address);
    }

    /**
     * 房屋切换
     * @param position
     */
    public void onRoomSelected(int position) {
        Room room = rooms.get(position);
        // This is a reference comparison, so picking the room already shown does nothing and
        // triggers no reload.
        if (currentRoom != room) {
            currentRoom = room;
            //设置房屋地址和id
            if (currentRoom != null) {
                householdSerial = currentRoom.getHouseholdSerial();
                faceSupported = "1".equals(currentRoom.getIsFace());
                setFaceSupported(faceSupported);
                if(currentRoom.getValid().equals("0")){
                    setRoomValid(false);
                }else{
                    setRoomValid(true);
                }
                setRoomIds(householdSerial, currentRoom.getOrganizationSeq());
                loadFaceList();
            }
        }
    }

    /**
     * 显示人脸列表
     * @param faceInfoListBean
     */
    public void showFaceList(FaceInfoListBean faceInfoListBean){
        // Example: an empty list with roomValid true shows the no-face layout, and with roomValid
        // false the stopped layout. Either way the list view is hidden.
        if (faceInfoListBean == null || faceInfoListBean.getFaceInfoList().size() == 0) {
            if(roomValid){
                noFaceLayout.setVisibility(View.VISIBLE);
                notValidLayout.setVisibility(View.GONE);
            }else{
                noFaceLayout.setVisibility(View.GONE);
                notValidLayout.setVisibility(View.VISIBLE);
            }
            faceListView.setVisibility(View.GONE);
            nonSupportFaceLayout.setVisibility(View.GONE);
        } else {
            noFaceLayout.setVisibility(View.GONE);
            notValidLayout.setVisibility(View.GONE);
            faceListView.setVisibility(View.VISIBLE);
            nonSupportFaceLayout.setVisibility(View.GONE);
        }
        faceAdapter.setData(faceInfoListBean.getFaceInfoList());

    }

    /**
     * 显示添加人脸选择主号、家属/租客
     */
    public void showAddFaceChoice(){
        // Choice 0 starts type 1 and choice 1 starts type 3, the same codes FaceDetailActivity
        // labels. Type 2 is started directly from onAddFaceClick, and any other value only
        // dismisses the dialog.
        final String[] selections = {"主号", "家属/租客"};
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0){
                    startFaceAdd(1);
                }else if(which==1){
                    startFaceAdd(3);
                }
                dialog.dismiss();
            }
        };
        DialogHelper.from(this).showSelectionDialog("", selections, listener);
    }

    /**
     * 新增
     */
    public void startFaceAdd(int type){

        // Sends the serial and organization sequence stored by the last setRoomIds together with
        // the chosen type.
        addType = type;

        FaceAddActivity.start(this, addType, householdSerial, organizationSeq);

    }

    /**
     * 用户选择新增
     */
    public void onAddFaceClick(){
        // The checks run in order: no room, unsupported area, server refusal with addMsg, stopped
        // room, then the add type. Example: identity "1" with masterKey 0 shows the choice,
        // identity "1" with any other masterKey starts type 3, and any other identity starts type
        // 2.
        Room currentRoom = this.currentRoom;
        if(currentRoom==null){
            return;
        }

        //设置不支持刷脸
        if(!faceSupported){
            ViewTools.toast("抱歉，该小区暂不支持人脸识别开门");
            return;
        }

        if(enableAdd==0) {
            ViewTools.toast(addMsg);
            return;
        }

        //住户停用
        if(currentRoom.getValid().equals("0")){
            ViewTools.toast("抱歉，该住房已停用，请联系物业或客服");
            return;
        }

        if(currentRoom.getAccountIdentity().equals("1")){
            if(masterKey==0){
                showAddFaceChoice();
            }else{
                startFaceAdd(3);
            }
        }else {
            //直接添加分号
            startFaceAdd(2);
        }

    }

    /**
     * 设置不支持刷脸
     * @param faceSupported
     */
    public void setFaceSupported(boolean faceSupported){
        // Hides both empty layouts either way, and lets showFaceList pick one once a response
        // arrives.
        if (!faceSupported){
            noFaceLayout.setVisibility(View.GONE);
            notValidLayout.setVisibility(View.GONE);
            faceListView.setVisibility(View.GONE);
            nonSupportFaceLayout.setVisibility(View.VISIBLE);
            faceEnabled = false;
        } else {
            noFaceLayout.setVisibility(View.GONE);
            notValidLayout.setVisibility(View.GONE);
            faceListView.setVisibility(View.VISIBLE);
            nonSupportFaceLayout.setVisibility(View.GONE);
            faceEnabled = true;
        }
        updateAddMenu();
    }

    /**
     * 住户是否停用
     * @param roomValid
     */
    public void setRoomValid(boolean roomValid){
        // Only stored here; it takes effect at the next showFaceList.
        this.roomValid = roomValid;
    }

    /**
     * 设置房屋Id
     * @param householdSerial
     * @param orgSeq
     */
    public void setRoomIds(String householdSerial, String orgSeq){
        // null becomes "", so loadFaceList's null check passes and a request is sent with an empty
        // serial.
        this.householdSerial = householdSerial == null ? "" : householdSerial;
        this.organizationSeq = orgSeq == null ? "" : orgSeq;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FaceDetailActivity sets FACESTATUS to 1 after a save or delete. The flag is cleared
        // before reloading, so one change triggers one reload.
        if (FaceAddImageUtil.FACESTATUS == 1){
            FaceAddImageUtil.FACESTATUS = 0;
            loadFaceList();
        }
    }

    /**
     * 加载人脸列表
     */
    public void loadFaceList(){
        // No request is sent while faces are unsupported or before any room has set
        // householdSerial.
        if(faceSupported && householdSerial!=null){
            GetFaceQueryListRequest request = new GetFaceQueryListRequest(householdSerial);
            new HttpHelper(this).getFaceQueryList(request, new HttpHandler.SuccessCallback() {
                @Override
                public void onHttpSuccess(HttpResult result) {
                    if (result.isSuccess()){
                        FaceInfoListBean response = (FaceInfoListBean) result;
                        // These values are stored before showFaceList, so the add checks use this
                        // same response.
                        masterKey = response.getMasterKey();
                        enableAdd = response.getEnableAdd();
                        addMsg = response.getAddMsg();

                        showFaceList(response);
                    }
                    else{
                        ViewTools.toast(result.getError());
                    }
                }
            }, new HttpHandler.ErrorCallback() {
                @Override
                public void onHttpError(HttpResult result) {
                    // A failure keeps the previous list and the previous add-gate values.
                    ViewTools.toast(result.getError());
                }
            });
        }
    }

    /**
     * Pull refresh and load-more are switched off in initViews; the list is reloaded through
     * loadFaceList instead.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }
}
