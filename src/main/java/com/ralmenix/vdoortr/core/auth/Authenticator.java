/*
 * Contract for a flow step that reports to a ProcessListener until it is stopped.
 */
package com.ralmenix.vdoortr.core.auth;

import com.ralmenix.vdoortr.managers.FlowManager;

public interface Authenticator {
    String getType();

    void start(FlowManager.ProcessListener listener);

    void stop();
}
