/*
 * Declares the backend endpoints as Retrofit service methods, grouped by feature into nested
 * interfaces. Nothing is sent until the returned Call is executed or enqueued, and the reply is
 * decoded into the declared response type. All methods but one POST an ApiRequest body, whose
 * header carries the token and a time stamp. The first path segment (vdcs_hori, uums, tsms,
 * lxjsdkApi or facems) also chooses the host: ServerConfigInterceptor looks up a server entry
 * named after it and rewrites the URL. A prefix with no stored entry keeps the base URL.
 */
package com.ralmenix.lxj.biz.http;

import com.ralmenix.lxj.biz.bean.FaceDetailBean;
import com.ralmenix.lxj.biz.bean.FaceInfoListBean;
import com.ralmenix.lxj.biz.bean.FaceValidateBean;
import com.ralmenix.lxj.biz.http.request.ApiRequest;
import com.ralmenix.lxj.biz.http.response.AuthenticationReponse;
import com.ralmenix.lxj.biz.http.response.BaseCodeResponse;
import com.ralmenix.lxj.biz.http.response.BaseResponse;
import com.ralmenix.lxj.biz.http.response.BindAddressResponse;
import com.ralmenix.lxj.biz.http.response.CheckRandomCodeResponse;
import com.ralmenix.lxj.biz.http.response.DistributeRoomsResponse;
import com.ralmenix.lxj.biz.http.response.DoorPwdResponse;
import com.ralmenix.lxj.biz.http.response.FaceCommonResponse;
import com.ralmenix.lxj.biz.http.response.ForbidenResponse;
import com.ralmenix.lxj.biz.http.response.InvitationAddResponse;
import com.ralmenix.lxj.biz.http.response.MachineQueryResponse;
import com.ralmenix.lxj.biz.http.response.PicRandomResponse;
import com.ralmenix.lxj.biz.http.response.PstnGetResponse;
import com.ralmenix.lxj.biz.http.response.RandomCodeResponse;
import com.ralmenix.lxj.biz.http.response.RoomBindResponse;
import com.ralmenix.lxj.biz.http.response.ServerConfigResponse;
import com.ralmenix.lxj.biz.http.response.SubAccountResponse;
import com.ralmenix.lxj.biz.http.response.ValidQrcHouseholdResponse;
import com.ralmenix.lxj.biz.http.response.ValidQrcPhoneResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The outer interface declares no methods and only groups the nested ones, so a caller builds a
 * client from the nested interface it needs.
 */
public interface Api {

    /**
     * Do-not-disturb settings. Reading decodes into ForbidenResponse, while writing decodes into
     * the generic BaseCodeResponse. Both calls live under vdcs_hori, so they follow the
     * vdcs_hori_server entry.
     */
    public interface Forbiden {
        /**
         * 获取免打擾配置
         * <p>
         * path: /vdcs_hori/servlet/queryLocalNotDisturb
         */
        @POST("/vdcs_hori/servlet/queryLocalNotDisturb")
        Call<ForbidenResponse> queryLocalNotDisturb(@Body ApiRequest body);

        /**
         * 设置免打擾配置
         * <p>
         * path: /vdcs_hori/servlet/setLocalNotDisturb
         */
        @POST("/vdcs_hori/servlet/setLocalNotDisturb")
        Call<BaseCodeResponse> setLocalNotDisturb(@Body ApiRequest body);
    }

    /**
     * These four calls use four different prefixes: lxjsdkApi, uums, tsms and vdcs_hori. The
     * interceptor resolves each prefix on its own, so the calls in this group can reach different
     * hosts.
     */
    public interface Login {
        /**
         * 注册&&登录接口
         * <p>
         * path: /lxjsdkApi/authentication
         */
        @POST("/lxjsdkApi/authentication")
        Call<AuthenticationReponse> authentication(@Body ApiRequest body);

        /**
         * 获取服务器配置
         * <p>
         * path: /uums/servlet/getAllConfigsServlet
         */
        @POST("/uums/servlet/getAllConfigsServlet")
        Call<ServerConfigResponse> loadConfig(@Body ApiRequest body);

        /**
         * 远程申请绑定户号地址接口
         * <p>
         * path: /tsms/servlet/queryBindAddress
         */
        @POST("/tsms/servlet/queryBindAddress")
        Call<BindAddressResponse> queryBindAddress(@Body ApiRequest body);

        /**
         * 查询分配的房间
         * <p>
         * path: /vdcs_hori/servlet/queryDistributeRooms
         */
        @POST("/vdcs_hori/servlet/queryDistributeRooms")
        Call<DistributeRoomsResponse> queryDistributeRooms(@Body ApiRequest body);

    }

    /**
     * Phone binding check and door-lock password request. Each call decodes into its own response
     * type rather than a shared base response.
     */
    public interface Lock {
        /**
         * 获取手机绑定信息
         * <p>
         * path: /vdcs_hori/servlet/validQrcPhone
         */
        @POST("/vdcs_hori/servlet/validQrcPhone")
        Call<ValidQrcPhoneResponse> validQrcPhone(@Body ApiRequest body);

        /**
         * 门锁的密码请求
         * <p>
         * path: /vdcs_hori/servlet/getOpenPassword
         */
        @POST("/vdcs_hori/servlet/getOpenPassword")
        Call<DoorPwdResponse> getOpenPassword(@Body ApiRequest body);
    }

    /**
     * Numbers the device may call. Add, delete and set return only the generic BaseResponse. Only
     * queryPstnAllowCall returns the list, as PstnGetResponse.
     */
    public interface AlternatePhone {
        /**
         * 添加可呼叫的电话
         * <p>
         * path: /vdcs_hori/servlet/addPstnAllowCall
         */
        @POST("/vdcs_hori/servlet/addPstnAllowCall")
        Call<BaseResponse> addPstnAllowCall(@Body ApiRequest body);

        /**
         * 删除可呼叫的电话号码
         * <p>
         * path: /vdcs_hori/servlet/delPstnAllowCall
         */
        @POST("/vdcs_hori/servlet/delPstnAllowCall")
        Call<BaseResponse> delPstnAllowCall(@Body ApiRequest body);

        /**
         * 查询可呼叫的电话号码列表
         * <p>
         * path: /vdcs_hori/servlet/queryPstnAllowCall
         */
        @POST("/vdcs_hori/servlet/queryPstnAllowCall")
        Call<PstnGetResponse> queryPstnAllowCall(@Body ApiRequest body);

        /**
         * 设置可呼叫的电话号码
         * <p>
         * path: /vdcs_hori/servlet/setPstnAllowCall
         */
        @POST("/vdcs_hori/servlet/setPstnAllowCall")
        Call<BaseResponse> setPstnAllowCall(@Body ApiRequest body);
    }

    /**
     * delSubAccount here posts to the same path as HousingManager.delSubAccount. Here the reply
     * decodes into BaseCodeResponse; through HousingManager the same reply decodes into
     * BaseResponse.
     */
    public interface FamilyMachine {
        /**
         * 获取家庭成员的设备查询
         * <p>
         * path: /vdcs_hori/servlet/queryAllHouseholdMachine
         */
        @POST("/vdcs_hori/servlet/queryAllHouseholdMachine")
        Call<MachineQueryResponse> queryAllHouseholdMachine(@Body ApiRequest body);

        /**
         * 绑定家庭终端
         * <p>
         * path: /vdcs_hori/servlet/bindHouseTerminal
         */
        @POST("/vdcs_hori/servlet/bindHouseTerminal")
        Call<BaseCodeResponse> bindHouseTerminal(@Body ApiRequest body);

        /**
         * 删除户号
         * <p>
         * path: /vdcs_hori/servlet/delSubAccount
         */
        @POST("/vdcs_hori/servlet/delSubAccount")
        Call<BaseCodeResponse> delSubAccount(@Body ApiRequest body);

    }

    /**
     * Family member accounts. appInvitation and repeatAppInvitation share InvitationAddResponse,
     * so one handler can serve both results. Removal and renaming return only BaseResponse.
     */
    public interface HouseholdManager {

        /**
         * 查询所有子账号
         * <p>
         * path: /vdcs_hori/servlet/queryAllSubAccount
         */
        @POST("/vdcs_hori/servlet/queryAllSubAccount")
        Call<SubAccountResponse> queryAllSubAccount(@Body ApiRequest body);

        /**
         * 添加子账号
         * <p>
         * path: /vdcs_hori/servlet/appInvitation
         */
        @POST("/vdcs_hori/servlet/appInvitation")
        Call<InvitationAddResponse> appInvitation(@Body ApiRequest body);

        /**
         * 通过sn码，重复邀请家庭成员
         * <p>
         * path: /vdcs_hori/servlet/repeatAppInvitation
         */
        @POST("/vdcs_hori/servlet/repeatAppInvitation")
        Call<InvitationAddResponse> repeatAppInvitation(@Body ApiRequest body);

        /**
         * 删除家庭成员
         * <p>
         * path: /vdcs_hori/servlet/removeInvitation
         */
        @POST("/vdcs_hori/servlet/removeInvitation")
        Call<BaseResponse> removeInvitation(@Body ApiRequest body);

        /**
         * 重命名子账号
         * <p>
         * path: /vdcs_hori/servlet/updateAliasName
         */
        @POST("/vdcs_hori/servlet/updateAliasName")
        Call<BaseResponse> updateAliasName(@Body ApiRequest body);

        /**
         * 城中业主重新邀请家庭成员
         * <p>
         * path: /vdcs_hori/servlet/sendInvitationMsg
         */
        @POST("/vdcs_hori/servlet/sendInvitationMsg")
        Call<BaseCodeResponse> sendInvitationMsg(@Body ApiRequest body);
    }

    /**
     * Account and room binding. Both the picture random code calls go to the uums prefix, and the
     * other calls go to vdcs_hori. The two random code calls are independent methods, and this
     * interface does not tie the check to a code fetched earlier.
     */
    public interface HousingManager {
        /**
         * 申请子账号
         * <p>
         * path: /vdcs_hori/servlet/applySubAccount
         */
        @POST("/vdcs_hori/servlet/applySubAccount")
        Call<BaseCodeResponse> applySubAccount(@Body ApiRequest body);

        /**
         * 删除子账号
         * <p>
         * path: /vdcs_hori/servlet/delSubAccount
         */
        @POST("/vdcs_hori/servlet/delSubAccount")
        Call<BaseResponse> delSubAccount(@Body ApiRequest body);

        /**
         * 获取随机数和签名
         * <p>
         * path: /vdcs_hori/servlet/getRandomCode
         */
        @POST("/vdcs_hori/servlet/getRandomCode")
        Call<RandomCodeResponse> getRandomCode(@Body ApiRequest body);

        /**
         * 获取图片随机码
         * <p>
         * path: /uums/servlet/getPicRandomServlet
         */
        @POST("/uums/servlet/getPicRandomServlet")
        Call<PicRandomResponse> getPicRandomServlet(@Body ApiRequest body);

        /**
         * 验证图片随机码
         * <p>
         * path: /uums/servlet/checkRandomCodeServlet
         */
        @POST("/uums/servlet/checkRandomCodeServlet")
        Call<CheckRandomCodeResponse> checkRandomCodeServlet(@Body ApiRequest body);

        /**
         * 校验二维码户号信息
         * <p>
         * path: /vdcs_hori/servlet/validQrcHouseholdInfo
         */
        @POST("/vdcs_hori/servlet/validQrcHouseholdInfo")
        Call<ValidQrcHouseholdResponse> validQrcHouseholdInfo(@Body ApiRequest body);

        /**
         * 通过sn码，二维码绑定户号
         * <p>
         * path: /vdcs_hori/servlet/bindRoomsQrcCode
         */
        @POST("/vdcs_hori/servlet/bindRoomsQrcCode")
        Call<BaseCodeResponse> bindRoomsQrcCode(@Body ApiRequest body);

        /**
         * 手动添加户号
         * <p>
         * path: /vdcs_hori/servlet/bindRoomsManual
         */
        @POST("/vdcs_hori/servlet/bindRoomsManual")
        Call<RoomBindResponse> bindRoomsManual(@Body ApiRequest body);
    }

    /**
     * Face records, all under the facems prefix. faceValidate is the only multipart call: it sends
     * one file part and no ApiRequest, so no token or time stamp goes with that upload.
     */
    public interface FaceManager {
        /**
         * 添加人脸
         * <p>
         * /facems/faceApi/faceAdd
         */
        @POST("/facems/faceApi/faceAdd")
        Call<FaceCommonResponse> faceAdd(@Body ApiRequest body);

        /**
         * 上传人脸
         * <p>
         * /facems/faceApi/faceValidate
         */
        @Multipart
        @POST("/facems/faceApi/faceValidate")
        Call<FaceValidateBean> faceValidate(@Part MultipartBody.Part file);

        /**
         * 删除人脸
         * <p>
         * /facems/faceApi/faceDelete
         */
        @POST("/facems/faceApi/faceDelete")
        Call<FaceCommonResponse> getFaceDelete(@Body ApiRequest body);

        /**
         * 编辑人脸
         * <p>
         * /facems/faceApi/faceEdit
         */
        @POST("/facems/faceApi/faceEdit")
        Call<FaceCommonResponse> getFaceEdit(@Body ApiRequest body);

        /**
         * 人脸列表
         * <p>
         * /facems/faceApi/faceQueryList
         */
        @POST("/facems/faceApi/faceQueryList")
        Call<FaceInfoListBean> getFaceQueryList(@Body ApiRequest body);


        /**
         * 人脸详情
         * <p>
         * /facems/faceApi/faceDetail
         */
        @POST("/facems/faceApi/faceDetail")
        Call<FaceDetailBean> getFaceDetail(@Body ApiRequest body);
    }
}
