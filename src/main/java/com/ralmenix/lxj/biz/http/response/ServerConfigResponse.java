/*
 * Carries the server configuration entries returned by the platform, as database ServerConfig
 * beans.
 */
package com.ralmenix.lxj.biz.http.response;

import com.ralmenix.lxj.biz.db.bean.ServerConfig;
import java.util.List;

/**
 * 服务器配置
 */
public class ServerConfigResponse extends BaseResponse {
    public List<ServerConfig> serverConfigs;
}
