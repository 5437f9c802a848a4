/*
 * Carries the do-not-disturb entries from the server as a list of Forbiden beans.
 */
package com.ralmenix.lxj.biz.http.response;

import com.ralmenix.lxj.biz.bean.Forbiden;
import java.util.List;

/**
 * 免打扰设置
 */
public class ForbidenResponse extends BaseResponse {
    public List<Forbiden> list;
}
