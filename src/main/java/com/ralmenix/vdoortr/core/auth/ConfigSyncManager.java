/*
 * Keeps the device's local configuration in step with the server in three network steps started
 * from start(): an inform request sends the stored version, a download fetches the full
 * configuration XML when the server asks for an upgrade, and a notify request reports whether
 * storing it worked. Each step's reply arrives on a ResultCallback that checks the volatile
 * stopped flag, and a network failure hands the same request, wrapped in a message element, to the
 * heartbeat retrier. The downloaded XML is walked by a pull parser whose handlers fill shared
 * lists, a map and cursor fields such as the current door group, lock group and device. At the end
 * of the document, commitConfig compares SIP and media settings with the stored ones, saves them
 * to Prefs, replaces the database tables and reports the outcome. The listener hears of progress
 * through succeeded, failed or numbered event calls, always tagged with the same phase.
 */
package com.ralmenix.vdoortr.core.auth;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralmenix.vdoortr.TrKit;
import com.ralmenix.vdoortr.core.http.RequestSender;
import com.ralmenix.vdoortr.core.transport.AccountStore;
import com.ralmenix.vdoortr.core.transport.HeartbeatController;
import com.ralmenix.vdoortr.managers.FlowManager;
import com.ralmenix.vdoortr.managers.VdoorDataManager;
import com.ralmenix.vdoortr.models.AreaModel;
import com.ralmenix.vdoortr.models.DoorGroupModel;
import com.ralmenix.vdoortr.models.ExtNumberModel;
import com.ralmenix.vdoortr.models.LockGroupModel;
import com.ralmenix.vdoortr.models.LockModel;
import com.ralmenix.vdoortr.models.PmnDeviceModel;
import com.ralmenix.vdoortr.models.SipConfiguration;
import com.ralmenix.vdoortr.models.TerminalModel;
import com.ralmenix.vdoortr.models.request.ConfigInformRequest;
import com.ralmenix.vdoortr.models.request.ConfigUpdateNotifyRequest;
import com.ralmenix.vdoortr.models.request.MobileDownloadConfigRequest;
import com.ralmenix.vdoortr.models.response.ConfigInformRequestRsp;
import com.ralmenix.vdoortr.models.response.ConfigUpdateNotifyRequestRsp;
import com.ralmenix.vdoortr.net.ResultCallback;
import com.ralmenix.vdoortr.sip.Logger;
import com.ralmenix.vdoortr.sip.Phase;
import com.ralmenix.vdoortr.sip.Prefs;
import com.ralmenix.vdoortr.sip.XmlUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 *  类注释：与服务器交互进行参数配置更新,该类主要包括，检查配置信息更新，
 *  获取配置信息的详细内容，并检查是否将最新的配置信息获取成功。
 */
public class ConfigSyncManager implements Authenticator {

    private final static String LOG_TAG = ConfigSyncManager.class.getSimpleName();
    /**
     * Set from the VERSION element, reset from Prefs before each parse, and saved only after every
     * table write succeeds.
     */
    private String configVersion;
    /**
     * SIP credentials and server fields filled from the downloaded XML and compared in
     * commitConfig with the stored account and SipConfiguration; resetParseState empties them
     * before each parse.
     */
    private String sipAccount;
    private String sipPassword;
    private String sipDomain;
    private String sipProxy;
    /**
     * Port defaults used when the XML has no SIP_PROXY_PORT or SIP_BACKUP_PORT element;
     * resetParseState sets the same values.
     */
    private String sipProxyPort = "6000";
    private String sipBackupPort = "6001";
    /**
     * Field default; resetParseState sets "320" before each parse, and commitConfig saves "192"
     * only when the parsed value is empty.
     */
    private String cifRate = "192";
    /**
     * Terminal name and dedicated number are compared with the stored configuration and saved to
     * Prefs on every commit.
     */
    private String terminalName;
    private String dedicatedNumber;

    /**
     * True between a DEVICE start tag and its end tag; locks read while it is set take the
     * device's code and area, and each one gets its own door group.
     */
    private boolean inDevice = false;
    /**
     * Sum of LockGroup weights inside the current DoorGroup: Type "1" adds 1 and any other type
     * adds 2. It is read and zeroed at the DoorGroup end tag.
     */
    private int doorGroupWeight = 0;
    private FlowManager.ProcessListener listener;
    /**
     * Never reassigned in this class, so every listener call and getType report this phase.
     */
    private Phase status = Phase.CONFIGRATION;
    /**
     * Volatile so a write in stop() is seen by callbacks running on other threads; once it is set,
     * each onSuccess returns before parsing or notifying.
     */
    private volatile boolean stopped;
    /**
     * Retries failed requests; when startHeartbeat returns false, the failure becomes an 8804
     * error.
     */
    private HeartbeatController retrier = new HeartbeatController();
    /**
     * Request of the latest step; each step replaces it, so stop() cancels only the one in flight.
     */
    private RequestSender currentTask;
    /**
     * The area, terminal, door group, lock group, lock and PMN device lists collect parsed rows
     * until commitConfig writes them; resetParseState clears them at each document start.
     */
    private List<AreaModel> areas = new ArrayList<>();
    /**
     * Area of the last ENTRY; a new AreaModel starts whenever an ENTRY's AreaSerial differs from
     * it.
     */
    private AreaModel currentArea;
    private List<DoorGroupModel> doorGroups = new ArrayList<>();
    private List<LockGroupModel> lockGroups = new ArrayList<>();

    private List<LockModel> locks = new ArrayList<>();
    private List<TerminalModel> terminals = new ArrayList<>();
    private List<ExtNumberModel> extNumbers = new ArrayList<>();
    private List<PmnDeviceModel> pmnDevices = new ArrayList<>();
    /**
     * Door groups by id, so the DoorGroup end tag can find the group just opened; a repeated id
     * replaces the earlier map entry while the list keeps both.
     */
    private Map<String, DoorGroupModel> doorGroupMap = new HashMap<>();

    /**
     * Controls the parse loop; it is set false at END_DOCUMENT and set back to true when parsing
     * throws.
     */
    private boolean parsing = true;
    private boolean configReady = false;
    /**
     * Cursor fields: the code and area of the enclosing DEVICE or DoorGroup, and the ids of the
     * last DoorGroup and LockGroup, which later Lock and LockGroup elements read. No end tag
     * clears them, so a Lock keeps the ids of the last groups seen before it.
     */
    private String deviceCode = "";
    private String currentDoorGroupId = "";
    private String currentLockGroupId = "";
    private String currentAreaSerial = "";
    @Override
    public synchronized void start(FlowManager.ProcessListener listener) {
        stopped = false;
        this.listener = listener;
        checkConfigUpdate();
    }


    @Override
    public void stop() {
        stopped = true;
        if (currentTask != null) {
            currentTask.cancel();
        }
        listener = null;
    }


    /**
     * 检查下基础信息是否有变化，如果有则去下载配置信息。
     */
    private void checkConfigUpdate() {
        // Configuration counts as not ready until a later commit succeeds.
        clearConfigReady();
        // A missing or empty stored version is sent as "0".
        String curLocalConfigVersion = Prefs.get("key_config_version", "0");
        final String sipAccount = Prefs.get("key_account", "");
        if (TextUtils.isEmpty(curLocalConfigVersion)) {
            curLocalConfigVersion = "0";
        }

        Logger.logDebug(LOG_TAG,"开始进行获取配置更新请求   当前配置版本号为: " + curLocalConfigVersion);
        currentTask = new RequestSender();
        final String finalCurLocalConfigVersion = curLocalConfigVersion;
        // The stored account is passed for both account arguments of the request.
        currentTask.sendModel(new ConfigInformRequest(curLocalConfigVersion, sipAccount, sipAccount), new ResultCallback() {
            @Override
            public void onSuccess(String rsp) {
                // Replies that arrive after stop() are dropped here.
                if (stopped) {
                    return;
                }

                ConfigInformRequestRsp informResp = XmlUtil.fromXml(rsp, ConfigInformRequestRsp.class);
                if (informResp != null) {
                    // Fault code "0" means accepted; upgradeStatus 1 starts the download, and any
                    // other value ends the phase with event 3 followed by success.
                    if (informResp.getFaultCode().equals("0")) {
                        int upgradeStatus = informResp.getUpgradeStatus();
                        if (upgradeStatus == 1) {
                            Logger.logDebug(LOG_TAG,"当前配置的版本号需要进行升级...");
                            downloadConfig();
                        } else {
                            Logger.logDebug(LOG_TAG,"当前配置的版本号已经是最新的");
                            notifyEvent(
                                    3,
                                    null);
                            notifySuccess();

                        }
                    } else {
                        // A nonzero fault code goes to the listener as the error code, together
                        // with the server's text.
                        notifyError(null, informResp.getFaultCode(), informResp.getFaultText());
                    }
                } else {
                    // xml解析失败
                    notifyError(null, "8800", "xml解析错误");
                }
            }

            @Override
            public void onFailure(String error, Exception ex) {
                // The retry payload is the same request serialized and wrapped in a message
                // element, and this same callback is passed to the retrier.
                String message = "<message>" + XmlUtil.toXml(
                        new ConfigInformRequest(finalCurLocalConfigVersion, sipAccount, sipAccount)) + "</message>";
                boolean start = retrier.startHeartbeat(TrKit.getServerUrl(), message,  this);
                if(!start){
                    notifyError(ex, "8804", error);
                }
            }
        });
    }

    /**
     * 下载配置信息
     */
    private void downloadConfig() {
        // The local shadows the sipAccount field, so the request uses the stored account and not a
        // parsed one.
        final String sipAccount = Prefs.get("key_account", "");
        Logger.logDebug(LOG_TAG,"开始进行配置信息下载...");
        currentTask = new RequestSender();
        currentTask.sendModel(new MobileDownloadConfigRequest(sipAccount), new ResultCallback() {
            @Override
            public void onSuccess(String rsp) {
                if (stopped) {
                    return;
                }
                // Parsing runs on the thread that delivers this callback, and commitConfig follows
                // from END_DOCUMENT inside it.
                parseConfig(rsp);
            }

            @Override
            public void onFailure(String error, Exception ex) {
                String message = "<message>" + XmlUtil.toXml(new MobileDownloadConfigRequest(sipAccount)) + "</message>";
                boolean start = retrier.startHeartbeat(TrKit.getServerUrl(),message, this);
                if(!start){
                    notifyError(ex, "8804", error);
                }
            }
        });
    }

    /**
     * 向服务器上报配置信息下载状态,1 代表成功，0 代表失败
     */
    private void notifyConfigUpdate(final String status, final String configVersion ) {
        Logger.logDebug(LOG_TAG,"开始 上报配置下载状态   当前配置版本号为: " + configVersion);
        currentTask = new RequestSender();
        // commitConfig calls this with "0" and the stored version on failure, or with "1" and the
        // new version on success.
        currentTask.sendModel(new ConfigUpdateNotifyRequest(status, configVersion), new ResultCallback() {
            @Override
            public void onSuccess(String rsp) {
                if (stopped) {
                    return;
                }
                ConfigUpdateNotifyRequestRsp notifyResp = XmlUtil.fromXml(rsp, ConfigUpdateNotifyRequestRsp.class);
                if (notifyResp != null) {
                    if (notifyResp.getFaultCode().equals("0")) {
                        // An accepted success report ends the phase with the step signal to the
                        // listener; a failure report has already been given to it as 8801.
                        if ("1".equals(status)) {
                            notifySuccess();
                        }
                    } else {
                        notifyError(null, notifyResp.getFaultCode(), notifyResp.getFaultText());
                    }
                } else {
                    // xml解析失败
                    notifyError(null, "8800", "xml解析错误");
                }
            }

            @Override
            public void onFailure(String error, Exception ex) {
                String message = "<message>" + XmlUtil.toXml(new ConfigUpdateNotifyRequest(status, configVersion)) + "</message>";
                boolean start = retrier.startHeartbeat(TrKit.getServerUrl(), message,  this);
                if(!start){
                    notifyError(ex, "8804", error);
                }
            }
        });

    }



    /**
     * Walks the document one event at a time: START_DOCUMENT resets the cached state, start tags
     * go to readElement, end tags close the DEVICE and DoorGroup scopes, and END_DOCUMENT commits.
     * An empty input is only logged, so the listener gets neither success nor error.
     */
    private void parseConfig(String configXml) {
        if (TextUtils.isEmpty(configXml)) {
            Logger.logError(LOG_TAG, "下载的配置信息有误..");
            return;
        }
        try {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // Set true before the loop because the previous run left it false at END_DOCUMENT.
            parsing = true;
            parser.setInput(new StringReader(configXml));
            int eventType = parser.getEventType();
            while (parsing) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // 将其中的信息的缓存重新初始化 清空。
                        resetParseState();
                        break;
                    case XmlPullParser.START_TAG:
                        readElement(parser);
                        break;
                    case XmlPullParser.END_TAG:
                        String name = parser.getName();

                        if (name.equals("DEVICE")) {
                            inDevice = false;
                        } else if(name.equals("DoorGroup")){




                            // With no lock groups, or a single Type "1" lock group, the weight is
                            // 0 or 1 and the group's type becomes "1". Two Type "1" groups (1+1=2)
                            // or one of any other type (2) leave the type unchanged.
                            DoorGroupModel curDoorGroup = doorGroupMap.get(currentDoorGroupId);

                            if (doorGroupWeight < 2) {
                                if(curDoorGroup != null) {
                                    curDoorGroup.setType("1");
                                    Logger.logDebugMessage("更新doorgourp类型成功!!! curDoorGroup " + curDoorGroup.getName());
                                }

                            }


                            // Zeroed so the next DoorGroup starts counting from nothing.
                            doorGroupWeight = 0;
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        // commitConfig runs inside this loop, so its database writes and the
                        // notify request it sends happen before parseConfig returns.
                        commitConfig();
                        parsing = false;
                        break;
                }
                // For elements read by readSipFields, nextText has already moved the parser to
                // their end tag, so this call steps past it and the END_TAG case never sees them.
                eventType = parser.next();

            }

        } catch (Exception e) {

            // Reset so a later parse can enter its loop, then reported as 8800; state filled
            // before the exception stays until the next START_DOCUMENT.
            parsing = true;
            e.printStackTrace();
            notifyError(e, "8800", "xml解析错误");

        }

    }

    /**
     * Called for every start tag; at most one name matches, and nextText reads the element's text
     * and leaves the parser on its end tag. A parse or IO error here is only printed, and the
     * field keeps its previous value.
     */
    private void readSipFields(XmlPullParser parser) {
        try {

            String name = parser.getName();
            if (name.equals("VERSION")) {
                configVersion = parser.nextText();
            }
            if (name.equals("SIP_ACCOUNT")) {
                sipAccount = parser.nextText();
            }
            if (name.equals("SIP_PASSWORD")) {
                sipPassword = parser.nextText();
            }
            if (name.equals("SIP_DOMAIN")) {
                sipDomain = parser.nextText();
            }
            if (name.equals("SIP_PROXY")) {
                sipProxy = parser.nextText();
            }
            if (name.equals("SIP_PROXY_PORT")) {
                sipProxyPort = parser.nextText();
            }
            if (name.equals("SIP_BACKUP_PORT")) {
                sipBackupPort = parser.nextText();
            }
            if (name.equals("CIF_RATE")) {
                cifRate = parser.nextText();
            }

            if (name.equals("TERMINAL_NAME")) {
                terminalName = parser.nextText();
            }
            if (name.equals("DEDICATED_NUMBER")) {
                dedicatedNumber = parser.nextText();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds models from one start tag using the cursor fields set by enclosing elements, so the
     * result depends on document order: for example, a Lock takes the lock group and door group
     * opened before it.
     */
    private void readElement(XmlPullParser parser) {
        String name = parser.getName();
        readSipFields(parser);

        if (name.equals("ENTRY")) {
            String cornet = parser.getAttributeValue(null, "Cornet");
            String code = parser.getAttributeValue(null, "Code");
            String sipAccount = parser.getAttributeValue(null, "ImsAccount");
            String areaSerial = parser.getAttributeValue(null, "AreaSerial");
            String areaName = parser.getAttributeValue(null, "AreaName");

            String roomName = parser.getAttributeValue(null, "Name");
            String type = parser.getAttributeValue(null, "Type");
            String locName = parser.getAttributeValue(null, "LocationName");
            String smallName = parser.getAttributeValue(null, "SmallName");
            String doorGroup = parser.getAttributeValue(null, "DoorGroup");
            String faceActivateStatus = parser.getAttributeValue(null, "FaceActivateStatus");


            // Consecutive ENTRY elements with the same AreaSerial share one AreaModel; the serials
            // A, A, B, A produce three areas, with A appearing twice.
            if (currentArea == null) {
                currentArea = new AreaModel(areaSerial, areaName);
                areas.add(currentArea);
            } else if (!currentArea.getAreaSerial().equals(areaSerial)) {
                currentArea = new AreaModel(areaSerial, areaName);
                areas.add(currentArea);
            }
            int roomType;
            // Type "1" entries are dropped and Type "6" entries become PMN devices.
            if ("1".equals(type)) {
                // 类型为1的条目不保存
            }

            else if ( "6".equals(type)) {
                PmnDeviceModel device = new PmnDeviceModel(roomName, code, areaSerial, areaName, "");
                pmnDevices.add(device);
            }
            else {

                // The remaining types map to a RoomType whose ordinal is stored: "7" gives 1, "2"
                // gives 2, "3" gives 3, "9" gives 4, "5" gives 5 and "4" gives 6. Any other type,
                // null included, stays NULL and the entry is not stored.
                roomType = RoomType.NULL.ordinal();
                if ("2".equals(type)) {
                    roomType = RoomType.UNIT.ordinal();

                } else if ("3".equals(type)) {
                    roomType = RoomType.VILLA.ordinal();
                } else if ("4".equals(type)) {
                    roomType = RoomType.AREA.ordinal();

                } else if ("5".equals(type)) {
                    roomType = RoomType.REGION.ordinal();
                } else if ("9".equals(type)) {
                    roomType = RoomType.BUILDING.ordinal();
                }
                else if( "7".equals(type)){
                    roomType = RoomType.APARTMENT.ordinal();
                }

                if (roomType != RoomType.NULL.ordinal()) {
                    TerminalModel terminal = new TerminalModel(roomName, code, areaSerial, areaName, sipAccount, cornet, type, locName, smallName, doorGroup, roomType, faceActivateStatus);
                    terminals.add(terminal);
                }
            }

        } else if (name.equals("DoorGroup")) {
            // Opens a door group scope: its id and area become the cursor for the lock groups and
            // locks that follow.
            String id = parser.getAttributeValue(null, "Id");
            String doorGroupName = parser.getAttributeValue(null, "Name");
            String areaSerial = parser.getAttributeValue(null, "AreaSerial");
            currentAreaSerial = areaSerial;
            Logger.logDebugMessage("DOORGROUP  -》》》》" + doorGroupName);
            DoorGroupModel curDoorGroup = new DoorGroupModel(id, doorGroupName, areaSerial, "", "1", "", "2", id, "");

            doorGroupMap.put(id, curDoorGroup);
            currentDoorGroupId = id;


            doorGroups.add(curDoorGroup);
        } else if (name.equals("LockGroup")) {
            String lockGName = parser.getAttributeValue(null, "Name");
            String type = parser.getAttributeValue(null, "Type");
            String showSetting = parser.getAttributeValue(null, "Show");

            // The weight feeds the door group type decision at the DoorGroup end tag.
            if( "1".equals(type)){
                doorGroupWeight = doorGroupWeight + 1;
            }
            else{
                doorGroupWeight = doorGroupWeight + 2;
            }

            // Lock groups carry no id in the XML, so a random 10-character id links each one to
            // the locks that follow.
            currentLockGroupId = randomId();
            LockGroupModel lockGroup = new LockGroupModel(lockGName, showSetting, type, currentDoorGroupId, currentLockGroupId);

            lockGroups.add(lockGroup);
        } else if (name.equals("Lock")) {
            String lockName = parser.getAttributeValue(null, "Name");
            String number = parser.getAttributeValue(null, "Number");
            String showSetting = parser.getAttributeValue(null, "Show");
            String isExit = parser.getAttributeValue(null, "IsExit");
            String lockId = parser.getAttributeValue(null, "Id");
            String lockGroupId = currentLockGroupId;
            String doorGroupId = currentDoorGroupId;
            String deviceCode;
            String areaSerial;
            // 位于DEVICE节点内的lock 要自个生成 DoorGroup  并插入表中。

            if (!TextUtils.isEmpty(lockId)) {
                deviceCode = parser.getAttributeValue(null, "Code");
                areaSerial = parser.getAttributeValue(null, "AreaSerial");
                if (inDevice) {
                    deviceCode = this.deviceCode;
                    areaSerial = this.currentAreaSerial;
                    doorGroupId = "";
                }
                else{
                    doorGroupId = "";
                }
            } else {
                deviceCode = parser.getAttributeValue(null, "DeviceCode");
                areaSerial = currentAreaSerial;

            }

            // Inside a DEVICE, each lock also becomes its own door group, keyed by the lock id and
            // carrying the device code.
            if (inDevice) {
                DoorGroupModel curDoorGroup = new DoorGroupModel(lockId, lockName, currentAreaSerial, number, showSetting, isExit, "1", lockId, this.deviceCode);
                doorGroupMap.put(lockId, curDoorGroup);
                doorGroups.add(curDoorGroup);
            }

            LockModel lock = new LockModel(lockId, lockName, number, isExit, deviceCode, showSetting, areaSerial, lockGroupId, doorGroupId);
            locks.add(lock);
        } else if (name.equals("CallNumber")) {
            String numberName = parser.getAttributeValue(null, "Name");
            String extNumberCode = parser.getAttributeValue(null, "Number");
            ExtNumberModel codeInfo = new ExtNumberModel(extNumberCode, numberName);
            extNumbers.add(codeInfo);
        } else if (name.equals("DEVICE")) {
            // The device's Code and AreaSerial are cached for the locks inside it; only inDevice
            // is cleared at its end tag, so the code and area remain until overwritten.
            inDevice = true;
            deviceCode = parser.getAttributeValue(null,
                    "Code");
            currentAreaSerial = parser.getAttributeValue(null,
                    "AreaSerial");
        }

    }

    @Override
    public String getType() {
        return status.toString();
    }

    /**
     * Called when the config is already current and when a success report is accepted.
     */
    private void notifySuccess() {
        // The listener is read into a local once, so the null check and the call use the same
        // reference even if stop() clears the field in between.
        FlowManager.ProcessListener listener = this.listener;
        if (listener != null) {
            listener.onStepSucceeded(status);
        }
    }

    /**
     * Codes used in this class: 8800 for unreadable XML or a database exception, 8801 for failed
     * table writes, 8804 when a retry cannot start, or else the server's own fault code.
     */
    private void notifyError(Exception ex, String code, String msg) {
        FlowManager.ProcessListener listener = this.listener;
        if (listener != null) {
            listener.onStepFailed(status, ex, code, msg);
        }
    }

    /**
     * Event numbers raised in this class: 1 when stored SIP settings are replaced, 2 when SIP
     * settings are saved with none stored before, 3 when the server reports no upgrade, and 4 when
     * the rate, dedicated number or terminal name changed.
     */
    private void notifyEvent(int event, Bundle info) {
        FlowManager.ProcessListener listener = this.listener;
        if (listener != null) {
            listener.onStepEvent(status, event, info);
        }
    }

    /**
     * Runs at START_DOCUMENT so each parse starts from empty lists and default SIP values;
     * inDevice and doorGroupWeight are left to the end tag handlers.
     */
    private void resetParseState() {
        Logger.logInfo(LOG_TAG,"解析开始，清空临时缓存...");

        deviceCode = "";
        currentDoorGroupId = "";
        currentLockGroupId = "";
        currentAreaSerial = "";
        currentArea = null;
        // The version starts as the stored one, so a document without VERSION commits under the
        // old version.
        configVersion = Prefs.get("key_config_version", "0");
        sipAccount = "";
        sipPassword = "";
        sipDomain = "";
        sipProxy = "";
        sipProxyPort = "6000";
        sipBackupPort = "6001";
        cifRate = "320";
        terminalName = "";
        dedicatedNumber = "";






        if (TextUtils.isEmpty(configVersion)) {
            configVersion = "0";
        }

        doorGroupMap.clear();

        areas.clear();
        terminals.clear();
        doorGroups.clear();
        locks.clear();
        lockGroups.clear();
        pmnDevices.clear();

    }

    /**
     * 最终将配置信息插入入库。
     */
    private void commitConfig() {
        // Saves settings first, then replaces the tables one by one, and finally reports the
        // result to the server. Settings already saved and tables already replaced stay in place
        // even when a later table fails.
        Logger.logInfo(LOG_TAG,"解析完成，开始校验sip登录信息...");
        // 校验新老的sip配置信息是否有差异

        SipConfiguration oldConfig = VdoorDataManager.getManager().getSipConfiguration();

        // Only when an earlier cifRate is stored: any difference in rate, dedicated number or
        // terminal name raises event 4. The three values are saved again below in every case, so
        // this branch adds only the event.
        if (!TextUtils.isEmpty(oldConfig.getCifRate())) {
            boolean rateChanged = !oldConfig.getCifRate().equals(cifRate)
                    || !oldConfig.getDedicatedNum().equals(dedicatedNumber)
                    || !oldConfig.getTerminalName().equals(terminalName);

            if (rateChanged) {
                // 重新初始化码率数据
                saveSetting("key_cif_rate", TextUtils.isEmpty(cifRate) ? "192" : cifRate);
                saveSetting("key_dedicated_number", dedicatedNumber);
                saveSetting("key_terminal_name", terminalName);
                notifyEvent(4, null);
            }
        }
        saveSetting("key_cif_rate", !TextUtils.isEmpty(cifRate) ?  cifRate : "192");
        saveSetting("key_dedicated_number", dedicatedNumber);
        saveSetting("key_terminal_name", terminalName);

        // With stored credentials, a difference in any of account, password, domain, proxy, proxy
        // port or backup port replaces all six, but only if the parsed account and password are
        // non-empty.
        if (!TextUtils.isEmpty(AccountStore.loadAccount().getSipAccount())
                && !TextUtils.isEmpty(AccountStore.loadAccount().getSipPassword())) {
            if (!(AccountStore.loadAccount().getSipAccount().equals(sipAccount)
                    && AccountStore.loadAccount().getSipPassword().equals(sipPassword)
                    && oldConfig.getSipDomain().equals(sipDomain)
                    && oldConfig.getSipProxy().equals(sipProxy)
                    && oldConfig.getSipProxyPort().equals(sipProxyPort)
                    && oldConfig.getSipBackUpPort().equals(sipBackupPort))) {
                // sip信息发生了变化,进行存储。
                if (!TextUtils.isEmpty(sipAccount) && !TextUtils.isEmpty(sipPassword)) {
                    saveSetting("key_sip_account", sipAccount);
                    saveSetting("key_sip_password", sipPassword);
                    saveSetting("key_sip_domain", sipDomain);
                    saveSetting("key_sip_proxy", sipProxy);
                    saveSetting("key_sip_proxy_port", sipProxyPort);
                    saveSetting("key_sip_backup_port", sipBackupPort);
                    notifyEvent(1, null);
                }
            }
        } else {
            // With no stored credentials, the parsed ones are saved when both are present.
            if (!TextUtils.isEmpty(sipAccount)
                    && !TextUtils.isEmpty(sipPassword)) {
                saveSetting("key_sip_account", sipAccount);
                saveSetting("key_sip_password", sipPassword);
                saveSetting("key_sip_domain", sipDomain);
                saveSetting("key_sip_proxy", sipProxy);
                saveSetting("key_sip_proxy_port", sipProxyPort);
                saveSetting("key_sip_backup_port", sipBackupPort);
                notifyEvent(2, null);
            } else {
                // 登录信息为空
                Logger.logInfo(LOG_TAG,"解析sip帐号信息为空...");
            }
        }
        Logger.logInfo(LOG_TAG,"开始插数据进数据库...");
        boolean areaResult = false;
        boolean deviceResult = false;
        boolean lockGResult = false;
        boolean doorGResult = false;
        boolean lockResult = false;
        boolean pmnDeviceResult = false;
        // An exception at any step skips the rest, leaving their flags false; the listener then
        // gets 8800 with the exception text, followed by 8801 from the check below.
        try {
            // A table is cleared and refilled only when its list has rows; an empty list leaves
            // the table as it is and counts as success. A step succeeds only when the delete
            // returns a non-negative count and the insert count equals the list size, so 5 locks
            // with 4 inserted fails.
            if (areas.size() > 0) {
                int result = VdoorDataManager.getManager().deleteAllDataByArea();
                if (result >= 0) {
                    areaResult = VdoorDataManager.getManager().insertAreaData(areas) == areas.size();
                }
            } else {
                // insert不需要进行执行
                areaResult = true;
            }

            if (terminals.size() > 0) {
                int result = VdoorDataManager.getManager().deleteAllDataByDevice();
                if (result >= 0) {
                    deviceResult = VdoorDataManager.getManager().insertDeviceData(terminals) == terminals.size();
                }
            }
            else{
                deviceResult = true;
            }

            // This condition holds for any size, so the door group table is always cleared and
            // rewritten, even when no door groups were parsed.
            if (doorGroups.size() >= 0) {
                int result = VdoorDataManager.getManager().deleteAllDataByDoorGroup();
                if (result >= 0) {
                    doorGResult = VdoorDataManager.getManager().insertDoorGroupData(doorGroups) == doorGroups.size();
                }

            }
            else{
                doorGResult = true;
            }

            if (locks.size() > 0) {

                int result = VdoorDataManager.getManager().deleteAllDataByLock();
                if (result >= 0) {
                    lockResult = VdoorDataManager.getManager().insertLockData(locks) == locks.size();
                }

            }
            else{
                lockResult = true;
            }

            if (lockGroups.size() > 0) {

                int result = VdoorDataManager.getManager().deleteAllDataByLockGroup();

                if (result >= 0) {
                    Logger.logInfo(LOG_TAG,"删除门锁分组信息成功，开始插入门锁分组数据...");
                    lockGResult = VdoorDataManager.getManager().insertLockGroupData(lockGroups) == lockGroups.size();
                }

            }
            else{
                lockGResult = true;
            }

            if (pmnDevices.size() > 0) {

                int result = VdoorDataManager.getManager().deleteAllDataByPmn();
                if (result >= 0) {
                    Logger.logInfo(LOG_TAG,"删除pmn中心管理机成功，开始插入中心管理机数据...");
                    pmnDeviceResult = VdoorDataManager.getManager().insertPmnData(pmnDevices) == pmnDevices.size();
                }

            }else{
                pmnDeviceResult = true;
            }
        } catch (Exception ex) {
            // 数据插入数据库失败
            notifyError(null, "8800", ex.getMessage());
            ex.printStackTrace();
        }
        // On failure the server is told "0" with the version still in Prefs, because the new
        // version has not been saved.
        if (!areaResult || !deviceResult || !lockGResult || !doorGResult || !lockResult || !pmnDeviceResult) {
            Logger.logInfo(LOG_TAG,"下载配置失败!");
            logInsertFailures(areaResult, deviceResult, lockGResult, doorGResult, lockResult, pmnDeviceResult);
            clearConfigReady();
            notifyError(null, "8801", "下载配置失败!");
            notifyConfigUpdate("0", Prefs.get("key_config_version", "0"));
        } else {
            Logger.logInfo(LOG_TAG,"下载配置成功!");
            // On success the new version is saved before "1" is reported; if the version is empty,
            // nothing is reported and the listener gets no success call.
            markConfigReady();
            if (!TextUtils.isEmpty(configVersion)) {
                saveSetting("key_config_version", configVersion);
                notifyConfigUpdate("1",configVersion);
            }
        }

    }


    /**
     * The order of the constants fixes the ordinal stored for each terminal, so inserting or
     * reordering constants changes the values written.
     */
    private enum RoomType {
        NULL,
        APARTMENT,
        UNIT,
        VILLA,
        BUILDING,
        REGION,
        AREA
    }

        /*
 *  设置信息保存
 */

    private void saveSetting(String key, String value) {
        Prefs.put(key, value);
    }

    /**
     * A UUID without dashes is 32 hex characters, so the length check always passes and the first
     * 10 characters are kept.
     */
    private String randomId() {
        String objectId = UUID.randomUUID().toString().replaceAll("-", "");
        if (objectId.length() >= 9) {
            objectId = objectId.substring(0, 10);
        }
        return objectId;
    }


    /**
     * configReady is set false at every check and on a failed commit, and set true only after all
     * tables were written.
     */
    private void clearConfigReady() {
        configReady = false;
    }

    private void markConfigReady() {
        configReady = true;
    }

    private void logInsertFailures(boolean areaResult, boolean deviceResult, boolean lockGResult, boolean doorGResult, boolean lockResult, boolean pmnDeviceResult) {
        if (!areaResult) {
            Logger.logError(LOG_TAG, "小区信息插入结果失败...");
        }
        if (!deviceResult) {
            Logger.logError(LOG_TAG, "设备信息插入结果失败...");
        }
        if (!lockGResult) {
            Logger.logError(LOG_TAG, "门锁列表信息插入结果失败...");
        }
        if (!doorGResult) {
            Logger.logError(LOG_TAG, "门组分组信息插入结果失败...");
        }
        if (!lockResult) {
            Logger.logError(LOG_TAG, "门锁信息插入结果失败...");
        }
        if (!pmnDeviceResult) {
            Logger.logError(LOG_TAG, "中心管理机信息插入结果失败...");
        }
    }


}
