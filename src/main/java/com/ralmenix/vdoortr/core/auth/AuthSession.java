/*
 * Runs the authentication step as a two-request exchange: start asks the server for a safe code,
 * and a good reply leads to authenticate, which posts the account name with a password digest
 * salted by that code. Each request goes through a new RequestSender that cancels and replaces the
 * one before it. Step events, results and failures go to the FlowManager.ProcessListener given to
 * start. stop sets the cancelled flag and drops the listener, so callbacks that arrive later
 * report nothing.
 */
package com.ralmenix.vdoortr.core.auth;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralmenix.vdoortr.TrKit;
import com.ralmenix.vdoortr.core.http.RequestSender;
import com.ralmenix.vdoortr.core.transport.HeartbeatController;
import com.ralmenix.vdoortr.managers.FlowManager;
import com.ralmenix.vdoortr.managers.VdoorDataManager;
import com.ralmenix.vdoortr.models.User;
import com.ralmenix.vdoortr.models.request.AuthcodeRequest;
import com.ralmenix.vdoortr.models.request.AuthenticationRequest;
import com.ralmenix.vdoortr.models.response.AuthcodeRequestRsp;
import com.ralmenix.vdoortr.models.response.AuthenticationRequestRsp;
import com.ralmenix.vdoortr.net.ResultCallback;
import com.ralmenix.vdoortr.sip.Logger;
import com.ralmenix.vdoortr.sip.Md5Util;
import com.ralmenix.vdoortr.sip.Phase;
import com.ralmenix.vdoortr.sip.XmlUtil;

public class AuthSession implements Authenticator {
    private static final String TAG = AuthSession.class.getSimpleName();

    /**
     * Volatile because start and stop write it under the lock while network callbacks read it
     * without the lock; every callback checks it first, so a response that arrives after stop is
     * dropped.
     */
    private volatile boolean cancelled;
    /**
     * Never reassigned, so getType and every notification report Phase.AUTH.
     */
    private Phase type = Phase.AUTH;
    private FlowManager.ProcessListener listener;
    private HeartbeatController retrier;
    private RequestSender sender;

    public AuthSession() {
        retrier = new HeartbeatController();
    }

    @Override
    public synchronized void start(FlowManager.ProcessListener listener) {
        this.listener = listener;
        this.cancelled = false;

        // Emits step events 3 and then 1 before any request is made; they reach only the listener
        // just set, if it is non-null.
        this.notifyState(3, null);
        this.notifyState(1, null);

        requestSafeCode();
    }

    @Override
    public synchronized void stop() {
        // Set before the sender is cancelled so that a callback already running sees it and
        // returns without notifying.
        this.cancelled = true;
        if (sender != null) {
            sender.cancel();
        }

        this.listener = null;
    }

    @Override
    public String getType() {
        return type.name();
    }

    private void requestSafeCode() {
        // Cancels any earlier request so that only one sender's callbacks stay active for this
        // session.
        if (sender != null) {
            sender.cancel();
        }

        sender = new RequestSender();
        sender.sendModel(new AuthcodeRequest(), new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                if (cancelled) {
                    return;
                }
                AuthcodeRequestRsp clientModel = XmlUtil.fromXml(response, AuthcodeRequestRsp.class);
                if (clientModel != null) {
                    String safecode = clientModel.getSafeCode();
                    // A missing or empty safe code fails the step with code 8800, and
                    // authentication never starts without one.
                    if (safecode == null || TextUtils.isEmpty(safecode)) {
                        notifyError(null, "8800", "获取安全码失败");
                    } else {
                        Logger.logDebug(TAG, "获取安全码成功 " + safecode);
                        Logger.logDebug(TAG, "开始进行鉴权...");
                        authenticate(safecode);
                    }
                } else {
                    notifyError(null, "8800", "xml解析错误");
                }
            }

            @Override
            public void onFailure(String response, Exception e) {
                if (cancelled) {
                    return;
                }
                // Rebuilds the same enveloped body that sendModel produced and passes it with this
                // callback to retrier; the failure is reported as 8804 only when startHeartbeat
                // returns false.
                String description = XmlUtil.toXml(new AuthcodeRequest());
                boolean start = retrier.startHeartbeat(TrKit.getServerUrl(), "<message>" + description + "</message>", this);
                if (!start) {
                    notifyError(e, "8804", response);
                }
            }
        });
    }

    private void authenticate(String safecode) {
        User user = VdoorDataManager.getManager().getUser();
        final String userName = user.account;
        // The digest is md5 of (md5 of the stored password, a colon, the safe code); for safe code
        // "abc" the hashed text is md5(password) followed by ":abc", so this request does not
        // carry the plain password.
        final String passwordDigest = Md5Util.md5(String.format("%s:%s", Md5Util.md5(user.password), safecode));
        // The name and digest are final so the failure callback can rebuild an identical request.
        final AuthenticationRequest authenticationRequest = new AuthenticationRequest(userName, passwordDigest);

        if (sender != null) {
            sender.cancel();
        }

        sender = new RequestSender();
        sender.sendModel(authenticationRequest, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                if (cancelled) {
                    return;
                }

                AuthenticationRequestRsp authenticationRequestRsp = XmlUtil.fromXml(response, AuthenticationRequestRsp.class);
                if (authenticationRequestRsp != null) {
                    // Fault code "0" is the only success; any other code goes to the listener with
                    // the server's fault text.
                    if (authenticationRequestRsp.getFaultCode().equals("0")) {
                        notifySuccess();
                    } else {
                        notifyError(null, authenticationRequestRsp.getFaultCode(), authenticationRequestRsp.getFaultText());
                    }
                } else {
                    notifyError(null, "8800", "xml解析错误");
                }
            }

            @Override
            public void onFailure(String response, Exception e) {
                if (cancelled) {
                    return;
                }
                String description = XmlUtil.toXml(new AuthenticationRequest(userName, passwordDigest));
                boolean start = retrier.startHeartbeat(TrKit.getServerUrl(), "<message>" + description + "</message>", this);
                if (!start) {
                    notifyError(e, "8804", response);
                }
            }
        });
    }

    private void notifySuccess() {
        // Copied to a local so that a concurrent stop, which clears the field, cannot null it
        // between the check and the call.
        FlowManager.ProcessListener listener = this.listener;
        if (listener != null) {
            listener.onStepSucceeded(type);
        }
    }

    private void notifyError(Exception e, String errorCode, String errorMessage) {
        FlowManager.ProcessListener listener = this.listener;
        if (listener != null) {
            listener.onStepFailed(type, e, errorCode, errorMessage);
        }
    }

    private void notifyState(int state, Bundle bundle) {
        FlowManager.ProcessListener listener = this.listener;
        if (listener != null) {
            listener.onStepEvent(type, state, bundle);
        }
    }
}
