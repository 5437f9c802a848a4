package com.ralmenix.lxj.ui.fragment;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.ui.AcctTestSupport;
import com.ralmenix.lxj.ui.ViewController;
import com.ralmenix.lxj.ui.activity.FamilyMachineAddActivity;
import com.ralmenix.lxj.ui.activity.SelectRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FamilyMachineTest extends AcctTestSupport {
    private static final String ID = "0123456789ABCDEF0123456789ABCDEF";

    @Test
    public void addsAndDeletesFamilyTerminals() {
        Activity machines = open(ViewController.ViewType.FAMILY_MACHINE);
        final ListView list = machines.findViewById(R.id.lv_matchines);
        click(machines, R.id.btn_add_machine);
        FamilyMachineAddActivity add = next(machines);
        click(add, R.id.tv_addrs);
        SelectRoomActivity select = next(add);
        final ExpandableListView rooms = select.findViewById(R.id.lv_area_room);
        await(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 2);
        rooms.performItemClick(null, 1, 0);
        click(select, R.id.btn_selected);
        back(add, select);
        assertEquals("3栋201", text(add, R.id.tv_addrs));

        type(add, R.id.edtTxt_phone, ID.substring(1));
        click(add, R.id.btn_add);
        assertEquals("设备ID长度有误，请输入32位的设备ID！", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edtTxt_phone, ID.toLowerCase());
        click(add, R.id.btn_add);
        await(add::isFinishing);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        resume(machines);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(ID, text(list.getAdapter().getView(0, null, list), R.id.acct_tv_text));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        click(ShadowDialog.getLatestDialog(), R.id.biz_dialog_positive);
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals("解绑成功！", ShadowToast.getTextOfLatestToast());
    }
}
