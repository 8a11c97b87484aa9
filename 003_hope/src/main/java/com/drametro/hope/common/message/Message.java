/*
 * Wraps one JSON message object and keeps typed fields in step with it: every setter writes both
 * the JSON key and the field, and the parsing constructor fills the fields from the keys it finds.
 * The factories build a request from an ECommand or a response to a parsed request, and getMessage
 * returns the serialized text.
 */
package com.drametro.hope.common.message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通信消息封装.
 */
public class Message {

	private JSONObject obj;

	private String sessionId;
	private int command = -1;
	private JSONObject paramObj;
	private Map<String, Object> params;
	private String requestSessionId;
	private int requestCommand = -1;
	private JSONObject resultObj;
	private int resultStatus = -1;
	private String resultMessage;
	private String data;
	private JSONObject dataObj;
	
	public static Message createRequestMessage(ECommand cmd) throws JSONException {
			Message msg = new Message();
			// Example: ECommand.UPDATE has ordinal 2, so the JSON gets "command":2 beside the
			// generated sessionid.
			msg.setCommand(cmd.ordinal());
			return msg;
	}
	
	/**
	 * The response copies the request's session id and command into the request fields, each
	 * only when the request has it, and shares its params Map. Status defaults to 0 with message "ok".
	 */
	public static Message createResponseMessage(Message requestMessage) throws JSONException {
			Message msg = new Message();
			if (requestMessage.getSessionId() != null) {
				msg.setRequestSessionId(requestMessage.getSessionId());
			}
			if (requestMessage.getCommand() >= 0) {
				msg.setRequestCommand(requestMessage.getCommand());
			}
			// A request without params returns null here and setParams ignores null, so the
			// response then has no params key.
			msg.setParams(requestMessage.getParams());
			msg.setResultStatus(0);
			msg.setResultMessage("ok");
			return msg;
	}

	/**
	 * The new object is always empty, so the check always passes and every factory-built message
	 * gets a fresh UUID session id; parsed messages keep whatever id they carried.
	 */
	private Message() throws JSONException {
		this(new JSONObject());
		if (obj != null && !obj.has("sessionid")) {
			setSessionId(generateSessionId());
		}
	}
	
	public Message(String msg) throws JSONException {
		this(new JSONObject(msg));
	}

	public Message(JSONObject msgObj) throws JSONException {
		if (msgObj == null) {
			obj = new JSONObject();
		} else {
			obj = msgObj;
		}

		// sessionid and requestsessionid must be JSON strings, command and requestcommand JSON
		// integers, and params, result and data JSON objects; any other type makes the cast throw
		// ClassCastException. Unknown keys stay in obj and are still serialized.
		for (Iterator<String> keys = obj.keys(); keys.hasNext();) {
			String key = keys.next();
			Object value = obj.get(key);
			if ("sessionid".equals(key)) {
				sessionId = (String) value;
			} else if ("command".equals(key)) {
				command = (Integer) value;
			}  else if ("params".equals(key)) {
				paramObj = (JSONObject) value;
				params = new HashMap<String, Object>();
				Iterator<String> paramkeys = paramObj.keys();
				while (paramkeys.hasNext()) {
					String paramkey = paramkeys.next();
					Object paramvalue = paramObj.get(paramkey);
					params.put(paramkey, paramvalue);
				}
			} else if ("requestsessionid".equals(key)) {
				requestSessionId = (String) value;
			} else if ("requestcommand".equals(key)) {
				requestCommand = (Integer) value;
			} else if ("result".equals(key)) {
				resultObj = (JSONObject) value;
				// Through the opt defaults, a result without status reads as 0 and one without msg
				// as an empty string.
				resultStatus = resultObj.optInt("status");
				resultMessage = resultObj.optString("msg");
			} else if ("data".equals(key)) {
				dataObj = (JSONObject) value;
				data = dataObj.toString();
			}
		}
	}
	
	public String getMessage() {
		// A factory-built message never takes this branch, since it always holds a sessionid.
		if (obj == null || obj.length() == 0) {
			return null;
		}
		return obj.toString();
	}
	
	public JSONObject getMessageObj() {
		return obj;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) throws JSONException {
		if (sessionId == null) {
			throw new JSONException("session id isn't null.");
		}
		obj.put("sessionid", sessionId);
		this.sessionId = sessionId;
	}
	
	public int getCommand() {
		return command;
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
	 * The caller's map itself is kept as params, so a response from createResponseMessage shares
	 * it with its request, and setParam on the response also adds the key to the request's map but
	 * not to its JSON. A null map is ignored and earlier params stay.
	 */
	public void setParams(Map<String, Object> params) throws JSONException {
		if (params != null) {
			paramObj = new JSONObject();
			Iterator<String> keys = params.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				paramObj.put(key, params.get(key));
			}
			obj.put("params", paramObj);
			this.params = params;
		}
	}

	public Object getParam(String key) {
		
		if (key == null || key.length() == 0) {
			return null;
		}
		// Returns null for an empty key, a missing key or a key mapped to null, so callers cannot
		// tell these apart.
		if (params == null || params.isEmpty() || params.size() == 0) {
			return null;
		}
		if (params.containsKey(key)) {
			return params.get(key);
		}
		return null;
	}

	public void setParam(String key, Object value) throws JSONException {
		if (key == null || key.length() == 0) {
			throw new JSONException("param key is illegal: " + key);
		}
		// The first setParam on a message without params creates both the map and the JSON object
		// and attaches it under "params".
		if (params == null || paramObj == null) {
			params = new HashMap<String, Object>();
			paramObj = new JSONObject();
			obj.put("params", paramObj);
		}
		paramObj.put(key, value);
		params.put(key, value);
	}

	public void removeParam(String key) {
		if (key == null || key.length() == 0) {
			return;
		}
		if (getParam(key) == null) {
			return;
		}
		if (paramObj == null) {
			return;
		}
		paramObj.remove(key);
		params.remove(key);
	}
	
	public String getRequestSessionId() {
		return requestSessionId;
	}

	public void setRequestSessionId(String requestSessionId)
			throws JSONException {
		if (requestSessionId == null) {
			throw new JSONException("request session id isn't null.");
		}
		obj.put("requestsessionid", requestSessionId);
		this.requestSessionId = requestSessionId;
	}
	
	public int getRequestCommand() {
		return requestCommand;
	}

	public void setRequestCommand(int requestCommand) throws JSONException {
		if (requestCommand < 0) {
			throw new JSONException("request command is illegal: " + requestCommand);
		}
		obj.put("requestcommand", requestCommand);
		this.requestCommand = requestCommand;
	}
	
	public int getResultStatus() {
		return resultStatus;
	}

	/**
	 * The result object is created on first use by either this setter or setResultMessage, so both
	 * fields land in the same nested object.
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
		return resultMessage;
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
		return data;
	}
	
	public void setData(String data) throws JSONException {
		// The text must be a JSON object, or JSONException is thrown before anything changes. data
		// keeps the text as given, whereas parsing and setDataObj store the object's toString
		// form.
		dataObj = new JSONObject(data);
		obj.put("data", dataObj);
		this.data = data;
	}
	
	public JSONObject getDataObj() {
		return dataObj;
	}
	
	public void setDataObj(JSONObject dataObj) throws JSONException {
		obj.put("data", dataObj);
		this.data = dataObj.toString();
		this.dataObj = dataObj;
	}
	
	private String generateSessionId() {
		return UUID.randomUUID().toString();
	}
}
