/*
 * Stand-in for the configuration platform (terminal management server) that
 * com.ralmenix.vdoortr signs in to and downloads its configuration from (core/auth AuthSession
 * and ConfigSyncManager). POST bodies are "<message>...</message>"; the request is named by its
 * requestType element. Sign-in: a fresh safeCode per AuthcodeRequest, then
 * passwordDigest == md5hex(md5hex(password) + ":" + safeCode) for an account of the data file and
 * a safeCode not used yet. ConfigInformRequest and MobileDownloadConfigRequest need their userName
 * signed in. No session cookie is set. The accounts and the configuration document
 * (its VERSION is the config version) come from config-platform.xml, read on every request.
 * Every reply is 200 with a non-empty body.
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class ConfigPlatform implements HttpHandler {

    public static final String PATH = "/vdcs/terminalHandle";

    private final File dataFile;
    /** safeCodes handed out and not used yet; each signs in once */
    private final Set<String> safeCodes = ConcurrentHashMap.newKeySet();
    /** accounts signed in since the start; the configuration requests name theirs in userName */
    private final Set<String> signedIn = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    public ConfigPlatform(File dataFile) {
        this.dataFile = dataFile;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            Element request = parse(exchange.getRequestBody());
            reply = answer(request);
        } catch (Exception e) {
            reply = fault("1", "bad request: " + e);
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(Element request) throws Exception {
        String type = text(request, "requestType");
        if ("AuthcodeRequest".equals(type)) {
            String safeCode = newCode();
            safeCodes.add(safeCode);
            return "<message><safeCode>" + safeCode + "</safeCode></message>";
        }
        Element data = parse(new FileInputStream(dataFile));
        Element config = (Element) data.getElementsByTagName("config").item(0);
        String user = text(request, "userName");
        switch (type) {
            case "AuthenticationRequest":
                String password = password(data, user);
                for (String safeCode : safeCodes) {
                    if (password != null && md5(md5(password) + ":" + safeCode).equals(text(request, "passwordDigest"))
                            && safeCodes.remove(safeCode)) {
                        signedIn.add(user);
                        return fault("0", "ok");
                    }
                }
                return fault("2", "wrong account or password");
            case "ConfigInformRequest":
                if (!signedIn.contains(user)) {
                    return fault("3", "not signed in");
                }
                int upgrade = text(config, "VERSION").equals(text(request, "version")) ? 0 : 1;
                return "<message><faultCode>0</faultCode><faultText>ok</faultText><upgradeStatus>"
                        + upgrade + "</upgradeStatus></message>";
            case "MobileDownloadConfigRequest":
                if (!signedIn.contains(user)) {
                    return fault("3", "not signed in");
                }
                StringBuilder out = new StringBuilder("<message>");
                for (Node n = config.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        write((Element) n, out);
                    }
                }
                return out.append("</message>").toString();
            case "ConfigUpdateNotifyRequest":
                System.out.println("config platform: download status " + text(request, "status")
                        + " for version " + text(request, "version"));
                return fault("0", "ok");
            default:
                return fault("1", "unknown request " + type);
        }
    }

    private static String password(Element data, String user) {
        NodeList accounts = data.getElementsByTagName("account");
        for (int i = 0; i < accounts.getLength(); i++) {
            Element account = (Element) accounts.item(i);
            if (account.getAttribute("name").equals(user)) {
                return account.getAttribute("password");
            }
        }
        return null;
    }

    private static String fault(String code, String text) {
        return "<message><faultCode>" + code + "</faultCode><faultText>" + escape(text) + "</faultText></message>";
    }

    /** Text of the first element of that name under parent, "" when there is none. */
    private static String text(Element parent, String name) {
        NodeList list = parent.getElementsByTagName(name);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
    }

    private String newCode() {
        byte[] bytes = new byte[8];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    private static Element parse(InputStream in) throws Exception {
        try (InputStream body = in) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(body).getDocumentElement();
        }
    }

    private static void write(Element e, StringBuilder out) {
        out.append('<').append(e.getTagName());
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node a = attributes.item(i);
            out.append(' ').append(a.getNodeName()).append("=\"").append(escape(a.getNodeValue())).append('"');
        }
        out.append('>');
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                write((Element) n, out);
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                out.append(escape(n.getNodeValue()));
            }
        }
        out.append("</").append(e.getTagName()).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String md5(String s) throws NoSuchAlgorithmException {
        return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
