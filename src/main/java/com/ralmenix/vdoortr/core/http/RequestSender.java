/*
 * Serializes request models into the "<message>" XML envelope and sends them through an HTTP
 * client chosen from the server URL when the sender is built.
 */
package com.ralmenix.vdoortr.core.http;

import com.ralmenix.vdoortr.TrKit;
import com.ralmenix.vdoortr.models.request.BaseRequestModel;
import com.ralmenix.vdoortr.net.HttpRequester;
import com.ralmenix.vdoortr.net.ResultCallback;
import com.ralmenix.vdoortr.sip.XmlUtil;

public class RequestSender {
    private HttpRequester transport;
    private String url;

    public RequestSender() {
        this(TrKit.getServerUrl());
    }

    public RequestSender(String url) {
        this.url = url;

        createTransport();
    }

    public void createTransport() {
        // https is tested first because every https URL also contains http; a URL with neither
        // leaves transport unset.
        if (url.contains("https")) {
            transport = new SecureHttpClient(url);
        } else if (url.contains("http")) {
            transport = new PlainHttpClient(url);
        }

    }

    public void sendModel(BaseRequestModel request, ResultCallback callback) {
        String content = "<message>" + XmlUtil.toXml(request) + "</message>";

        transport.send(null, content, callback);
    }

    public void sendRaw(String content, ResultCallback callback) {
        // Sent unchanged, so the caller must supply any envelope.
        transport.send(null, content, callback);
    }

    public boolean cancel() {
        return transport.cancel();
    }
}
