/*
 * Carries the family's terminal devices from the server as a list of FamilyMachine beans.
 */
package com.ralmenix.lxj.biz.http.response;

import com.ralmenix.lxj.biz.bean.FamilyMachine;
import java.util.List;

/**
 * 家庭终端
 */
public class MachineQueryResponse extends BaseResponse {
    public List<FamilyMachine> list;
}
