/*
 * Walks the spare-phone list from end to end. A number is added through the number dialog, the
 * same number is refused a second time, a row tap toggles its permission, and the long-press
 * options rename and delete it. Each child screen is awaited until it finishes, and the list is
 * resumed after it so it reloads.
 */
package com.ralmenix.lxj.ui.fragment;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.ui.AcctTestSupport;
import com.ralmenix.lxj.ui.ViewController;
import com.ralmenix.lxj.ui.activity.AlternatePhoneAddActivity;
import com.ralmenix.lxj.ui.activity.ChangeAliasNameActvity;
import com.ralmenix.lxj.ui.dialog.AddAlternativephoneDialog;
import com.ralmenix.lxj.ui.dialog.SelectionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlternatePhoneTest extends AcctTestSupport {

    @Test
    public void addsAllowsRenamesAndDeletesSparePhones() {
        Activity phones = open(ViewController.ViewType.ALTERNATE_PHONE);
        final ListView list = phones.findViewById(R.id.lv);
        click(phones, R.id.btn_add_alternative);
        AlternatePhoneAddActivity add = next(phones);
        click(add, R.id.btn_add);
        // Adding before a number is entered stops at this toast and leaves the add screen open.
        assertEquals("设备号不能为空！", ShadowToast.getTextOfLatestToast());
        click(add, R.id.tv_number);
        // The number is typed into its own dialog, not the add screen, and reaches the add screen
        // only when the dialog's OK button is pressed.
        AddAlternativephoneDialog dialog = (AddAlternativephoneDialog) ShadowDialog.getLatestDialog();
        type(dialog, R.id.acct_edt_number, "13511112222");
        click(dialog, R.id.acct_btn_ok);
        type(add, R.id.edt_remark, "爸爸");
        click(add, R.id.btn_add);
        await(add::isFinishing);
        resume(phones);
        await(() -> list.getAdapter().getCount() == 1);
        // the platform refuses the same number again, and the user is told why
        click(phones, R.id.btn_add_alternative);
        AlternatePhoneAddActivity again = next(phones);
        click(again, R.id.tv_number);
        type(ShadowDialog.getLatestDialog(), R.id.acct_edt_number, "13511112222");
        click(ShadowDialog.getLatestDialog(), R.id.acct_btn_ok);
        click(again, R.id.btn_add);
        await(() -> "号码已存在".equals(ShadowToast.getTextOfLatestToast()));

        // A tap on row 0 toggles the allow setting; after the success toast, the freshly rendered
        // row shows its checkbox checked.
        list.performItemClick(null, 0, 0);
        await(() -> "操作成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.acct_chk_allow)).isChecked());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Option 0 of the long-press list opens the rename screen, which starts with the current
        // remark.
        options.performItemClick(null, 0, 0);
        ChangeAliasNameActvity rename = next(phones);
        assertEquals("爸爸", text(rename, R.id.edt_editor));
        type(rename, R.id.edt_editor, "老爸");
        click(rename, R.id.btn_save);
        await(rename::isFinishing);
        resume(phones);
        await(() -> "老爸".equals(text(list.getAdapter().getView(0, null, list), R.id.acct_tv_name)));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 1, 1);
        // Option 1 asks for confirmation, and only the positive button deletes the phone, emptying
        // the list.
        click(ShadowDialog.getLatestDialog(), R.id.biz_dialog_positive);
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals("备用电话删除成功！", ShadowToast.getTextOfLatestToast());
    }
}
