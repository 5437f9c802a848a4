package com.ralmenix.lxj.ui.activity;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.ui.AcctTestSupport;
import com.ralmenix.lxj.ui.ViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IdentityVerifyTest extends AcctTestSupport {

    @Test
    public void appliesToJoinTheHouseholdOfAScannedPhone() throws Exception {
        OpenDoorActivity door = open(ViewController.ViewType.OPEN_DOOR);
        door.onMenuItemClick(new RoboMenuItem(R.id.menu_scan));
        ScannerActivity scanner = next(door);
        scan(scanner, "QRPHONE13900000102");
        back(door, scanner);
        IdentityVerifyActivity apply = next(door);
        assertEquals("1栋1单元102", text(apply, R.id.tv_address));

        type(apply, R.id.edt_message, "我是王五的家人");
        click(apply, R.id.btn_positive);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.biz_dialog_message) != null);
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.biz_dialog_message).contains("[成功]"));
        click(ShadowDialog.getLatestDialog(), R.id.biz_dialog_positive);
        assertTrue(apply.isFinishing());
        assertTrue(SENT.get("applySubAccount").contains("\"householdSerial\":\"H0102\""));
    }
}
