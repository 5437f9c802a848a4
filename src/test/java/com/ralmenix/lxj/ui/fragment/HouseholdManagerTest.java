/*
 * Exercises the household manager screen: its list of members and pending invitations, reinviting,
 * inviting through HouseholdInviteActivity, editing a member's remark, and the refusals the server
 * sends back as dialogs. setUp opens the screen and waits for its two rows, so every test starts
 * from the same list: row 0 is a member and row 1 is the pending invitation.
 */
package com.ralmenix.lxj.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.ui.AcctTestSupport;
import com.ralmenix.lxj.ui.ViewController;
import com.ralmenix.lxj.ui.activity.HouseholdInviteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HouseholdManagerTest extends AcctTestSupport {
    private Activity manager;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        manager = open(ViewController.ViewType.HOUSEHOLD_MANAGER);
        list = manager.findViewById(R.id.lv_datas);
        // the other member, then the pending invitation
        await(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void invitesAndReinvitesMembers() {
        // Row 1 is the pending invitation, the row that carries the reinvite button.
        click(list.getAdapter().getView(1, null, list), R.id.acct_btn_reinvite);
        await(() -> "再次邀请……".equals(ShadowToast.getTextOfLatestToast()));

        click(manager, R.id.btn_invite);
        HouseholdInviteActivity invite = next(manager);
        // The invite screen opens with the current room's address already filled in.
        assertEquals("1栋1单元101", text(invite, R.id.tv_addrs));
        type(invite, R.id.edtTxt_phone, "13700000002");
        type(invite, R.id.edtTxt_remark, "周九");
        click(invite, R.id.btn_invite);
        // the storage permission is asked for; the user grants it and the system answers the activity
        await(() -> shadowOf(invite).getLastRequestedPermission() != null);
        // The request code and permissions are read back from the shadow, so the result handed to
        // the activity matches what it asked for.
        ShadowActivity.PermissionsRequest asked = shadowOf(invite).getLastRequestedPermission();
        // The grant is also recorded on the application, so later permission checks pass as well
        // as the result callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        invite.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> "邀请……".equals(ShadowToast.getTextOfLatestToast()));
        // The third row appears only after resume reloads the list.
        resume(manager);
        await(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void refusesToInviteAPhoneInvitedAlready() {
        click(manager, R.id.btn_invite);
        HouseholdInviteActivity invite = next(manager);
        // This phone is one the fixture already treats as invited, so the server answers with a
        // refusal dialog rather than a toast.
        type(invite, R.id.edtTxt_phone, "13700000001");
        type(invite, R.id.edtTxt_remark, "李四");
        click(invite, R.id.btn_invite);
        await(() -> "已邀请，勿重复邀请！".equals(dialogMessage()));
    }

    @Test
    public void refusesToReinviteIntoAPropertyAuthorisedRoom() {
        // Tapping the area field opens a popup list. Its item 1 switches to another room, whose
        // first row names a different member.
        click(manager, R.id.txt_area);
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
        // Waiting for the new first name confirms the list has reloaded for the new room before
        // reinvite is tapped.
        await(() -> "赵六".equals(text(list.getAdapter().getView(0, null, list), R.id.acct_tv_name)));
        click(list.getAdapter().getView(1, null, list), R.id.acct_btn_reinvite);
        await(() -> "物业授权，无法邀请！".equals(dialogMessage()));
    }

    @Test
    public void ignoresAnInterruptedPermissionRequest() {
        // the system answers with no results
        manager.onRequestPermissionsResult(12, new String[0], new int[0]);
        // Empty permission and result arrays, as when the request is interrupted, must leave no
        // dialog shown.
        assertNull(dialogMessage());
    }

    @Test
    public void editsAMemberTappedInTheList() {
        // Tapping a member row opens the invite screen in edit mode, with the remark filled in and
        // the phone field disabled.
        list.performItemClick(null, 0, 0);
        HouseholdInviteActivity edit = next(manager);
        assertEquals("孙八", text(edit, R.id.edtTxt_remark));
        assertFalse(edit.findViewById(R.id.edtTxt_phone).isEnabled());
        type(edit, R.id.edtTxt_remark, "孙小八");
        click(edit, R.id.btn_invite);
        await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        resume(manager);
        // Resume reloads the list, so row 0 ends up showing the new remark.
        await(() -> "孙小八".equals(text(list.getAdapter().getView(0, null, list), R.id.acct_tv_name)));
    }
}
