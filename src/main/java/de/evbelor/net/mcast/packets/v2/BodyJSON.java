/*
 * Wraps a JSON object as a datagram body for a request/response exchange about configuration.
 * Received bodies are parsed from the bytes after the header. Outgoing ones come from the four
 * static factories: each uses the private constructor for version, a random packet number,
 * command, type and invoke id, then adds sernr and either data or a message. Callers match replies
 * with checkVersion, checkCommand, checkType and checkInvokeId. getBytes sends the JSON text, and
 * a getLength of 0 makes EpDatagram size the packet to exactly header plus text.
 */
package de.evbelor.net.mcast.packets.v2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.pelravan.json.JsonUtils;
import de.evbelor.net.mcast.utils.MCastTools;

public class BodyJSON extends EpDatagramBody {

    public static final int CURRENT_VERSION = 1;

    /**
     * Codes sent as msg_no by setConfigurationMessage.
     */
    public static final int MSG_NO_ERROR = 0x0000;
    public static final int MSG_INVALID_SSH_STRING = 0x0001;
    public static final int MSG_UNABLE_TO_DECRYPT = 0x0002;
    public static final int MSG_UNABLE_TO_PARSE_DATA = 0x0003;
    public static final int MSG_INVALID_CONFIGURATION_VALUES = 0x0004;
    public static final int MSG_CONFIG_WRITER_ERROR = 0x0005;

    /**
     * Keys of the JSON object; the CMD_ and TYPE_ values fill cmd and type.
     */
    public static final String KEY_VERSION = "version";
    public static final String KEY_UNIQUE_PACKET_NO = "upn";
    public static final String KEY_COMMAND = "cmd";
    public static final String KEY_TYPE = "type";
    public static final String KEY_INVOKE_ID = "invokeId";
    public static final String KEY_SERNR = "sernr";
    public static final String KEY_DATA = "data";
    public static final String KEY_MSG_NO = "msg_no";
    public static final String KEY_MSG = "msg";

    public static final String CMD_GET_CONFIGURATION = "getConfiguration";
    public static final String CMD_SET_CONFIGURATION = "setConfiguration";

    public static final String TYPE_REQUEST = "request";
    public static final String TYPE_RESPONSE = "response";
    public static final String TYPE_MESSAGE = "message";

    private JsonObject data;

    public BodyJSON(byte[] input, int offset, int length) throws Exception {
        // length is the end index of the datagram in input, so length - offset bytes are taken;
        // text that parses to anything other than an object fails the cast with
        // ClassCastException.
        this.data = (JsonObject) new JsonParser().parse(new String(MCastTools.getBytes(input, offset, length - offset)));
    }

    private BodyJSON(String command, String type, int invokeId) {
        this.data = new JsonObject();

        this.data.addProperty(KEY_VERSION, CURRENT_VERSION);
        // Math.random() is below 1, so this value lies in 0..32766.
        this.data.addProperty(KEY_UNIQUE_PACKET_NO, (short) (Math.random() * Short.MAX_VALUE));
        this.data.addProperty(KEY_COMMAND, command);
        this.data.addProperty(KEY_TYPE, type);
        this.data.addProperty(KEY_INVOKE_ID, invokeId);
    }

    @Override
    public String getDescription() {
        return null;
    }

    public int getVersion() {
        // -1 is the fallback value, which can never equal CURRENT_VERSION in checkVersion.
        return JsonUtils.getInt(data, KEY_VERSION, -1);
    }

    public boolean checkVersion() {
        if (CURRENT_VERSION == getVersion()) {
            return true;
        }
        return false;
    }

    public int getUniquePacketNo() {
        // The invoke id is the fallback value for upn.
        return JsonUtils.getInt(data, KEY_UNIQUE_PACKET_NO, getInvokeId());
    }

    public String getCommand() {
        return JsonUtils.getString(data, KEY_COMMAND, "");
    }

    public boolean checkCommand(String cmd) {
        // cmd must not be null, because equals is called on it.
        return cmd.equals(getCommand());
    }

    public String getType() {
        return JsonUtils.getString(data, KEY_TYPE, "");
    }

    public boolean checkType(String type) {
        return type.equals(getType());
    }

    public int getInvokeId() {
        return JsonUtils.getInt(data, KEY_INVOKE_ID, -1);
    }

    public boolean checkInvokeId(int invokeId) {
        if (invokeId == getInvokeId()) {
            return true;
        }
        return false;
    }

    public JsonObject getJSON() {
        return data;
    }

    public static BodyJSON getConfigurationRequest(int invokeId, int sernr, JsonArray obj) {
        BodyJSON body = new BodyJSON(CMD_GET_CONFIGURATION, TYPE_REQUEST, invokeId);

        // Here data holds a JSON array; the response variant stores an object under the same key.
        body.data.addProperty(KEY_SERNR, sernr);
        body.data.add(KEY_DATA, obj);

        return body;
    }

    public static BodyJSON getConfigurationResponse(int invokeId, int sernr, JsonObject obj) {
        BodyJSON body = new BodyJSON(CMD_GET_CONFIGURATION, TYPE_RESPONSE, invokeId);

        body.data.addProperty(KEY_SERNR, sernr);
        body.data.add(KEY_DATA, obj);

        return body;
    }

    public static BodyJSON setConfigurationRequest(int invokeId, int sernr, String base64) {
        BodyJSON body = new BodyJSON(CMD_SET_CONFIGURATION, TYPE_REQUEST, invokeId);

        body.data.addProperty(KEY_SERNR, sernr);
        // The configuration is sent as one string value under data.
        body.data.addProperty(KEY_DATA, base64);

        return body;
    }

    public static BodyJSON setConfigurationMessage(int invokeId, int sernr, int msgNo, String msg) {
        BodyJSON body = new BodyJSON(CMD_SET_CONFIGURATION, TYPE_MESSAGE, invokeId);

        body.data.addProperty(KEY_SERNR, sernr);
        body.data.addProperty(KEY_MSG_NO, msgNo);
        body.data.addProperty(KEY_MSG, msg);

        return body;
    }

    public String toString() {
        return this.getClass().getName();
    }

    @Override
    public byte[] getBytes() {
        // Uses the platform default charset, as the parsing constructor does.
        return data.toString().getBytes();
    }

    @Override
    public int getLength() {
        // Zero tells EpDatagram.getBytes to size the packet as header plus JSON text, with no
        // 192-byte padding.
        return 0;
    }

}
