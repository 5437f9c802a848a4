/* Stand-in for the vendor SIP SDK (com.ndk.hlsip, native, not served by any registry): see core/SipEngine. */
package com.ndk.hlsip.message.packet.message;

import com.ndk.hlsip.message.packet.TopPacketElement;

/** A request or reply message; a reply carries the result. */
public class MessagePacket extends TopPacketElement {
    private final Header.Suffix suffix;
    private String operateId;
    private Result result;

    public MessagePacket(String type, Header.Suffix suffix) {
        super(type);
        this.suffix = suffix;
    }

    public String getOperateId() {
        return operateId;
    }

    public void setOperateId(String operateId) {
        this.operateId = operateId;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {
        private final boolean success;

        public Result(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
