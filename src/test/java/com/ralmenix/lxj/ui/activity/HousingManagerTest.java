/*
 * Drives binding and unbinding of rooms from the housing list against the test platform. The flows
 * cover binding by phone with an SMS code, binding by a scanned room QR code with an edited name,
 * refusing a QR code with a wrong password, ignoring an interrupted camera permission request, and
 * unbinding with an SMS code. Each bind starts with the bind button and goes through the scanner
 * screen. The listed helper reads the addresses the adapter renders, so the assertions follow what
 * the user sees.
 */
package com.ralmenix.lxj.ui.activity;

import android.widget.ListView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.ui.AcctTestSupport;
import com.ralmenix.lxj.ui.ViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HousingManagerTest extends AcctTestSupport {

    @Test
    public void bindsRoomsByPhoneWithPictureAndSmsCodes() throws Exception {
        // The three tests that wait for the open list to reload all log in over SIP first. The two
        // tests without a reload skip it.
        sipLogin();
        HousingManagerActivity housing = open(ViewController.ViewType.HOUSING_MANAGER);
        click(housing, R.id.btn_bound);
        ScannerActivity scanner = next(housing);
        scanner.onMenuItemClick(new RoboMenuItem(R.id.menu_phone));
        // Leaving the scanner returns to the housing screen, which then starts the phone-bind
        // screen that next picks up.
        back(housing, scanner);
        PhoneBindActivity bind = next(housing);

        type(bind, R.id.edt_verify_phone, "13900000102");
        click(bind, R.id.btn_verify_code);
        String sms = smsCode(bind, "13900000102");
        // Appending a digit makes the sent code wrong, so the first attempt has to show the error
        // hint before the correct code is tried.
        type(bind, R.id.edt_verify_code, sms + "0");
        click(bind, R.id.btn_ok);
        await(() -> "验证码错误".equals(text(bind, R.id.tv_hint)));
        type(bind, R.id.edt_verify_code, sms);
        click(bind, R.id.btn_ok);
        await(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // the platform's push reloads the open list
        await(() -> listed(housing).contains("1栋1单元102"));
    }

    @Test
    public void bindsRoomByScannedQrWithTheNameTyped() throws Exception {
        sipLogin();
        HousingManagerActivity housing = open(ViewController.ViewType.HOUSING_MANAGER);
        click(housing, R.id.btn_bound);
        ScannerActivity scanner = next(housing);
        scan(scanner, QR_ROOM);
        back(housing, scanner);
        ScanOwnerBindActivity bind = next(housing);
        // The name field comes prefilled for the scanned room, and the test checks that the edited
        // name, not the prefilled one, is the name SENT holds for bindRoomsQrcCode.
        assertEquals("钱七", text(bind, R.id.et_name));

        type(bind, R.id.et_name, "钱小七");
        click(bind, R.id.btn_get_verify_code_num);
        // The code is read for 13900000103, not for a number typed on this screen.
        String sms = smsCode(bind, "13900000103");
        type(bind, R.id.et_verify_code, sms);
        click(bind, R.id.btn_ok);
        await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SENT.get("bindRoomsQrcCode").contains("\"householdName\":\"钱小七\""));
        await(() -> listed(housing).contains("1栋1单元103"));
    }

    @Test
    public void refusesAQrCodeWithAWrongRoomPassword() throws Exception {
        HousingManagerActivity housing = open(ViewController.ViewType.HOUSING_MANAGER);
        click(housing, R.id.btn_bound);
        ScannerActivity scanner = next(housing);
        // Keeps the first 17 characters of QR_ROOM and puts 654321 after them; the platform then
        // answers with the wrong-password toast.
        scan(scanner, QR_ROOM.substring(0, 17) + "654321");
        back(housing, scanner);
        ScanOwnerBindActivity bind = next(housing);
        // Any code will do here, because the reply expected is the password refusal, not a code
        // check.
        type(bind, R.id.et_verify_code, "123456");
        click(bind, R.id.btn_ok);
        await(() -> "房间序号对应的密码不正确".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scannerIgnoresAnInterruptedCameraPermissionRequest() {
        HousingManagerActivity housing = open(ViewController.ViewType.HOUSING_MANAGER);
        click(housing, R.id.btn_bound);
        ScannerActivity scanner = next(housing);
        // the system answers the camera request with no results
        scanner.onRequestPermissionsResult(1, new String[0], new int[0]);
        // An empty result must leave the scanner open rather than finishing it.
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void unbindsTheOwnersRoomWithSmsCode() throws Exception {
        sipLogin();
        HousingManagerActivity housing = open(ViewController.ViewType.HOUSING_MANAGER);
        // The list starts with two rooms in this order, and row 0 is the one the long press below
        // unbinds.
        assertEquals(Arrays.asList("1栋1单元101", "3栋201"), listed(housing));
        ListView list = housing.findViewById(R.id.lv_datas);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        click(ShadowDialog.getLatestDialog(), R.id.biz_dialog_positive);
        OwnerUnbindActivity unbind = next(housing);

        type(unbind, R.id.edt_verify_phone, "13800010001");
        click(unbind, R.id.btn_verify_code);
        String sms = smsCode(unbind, "13800010001");
        type(unbind, R.id.edt_verify_code, sms);
        click(unbind, R.id.btn_ok);
        await(unbind::isFinishing);
        // Returning to the housing screen after the unbind screen finishes lets the list reload
        // down to the one remaining room.
        back(housing, unbind);
        await(() -> listed(housing).equals(Collections.singletonList("3栋201")));
    }

    /** The addresses the housing list shows. */
    private static List<String> listed(HousingManagerActivity housing) {
        ListView list = housing.findViewById(R.id.lv_datas);
        List<String> addresses = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through getView with no recycled view, so every address is read,
            // including rows not laid out on screen.
            addresses.add(text(list.getAdapter().getView(i, null, list), R.id.acct_tv_address));
        }
        return addresses;
    }
}
