/*
 * Parses a pushed signal into a SocketMessageCarrier and later hands its grouped data to a
 * WebSocketDispatcherService. convertReceivedData splits the signal into frames at blank lines and
 * reads each frame's key:value lines. It decodes the Base64 data and passes each message to
 * fixDispatchMap, which collects ids and groups data by type in first-seen order. doDispatch then
 * walks that grouping and calls the service method for each type once, with that type's whole
 * list. Types that WebSocketDispatchType does not know are acked through the ids but never
 * dispatched.
 */
package android.drametro.core.net.socket;

import android.drametro.core.service.internal.biz.WebSocketDispatcherService;
import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads pushed messages and hands them to a WebSocketDispatcherService by type.
 * <p>
 * A signal holds one or more messages in the frame format the client itself sends: lines "key:value"
 * ("id", "type", "data" as Base64 of the message's JSON), messages separated by an empty line.
 */
public final class SocketMessageHandler {

    private SocketMessageHandler() {
    }

    /** The messages of a received signal, or null when it holds none. */
    public static SocketMessageCarrier convertReceivedData(String signal) {
        if (signal == null) {
            return null;
        }
        ArrayList<String> ids = new ArrayList<String>();
        Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
        boolean any = false;
        // The separator is a line break, optional whitespace, and another line break. So "\n\n",
        // "\r\n\r\n" and a line holding only spaces all split frames.
        for (String frame : signal.split("\\r?\\n\\s*\\r?\\n")) {
            HashMap<String, String> message = new HashMap<String, String>();
            for (String line : frame.split("\\r?\\n")) {
                int colon = line.indexOf(':');
                // colon > 0 skips lines with no colon and lines that start with one. Splitting at
                // the first colon keeps any later colons in the value, and a key repeated in one
                // frame keeps its last value.
                if (colon > 0) {
                    message.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            // A frame without a type, such as an empty trailing frame, is dropped whole, id
            // included, so it is neither acked nor dispatched.
            if (!message.containsKey("type")) {
                continue;
            }
            String data = message.get("data");
            // Missing data becomes "". Otherwise the decoded bytes become a string in the
            // platform's default charset, trimmed. Data that is not valid Base64 makes decode
            // throw IllegalArgumentException out of this method.
            message.put("data", data == null ? "" : new String(Base64.decode(data, Base64.DEFAULT)).trim());
            fixDispatchMap(message, map, ids);
            any = true;
        }
        // Take frames (id 7, T_AlbumList), (id 8, an unknown type) and (id 9, T_AlbumList). They
        // give ids [7, 8, 9] and a map holding only T_AlbumList, with two entries. A signal with
        // no typed frame gives null, not an empty carrier.
        return any ? new SocketMessageCarrier(ids, map) : null;
    }

    /**
     * Adds one decoded message (keys "id", "type", "data") to the batch: its id to ids, its data to
     * the list of its type. Messages of a type this client does not know are acked but not dispatched.
     */
    public static void fixDispatchMap(HashMap<String, String> message, Map<String, List<String>> dispatchMap,
                                      ArrayList<String> ids) {
        String id = message.get("id");
        // The id is taken before the type check, which is what lets unknown types still be acked.
        // A missing or empty id is not added.
        if (id != null && id.length() != 0) {
            ids.add(id);
        }
        String type = message.get("type");
        // getType(null) also returns null, so a message with no type is only acked.
        if (WebSocketDispatchType.getType(type) == null) {
            return;
        }
        // The first message of a type creates that type's list and later messages append to it, so
        // data keeps arrival order within a type.
        List<String> list = dispatchMap.get(type);
        if (list == null) {
            list = new ArrayList<String>();
            dispatchMap.put(type, list);
        }
        list.add(message.get("data"));
    }

    /** Calls the service's method for each type in the batch with that type's data. */
    public static void doDispatch(WebSocketDispatcherService service, Map<String, List<String>> dispatchMap) {
        // A null service or a null map does nothing.
        if (service == null || dispatchMap == null) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : dispatchMap.entrySet()) {
            // Looked up again because a map built elsewhere may hold keys this client does not
            // know; those keys are skipped.
            WebSocketDispatchType type = WebSocketDispatchType.getType(entry.getKey());
            if (type == null) {
                continue;
            }
            List<String> data = entry.getValue();
            // Every constant has a case here and there is no default. A constant added to
            // WebSocketDispatchType without a case is still grouped by fixDispatchMap but never
            // delivered.
            switch (type) {
                case TP_INVALID_AUTHTOKEN:
                    service.TP_InvalidAuthToken(data);
                    break;
                case T_ALBUM_LIST:
                    service.T_AlbumList(data);
                    break;
                case P_ALBUM_LIST:
                    service.P_AlbumList(data);
                    break;
                case P_ALBUM_CLAIMS:
                    service.P_AlbumClaims(data);
                    break;
                case T_PUB_HOMEWORK:
                    service.T_PubHomework(data);
                    break;
                case P_SUB_HOMEWORK:
                    service.P_SubHomework(data);
                    break;
                case TP_NOTIFICATION_LIST:
                    service.TP_Notification_List(data);
                    break;
                case T_NOTIFICATION_FEED_BACK:
                    service.T_Notification_Feed_Back(data);
                    break;
                case T_NOTIFICATION_HAS_READ:
                    service.T_Notification_Has_Read(data);
                    break;
                case T_BEHAVIOR_WEEK_STAR:
                    service.T_Behavior_Week_Star(data);
                    break;
                case P_BEHAVIOR_WEEK_STAR:
                    service.P_Behavior_Week_Star(data);
                    break;
                case P_EVERYONE_GET_FLOWER_OR_LEAF:
                    service.P_Everyone_Get_Flower_Or_Leaf(data);
                    break;
                case P_PRAISE_NUM:
                    service.P_Praise_Num(data);
                    break;
                case T_CHECKIN_WEEK_CARD:
                    service.T_Checkin_Week_Card(data);
                    break;
                case P_CHECKIN_EVERYDAY_CARD:
                    service.P_Checkin_Everyday_Card(data);
                    break;
                case T_DELETE_NOTICE:
                    service.T_Delete_Notice(data);
                    break;
                case SYSTEM_CAUTION:
                    service.System_Caution(data);
                    break;
                case INVITATION_TEACHER_TO_PARENT:
                    service.Invitation_Teacher_To_Parent(data);
                    break;
                case RECIPE_PUB:
                    service.Recipe_Pub(data);
                    break;
                case RECIPE_UPD:
                    service.Recipe_UPD(data);
                    break;
                // The enum name and the method name differ here: CHAT_MESSAGE carries the type
                // "ReceiveChat_Message" and goes to ReceiveChat_Message.
                case CHAT_MESSAGE:
                    service.ReceiveChat_Message(data);
                    break;
                case USER_IMPORT_MESSAGE:
                    service.User_Import_Message(data);
                    break;
                case COIN_ACCOMPLISH_TASK:
                    service.Coin_Accomplish_Message(data);
                    break;
                case CLASS_CHANGE_NOTIFY:
                    service.Class_Change_Notify(data);
                    break;
                case ALBUM_DELETE:
                    service.Album_Delete(data);
                    break;
            }
        }
    }
}
