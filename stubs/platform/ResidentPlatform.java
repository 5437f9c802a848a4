/*
 * Stand-in for the resident platform that com.ralmenix.lxj.biz talks to (lxj/biz/http/Api.java):
 * HTTP/JSON under /uums/, /lxjsdkApi/, /tsms/, /vdcs_hori/ and /facems/, on the port of
 * platform.PlatformServer. Requests are POST {"body": ..., "header": {"token", "time_stamp"}}
 * (faceValidate: one multipart image part); every reply is 200 with a JSON object
 * {"result": "0" | other, "reason": ..., ...}. A small working replacement held in memory for the
 * run, seeded from resident-platform.json (app key, users, areas with rooms, members, invitations,
 * door stations): what a request changes is what later queries return. Tokens are issued by the
 * login (authentication) and checked on every other call except the server configuration, the
 * face upload and the images: an unknown token is answered "003", an expired one "002".
 * SMS codes are printed to the log (stdout); picture codes are PNG images that show the code.
 * A room bound or unbound is told to the account's app as the platform does, by a
 * SYSTEM_CONFIG_UPDATE push to the account's SIP account (the user's "sipAccount") through the SIP
 * stand-in's network side, which delivers it only while the app is registered there.
 */
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ndk.hlsip.core.SipEngine;
import com.ndk.hlsip.message.packet.TopPacketElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class ResidentPlatform implements HttpHandler {

    private static final String[] PATHS = {"/uums/", "/lxjsdkApi/", "/tsms/", "/vdcs_hori/", "/facems/"};
    /** Members and family terminals a household may have. */
    private static final int HOUSEHOLD_LIMIT = 10;

    private final JsonObject data;
    private final long tokenLifetimeMillis;
    /** token -> {account, expiry millis} */
    private final Map<String, Object[]> tokens = new ConcurrentHashMap<>();
    /** picture-code id -> code; phone -> last picture code; phone -> last SMS code */
    private final Map<String, String> picCodes = new ConcurrentHashMap<>();
    private final Map<String, String> picByPhone = new ConcurrentHashMap<>();
    private final Map<String, String> smsByPhone = new ConcurrentHashMap<>();
    /** phone -> the room whose owner's unbind its SMS code is for ("" for a binding) */
    private final Map<String, String> smsRoomByPhone = new ConcurrentHashMap<>();
    /** "account serial": an owner who passed the SMS code of the room's phone and may leave the room */
    private final Set<String> unbindGrants = ConcurrentHashMap.newKeySet();
    /** uploaded face images: id -> bytes; md5 -> id */
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Map<String, String> imageByMd5 = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public ResidentPlatform(File dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        tokenLifetimeMillis = data.get("tokenLifetimeSeconds").getAsLong() * 1000;
    }

    /** Serves every path prefix of the resident platform on the given server. */
    public void register(HttpServer http) {
        for (String path : PATHS) {
            http.createContext(path, this);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] raw = readAll(exchange.getRequestBody());
        if (path.startsWith("/uums/picRandom/") || path.startsWith("/facems/image/")) {
            byte[] image = path.startsWith("/uums/") ? picture(path) : images.get(last(path));
            send(exchange, image == null ? 404 : 200, image == null ? new byte[0] : image, "image/png");
            return;
        }
        JsonObject reply;
        try {
            synchronized (data) {
                reply = answer(exchange, path, raw);
            }
        } catch (Exception e) {
            reply = fail("1", "bad request: " + e);
        }
        send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
    }

    private JsonObject answer(HttpExchange exchange, String path, byte[] raw) throws Exception {
        String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
        if (path.endsWith("/faceValidate")) {
            return faceValidate(base, exchange.getRequestHeaders().getFirst("Content-Type"), raw);
        }
        JsonObject request = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonElement bodyElement = request.get("body");
        JsonObject body = bodyElement != null && bodyElement.isJsonObject() ? bodyElement.getAsJsonObject() : new JsonObject();
        String command = last(path);
        if (command.equals("getAllConfigsServlet")) {
            JsonObject reply = ok();
            JsonArray configs = new JsonArray();
            configs.add(pair("key", "outerTalkbackSystemUrl", "value", base + ConfigPlatform.PATH));
            reply.add("serverConfigs", configs);
            return reply;
        }
        if (command.equals("authentication")) {
            return authentication(body);
        }
        String token = request.has("header") ? str(request.getAsJsonObject("header"), "token") : "";
        Object[] session = tokens.get(token);
        if (session == null) {
            return fail("003", "token无效");
        }
        if ((Long) session[1] < System.currentTimeMillis()) {
            tokens.remove(token);
            return fail("002", "token已过期");
        }
        switch (command) {
            case "queryBindAddress": return queryBindAddress(str(body, "code"));
            case "queryDistributeRooms": return queryDistributeRooms((String) session[0]);
            case "queryLocalNotDisturb": return queryLocalNotDisturb(str(body, "account"));
            case "setLocalNotDisturb": return setLocalNotDisturb(body);
            case "validQrcPhone": return validQrcPhone((String) session[0], str(body, "phone"));
            case "getOpenPassword": return getOpenPassword(body);
            case "addPstnAllowCall": return addPstn(body);
            case "delPstnAllowCall": return delPstn(body);
            case "queryPstnAllowCall": return queryPstn(body);
            case "setPstnAllowCall": return setPstn(body);
            case "queryAllHouseholdMachine": return queryMachines(str(body, "account"));
            case "bindHouseTerminal": return bindTerminal(body);
            case "delSubAccount": return delSubAccount(body);
            case "queryAllSubAccount": return querySubAccounts(body);
            case "appInvitation": return invite(body, false);
            case "repeatAppInvitation": return invite(body, true);
            case "removeInvitation": return removeInvitation(body);
            case "updateAliasName": return updateAliasName(body);
            case "sendInvitationMsg": return sendInvitationMsg(body);
            case "applySubAccount": return applySubAccount(body);
            case "getRandomCode": return getRandomCode(body);
            case "getPicRandomServlet": return getPicRandom(base, str(body, "phone"));
            case "checkRandomCodeServlet": return checkRandomCode((String) session[0], body);
            case "validQrcHouseholdInfo": return validQrcHousehold(body);
            case "bindRoomsQrcCode": return bindRoomsQrcCode(body);
            case "bindRoomsManual": return bindRoomsManual(body);
            case "faceQueryList": return faceQueryList(str(body, "householdSerial"));
            case "faceAdd": return faceAdd((String) session[0], body);
            case "faceDetail": return faceDetail(str(body, "faceId"));
            case "faceEdit": return faceEdit(body);
            case "faceDelete": return faceDelete(str(body, "faceId"));
            default: return fail("1", "unknown command " + command);
        }
    }

    // ---- login and bound addresses

    private JsonObject authentication(JsonObject body) {
        String appKey = data.get("appKey").getAsString();
        if (!appKey.equals(str(body, "appKey"))) {
            return fail("1", "appKey无效");
        }
        JsonObject info = body.has("accountInfo") ? body.getAsJsonObject("accountInfo") : new JsonObject();
        String userId = str(info, "userId");
        if (!md5(appKey + userId).equals(str(info, "enUserId"))) {
            return fail("1", "用户签名错误");
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (str(user, "userId").equals(userId)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, new Object[]{str(user, "userAccount"), System.currentTimeMillis() + tokenLifetimeMillis});
                JsonObject reply = ok();
                reply.addProperty("userAccount", str(user, "userAccount"));
                reply.addProperty("password", str(user, "password"));
                reply.addProperty("token", token);
                reply.addProperty("status", str(user, "status"));
                return reply;
            }
        }
        return fail("1", "用户不存在");
    }

    private JsonObject queryBindAddress(String account) {
        JsonArray list = new JsonArray();
        for (JsonElement a : data.getAsJsonArray("areas")) {
            JsonObject area = a.getAsJsonObject();
            JsonArray rooms = new JsonArray();
            for (JsonElement r : area.getAsJsonArray("rooms")) {
                JsonObject room = r.getAsJsonObject();
                JsonObject member = find(room.getAsJsonArray("members"), "account", account);
                if (member == null) continue;
                JsonObject out = new JsonObject();
                copy(room, out, "householdSerial", "householdAddress", "callRegex", "dedicatedNumber", "areaOauthType",
                        "valid", "validDate", "qrcCodeDate", "callState");
                copy(member, out, "accountType", "accountIdentity");
                copy(area, out, "organizationSeq", "isFace");
                rooms.add(out);
            }
            if (rooms.size() == 0) continue;
            JsonObject out = new JsonObject();
            copy(area, out, "areaSerial", "areaName", "areaPhone", "appOpenType", "isFace", "isLongTimeFace", "organizationSeq");
            out.add("list", rooms);
            list.add(out);
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    /**
     * Rooms the signed-in account hands out to members, family terminals and spare phones: the
     * rooms it owns. householdCode "3" marks a property-authorised room.
     */
    private JsonObject queryDistributeRooms(String account) {
        JsonArray info = new JsonArray();
        for (JsonElement a : data.getAsJsonArray("areas")) {
            JsonObject area = a.getAsJsonObject();
            JsonArray bindRooms = new JsonArray();
            for (JsonElement r : area.getAsJsonArray("rooms")) {
                JsonObject room = r.getAsJsonObject();
                if (!isOwner(room, account)) continue;
                JsonObject out = new JsonObject();
                copy(room, out, "householdSerial", "householdAddress");
                out.addProperty("householdCode", "2".equals(str(room, "areaOauthType")) ? "3" : str(room, "householdCode"));
                bindRooms.add(out);
            }
            if (bindRooms.size() == 0) continue;
            JsonObject out = new JsonObject();
            copy(area, out, "areaName", "areaSerial", "appOpenType");
            out.add("bindRooms", bindRooms);
            info.add(out);
        }
        JsonObject reply = ok();
        reply.add("bindRoomsInfo", info);
        return reply;
    }

    // ---- do-not-disturb

    private JsonObject queryLocalNotDisturb(String account) {
        JsonArray list = new JsonArray();
        for (JsonObject room : roomsOf(account)) {
            JsonObject member = find(room.getAsJsonArray("members"), "account", account);
            JsonObject out = new JsonObject();
            out.addProperty("householdSerial", str(room, "householdSerial"));
            out.addProperty("startTime", str(member, "startTime"));
            out.addProperty("endTime", str(member, "endTime"));
            out.addProperty("callStatus", member.has("callStatus") ? str(member, "callStatus") : "0");
            list.add(out);
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    private JsonObject setLocalNotDisturb(JsonObject body) {
        JsonObject member = member(str(body, "householdSerial"), str(body, "account"));
        if (member == null) return fail("1", "未绑定该房间");
        member.addProperty("startTime", str(body, "startTime"));
        member.addProperty("endTime", str(body, "endTime"));
        member.addProperty("callStatus", str(body, "status"));
        return code("0");
    }

    // ---- phone search and door password

    /**
     * The rooms of a scanned phone that the account may apply to join. code: 0 with validList,
     * 1 no room for the phone, else the first room's applyRefusal.
     */
    private JsonObject validQrcPhone(String account, String phone) {
        JsonArray list = new JsonArray();
        String refusal = "1";
        for (JsonObject room : allRooms()) {
            if (!str(room, "householdContact").equals(phone)) continue;
            String why = applyRefusal(room, account);
            if (why != null) {
                if ("1".equals(refusal)) refusal = why;
                continue;
            }
            JsonObject out = new JsonObject();
            copy(room, out, "householdAddress", "householdSerial");
            list.add(out);
        }
        JsonObject reply = code(list.size() == 0 ? refusal : "0");
        if (list.size() > 0) reply.add("validList", list);
        return reply;
    }

    private JsonObject getOpenPassword(JsonObject body) {
        JsonObject room = room(str(body, "homeSerial"));
        String device = str(body, "deviceSerial");
        JsonObject area = room == null ? null : areaOf(room);
        if (area == null || !(str(area, "areaSerial").equals(device) || find(area.getAsJsonArray("doorStations"), "deviceSerial", device) != null)) {
            return fail("1", "设备或房间不存在");
        }
        JsonObject reply = ok();
        reply.addProperty("password", digits(6));
        return reply;
    }

    // ---- spare phones

    private JsonObject addPstn(JsonObject body) {
        JsonObject room = room(str(body, "householdSerial"));
        if (room == null) return fail("1", "房间不存在");
        JsonArray pstn = room.getAsJsonArray("pstn");
        if (find(pstn, "pstn", str(body, "pstn")) != null) return fail("1", "号码已存在");
        JsonObject phone = pair("aliasName", str(body, "aliasName"), "pstn", str(body, "pstn"));
        phone.addProperty("isAllowCall", "0");
        pstn.add(phone);
        return ok();
    }

    private JsonObject delPstn(JsonObject body) {
        JsonObject room = room(str(body, "householdSerial"));
        if (room == null) return fail("1", "房间不存在");
        for (JsonElement p : body.getAsJsonArray("pstn")) {
            remove(room.getAsJsonArray("pstn"), "pstn", p.getAsString());
        }
        return ok();
    }

    private JsonObject queryPstn(JsonObject body) {
        JsonObject room = room(str(body, "householdSerial"));
        JsonObject reply = ok();
        reply.add("list", room == null ? new JsonArray() : room.getAsJsonArray("pstn"));
        return reply;
    }

    /** One phone of a room takes the calls: allowing one disallows the others. */
    private JsonObject setPstn(JsonObject body) {
        JsonObject room = room(str(body, "householdSerial"));
        JsonObject phone = room == null ? null : find(room.getAsJsonArray("pstn"), "pstn", str(body, "pstn"));
        if (phone == null) return fail("1", "号码不存在");
        if ("1".equals(str(body, "isAllowCall"))) {
            for (JsonElement p : room.getAsJsonArray("pstn")) p.getAsJsonObject().addProperty("isAllowCall", "0");
        }
        phone.addProperty("isAllowCall", str(body, "isAllowCall"));
        return ok();
    }

    // ---- family terminals and members

    private JsonObject queryMachines(String account) {
        JsonArray list = new JsonArray();
        for (JsonObject room : roomsOf(account)) {
            for (JsonElement m : room.getAsJsonArray("machines")) {
                list.add(pair("subAccount", str(m.getAsJsonObject(), "subAccount"), "householdSerial", str(room, "householdSerial")));
            }
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    /**
     * code: 0 bound, 1 the terminal ID is bound already, 2 the household is full, 3 a
     * property-authorised room; an ID not 32 long or a manager not the owner is refused.
     */
    private JsonObject bindTerminal(JsonObject body) {
        String serial = str(body, "terminalSerial");
        if (serial.length() != 32) return fail("1", "设备ID长度有误");
        JsonObject room = room(str(body, "householdSerial"));
        if (room == null || !isOwner(room, str(body, "manageAccount"))) return fail("1", "不是该住房的业主");
        for (JsonObject r : allRooms()) {
            if (find(r.getAsJsonArray("machines"), "subAccount", serial) != null) return code("1");
        }
        if ("2".equals(str(room, "areaOauthType"))) return code("3");
        if (full(room)) return code("2");
        room.getAsJsonArray("machines").add(pair("subAccount", serial, "aliasName", str(body, "aliasName")));
        return code("0");
    }

    /**
     * Removes terminals, members or the manager's own binding (unbinding a room) of one room. An
     * owner leaves only after passing the SMS code sent to the room's phone (checkRandomCode); each
     * account removed is told by a push.
     */
    private JsonObject delSubAccount(JsonObject body) {
        JsonObject room = room(str(body, "householdSerial"));
        if (room == null) return code("1");
        for (JsonElement s : body.getAsJsonArray("subAccount")) {
            if (isOwner(room, s.getAsString()) && !unbindGrants.remove(s.getAsString() + " " + str(room, "householdSerial"))) {
                return code("1");
            }
        }
        for (JsonElement s : body.getAsJsonArray("subAccount")) {
            remove(room.getAsJsonArray("machines"), "subAccount", s.getAsString());
            if (remove(room.getAsJsonArray("members"), "account", s.getAsString())) pushConfigUpdate(s.getAsString());
        }
        return code("0");
    }

    private JsonObject querySubAccounts(JsonObject body) {
        JsonObject room = room(str(body, "householdSerial"));
        JsonArray list = new JsonArray();
        JsonArray invitations = new JsonArray();
        if (room != null) {
            for (JsonElement m : room.getAsJsonArray("members")) {
                JsonObject member = m.getAsJsonObject();
                if (str(member, "account").equals(str(body, "manageAccount"))) continue;
                JsonObject out = pair("subAccount", str(member, "account"), "householdAliasName", str(member, "aliasName"));
                out.addProperty("serial", str(room, "householdSerial"));
                out.addProperty("userType", str(member, "userType"));
                out.addProperty("terminalName", str(room, "householdAddress"));
                list.add(out);
            }
            for (JsonElement i : room.getAsJsonArray("invitations")) {
                JsonObject out = new JsonObject();
                out.addProperty("phone", str(i.getAsJsonObject(), "phone"));
                invitations.add(out);
            }
        }
        JsonObject reply = ok();
        reply.add("list", list);
        reply.add("invitationList", invitations);
        return reply;
    }

    /**
     * code: 0 invited, 4 the manager is not the room's owner, 1 property-authorised, 2 household full;
     * a new invitation: 5 invited already, 6 a member; a repeated one: 3 a member by now or no such invitation
     */
    private JsonObject invite(JsonObject body, boolean repeat) {
        JsonObject room = room(str(body, "householdSerial"));
        if (room == null || !isOwner(room, str(body, "manageAccount"))) return code("4");
        if ("2".equals(str(room, "areaOauthType"))) return code("1");
        if (full(room)) return code("2");
        String phone = str(body, "phone");
        JsonObject invitation = find(room.getAsJsonArray("invitations"), "phone", phone);
        JsonObject user = userByPhone(phone);
        boolean member = user != null && find(room.getAsJsonArray("members"), "account", str(user, "userAccount")) != null;
        if (repeat && (member || invitation == null)) return code("3");
        if (!repeat) {
            if (invitation != null) return code("5");
            if (member) return code("6");
            invitation = pair("phone", phone, "aliasName", str(body, "aliasName"));
            invitation.addProperty("userType", str(body, "userType"));
            room.getAsJsonArray("invitations").add(invitation);
        }
        JsonObject reply = code("0");
        reply.addProperty("title", "家庭成员邀请");
        reply.addProperty("shareContent", "邀请您加入" + str(areaOf(room), "areaName") + str(room, "householdAddress"));
        reply.addProperty("imageUrl", "");
        reply.addProperty("targerLink", "http://127.0.0.1/invite?household=" + str(room, "householdSerial") + "&phone=" + phone);
        reply.addProperty("invitationDetail", str(invitation, "aliasName") + " " + phone);
        return reply;
    }

    private JsonObject removeInvitation(JsonObject body) {
        JsonObject room = room(str(body, "householdSerial"));
        if (room == null || !remove(room.getAsJsonArray("invitations"), "phone", str(body, "phone"))) {
            return fail("1", "邀请不存在");
        }
        return ok();
    }

    private JsonObject updateAliasName(JsonObject body) {
        JsonObject member = member(str(body, "householdSerial"), str(body, "account"));
        if (member == null) {
            JsonObject room = room(str(body, "householdSerial"));
            member = room == null ? null : find(room.getAsJsonArray("invitations"), "phone", str(body, "account"));
            if (member == null && room != null) member = find(room.getAsJsonArray("pstn"), "pstn", str(body, "account"));
        }
        if (member == null) return fail("1", "成员不存在");
        member.addProperty("aliasName", str(body, "aliasName"));
        return ok();
    }

    private JsonObject sendInvitationMsg(JsonObject body) {
        System.out.println("[resident platform] SMS to " + str(body, "phone") + ": " + str(body, "msgInfo"));
        return code("0");
    }

    // ---- SMS and picture codes, room binding

    /**
     * code: "1" sent, "12" wrong picture code. For a binding (type "1"): "2" no room registered to
     * the phone, "3" none of its rooms left to bind, "6" its rooms have another owner. For an
     * owner's unbind (type "2", householdSerial): "4" the phone is not the room's.
     */
    private JsonObject getRandomCode(JsonObject body) {
        String phone = str(body, "phone");
        String picture = picByPhone.get(phone);
        if (picture == null || !picture.equalsIgnoreCase(str(body, "picRandom"))) {
            return code("12");
        }
        picByPhone.remove(phone);
        String account = str(body, "manageAccount");
        String serial = "";
        if ("2".equals(str(body, "type"))) {
            JsonObject room = room(str(body, "householdSerial"));
            if (room == null || !isOwner(room, account)) return fail("1", "不是该住房的业主");
            if (!str(room, "householdContact").equals(phone)) return code("4");
            serial = str(room, "householdSerial");
        } else {
            int registered = 0;
            boolean free = false;
            boolean owned = false;
            for (JsonObject room : allRooms()) {
                if (!str(room, "householdContact").equals(phone)) continue;
                registered++;
                free |= bindable(room, account);
                owned |= owner(room) != null && !isOwner(room, account);
            }
            if (!free) return code(registered == 0 ? "2" : owned ? "6" : "3");
        }
        String sms = digits(6);
        smsByPhone.put(phone, sms);
        smsRoomByPhone.put(phone, serial);
        System.out.println("[resident platform] SMS code for " + phone + ": " + sms);
        return code("1");
    }

    private JsonObject getPicRandom(String base, String phone) {
        String code = digits(4);
        String id = UUID.randomUUID().toString().replace("-", "");
        picCodes.put(id, code);
        picByPhone.put(phone, code);
        JsonObject reply = ok();
        reply.addProperty("picRandomUrl", base + "/uums/picRandom/" + id + ".png");
        return reply;
    }

    /** code "1": the code sent to the phone; one sent for an owner's unbind lets the owner leave that room once. */
    private JsonObject checkRandomCode(String account, JsonObject body) {
        String phone = str(body, "phone");
        String code = str(body, "randomCode");
        if (code.isEmpty() || !code.equals(smsByPhone.get(phone))) return code("0");
        String serial = smsRoomByPhone.get(phone);
        if (!serial.isEmpty()) {
            smsByPhone.remove(phone);
            unbindGrants.add(account + " " + serial);
        }
        return code("1");
    }

    /** The SMS code sent to the phone for a binding. */
    private boolean smsMatches(String phone, String code) {
        return code.length() > 0 && code.equals(smsByPhone.get(phone)) && "".equals(smsRoomByPhone.get(phone));
    }

    /** The room of a QR code as the app sends it: a 17-character room serial, then the room's 6-character password. */
    private JsonObject qrRoom(String qr) {
        return qr.length() == 23 ? room(qr.substring(0, 17)) : null;
    }

    /**
     * code: 0 can bind, 1 bound to it already, 2 it has an owner (told in bindInfoTip), 6 a member
     * of it already, 7 not a room's QR code. householdInfo carries the QR text as the serial, which
     * the bind sends back.
     */
    private JsonObject validQrcHousehold(JsonObject body) {
        String qr = str(body, "householdSerial");
        JsonObject room = qrRoom(qr);
        if (room == null) return code("7");
        JsonObject member = find(room.getAsJsonArray("members"), "account", str(body, "account"));
        if (member != null) return code("1".equals(str(member, "accountType")) ? "1" : "6");
        JsonObject owner = owner(room);
        JsonObject reply = code(owner == null ? "0" : "2");
        JsonObject info = new JsonObject();
        copy(room, info, "householdName", "householdContact", "householdAddress");
        info.addProperty("householdSerial", qr);
        info.addProperty("bindInfoTip", owner == null ? "" : "该住房已由" + str(owner, "aliasName") + "关联，可申请成为成员");
        reply.add("householdInfo", info);
        return reply;
    }

    /**
     * code: 0 bound, 1 unknown room, 2 wrong room password, 3 bound to it already, 4 it has an
     * owner, 5 the household is full, 6 wrong SMS code (or not the room's phone).
     */
    private JsonObject bindRoomsQrcCode(JsonObject body) {
        String qr = str(body, "householdSerial");
        JsonObject room = qrRoom(qr);
        if (room == null) return code("1");
        if (!qr.substring(17).equals(str(room, "roomPassword"))) return code("2");
        String phone = str(body, "householdContact");
        if (!str(room, "householdContact").equals(phone) || !smsMatches(phone, str(body, "qrcodeSerial"))) return code("6");
        String account = str(body, "manageAccount");
        if (find(room.getAsJsonArray("members"), "account", account) != null) return code("3");
        if (owner(room) != null) return code("4");
        if (full(room)) return code("5");
        smsByPhone.remove(phone);
        bind(room, account, "1", str(body, "householdName"));
        pushConfigUpdate(account);
        return code("0");
    }

    /** code: 0 bound (the phone's rooms without an owner), 1 no room registered to the phone, 2 wrong SMS code, 3 none left to bind */
    private JsonObject bindRoomsManual(JsonObject body) {
        String phone = str(body, "phone");
        if (!smsMatches(phone, str(body, "randomCode"))) return code("2");
        String account = str(body, "manageAccount");
        int registered = 0;
        int bound = 0;
        for (JsonObject room : allRooms()) {
            if (!str(room, "householdContact").equals(phone)) continue;
            registered++;
            if (bindable(room, account)) {
                bind(room, account, "1", str(room, "householdName"));
                bound++;
            }
        }
        if (bound == 0) return code(registered == 0 ? "1" : "3");
        smsByPhone.remove(phone);
        pushConfigUpdate(account);
        return code("0");
    }

    private void bind(JsonObject room, String account, String accountType, String aliasName) {
        JsonObject member = pair("account", account, "accountType", accountType);
        member.addProperty("aliasName", aliasName);
        member.addProperty("userType", "1");
        member.addProperty("accountIdentity", accountType);
        room.getAsJsonArray("members").add(member);
    }

    /**
     * An application to join one room (applyType "2", householdSerial) or the rooms registered to a
     * phone (applyType "1", householdAccount), kept in each room's applications and printed to the
     * log. code: 0 sent, 1 no such room or none that the account may apply to (applyRefusal).
     */
    private JsonObject applySubAccount(JsonObject body) {
        String account = str(body, "userAccount");
        String role = str(body, "userType");
        java.util.List<JsonObject> rooms = new java.util.ArrayList<>();
        for (JsonObject room : allRooms()) {
            boolean asked = "1".equals(str(body, "applyType")) ? str(room, "householdContact").equals(str(body, "householdAccount"))
                    : str(room, "householdSerial").equals(str(body, "householdSerial"));
            if (asked && applyRefusal(room, account) == null) rooms.add(room);
        }
        if (rooms.isEmpty()) return code("1");
        for (JsonObject room : rooms) {
            JsonObject application = pair("account", account, "userType", role);
            application.addProperty("applyContent", str(body, "applyContent"));
            application.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            if (!room.has("applications")) room.add("applications", new JsonArray());
            room.getAsJsonArray("applications").add(application);
            System.out.println("[resident platform] application of " + account + " to " + str(room, "householdSerial") + " "
                    + str(room, "householdAddress") + " as " + ("2".equals(role) ? "家属" : "3".equals(role) ? "租客" : role)
                    + ": " + str(body, "applyContent"));
        }
        return code("0");
    }

    /** Tells the account's app that its rooms changed: SYSTEM_CONFIG_UPDATE to its SIP account, if it has one. */
    private void pushConfigUpdate(String account) {
        String sipAccount = str(user(account), "sipAccount");
        if (!sipAccount.isEmpty()) SipEngine.get().network().push(sipAccount, new TopPacketElement("SYSTEM_CONFIG_UPDATE"));
    }

    // ---- faces

    /** masterKey: 1 when the room holds the owner's own face (faceType 1) already. */
    private JsonObject faceQueryList(String householdSerial) {
        JsonObject room = room(householdSerial);
        if (room == null) return fail("1", "房间不存在");
        JsonArray faces = room.getAsJsonArray("faces");
        JsonObject reply = code("0");
        reply.addProperty("masterKey", find(faces, "faceType", "1") != null ? 1 : 0);
        reply.addProperty("enableAdd", faces.size() < 5 ? 1 : 0);
        reply.addProperty("addMsg", faces.size() < 5 ? "" : "最多添加5张人脸");
        JsonArray list = new JsonArray();
        for (JsonElement f : faces) {
            JsonObject out = new JsonObject();
            copy(f.getAsJsonObject(), out, "faceId", "faceName", "faceType", "thumUrl", "householdSerial", "organizationSeq", "time");
            list.add(out);
        }
        reply.add("faceInfoList", list);
        return reply;
    }

    private JsonObject faceValidate(String base, String contentType, byte[] raw) throws Exception {
        byte[] image = multipartFile(contentType, raw);
        if (image == null || image.length == 0) return fail("1", "没有图片");
        String md5 = md5(image);
        String id = UUID.randomUUID().toString().replace("-", "");
        images.put(id, image);
        imageByMd5.put(md5, id);
        JsonObject reply = code("0");
        reply.addProperty("originUrl", base + "/facems/image/" + id);
        reply.addProperty("thumUrl", base + "/facems/image/" + id);
        reply.addProperty("md5Code", md5);
        return reply;
    }

    /** faceType: 3 a family member's or tenant's face (isFamily 1), else 1 the owner's, 2 a member's. */
    private JsonObject faceAdd(String account, JsonObject body) {
        JsonObject room = room(str(body, "householdSerial"));
        if (room == null) return fail("1", "房间不存在");
        if (!imageByMd5.containsKey(str(body, "md5Code"))) return code("1");
        if (room.getAsJsonArray("faces").size() >= 5) return code("2");
        JsonObject face = new JsonObject();
        face.addProperty("faceId", UUID.randomUUID().toString().replace("-", ""));
        copy(body, face, "faceName", "thumUrl", "householdSerial", "md5Code");
        face.addProperty("faceType", "1".equals(str(body, "isFamily")) ? "3" : isOwner(room, account) ? "1" : "2");
        face.addProperty("imgUrl", str(body, "originUrl"));
        face.addProperty("organizationSeq", str(areaOf(room), "organizationSeq"));
        face.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        room.getAsJsonArray("faces").add(face);
        return code("0");
    }

    private JsonObject faceDetail(String faceId) {
        JsonObject face = face(faceId);
        if (face == null) return fail("1", "人脸不存在");
        JsonObject reply = code("0");
        copy(face, reply, "faceId", "faceName", "imgUrl", "thumUrl", "householdSerial", "time", "md5Code");
        reply.addProperty("faceType", Integer.parseInt(str(face, "faceType")));
        return reply;
    }

    private JsonObject faceEdit(JsonObject body) {
        JsonObject face = face(str(body, "faceId"));
        if (face == null) return fail("1", "人脸不存在");
        if (!imageByMd5.containsKey(str(body, "md5Code"))) return code("1");
        copy(body, face, "faceName", "thumUrl", "md5Code");
        face.addProperty("imgUrl", str(body, "originUrl"));
        return code("0");
    }

    private JsonObject faceDelete(String faceId) {
        for (JsonObject room : allRooms()) {
            if (remove(room.getAsJsonArray("faces"), "faceId", faceId)) return code("0");
        }
        return fail("1", "人脸不存在");
    }

    // ---- data helpers

    private java.util.List<JsonObject> allRooms() {
        java.util.List<JsonObject> rooms = new java.util.ArrayList<>();
        for (JsonElement a : data.getAsJsonArray("areas")) {
            for (JsonElement r : a.getAsJsonObject().getAsJsonArray("rooms")) rooms.add(r.getAsJsonObject());
        }
        return rooms;
    }

    private java.util.List<JsonObject> roomsOf(String account) {
        java.util.List<JsonObject> rooms = new java.util.ArrayList<>();
        for (JsonObject room : allRooms()) {
            if (find(room.getAsJsonArray("members"), "account", account) != null) rooms.add(room);
        }
        return rooms;
    }

    private JsonObject room(String householdSerial) {
        for (JsonObject room : allRooms()) {
            if (str(room, "householdSerial").equals(householdSerial)) return room;
        }
        return null;
    }

    private JsonObject member(String householdSerial, String account) {
        JsonObject room = room(householdSerial);
        return room == null ? null : find(room.getAsJsonArray("members"), "account", account);
    }

    private static boolean isOwner(JsonObject room, String account) {
        return "1".equals(str(find(room.getAsJsonArray("members"), "account", account), "accountType"));
    }

    private static JsonObject owner(JsonObject room) {
        return find(room.getAsJsonArray("members"), "accountType", "1");
    }

    /** A room the account may bind as its owner: it has none and the account is not a member. */
    private static boolean bindable(JsonObject room, String account) {
        return owner(room) == null && find(room.getAsJsonArray("members"), "account", account) == null;
    }

    private static boolean full(JsonObject room) {
        return room.getAsJsonArray("members").size() + room.getAsJsonArray("machines").size() >= HOUSEHOLD_LIMIT;
    }

    /** Why the account may not apply to join the room: 5 a member, 3 not valid, 4 property-authorised, 6 full; null if it may. */
    private static String applyRefusal(JsonObject room, String account) {
        if (find(room.getAsJsonArray("members"), "account", account) != null) return "5";
        if ("0".equals(str(room, "valid"))) return "3";
        if ("2".equals(str(room, "areaOauthType"))) return "4";
        return full(room) ? "6" : null;
    }

    private JsonObject areaOf(JsonObject room) {
        for (JsonElement a : data.getAsJsonArray("areas")) {
            if (a.getAsJsonObject().getAsJsonArray("rooms").contains(room)) return a.getAsJsonObject();
        }
        return null;
    }

    private JsonObject face(String faceId) {
        for (JsonObject room : allRooms()) {
            JsonObject face = find(room.getAsJsonArray("faces"), "faceId", faceId);
            if (face != null) return face;
        }
        return null;
    }

    private JsonObject user(String account) {
        return find(data.getAsJsonArray("users"), "userAccount", account);
    }

    private JsonObject userByPhone(String phone) {
        return find(data.getAsJsonArray("users"), "userPhone", phone);
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean remove(JsonArray array, String key, String value) {
        for (Iterator<JsonElement> it = array.iterator(); it.hasNext(); ) {
            if (str(it.next().getAsJsonObject(), key).equals(value)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) to.addProperty(key, str(from, key));
    }

    private static JsonObject pair(String k1, String v1, String k2, String v2) {
        JsonObject o = new JsonObject();
        o.addProperty(k1, v1);
        o.addProperty(k2, v2);
        return o;
    }

    private static JsonObject ok() {
        return fail("0", "成功");
    }

    private static JsonObject code(String code) {
        JsonObject reply = ok();
        reply.addProperty("code", code);
        return reply;
    }

    private static JsonObject fail(String result, String reason) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        reply.addProperty("reason", reason);
        return reply;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The content of the first part of a multipart/form-data body. */
    private static byte[] multipartFile(String contentType, byte[] raw) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) return null;
        byte[] end = ("\r\n--" + contentType.substring(at + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (start < 0) return null;
        start += 4;
        int stop = indexOf(raw, end, start);
        if (stop < 0) return null;
        byte[] out = new byte[stop - start];
        System.arraycopy(raw, start, out, 0, out.length);
        return out;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- picture codes: a PNG drawn with a 3x5 digit font, each dot 6 px

    private static final String[] FONT = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    private byte[] picture(String path) throws IOException {
        String id = last(path).replace(".png", "");
        String code = picCodes.get(id);
        if (code == null) return null;
        int dot = 6;
        BufferedImage image = new BufferedImage(code.length() * 4 * dot + dot, 7 * dot, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, 0xFFFFFF);
        }
        for (int c = 0; c < code.length(); c++) {
            String glyph = FONT[code.charAt(c) - '0'];
            for (int i = 0; i < 15; i++) {
                if (glyph.charAt(i) != '1') continue;
                int x0 = dot + (c * 4 + i % 3) * dot;
                int y0 = dot + (i / 3) * dot;
                for (int x = x0; x < x0 + dot; x++) {
                    for (int y = y0; y < y0 + dot; y++) image.setRGB(x, y, 0x1A237E);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
