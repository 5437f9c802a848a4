/*
 * Drives the family-terminal screens through the AcctTestSupport helpers: open the terminal list,
 * go through the add screen and the room picker, type a terminal ID, then check the toast, dialog
 * or list row that results. Every test starts from addInTheFirstRoom, which always leaves the add
 * screen open with the same room chosen, so each form starts in the same state.
 */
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
    /**
     * A 32-character ID. Dropping its first character gives 31 characters, which the add screen
     * refuses. Its lower-case form is accepted and then listed in upper case.
     */
    private static final String ID = "0123456789ABCDEF0123456789ABCDEF";

    @Test
    public void addsAndDeletesFamilyTerminals() {
        Activity machines = open(ViewController.ViewType.FAMILY_MACHINE);
        final ListView list = machines.findViewById(R.id.lv_matchines);
        FamilyMachineAddActivity add = addInTheFirstRoom(machines);

        // The 31-character ID is tried first, so the length check is shown to run before anything
        // is sent. The same open screen is then reused for the valid entry.
        type(add, R.id.edtTxt_phone, ID.substring(1));
        click(add, R.id.btn_add);
        assertEquals("设备ID长度有误，请输入32位的设备ID！", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edtTxt_phone, ID.toLowerCase());
        click(add, R.id.btn_add);
        await(add::isFinishing);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        // The list reloads only when its screen resumes, so the row count is awaited after resume.
        resume(machines);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(ID, text(list.getAdapter().getView(0, null, list), R.id.acct_tv_text));

        // The long-click listener is called directly for position 0, with a null view, to open the
        // unbind confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        click(ShadowDialog.getLatestDialog(), R.id.biz_dialog_positive);
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals("解绑成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesATerminalBoundAlready() {
        FamilyMachineAddActivity add = addInTheFirstRoom(open(ViewController.ViewType.FAMILY_MACHINE));
        type(add, R.id.edtTxt_phone, "FEDCBA9876543210FEDCBA9876543210");
        click(add, R.id.btn_add);
        await(() -> dialogMessage() != null);
        assertEquals("设备ID已存在", dialogMessage());
    }

    @Test
    public void bindAnsweredAfterTheUserLeftTheAddScreen() {
        FamilyMachineAddActivity add = addInTheFirstRoom(open(ViewController.ViewType.FAMILY_MACHINE));
        type(add, R.id.edtTxt_phone, ID);
        click(add, R.id.btn_add);
        // the user leaves before the answer comes: the form is detached
        add.getSupportFragmentManager().beginTransaction()
                .remove(add.getSupportFragmentManager().findFragmentById(R.id.fragment_family_machine_add)).commitNow();
        // The success toast must still arrive after the form fragment is gone, so the answer's
        // handling cannot depend on the fragment being attached.
        await(() -> "操作成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the add screen and picks the first of the rooms the user owns (one per area here). */
    private static FamilyMachineAddActivity addInTheFirstRoom(Activity machines) {
        click(machines, R.id.btn_add_machine);
        FamilyMachineAddActivity add = next(machines);
        click(add, R.id.tv_addrs);
        SelectRoomActivity select = next(add);
        final ExpandableListView rooms = select.findViewById(R.id.lv_area_room);
        // Four flat positions here are two areas, each expanded with its one room. Position 1 is
        // therefore the first area's room.
        await(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 4);
        rooms.performItemClick(null, 1, 0);
        click(select, R.id.btn_selected);
        // back hands the picker's result to the add screen, and the address shown afterwards
        // proves the chosen room came through.
        back(add, select);
        assertEquals("1栋1单元101", text(add, R.id.tv_addrs));
        return add;
    }
}
