/*
 * Wraps a JSON object as a request or response packet and keeps typed fields in step with it: each
 * setter writes both the JSON key and the matching field, and the JSONObject constructor walks the
 * keys once to fill the fields. The two static factories build new messages through the private
 * no-argument constructor, which adds a random UUID sessionid. A response copies the request's
 * sessionid and command into requestsessionid and requestcommand, so the receiver can match it to
 * its request. getMessage serialises the underlying object for sending. Absent keys leave the
 * fields at -1 or null.
 */
package com.drametro.swift.teacher.common.widgets.hope.message;

import com.drametro.hope.common.message.ECommand;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ///////////////////////////////////////////////////////////////////////////////////////////
 * /////////////////////////////////  消息包格式定义 \begin /////////////////////////////////////
 * ///////////////////////////////////////////////////////////////////////////////////////////
 * <p/>
 * 采用Json格式字符串作为消息包的传输和解包格式，消息包格式定义如下：
 * ------------------------------------------------------------------------------------------------
 * {
 * "command":32,
 * "params":{
 * "capacity":100
 * },
 * "sessionid":"f4a31fc9-1e08-4fc3-8ca9-1ecc7883bba3"
 * }
 * ------------------------------------------------------------------------------------------------
 * 说明：
 * 1.  "command" : 指令类型，用于标表明唯一的一个指令请求或数据包；
 * 2. "requestcommand" : 请求包指令类型，该参数用于响应包中，而非请求包中；
 * 3.  "requestsessionid" : 请求包会话键值，该参数用于响应包中，而非请求包中。
 * 4. "params" : 请求包 或 响应包中的参数，对于响应包而言，可以没有该字段（没有参数的情况）；
 * 5. "sessionid" : 所有包的会话键值，保证通信会话的连续性，可以没有该字段，默认系统会自动生成；
 * 6. "data" : 透传数据字段，内容为一个Json对象。
 * 7. "result" : HopeMessage状态
 * \status : 状态码
 * \msg  : 状态信息
 * <p/>
 * 请求包：
 * ------------------------------------------------------------------------------------------------
 * {
 * "command" : 32,
 * "params" : {
 * "capacity" : 100
 * },
 * "sessionid" : "f4a31fc9-1e08-4fc3-8ca9-1ecc7883bba3"
 * }
 * ------------------------------------------------------------------------------------------------
 * <p/>
 * 响应包：
 * ------------------------------------------------------------------------------------------------
 * {
 * "requestsessionid" : "f4a31fc9-1e08-4fc3-8ca9-1ecc7883bba3",
 * "requestcommand" : 36,
 * "params" : {
 * "capacity" : 100
 * },
 * "result" : {
 * "status" : 0,
 * "msg" : "Succeed"
 * },
 * "sessionid" : "5c38c3f4-81bf-4e8c-8ff8-cb2e1e942f79"
 * }
 * ------------------------------------------------------------------------------------------------
 * <p/>
 * ///////////////////////////////////////////////////////////////////////////////////////////
 * /////////////////////////////////  消息包格式定义 \end  /////////////////////////////////////
 * ///////////////////////////////////////////////////////////////////////////////////////////
 */
public class HopeMessage {

    /**
     * The packet itself; getMessage serialises it, so whatever a setter puts here is sent, and
     * keys the constructor does not recognise stay here and are sent too.
     */
    private JSONObject obj;
    private String sessionId;
    /**
     * -1 marks a missing command; setCommand rejects negatives, so -1 can only come from a packet
     * without the key.
     */
    private int command = -1;
    /**
     * params and paramObj hold the same entries: params is the Java view, and paramObj is the
     * object stored under "params" in obj.
     */
    private Map<String, Object> params;
    private JSONObject paramObj;

    private String requestSessionId;
    private int requestCommand = -1;
    /**
     * Created on first use by either result setter and attached under "result"; resultStatus stays
     * -1 until it is set or parsed.
     */
    private JSONObject resultObj;
    private int resultStatus = -1;
    private String resultMessage;

    /**
     * The string form of dataObj, refreshed by setData, setDataObj and the parsing constructor.
     */
    private String data;
    private JSONObject dataObj;

    /**
     * The command value on the wire is the enum ordinal, so reordering ECommand changes the
     * number sent for every command after the change.
     */
    public static HopeMessage createRequestMessage(ECommand cmd) throws JSONException {
        HopeMessage msg = new HopeMessage();
        msg.setCommand(cmd.ordinal());
        return msg;
    }

    /**
     * Copies the request's sessionid into requestsessionid and its command into requestcommand,
     * each only when the request has it.
     * The response still gets its own fresh sessionid. The request's params Map instance is
     * reused, not copied. Status defaults to 0 with message "ok".
     */
    public static HopeMessage createResponseMessage(HopeMessage requestHopeMessage) throws JSONException {
        HopeMessage msg = new HopeMessage();
        if (requestHopeMessage.getSessionId() != null) {
            msg.setRequestSessionId(requestHopeMessage.getSessionId());
        }
        if (requestHopeMessage.getCommand() >= 0) {
            msg.setRequestCommand(requestHopeMessage.getCommand());
        }
        msg.setParams(requestHopeMessage.getParams());
        msg.setResultStatus(0);
        msg.setResultMessage("ok");
        return msg;
    }

    /**
     * The chained call parses an empty object, so no key is present, the check passes and each
     * message made by the factories gets a fresh UUID sessionid.
     */
    private HopeMessage() throws JSONException {
        this(new JSONObject());
        if (obj != null && !obj.has("sessionid")) {
            setSessionId(generateSessionId());
        }
    }

    public HopeMessage(String msg) throws JSONException {
        this(new JSONObject(msg));
    }

    /**
     * A null argument gives an empty message; otherwise the given object is kept, not copied, so
     * later setters also change the caller's JSONObject. "command" and "requestcommand" must hold
     * Integer values and "params", "result" and "data" JSONObjects, or the cast throws
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public HopeMessage(JSONObject msgObj) throws JSONException {
        if (msgObj == null) {
            this.obj = new JSONObject();
        } else {
            this.obj = msgObj;
        }
        for (Iterator<String> iterator = obj.keys(); iterator.hasNext(); ) {
            String key = iterator.next();
            Object value = obj.get(key);

            if ("sessionid".equals(key)) {
                sessionId = (String) value;
            } else if ("command".equals(key)) {
                command = ((Integer) value).intValue();
            } else if ("params".equals(key)) {
                paramObj = (JSONObject) value;
                // params becomes a new HashMap filled from the entries, while paramObj is the
                // parsed object itself.
                params = new HashMap<>();
                for (Iterator<String> paramkeys = paramObj.keys(); paramkeys.hasNext(); ) {
                    String paramkey = paramkeys.next();
                    Object paramvalue = paramObj.get(paramkey);
                    params.put(paramkey, paramvalue);
                }
            } else if ("requestsessionid".equals(key)) {
                requestSessionId = (String) value;
            } else if ("requestcommand".equals(key)) {
                requestCommand = ((Integer) value).intValue();
            } else if ("result".equals(key)) {
                this.resultObj = (JSONObject) value;
                // optInt and optString give 0 and "" when status or msg is missing, so a bare
                // "result":{} reads as status 0.
                this.resultStatus = resultObj.optInt("status");
                this.resultMessage = resultObj.optString("msg");
            } else if ("data".equals(key)) {
                this.dataObj = (JSONObject) value;

                this.data = this.dataObj.toString();
            }
        }
    }

    /**
     * An empty object gives null rather than "{}".
     */
    public String getMessage() {
        if (obj != null && obj.length() != 0) {
            return obj.toString();
        }
        return null;
    }

    public JSONObject getMessageObj() {
        return this.obj;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    /**
     * A null id is refused before anything is written, so obj and the field cannot disagree.
     */
    public void setSessionId(String sessionId) throws JSONException {
        if (sessionId == null) {
            throw new JSONException("session id isn't null.");
        }
        obj.put("sessionid", sessionId);
        this.sessionId = sessionId;
    }

    public int getCommand() {
        return this.command;
    }

    public void setCommand(int command) throws JSONException {
        if (command < 0) {
            throw new JSONException("command is illegal: " + command);
        }
        obj.put("command", command);
        this.command = command;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * A null map is ignored and existing params stay. Otherwise paramObj is rebuilt from the map
     * and replaces "params" in obj, while the map is kept by reference, so later changes to it
     * show in getParams but not in the wire form.
     */
    public void setParams(Map<String, Object> params) throws JSONException {
        if (params != null) {
            this.paramObj = new JSONObject();
            for (Iterator<String> iterator = params.keySet().iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                paramObj.put(key, params.get(key));
            }
            this.obj.put("params", paramObj);
            this.params = params;
        }
    }

    /**
     * Gives null for an empty key, when there are no params, or when the key is absent.
     */
    public Object getParam(String key) {
        if (key == null || key.length() == 0 || params == null
                || params.isEmpty() || params.size() == 0 || !params.containsKey(key)) {
            return null;
        } else {
            return params.get(key);
        }
    }

    public void setParam(String key, Object value) throws JSONException {
        if (key == null || key.length() == 0) {
            throw new JSONException("param key is illegal: " + key);
        }
        // The first call creates both containers and attaches paramObj to obj, so later puts into
        // paramObj reach the wire form without another obj.put.
        if (params == null || paramObj == null) {
            params = new HashMap<>();
            paramObj = new JSONObject();
            obj.put("params", paramObj);
        }
        paramObj.put(key, value);
        params.put(key, value);
    }

    /**
     * A key whose value is null counts as absent here and is left in place.
     */
    public void removeParam(String key) {
        if (key == null || key.length() == 0 || getParam(key) == null) {
            return;
        }
        if (paramObj != null) {
            paramObj.remove(key);
            params.remove(key);
        }
    }

    public String getRequestSessionId() {
        return this.requestSessionId;
    }

    public void setRequestSessionId(String requestSessionId) throws JSONException {
        if (requestSessionId == null) {
            throw new JSONException("request session id isn't null.");
        }
        obj.put("requestsessionid", requestSessionId);
        this.requestSessionId = requestSessionId;
    }

    public int getRequestCommand() {
        return this.requestCommand;
    }

    public void setRequestCommand(int requestCommand) throws JSONException {
        if (requestCommand < 0) {
            throw new JSONException("request command is illegal: " + requestCommand);
        }
        obj.put("requestcommand", requestCommand);
        this.requestCommand = requestCommand;
    }

    public int getResultStatus() {
        return this.resultStatus;
    }

    /**
     * Either result setter may run first; setting only the status yields "result":{"status":n}
     * with no msg.
     */
    public void setResultStatus(int resultStatus) throws JSONException {
        if (resultObj == null) {
            resultObj = new JSONObject();
            obj.put("result", resultObj);
        }
        resultObj.put("status", resultStatus);
        this.resultStatus = resultStatus;
    }

    public String getResultMessage() {
        return this.resultMessage;
    }

    public void setResultMessage(String resultMessage) throws JSONException {
        if (resultObj == null) {
            resultObj = new JSONObject();
            obj.put("result", resultObj);
        }
        resultObj.put("msg", resultMessage);
        this.resultMessage = resultMessage;
    }

    public String getData() {
        return this.data;
    }

    /**
     * The string must parse as a JSON object; otherwise new JSONObject throws JSONException before
     * obj or the fields change.
     */
    public void setData(String data) throws JSONException {
        dataObj = new JSONObject(data);

        obj.put("data", dataObj);
        this.data = data;
    }

    public JSONObject getDataObj() {
        return dataObj;
    }

    /**
     * data is taken from the object's current toString, so later edits to dataObj reach the wire
     * form but not getData.
     */
    public void setDataObj(JSONObject dataObj) throws JSONException {
        obj.put("data", dataObj);
        this.data = dataObj.toString();
        this.dataObj = dataObj;
    }

    /**
     * A random version 4 UUID in its 36-character text form.
     */
    private String generateSessionId() {
        return UUID.randomUUID().toString();
    }

}
