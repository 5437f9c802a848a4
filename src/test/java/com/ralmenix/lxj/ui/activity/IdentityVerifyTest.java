/*
 * Checks the application to join another phone's household, reached by scanning a QRPHONE code
 * from the open-door screen. A phone with one room shows that room's address and sends its serial,
 * and a phone with several rooms gets one application per room. An already linked room is refused,
 * and an emoji typed into the message is dropped. scanPhone, applyTo and submit chain these steps,
 * so each test starts from the screen it needs.
 */
package com.ralmenix.lxj.ui.activity;

import android.widget.EditText;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.BizTestSupport;
import com.ralmenix.lxj.ui.AcctTestSupport;
import com.ralmenix.lxj.ui.ViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IdentityVerifyTest extends AcctTestSupport {

    @Test
    public void appliesToJoinTheHouseholdOfAScannedPhone() throws Exception {
        IdentityVerifyActivity apply = applyTo("13900000102");
        // A phone with a single room shows that room's address, and that room's serial H0102 is
        // the one sent.
        assertEquals("1栋1单元102", text(apply, R.id.tv_address));

        type(apply, R.id.edt_message, "我是王五的家人");
        submit(apply);
        click(ShadowDialog.getLatestDialog(), R.id.biz_dialog_positive);
        assertTrue(apply.isFinishing());
        assertTrue(SENT.get("applySubAccount").contains("\"householdSerial\":\"H0102\""));
    }

    @Test
    public void appliesToJoinEachRoomOfAPhoneWithSeveral() throws Exception {
        IdentityVerifyActivity apply = applyTo("13900000103");
        // A phone with several rooms shows a line naming the phone instead of one address.
        assertEquals("申请成为13900000103住房的成员", text(apply, R.id.tv_address));

        click(apply, R.id.rb_renter);
        type(apply, R.id.edt_message, "我租了钱七的房子");
        // The log captured during submit holds one application per room of the phone, each with
        // the renter type and the same message.
        String log = BizTestSupport.log(() -> submit(apply));
        assertTrue(log, log.contains("application of lxj10001 to A0010101010300001 1栋1单元103 as 租客: 我租了钱七的房子"));
        assertTrue(log, log.contains("application of lxj10001 to H0104 1栋1单元104 as 租客: 我租了钱七的房子"));
    }

    @Test
    public void tellsWhyNoRoomOfTheScannedPhoneCanBeJoined() throws Exception {
        scanPhone("13800010001");
        // No application screen is opened here; the only outcome is the toast refusing a room the
        // account is already linked to.
        await(() -> "您已关联该住房，请勿重复操作".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rejectsATypedEmojiButKeepsTheTextAfterIt() throws Exception {
        IdentityVerifyActivity apply = applyTo("13900000102");
        type(apply, R.id.edt_message, "我是家人");
        ((EditText) apply.findViewById(R.id.edt_message)).getText().insert(2, "\u263A");
        // The emoji is inserted between the second and third characters, and the text must come
        // back unchanged, so only the emoji is dropped and the characters after it stay.
        assertEquals("我是家人", text(apply, R.id.edt_message));
    }

    /** The application screen for the phone of a scanned QR code. */
    private static IdentityVerifyActivity applyTo(String phone) throws Exception {
        return next(scanPhone(phone));
    }

    /** The open-door screen after it scanned the QR code of a phone. */
    private static OpenDoorActivity scanPhone(String phone) throws Exception {
        OpenDoorActivity door = open(ViewController.ViewType.OPEN_DOOR);
        door.onMenuItemClick(new RoboMenuItem(R.id.menu_scan));
        ScannerActivity scanner = next(door);
        // The scanned text is QRPHONE followed by the phone number.
        scan(scanner, "QRPHONE" + phone);
        back(door, scanner);
        return door;
    }

    /** Sends the application; the platform's answer is shown as sent. */
    private static void submit(IdentityVerifyActivity apply) {
        click(apply, R.id.btn_positive);
        // The platform's reply arrives asynchronously, so submit waits for the dialog before
        // checking that its message reports success.
        await(() -> dialogMessage() != null);
        assertTrue(dialogMessage().contains("[成功]"));
    }
}
