/*
 * Builds request payloads for a building intercom and household-account backend and sends them
 * through Retrofit service interfaces grouped under Api (Login, Lock, Forbiden, HouseholdManager,
 * AlternatePhone, FamilyMachine, HousingManager, FaceManager). Nearly every instance method fills
 * a request object, wraps it with ApiRequest.create and passes the resulting Call to the shared
 * HttpHandler together with the caller's success and error callbacks. Most fill in the signed-in
 * account from HoriConstants.getAccount(), so that account has to be set before they are called.
 * The static token path skips HttpHandler and runs a blocking Retrofit call. Two methods also save
 * server data locally, through ServerConfigHelper and AreaRoomHelper, before they notify their
 * listener.
 */
package com.ralmenix.lxj.biz.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralmenix.lxj.biz.HoriLxjClient;
import com.ralmenix.lxj.biz.db.helper.AreaRoomHelper;
import com.ralmenix.lxj.biz.db.helper.ServerConfigHelper;
import com.ralmenix.lxj.biz.http.listener.HttpRequstCallBack;
import com.ralmenix.lxj.biz.http.request.ApiRequest;
import com.ralmenix.lxj.biz.http.request.ApplySubAccountRequest;
import com.ralmenix.lxj.biz.http.request.AuthenticationRequest;
import com.ralmenix.lxj.biz.http.request.BindAddressRequest;
import com.ralmenix.lxj.biz.http.request.BindRoomsQrcCodeRequest;
import com.ralmenix.lxj.biz.http.request.CheckRandomCodeRequest;
import com.ralmenix.lxj.biz.http.request.DistributeRoomsRequest;
import com.ralmenix.lxj.biz.http.request.DoorPwdRequest;
import com.ralmenix.lxj.biz.http.request.FaceAddRequest;
import com.ralmenix.lxj.biz.http.request.FaceDetailRequest;
import com.ralmenix.lxj.biz.http.request.FaceEditRequest;
import com.ralmenix.lxj.biz.http.request.ForbidenGetRequest;
import com.ralmenix.lxj.biz.http.request.ForbidenSetRequest;
import com.ralmenix.lxj.biz.http.request.GetFaceQueryListRequest;
import com.ralmenix.lxj.biz.http.request.InvitationAddRequest;
import com.ralmenix.lxj.biz.http.request.InvitationRemoveRequest;
import com.ralmenix.lxj.biz.http.request.InvitationRepeatRequest;
import com.ralmenix.lxj.biz.http.request.MachineBindRequest;
import com.ralmenix.lxj.biz.http.request.MachineDelRequest;
import com.ralmenix.lxj.biz.http.request.MachineQueryRequest;
import com.ralmenix.lxj.biz.http.request.PicRandomRequest;
import com.ralmenix.lxj.biz.http.request.PstnAddRequest;
import com.ralmenix.lxj.biz.http.request.PstnDelRequest;
import com.ralmenix.lxj.biz.http.request.PstnGetRequest;
import com.ralmenix.lxj.biz.http.request.PstnSetRequest;
import com.ralmenix.lxj.biz.http.request.RandomCodeRequest;
import com.ralmenix.lxj.biz.http.request.RoomBindRequest;
import com.ralmenix.lxj.biz.http.request.RoomUnbindRequest;
import com.ralmenix.lxj.biz.http.request.SendInvitationMsgRequest;
import com.ralmenix.lxj.biz.http.request.SubAccountRequest;
import com.ralmenix.lxj.biz.http.request.UpdateAliasNameRequest;
import com.ralmenix.lxj.biz.http.request.ValidQrcHouseholdRequest;
import com.ralmenix.lxj.biz.http.request.ValidQrcPhoneRequest;
import com.ralmenix.lxj.biz.http.response.AuthenticationReponse;
import com.ralmenix.lxj.biz.http.response.BindAddressResponse;
import com.ralmenix.lxj.biz.http.response.ServerConfigResponse;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.httpkit.RetrofitManager;
import com.ralmenix.lxj.biz.utils.HoriConstants;
import com.ralmenix.lxj.biz.utils.MD5Util;
import com.ralmenix.lxj.biz.utils.PrefsHelper;
import com.ralmenix.lxj.biz.utils.log.LogKit;

import java.io.IOException;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Each method is a thin adapter from arguments to one endpoint; the overloads without an
 * ErrorCallback delegate to the full form with null in its place.
 */
public class HttpHelper {

    /**
     * One handler per HttpHelper, built from the constructor's context; every instance method
     * sends its Call through it, while the static methods below do not use it.
     */
    private HttpHandler mHttp;

    /**
     * The context goes only to the HttpHandler; the static helpers get their context from
     * HoriLxjClient.client() instead.
     */
    public HttpHelper(Context context) {
        this.mHttp = new HttpHandler(context);
    }

    /**
     * Gets a fresh token by replaying the authentication request with the user id, name and phone
     * saved in PrefsHelper, so a prior successful login that stored those keys is assumed; missing
     * keys are sent as empty strings.
     */
    public static String refreshToken() {
        String userId = PrefsHelper.getString("userId", "");
        String userName = PrefsHelper.getString("userName", "");
        String userPhone = PrefsHelper.getString("userPhone", "");

        // The request is built field for field like authentication() below, so a change to one
        // payload usually needs the same change here.
        AuthenticationRequest request = new AuthenticationRequest();
        request.setAppKey(getApiKey());
        request.setSdkPackage(HoriLxjClient.client().getPackageName());
        AuthenticationRequest.User user = new AuthenticationRequest.User();
        user.setUserId(userId);
        user.setEnUserId(encodeUserId(userId));
        user.setUserName(userName);
        user.setUserPhone(userPhone);
        request.setAccountInfo(user);

        // Goes straight to the Retrofit service rather than through mHttp, because the token has
        // to come back as the method's return value instead of reaching a callback.
        Call<AuthenticationReponse> call = RetrofitManager.getService(Api.Login.class).authentication(ApiRequest.create(request));

        try {
            // Retrofit's execute() is synchronous and blocks the calling thread until the server
            // answers, so this method belongs on a background thread; on Android's main thread the
            // network access is rejected.
            Response<AuthenticationReponse> response = call.execute();
            AuthenticationReponse responseBody = response.body();
            // the body is null for unsuccessful responses
            if (responseBody == null) {
                return "";
            }

            // The token field of the parsed body is returned as is, without any check on its
            // content.
            return responseBody.token;
        } catch (IOException e) {
            // A network or I/O failure is only printed; control falls through to the empty-string
            // return, so callers see the same result for a failed call as for an empty response
            // body.
            e.printStackTrace();
        }


        return "";
    }

    /**
     * Fire-and-forget variant: the config is saved on success and both failure paths only log, so
     * no caller is told of the outcome.
     */
    public void requestConfig() {
        mHttp.enqueue(RetrofitManager.getService(Api.Login.class).loadConfig(ApiRequest.nobody()),
                new HttpHandler.SuccessCallback() {
                    @Override
                    public void onHttpSuccess(HttpResult result) {
                        // A transport-level success can still carry a server-side error, so
                        // isSuccess() is checked before the result is treated as config data.
                        if (result.isSuccess()) {
                            LogKit.i("服务器配置地址获取成功");
                            // The cast relies on HttpHandler handing this callback a
                            // ServerConfigResponse for the loadConfig call; the server list is
                            // persisted so later requests can read it from ServerConfigHelper.
                            ServerConfigHelper.saveConfig(((ServerConfigResponse)result).serverConfigs);
                        } else {
                            LogKit.e("服务器配置地址获取失败：", result.getError());
                        }
                    }
                },
                new HttpHandler.ErrorCallback() {
                    @Override
                    public void onHttpError(HttpResult result) {
                        // Transport errors reach here and not the success callback, so they are
                        // logged separately with the same message.
                        LogKit.e("服务器配置地址获取失败：", result.getError());
                    }
                });
    }

    /**
     * Same flow as the no-argument form but sent with mHttp.request and reporting to a listener,
     * which may be null; the save happens before onSuccess so the listener can read the stored
     * config at once.
     */
    public void requestConfig(final HttpRequstCallBack requstCallBack) {
        mHttp.request(RetrofitManager.getService(Api.Login.class).loadConfig(ApiRequest.nobody()),
                new HttpHandler.SuccessCallback() {
                    @Override
                    public void onHttpSuccess(HttpResult result) {
                        if (result.isSuccess()) {
                            LogKit.i("服务器配置地址获取成功");
                            ServerConfigHelper.saveConfig(((ServerConfigResponse) result).serverConfigs);
                            // The null guard lets callers pass no listener and still get the
                            // config saved.
                            if (requstCallBack != null) {
                                requstCallBack.onSuccess();
                            }
                        } else {
                            LogKit.e("服务器配置地址获取失败：", result.getError());
                            if (requstCallBack != null) {
                                // A server-side refusal and a transport error both end in
                                // onFailure with result.getError(), so the listener cannot tell
                                // them apart from this call alone.
                                requstCallBack.onFailure(result.getError());
                            }
                        }
                    }
                },
                new HttpHandler.ErrorCallback() {
                    @Override
                    public void onHttpError(HttpResult result) {
                        // Mirrors the server-side failure branch so that the listener gets exactly
                        // one callback on every path.
                        LogKit.e("服务器配置地址获取失败：", result.getError());
                        if (requstCallBack != null) {
                            requstCallBack.onFailure(result.getError());
                        }
                    }
                });
    }

    /**
     * Asynchronous login; unlike refreshToken it takes the user fields as arguments instead of
     * reading PrefsHelper, and it hands the raw result to the caller's callbacks without storing
     * anything.
     */
    public void authentication(String userId, String userName, String userPhone, HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        AuthenticationRequest request = new AuthenticationRequest();
        request.setAppKey(getApiKey());
        request.setSdkPackage(HoriLxjClient.client().getPackageName());
        AuthenticationRequest.User user = new AuthenticationRequest.User();
        user.setUserId(userId);
        // The encoded id is derived from the manifest API key plus the plain id, so the server can
        // match the two fields sent side by side.
        user.setEnUserId(encodeUserId(userId));
        user.setUserName(userName);
        user.setUserPhone(userPhone);
        request.setAccountInfo(user);

        // The outcome, including the token, is left for successCallback to handle, since nothing
        // is saved here.
        mHttp.enqueue(RetrofitManager.getService(Api.Login.class).authentication(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Hashes the API key and user id joined with no separator; for example, key "K" and id "42"
     * give the MD5 of "K42". A null userId is joined as the text "null" by Java string
     * concatenation.
     */
    private static String encodeUserId(String userId) {
        return MD5Util.MD5Encode(getApiKey() + userId);
    }

    /**
     * Reads the HORI_API_KEY meta-data entry from the host app's manifest; the GET_META_DATA flag
     * is needed or metaData comes back null.
     */
    private static String getApiKey() {
        ApplicationInfo appInfo = null;
        try {
            // The package name of the running client is used, so the key is read from the manifest
            // of whichever app embeds this code.
            appInfo = HoriLxjClient.client().getPackageManager()
                    .getApplicationInfo(HoriLxjClient.client().getPackageName(), PackageManager.GET_META_DATA);
            // Every link of the chain is checked for null so a missing meta-data block or missing
            // key falls through to the default without throwing.
            if (appInfo != null && appInfo.metaData != null && appInfo.metaData.getString("HORI_API_KEY") != null) {
                return appInfo.metaData.getString("HORI_API_KEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reached when the key is absent or the package lookup throws NameNotFoundException;
        // callers then send an empty app key and hash the id with no prefix.
        return "";
    }

    /**
     * Looks up estate addresses by code and building name and caches the returned list with
     * AreaRoomHelper, so the listener's onSuccess carries no data and the results must be read
     * from local storage.
     */
    public void queryBindAddress(String code, String buildingName, final HttpRequstCallBack requstCallBack) {
        BindAddressRequest request = new BindAddressRequest(code,buildingName);
        mHttp.request(RetrofitManager.getService(Api.Login.class).queryBindAddress(ApiRequest.create(request)),
                new HttpHandler.SuccessCallback(){
                    @Override
                    public void onHttpSuccess(HttpResult result) {
                        if (result.isSuccess()){
                            LogKit.e("小区查询成功");
                            // The cast assumes HttpHandler produced a BindAddressResponse for this
                            // endpoint; a different result type would throw ClassCastException
                            // inside the callback.
                            BindAddressResponse response = (BindAddressResponse)result;
                            if (response != null){
                                // Inserting before onSuccess is what lets the listener query the
                                // rooms right away; the list is passed as received, so an empty
                                // list adds nothing.
                                AreaRoomHelper.insert(response.list);
                            }
                            if (requstCallBack != null){
                                // Skipped when no listener was given, in which case the call only
                                // fills the local table.
                                requstCallBack.onSuccess();
                            }
                        }else {
                            // A server-side failure leaves the local table untouched and forwards
                            // the server's error text.
                            LogKit.e("小区查询失败：" , result.getError());
                            if (requstCallBack != null){
                                requstCallBack.onFailure(result.getError());
                            }
                        }
                    }
                },
                new HttpHandler.ErrorCallback(){
                    @Override
                    public void onHttpError(HttpResult result) {
                        LogKit.e("小区查询失败：", result.getError());
                        if (requstCallBack != null){
                            requstCallBack.onFailure(result.getError());
                        }
                    }
                });
    }
    /**
     *    获取门锁开锁密码
     * @param deviceSerial
     * @param homeSerial
     * @param successCallback
     * @param errorCallback
     */
    public void getOpenPassword(String deviceSerial, String homeSerial,
                               HttpHandler.SuccessCallback successCallback,
                               HttpHandler.ErrorCallback errorCallback){
        // Device and home serials go into the request in that order; the response, which holds the
        // password, is left wholly to successCallback.
        DoorPwdRequest request = new DoorPwdRequest(deviceSerial, homeSerial);
        mHttp.enqueue(RetrofitManager.getService(Api.Lock.class).getOpenPassword(ApiRequest.create(request)),
                successCallback, errorCallback);
    }

    /**
     *    查询勿扰模式
     * @param successCallback
     * @param errorCallback
     */
    public void queryForbiden(HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // The query type is fixed at "1" and the account comes from HoriConstants, so the caller
        // supplies only callbacks.
        ForbidenGetRequest request = new ForbidenGetRequest(HoriConstants.getAccount(), "1");
        mHttp.request(RetrofitManager.getService(Api.Forbiden.class).queryLocalNotDisturb(ApiRequest.create(request)),
                successCallback, errorCallback);
    }

    /**
     * Convenience form: null replaces the error callback, so only success results reach the caller
     * directly.
     */
    public void queryForbiden(HttpHandler.SuccessCallback successCallback) {
        queryForbiden(successCallback, null);
    }

    /**
     * 设置勿扰模式时间
     *
     * @param startTime
     * @param endTime
     * @param serial
     * @param status
     * @param successCallback
     * @param errorCallback
     */
    public void setForbiden(String startTime,String endTime, String serial, String status,
                            HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // The setters fill a ForbidenSetRequest with the current account plus the caller's window
        // and status; the time strings are passed on unchecked.
        ForbidenSetRequest request = new ForbidenSetRequest();
        request.setAccount(HoriConstants.getAccount());
        request.setStartTime(startTime);
        request.setEndTime(endTime);
        request.setStatus(status);
        // The serial argument becomes the request's household serial.
        request.setHouseholdSerial(serial);
        mHttp.request(RetrofitManager.getService(Api.Forbiden.class).setLocalNotDisturb(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Same request with a null error callback.
     */
    public void setForbiden(String startTime,String endTime, String serial,String status,HttpHandler.SuccessCallback successCallback) {
        setForbiden(startTime,endTime,serial,status, successCallback, null);
    }

    /**
     *    查询家庭所有子账号
     * @param householdSerial
     * @param queryType
     * @param successCallback
     * @param errorCallback
     */
    public void queryAllSubAccount(String householdSerial, String queryType, HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // The manage account is always the signed-in one, so only sub-accounts of households it
        // manages can be listed; householdSerial and queryType pass through unchanged.
        SubAccountRequest request = new SubAccountRequest();
        request.setManageAccount(HoriConstants.getAccount());
        request.setHouseholdSerial(householdSerial);
        request.setQueryType(queryType);
        mHttp.request(RetrofitManager.getService(Api.HouseholdManager.class).queryAllSubAccount(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void queryAllSubAccount(String householdSerial, String queryType, HttpHandler.SuccessCallback successCallback) {
        queryAllSubAccount(householdSerial, queryType,successCallback, null);
    }

    /**
     *   app邀请
     * @param phone
     * @param aliasName
     * @param userType
     * @param householdSerial
     * @param successCallback
     * @param errorCallback
     */
    public void addInvitation(String phone, String aliasName, String userType, String householdSerial,HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // The managing account is added automatically while the invitee's phone, alias and user
        // type come from the caller; no field is validated locally.
        InvitationAddRequest request = new InvitationAddRequest();
        request.setHouseholdSerial(householdSerial);
        request.setAliasName(aliasName);
        request.setManageAccount(HoriConstants.getAccount());
        request.setPhone(phone);
        request.setUserType(userType);
        mHttp.request(RetrofitManager.getService(Api.HouseholdManager.class).appInvitation(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void addInvitation(String phone, String aliasName, String userType, String householdSerial,HttpHandler.SuccessCallback successCallback) {
        addInvitation(phone, aliasName, userType, householdSerial, successCallback, null);
    }

    /**
     *   重复邀请
     * @param phone
     * @param householdSerial
     * @param successCallback
     * @param errorCallback
     */
    public void repeatInvitation(String phone, String householdSerial, HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // Sends the same phone and household pair as an original invitation, plus the current
        // manage account.
        InvitationRepeatRequest request = new InvitationRepeatRequest();
        request.setPhone(phone);
        request.setManageAccount(HoriConstants.getAccount());
        request.setHouseholdSerial(householdSerial);
        mHttp.request(RetrofitManager.getService(Api.HouseholdManager.class).repeatAppInvitation(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void repeatInvitation(String phone, String householdSerial, HttpHandler.SuccessCallback successCallback) {
        repeatInvitation(phone, householdSerial, successCallback, null);
    }

    /**
     *  移除邀请
     * @param phone
     * @param householdSerial
     * @param successCallback
     * @param errorCallback
     */
    public void removeInvitation(String phone, String householdSerial, HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // Unlike most requests here, no account is added; the constructor gets only the phone and
        // household serial.
        InvitationRemoveRequest request = new InvitationRemoveRequest(phone, householdSerial);
        mHttp.request(RetrofitManager.getService(Api.HouseholdManager.class).removeInvitation(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void removeInvitation(String phone, String householdSerial, HttpHandler.SuccessCallback successCallback) {
        removeInvitation(phone, householdSerial, successCallback, null);
    }

    /**
     *  更新别名
     * @param account
     * @param aliasName
     * @param accountIdentity
     * @param householdSerial
     * @param type
     * @param successCallback
     * @param errorCallback
     */
    public void updateAliasName(String account, String aliasName, String accountIdentity, String householdSerial, String type,
                                HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // manageAccount is the signed-in user while account is the one being renamed, so a manager
        // can rename another member; accountIdentity and type pass through unchanged.
        UpdateAliasNameRequest request = new UpdateAliasNameRequest();
        request.setManageAccount(HoriConstants.getAccount());
        request.setAccount(account);
        request.setHouseholdSerial(householdSerial);
        request.setAliasName(aliasName);
        request.setAccountIdentity(accountIdentity);
        request.setType(type);
        mHttp.request(RetrofitManager.getService(Api.HouseholdManager.class).updateAliasName(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void updateAliasName(String account, String aliasName, String accountIdentity, String householdSerial, String type,
                                HttpHandler.SuccessCallback successCallback) {
        updateAliasName(account, aliasName, accountIdentity, householdSerial, type, successCallback, null);
    }

    /**
     *  查询通话号码是否被允许通话
     * @param householdSerial
     * @param successCallback
     * @param errorCallback
     */
    public void queryPstnAllowCall(String householdSerial, HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // Only the current account and the household serial are sent.
        PstnGetRequest request = new PstnGetRequest(HoriConstants.getAccount(), householdSerial);
        // The result goes to the caller's callbacks as is; nothing is cached.
        mHttp.request(RetrofitManager.getService(Api.AlternatePhone.class).queryPstnAllowCall(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void queryPstnAllowCall(String householdSerial, HttpHandler.SuccessCallback successCallback) {
        queryPstnAllowCall(householdSerial,successCallback, null);
    }

    /**
     * 是否允许互联对讲
     * @param pstn
     * @param householdSerial
     * @param isAllowCall
     * @param successCallback
     * @param errorCallback
     */
    public void setPstnAllowCall(String pstn, String householdSerial, String isAllowCall, HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // isAllowCall is sent as a string exactly as given, so the caller must use the value
        // format the server expects.
        PstnSetRequest request = new PstnSetRequest();
        request.setManageAccount(HoriConstants.getAccount());
        request.setPstn(pstn);
        request.setHouseholdSerial(householdSerial);
        request.setIsAllowCall(isAllowCall);
        mHttp.request(RetrofitManager.getService(Api.AlternatePhone.class).setPstnAllowCall(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void setPstnAllowCall(String pstn, String householdSerial, String isAllowCall, HttpHandler.SuccessCallback successCallback) {
        setPstnAllowCall(pstn,householdSerial,isAllowCall,successCallback, null);
    }

    /**
     *  删除互联对讲号码
     * @param pstn
     * @param householdSerial
     * @param successCallback
     * @param errorCallback
     */
    public void delPstnAllowCall(List<String> pstn, String householdSerial, HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // Takes a list so several numbers can be deleted in one request; the list is handed to the
        // request as given.
        PstnDelRequest request = new PstnDelRequest();
        request.setHouseholdSerial(householdSerial);
        request.setManageAccount(HoriConstants.getAccount());
        request.setPstn(pstn);
        mHttp.request(RetrofitManager.getService(Api.AlternatePhone.class).delPstnAllowCall(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void delPstnAllowCall(List<String> pstn, String householdSerial, HttpHandler.SuccessCallback successCallback) {
        delPstnAllowCall(pstn, householdSerial, successCallback, null);
    }

    /**
     *  增加互联对讲电话
     * @param phoneNumber
     * @param pstn
     * @param type
     * @param householdSerial
     * @param successCallback
     * @param errorCallback
     */
    public void addPstnAllowCall(String phoneNumber, String pstn, String type,String householdSerial, HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // The phoneNumber argument fills the request's alias name field, while the dialled number
        // goes in pstn.
        PstnAddRequest request = new PstnAddRequest();
        request.setAliasName(phoneNumber);
        request.setPstn(pstn);
        request.setManageAccount(HoriConstants.getAccount());
        request.setHouseholdSerial(householdSerial);
        // Concatenating with "" turns the argument into a String; for a String argument such as
        // "2" it yields "2" unchanged.
        request.setType(""+type);
        mHttp.request(RetrofitManager.getService(Api.AlternatePhone.class).addPstnAllowCall(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void addPstnAllowCall(String phoneNumber, String pstn, String type,String householdSerial, HttpHandler.SuccessCallback successCallback) {
        addPstnAllowCall(phoneNumber, pstn, type, householdSerial, successCallback, null);
    }

    /**
     *  查询绑定家庭机列表
     * @param successCallback
     * @param errorCallback
     */
    public void queryFamilyMachine(HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // The only input is the signed-in account, so the list covers every household machine
        // bound to it.
        MachineQueryRequest request = new MachineQueryRequest(HoriConstants.getAccount());
        mHttp.request(RetrofitManager.getService(Api.FamilyMachine.class).queryAllHouseholdMachine(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void queryFamilyMachine(HttpHandler.SuccessCallback successCallback) {
        queryFamilyMachine(successCallback, null);
    }

    /**
     *   新增绑定家庭机
     * @param aliasName
     * @param terminalSerial
     * @param deviceSerial
     * @param successCallback
     * @param errorCallback
     */
    public void bindFamilyMachine(String aliasName, String terminalSerial, String deviceSerial,HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // Builds the bind request from the caller's alias and serials together with the current
        // account and the saved password.
        MachineBindRequest request = new MachineBindRequest();
        request.setAliasName(aliasName);
        // The deviceSerial argument fills the request's household serial field, so callers pass
        // the household serial in that position.
        request.setHouseholdSerial(deviceSerial);
        request.setTerminalSerial(terminalSerial);
        request.setManageAccount(HoriConstants.getAccount());
        // The password is read from PrefsHelper under "password" at call time and sent as the
        // sub-account password; without a saved value an empty string is sent.
        request.setSubAccountPwd(PrefsHelper.getString("password", ""));
        mHttp.request(RetrofitManager.getService(Api.FamilyMachine.class).bindHouseTerminal(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void bindFamilyMachine(String aliasName, String terminalSerial, String deviceSerial,HttpHandler.SuccessCallback successCallback) {
        bindFamilyMachine(aliasName, terminalSerial, deviceSerial, successCallback, null);
    }

    /**
     *   删除绑定家庭机
     * @param householdSerial
     * @param subAccount
     * @param successCallback
     * @param errorCallback
     */
    public void delFamilyMachine(String householdSerial, List<String> subAccount, HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // Removes machines by their sub-account ids within one household, using the same
        // list-based shape as unbindRooms.
        MachineDelRequest request = new MachineDelRequest();
        request.setManageAccount(HoriConstants.getAccount());
        request.setHouseholdSerial(householdSerial);
        request.setSubAccount(subAccount);
        mHttp.request(RetrofitManager.getService(Api.FamilyMachine.class).delSubAccount(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void delFamilyMachine(String householdSerial, List<String> subAccount, HttpHandler.SuccessCallback successCallback) {
        delFamilyMachine(householdSerial, subAccount, successCallback, null);
    }

    /**
     *  查询邀请中的小区
     * @param successCallback
     * @param errorCallback
     */
    public void queryDistributeRooms(HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // The first two constructor arguments are fixed empty strings, so only the current account
        // narrows the query.
        DistributeRoomsRequest request = new DistributeRoomsRequest("","",HoriConstants.getAccount());
        mHttp.request(RetrofitManager.getService(Api.Login.class).queryDistributeRooms(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void queryDistributeRooms(HttpHandler.SuccessCallback successCallback) {
        queryDistributeRooms(successCallback, null);
    }

    /**
     *  获取图片验证码
     * @param phone
     * @param successCallback
     * @param errorCallback
     */
    public void getPicRandomCode(String phone, HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // First step of the SMS flow: the image code fetched here is what getRandomCode later
        // sends as picRandom.
        PicRandomRequest request = new PicRandomRequest(phone);
        mHttp.request(RetrofitManager.getService(Api.HousingManager.class).getPicRandomServlet(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void getPicRandomCode(String phone, HttpHandler.SuccessCallback successCallback) {
        getPicRandomCode(phone, successCallback, null);
    }

    /**
     *   获取短信验证码
     *
     * @param phone
     * @param picRandom
     * @param type
     * @param householdSerial
     * @param successCallback
     * @param errorCallback
     */
    public void getRandomCode(String phone, String picRandom, String type, String householdSerial, HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // Needs the answer to the image code from getPicRandomCode; the phone, type and household
        // come from the caller.
        RandomCodeRequest request = new RandomCodeRequest();
        // The flag and SMS limit are constants that the caller cannot change through this method.
        request.setFlag("1");
        request.setManageAccount(HoriConstants.getAccount());
        request.setPhone(phone);
        request.setHouseholdSerial(householdSerial);
        request.setType(type);
        request.setSmsSendLimit("true");
        request.setPicRandom(picRandom);
        mHttp.request(RetrofitManager.getService(Api.HousingManager.class).getRandomCode(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void getRandomCode(String phone, String picRandom, String type, String householdSerial, HttpHandler.SuccessCallback successCallback) {
        getRandomCode(phone, picRandom, type, householdSerial, successCallback, null);
    }

    /**
     *  校验短信验证码
     * @param phone
     * @param randomCode
     * @param successCallback
     * @param errorCallback
     */
    public void checkRandomCode(String phone, String randomCode, HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // The constructor takes the code before the phone, the reverse of this method's parameter
        // order, so keep that order if either signature changes.
        CheckRandomCodeRequest request = new CheckRandomCodeRequest(randomCode, phone);
        mHttp.request(RetrofitManager.getService(Api.HousingManager.class).checkRandomCodeServlet(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void checkRandomCode(String phone, String randomCode, HttpHandler.SuccessCallback successCallback) {
        checkRandomCode(phone, randomCode, successCallback, null);
    }

    /**
     *   手动邀请绑定小区
     * @param householdSerial
     * @param randomCode
     * @param successCallback
     * @param errorCallback
     */
    public void bindRoomsManual(String householdSerial, String randomCode, HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // Binds with an SMS code from getRandomCode, sent together with the current manage
        // account.
        RoomBindRequest request = new RoomBindRequest();
        // The householdSerial argument fills the request's phone field, so callers pass the phone
        // number the code was sent to in that position.
        request.setPhone(householdSerial);
        request.setRandomCode(randomCode);
        request.setManageAccount(HoriConstants.getAccount());
        mHttp.request(RetrofitManager.getService(Api.HousingManager.class).bindRoomsManual(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void bindRoomsManual(String householdSerial, String randomCode, HttpHandler.SuccessCallback successCallback) {
        bindRoomsManual(householdSerial, randomCode, successCallback, null);
    }

    /**
     *  解绑小区
     * @param subAccounts
     * @param householdSerial
     * @param successCallback
     * @param errorCallback
     */
    public void unbindRooms(List<String> subAccounts, String householdSerial, HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // Same shape as delFamilyMachine but sent to the HousingManager delete endpoint; the list
        // of sub-accounts is handed over as given.
        RoomUnbindRequest request = new RoomUnbindRequest();
        request.setManageAccount(HoriConstants.getAccount());
        request.setHouseholdSerial(householdSerial);
        request.setSubAccount(subAccounts);
        mHttp.request(RetrofitManager.getService(Api.HousingManager.class).delSubAccount(ApiRequest.create(request)),
                successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void unbindRooms(List<String> subAccounts, String householdSerial, HttpHandler.SuccessCallback successCallback) {
        unbindRooms(subAccounts, householdSerial, successCallback, null);
    }

    /**
     *  输入手机号搜索
     * @param phoneNumber
     * @param successCallback
     * @param errorCallback
     */
    public void validQrcPhone(String phoneNumber, HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // Sends the current account with the entered phone number; the household details in the
        // response are left to the callback.
        ValidQrcPhoneRequest request = new ValidQrcPhoneRequest(HoriConstants.getAccount(), phoneNumber);
        mHttp.request(RetrofitManager.getService(Api.Lock.class).validQrcPhone(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void validQrcPhone(String phoneNumber, HttpHandler.SuccessCallback successCallback) {
        validQrcPhone(phoneNumber, successCallback, null);
    }

    /**
     *   提交手机号与申请内容
     * @param applyType
     * @param userType
     * @param applyContent
     * @param houseAccountId
     * @param householdSerial
     * @param successCallback
     * @param errorCallback
     */
    public void applySubAccount(String applyType, String userType, String applyContent, String houseAccountId, String householdSerial, HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // The applicant is always the signed-in user, taken from HoriConstants.
        ApplySubAccountRequest request = new ApplySubAccountRequest();
        request.setUserAccount(HoriConstants.getAccount());
        request.setApplyType(applyType);
        request.setUserType(userType);
        request.setApplyContent(applyContent);
        // houseAccountId becomes the request's household account, separate from householdSerial
        // below.
        request.setHouseholdAccount(houseAccountId);
        request.setHouseholdSerial(householdSerial);
        mHttp.request(RetrofitManager.getService(Api.HousingManager.class).applySubAccount(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void applySubAccount(String applyType, String userType, String applyContent, String houseAccountId, String householdSerial, HttpHandler.SuccessCallback successCallback) {
        applySubAccount(applyType, userType, applyContent, houseAccountId, householdSerial, successCallback, null);
    }

    /**
     *   获取小区的详细信息
     * @param householdSerial
     * @param phoneNumber
     * @param successCallback
     * @param errorCallback
     */
    public void validQrcHouseholdInfo(String householdSerial, String phoneNumber, HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // Constructor order is account, household serial, phone.
        ValidQrcHouseholdRequest request = new ValidQrcHouseholdRequest(HoriConstants.getAccount(), householdSerial, phoneNumber);
        mHttp.request(RetrofitManager.getService(Api.HousingManager.class).validQrcHouseholdInfo(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void validQrcHouseholdInfo(String householdSerial, String phoneNumber, HttpHandler.SuccessCallback successCallback) {
        validQrcHouseholdInfo(householdSerial, phoneNumber, successCallback, null);
    }

    /**
     *  扫码绑定小区
     * @param householdSerial
     * @param householdName
     * @param householdContact
     * @param qrcodeSerial
     * @param successCallback
     * @param errorCallback
     */
    public void bindRoomsQrcCode(String householdSerial, String householdName, String householdContact, String qrcodeSerial, HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // Carries the scanned QR serial together with the household's name and contact, plus the
        // current manage account.
        BindRoomsQrcCodeRequest request = new BindRoomsQrcCodeRequest();
        request.setManageAccount(HoriConstants.getAccount());
        request.setHouseholdContact(householdContact);
        request.setHouseholdName(householdName);
        request.setHouseholdSerial(householdSerial);
        request.setQrcodeSerial(qrcodeSerial);
        mHttp.request(RetrofitManager.getService(Api.HousingManager.class).bindRoomsQrcCode(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void bindRoomsQrcCode(String householdSerial, String householdName, String householdContact, String qrcodeSerial, HttpHandler.SuccessCallback successCallback) {
        bindRoomsQrcCode(householdSerial, householdName, householdContact, qrcodeSerial, successCallback, null);
    }

    /**
     *   发送邀请短信
     * @param phone
     * @param randomCode
     * @param msgInfo
     * @param successCallback
     * @param errorCallback
     */
    public void sendInvitationMsg(String phone, String randomCode, String msgInfo, HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback) {
        // Sent through mHttp.enqueue, like the login and face calls, unlike the other
        // household-manager calls, which use mHttp.request.
        SendInvitationMsgRequest request = new SendInvitationMsgRequest();
        request.setManageAccount(HoriConstants.getAccount());
        request.setPhone(phone);
        // The randomCode argument fills the request's picRandom field, so the code from the image
        // step is passed here.
        request.setPicRandom(randomCode);
        request.setMsgInfo(msgInfo);
        mHttp.enqueue(RetrofitManager.getService(Api.HouseholdManager.class).sendInvitationMsg(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * Delegates with null for the error callback.
     */
    public void sendInvitationMsg(String phone, String randomCode, String msgInfo, HttpHandler.SuccessCallback successCallback) {
        sendInvitationMsg(phone, randomCode, msgInfo, successCallback, null);
    }

    /**
     * 查询人脸列表接口
     */
    public void getFaceQueryList(GetFaceQueryListRequest request, HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback){
        // The caller builds the full request; this method only wraps it and picks the endpoint.
        mHttp.enqueue(RetrofitManager.getService(Api.FaceManager.class).getFaceQueryList(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * 人脸添加接口
     */
    public void faceAdd(FaceAddRequest request,  HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback){
        // Same pass-through pattern as the list query: wrap, pick the endpoint, enqueue.
        mHttp.enqueue(RetrofitManager.getService(Api.FaceManager.class).faceAdd(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * 人脸校验接口
     */
    public void faceValidate(MultipartBody.Part body,  HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback){
        // The multipart part is handed to the service directly, without ApiRequest.create, because
        // the face image is uploaded as a file part instead of a wrapped payload.
        mHttp.enqueue(RetrofitManager.getService(Api.FaceManager.class).faceValidate(body), successCallback, errorCallback);
    }

    /**
     * 人脸详情接口
     */
    public void getFaceDetail(FaceDetailRequest request,  HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback){
        // Looks up one face record; FaceDetailRequest also serves as the delete payload below.
        mHttp.enqueue(RetrofitManager.getService(Api.FaceManager.class).getFaceDetail(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * 人脸编辑接口
     */
    public void faceEdit(FaceEditRequest request,  HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback){
        // The caller's request goes to the service method getFaceEdit, which is the edit endpoint
        // despite its getter-style name.
        mHttp.enqueue(RetrofitManager.getService(Api.FaceManager.class).getFaceEdit(ApiRequest.create(request)), successCallback, errorCallback);
    }

    /**
     * 人脸删除接口
     */
    public void faceDelete(FaceDetailRequest request,  HttpHandler.SuccessCallback successCallback, HttpHandler.ErrorCallback errorCallback){
        // Reuses FaceDetailRequest, so whatever identifies a face for the detail lookup also
        // selects the record to delete.
        mHttp.enqueue(RetrofitManager.getService(Api.FaceManager.class).getFaceDelete(ApiRequest.create(request)), successCallback, errorCallback);
    }

}
