/*
 * Carries two separate lists: the household members already in the family, and the phone numbers
 * whose invitations are still open.
 */
package com.ralmenix.lxj.biz.http.response;

import com.ralmenix.lxj.biz.bean.Household;
import com.ralmenix.lxj.biz.bean.Invitation;
import java.util.List;

/**
 * 家庭成员和邀请中的手机号
 */
public class SubAccountResponse extends BaseResponse {
    public List<Household> list;
    public List<Invitation> invitationList;
}
