/*
 * Tests XmlUtil under Robolectric in both directions. toXml writes a model's values as sibling
 * elements. fromXml reads the children of a message element into a new instance by element name,
 * converting text to the target type, and gives null for malformed input.
 */
package com.ralmenix.vdoortr.sip;

import com.ralmenix.vdoortr.models.request.AuthcodeRequest;
import com.ralmenix.vdoortr.models.request.AuthenticationRequest;
import com.ralmenix.vdoortr.models.response.ConfigInformRequestRsp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XmlUtilTest {

    @Test
    public void toXmlWritesEachFieldWithAGetterAsAnElement() {
        String xml = XmlUtil.toXml(new AuthenticationRequest("lxj10001", "d1g35t"));

        assertTrue(xml, xml.contains("<userName>lxj10001</userName>"));
        assertTrue(xml, xml.contains("<passwordDigest>d1g35t</passwordDigest>"));
        assertTrue(xml, xml.contains("<requestType>AuthenticationRequest</requestType>"));
        // An AuthcodeRequest yields only its requestType element, with no enclosing element, which
        // is why callers wrap the output in message.
        assertEquals("<requestType>AuthcodeRequest</requestType>", XmlUtil.toXml(new AuthcodeRequest()));
    }

    @Test
    public void fromXmlFillsFieldsByElementNameAndConvertsInts() {
        // The unmatched other element is skipped, and the non-ASCII faultText is kept as written.
        ConfigInformRequestRsp rsp = XmlUtil.fromXml("<message><faultCode>0</faultCode><other>x</other>"
                + "<faultText>成功</faultText><upgradeStatus>1</upgradeStatus></message>", ConfigInformRequestRsp.class);

        assertEquals("0", rsp.getFaultCode());
        assertEquals("成功", rsp.getFaultText());
        assertEquals(1, rsp.getUpgradeStatus());
    }

    /**
     * Public and static, so it can be created without an outer instance. It has setters only, for
     * a primitive boolean and for Integer and Long wrappers.
     */
    public static class Flags {
        private boolean on;
        private Integer count;
        private Long size;

        public void setOn(boolean on) {
            this.on = on;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public void setSize(Long size) {
            this.size = size;
        }
    }

    @Test
    public void fromXmlConvertsBooleansAndNumberWrappers() {
        Flags flags = XmlUtil.fromXml("<message><on>true</on><count>3</count><size>4</size></message>", Flags.class);

        // Reads the private fields directly because Flags has no getters and sits in the same
        // top-level class.
        assertTrue(flags.on);
        assertEquals(Integer.valueOf(3), flags.count);
        assertEquals(Long.valueOf(4), flags.size);
    }

    @Test
    public void fromXmlGivesNullForBrokenXml() {
        // The unclosed faultCode element makes the XML malformed; fromXml returns null instead of
        // throwing.
        assertNull(XmlUtil.fromXml("<message><faultCode>0</message>", ConfigInformRequestRsp.class));
    }
}
