/*
 * Drives HttpHelper requests against the local server after login. Each request gets a fresh
 * BizTestSupport.Callback, passed as both the success and the error handler, and is read with
 * get(). The tests cover do-not-disturb times, spare phones, family terminals, invitations, room
 * binding by picture and SMS code or by QR code, face images and distributed rooms. sendSms reads
 * the picture code from the image the server returns and catches the SMS code in the output the
 * server prints. refreshedRooms reloads the bound addresses into the local database and counts the
 * rooms of area A001.
 */
package com.ralmenix.lxj.biz.http;

import com.ralmenix.lxj.biz.BizTestSupport;
import com.ralmenix.lxj.biz.bean.AlternatePhone;
import com.ralmenix.lxj.biz.bean.FaceDetailBean;
import com.ralmenix.lxj.biz.bean.FaceInfoListBean;
import com.ralmenix.lxj.biz.bean.FaceValidateBean;
import com.ralmenix.lxj.biz.bean.FamilyMachine;
import com.ralmenix.lxj.biz.bean.Forbiden;
import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.biz.http.request.FaceAddRequest;
import com.ralmenix.lxj.biz.http.request.FaceDetailRequest;
import com.ralmenix.lxj.biz.http.request.FaceEditRequest;
import com.ralmenix.lxj.biz.http.request.GetFaceQueryListRequest;
import com.ralmenix.lxj.biz.http.response.BaseCodeResponse;
import com.ralmenix.lxj.biz.http.response.DistributeRoomsResponse;
import com.ralmenix.lxj.biz.http.response.ForbidenResponse;
import com.ralmenix.lxj.biz.http.response.InvitationAddResponse;
import com.ralmenix.lxj.biz.http.response.MachineQueryResponse;
import com.ralmenix.lxj.biz.http.response.PicRandomResponse;
import com.ralmenix.lxj.biz.http.response.PstnGetResponse;
import com.ralmenix.lxj.biz.http.response.SubAccountResponse;
import com.ralmenix.lxj.biz.http.response.ValidQrcHouseholdResponse;
import com.ralmenix.lxj.biz.http.response.ValidQrcPhoneResponse;
import com.ralmenix.lxj.biz.utils.FaceAddImageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;

import javax.imageio.ImageIO;

import platform.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    /**
     * This owner's phone is used for the manual binding and the QR phone check.
     */
    private static final String OWNER_PHONE = "13900000102";
    /** A room's QR code (its serial and password) and the phone registered to the room. */
    private static final String QR_ROOM = "A0010101010300001123456";
    private static final String QR_PHONE = "13900000103";

    private PlatformServer server;
    /**
     * A new helper for each test, tied to this test's application.
     */
    private HttpHelper http;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start(0);
        BizTestSupport.init(server);
        BizTestSupport.login();
        http = new HttpHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A Callback records only one outcome, so every request gets a fresh one.
     */
    private static BizTestSupport.Callback cb() {
        return new BizTestSupport.Callback();
    }

    @Test
    public void doNotDisturbWindowIsKept() {
        BizTestSupport.Callback set = cb();
        http.setForbiden("22:00", "07:00", "H0101", "1", set, set);
        // get() waits for the reply and fails the test unless the request succeeded.
        set.get();

        BizTestSupport.Callback query = cb();
        http.queryForbiden(query, query);
        Forbiden forbiden = ((ForbidenResponse) query.get()).list.get(0);

        assertEquals("H0101", forbiden.getHouseholdSerial());
        // Serializing with Gson fixes the exact field names, values and order, so an extra or
        // renamed field fails the test.
        assertEquals("{\"householdSerial\":\"H0101\",\"startTime\":\"22:00\",\"endTime\":\"07:00\",\"callStatus\":\"1\"}",
                new com.google.gson.Gson().toJson(forbiden));
    }

    @Test
    public void sparePhonesAreAddedAllowedAndDeleted() {
        BizTestSupport.Callback add = cb();
        // The phone is added first and then allowed to call in a separate request.
        http.addPstnAllowCall("母亲", "13500000001", "1", "H0101", add, add);
        add.get();
        BizTestSupport.Callback allow = cb();
        http.setPstnAllowCall("13500000001", "H0101", "1", allow, allow);
        allow.get();

        BizTestSupport.Callback query = cb();
        http.queryPstnAllowCall("H0101", query, query);
        AlternatePhone phone = ((PstnGetResponse) query.get()).list.get(0);
        assertEquals("13500000001", phone.getPstn());
        assertEquals("母亲", phone.getAliasName());
        assertEquals("1", phone.getIsAllowCall());

        BizTestSupport.Callback del = cb();
        // Deletion takes a list of numbers, here with one entry.
        http.delPstnAllowCall(Collections.singletonList("13500000001"), "H0101", del, del);
        del.get();
        BizTestSupport.Callback again = cb();
        http.queryPstnAllowCall("H0101", again, again);
        // After deletion the list is empty, not null.
        assertTrue(((PstnGetResponse) again.get()).list.isEmpty());
    }

    @Test
    public void familyTerminalIsBoundListedAndDeleted() {
        String serial = "0123456789abcdef0123456789abcdef";
        BizTestSupport.Callback shortSerial = cb();
        // A serial one character short of 32 is refused. The test uses await() instead of get(),
        // because failure is the expected outcome.
        http.bindFamilyMachine("客厅", serial.substring(1), "H0101", shortSerial, shortSerial);
        assertFalse(shortSerial.await().ok);

        BizTestSupport.Callback bind = cb();
        http.bindFamilyMachine("客厅", serial, "H0101", bind, bind);
        // Binding reports code "0" on success.
        assertEquals("0", ((BaseCodeResponse) bind.get()).code);
        BizTestSupport.Callback query = cb();
        http.queryFamilyMachine(query, query);
        FamilyMachine machine = ((MachineQueryResponse) query.get()).list.get(0);
        // The terminal's serial comes back in the subAccount field.
        assertEquals(serial, machine.getSubAccount());
        assertEquals("H0101", machine.getHouseholdSerial());

        BizTestSupport.Callback del = cb();
        http.delFamilyMachine("H0101", Collections.singletonList(serial), del, del);
        del.get();
        BizTestSupport.Callback again = cb();
        http.queryFamilyMachine(again, again);
        assertTrue(((MachineQueryResponse) again.get()).list.isEmpty());
    }

    @Test
    public void invitationIsListedAndRemoved() {
        BizTestSupport.Callback invite = cb();
        http.addInvitation("13700000002", "王小二", "2", "H0101", invite, invite);
        InvitationAddResponse response = invite.get();
        assertEquals("0", response.code);
        // The share text includes the invited room's address.
        assertTrue(response.shareContent.contains("1栋1单元101"));

        // One invitation already existed on the server, so adding one makes two.
        assertEquals(2, invitations().invitationList.size());
        BizTestSupport.Callback remove = cb();
        http.removeInvitation("13700000002", "H0101", remove, remove);
        remove.get();
        SubAccountResponse after = invitations();
        // Only the invitation that was already there is left after removal.
        assertEquals(1, after.invitationList.size());
        assertEquals("13700000001", after.invitationList.get(0).getPhone());
    }

    /**
     * Lists the room's sub accounts; the generic get() infers SubAccountResponse from the return
     * type.
     */
    private SubAccountResponse invitations() {
        BizTestSupport.Callback query = cb();
        http.queryAllSubAccount("H0101", "1", query, query);
        return query.get();
    }

    @Test
    public void roomIsBoundWithPictureAndSmsCodes() throws Exception {
        BizTestSupport.Callback wrong = cb();
        http.getRandomCode(OWNER_PHONE, "x", "1", "", wrong, wrong);
        // A wrong picture code is answered with code "12".
        assertEquals("12", ((BaseCodeResponse) wrong.get()).code);

        String sms = sendSms(OWNER_PHONE);
        BizTestSupport.Callback check = cb();
        http.checkRandomCode(OWNER_PHONE, sms, check, check);
        // The check answers "1" for a matching SMS code, while binding answers "0", so each
        // endpoint has its own success code.
        assertEquals("1", ((BaseCodeResponse) check.get()).code);
        BizTestSupport.Callback bind = cb();
        http.bindRoomsManual(OWNER_PHONE, sms, bind, bind);
        assertEquals("0", ((BaseCodeResponse) bind.get()).code);

        // After binding, area A001 holds two rooms in the local database.
        assertEquals(2, refreshedRooms());
    }

    @Test
    public void qrCodeChecksAndBindsTheScannedRoom() throws Exception {
        BizTestSupport.Callback phone = cb();
        http.validQrcPhone(OWNER_PHONE, phone, phone);
        ValidQrcPhoneResponse rooms = phone.get();
        // The owner's first valid room is H0102.
        assertEquals("H0102", rooms.getValidList().get(0).getHouseholdSerial());
        BizTestSupport.Callback household = cb();
        http.validQrcHouseholdInfo(QR_ROOM, "1", household, household);
        ValidQrcHouseholdResponse info = household.get();
        assertEquals("0", info.code);
        // The QR lookup returns the room's contact phone, and that is the phone the SMS code is
        // sent to.
        assertEquals(QR_PHONE, info.getHouseholdInfo().getHouseholdContact());

        String sms = sendSms(QR_PHONE);
        BizTestSupport.Callback bind = cb();
        http.bindRoomsQrcCode(QR_ROOM, "钱七", QR_PHONE, sms, bind, bind);
        assertEquals("0", ((BaseCodeResponse) bind.get()).code);

        assertEquals(2, refreshedRooms());
    }

    @Test
    public void faceIsUploadedAddedEditedAndDeleted() throws Exception {
        File image = File.createTempFile("face", ".jpg");
        // The server returns the MD5 of the uploaded content, so the test hashes the same five
        // bytes and compares.
        Files.write(image.toPath(), new byte[]{1, 2, 3, 4, 5});
        BizTestSupport.Callback upload = cb();
        http.faceValidate(FaceAddImageUtil.getFileRequestBody(image), upload, upload);
        FaceValidateBean uploaded = upload.get();
        assertEquals(md5(new byte[]{1, 2, 3, 4, 5}), uploaded.getMd5Code());

        BizTestSupport.Callback add = cb();
        // The face is added with the URLs and MD5 that the upload returned.
        http.faceAdd(new FaceAddRequest("H0101", uploaded.getThumUrl(), "爸爸", 1, uploaded.getOriginUrl(), "ORG001", uploaded.getMd5Code()), add, add);
        add.get();
        FaceInfoListBean.FaceInfo face = faces().getFaceInfoList().get(0);
        assertEquals("爸爸", face.getFaceName());

        BizTestSupport.Callback edit = cb();
        http.faceEdit(new FaceEditRequest(face.getFaceId(), uploaded.getThumUrl(), "父亲", uploaded.getOriginUrl(), "H0101", uploaded.getMd5Code()), edit, edit);
        edit.get();
        BizTestSupport.Callback detail = cb();
        http.getFaceDetail(new FaceDetailRequest(face.getFaceId()), detail, detail);
        FaceDetailBean bean = detail.get();
        assertEquals("父亲", bean.getFaceName());
        // The detail shows the edited name, face type 3 and the uploaded original image URL.
        assertEquals(3, bean.getFaceType());
        assertEquals(uploaded.getOriginUrl(), bean.getImgUrl());

        BizTestSupport.Callback delete = cb();
        http.faceDelete(new FaceDetailRequest(face.getFaceId()), delete, delete);
        delete.get();
        // After deletion the room's face list is empty.
        assertTrue(faces().getFaceInfoList().isEmpty());
    }

    private FaceInfoListBean faces() {
        BizTestSupport.Callback list = cb();
        http.getFaceQueryList(new GetFaceQueryListRequest("H0101"), list, list);
        return list.get();
    }

    @Test
    public void distributedRoomsAreTheRoomsTheUserOwns() {
        BizTestSupport.Callback query = cb();
        http.queryDistributeRooms(query, query);
        DistributeRoomsResponse response = query.get();

        // The user owns rooms in one area, and its first bound room is H0101.
        assertEquals(1, response.bindRoomsInfo.size());
        assertEquals("A001", response.bindRoomsInfo.get(0).getAreaSerial());
        assertEquals("H0101", response.bindRoomsInfo.get(0).getBindRooms().get(0).getHouseholdSerial());
    }

    /** Reads the picture code off its image, asks for the SMS code and returns it. */
    private String sendSms(final String phone) throws Exception {
        BizTestSupport.Callback picture = cb();
        http.getPicRandomCode(phone, picture, picture);
        // Decodes the digits drawn in the picture that the server returns.
        final String code = readPicture(((PicRandomResponse) picture.get()).picRandomUrl);
        // The SMS request runs inside smsCode, so the code the server prints during that request
        // is captured. The assert inside checks that the picture code was accepted.
        return BizTestSupport.smsCode(phone, () -> {
            BizTestSupport.Callback sms = cb();
            http.getRandomCode(phone, code, "1", "", sms, sms);
            assertEquals("1", ((BaseCodeResponse) sms.get()).code);
        });
    }

    /**
     * queryBindAddress uses a single HttpRequstCallBack, so it is awaited rather than read with
     * get(). The room count is then read from the local database.
     */
    private int refreshedRooms() {
        BizTestSupport.Callback refresh = cb();
        http.queryBindAddress("lxj10001", "", refresh);
        refresh.await();
        return AreaRoomHelper.queryByAreaId("A001").getList().size();
    }

    /** The stand-in draws each digit as a 3x5 grid of 6 px dots after a 6 px margin. */
    private static final String[] FONT = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /**
     * Reads the picture code from the image. Each digit takes 4 dot columns of 6 px, 3 drawn
     * columns plus a gap, so a digit is 24 px wide. Integer division drops any right margin: an
     * image 108 px wide gives (108-6)/24 = 4 digits.
     */
    private static String readPicture(String url) throws Exception {
        BufferedImage image = ImageIO.read(new URL(url));
        StringBuilder code = new StringBuilder();
        for (int c = 0; c < (image.getWidth() - 6) / 24; c++) {
            StringBuilder glyph = new StringBuilder();
            for (int i = 0; i < 15; i++) {
                // Samples the centre of each dot, row by row. For digit 1, dot 4: the column is
                // 1*4+1 = 5, so x = 6+30+3 = 39, and the row is 1, so y = 6+6+3 = 15. The alpha
                // channel is masked off before comparing.
                int rgb = image.getRGB(6 + (c * 4 + i % 3) * 6 + 3, 6 + (i / 3) * 6 + 3) & 0xFFFFFF;
                // Only pure white counts as an empty dot; any other colour counts as ink.
                glyph.append(rgb == 0xFFFFFF ? '0' : '1');
            }
            // The glyph's index in FONT is the digit it shows.
            code.append(java.util.Arrays.asList(FONT).indexOf(glyph.toString()));
        }
        return code.toString();
    }

    /**
     * MD5 as lowercase hex. %02x formats a negative byte as its unsigned value, so each byte gives
     * exactly two digits.
     */
    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
