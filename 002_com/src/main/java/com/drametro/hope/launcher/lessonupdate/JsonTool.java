package com.drametro.hope.launcher.lessonupdate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The JSON of the lesson server: the source list it sends ({"data":{"source_list":[...]}}) and the
 * acknowledgements the box sends back ({"ack_list":[{"id","version","action"}]}).
 */
public class JsonTool {

    /**
     * One acknowledgement: lesson uuid, its version and what the box did (1 added, 0 deleted).
     */
    public static class AckInfo {
        public int version;
        public int action;
        public String id;
    }

    /**
     * Throws JSONException when there is no data.source_list array. Missing item fields give ""
     * or 0.
     */
    public static List<SourceList> parseSourceList(String json) throws JSONException {
        JSONArray array = new JSONObject(json).getJSONObject("data").getJSONArray("source_list");
        List<SourceList> list = new ArrayList<SourceList>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            SourceList source = new SourceList();
            source.id = item.optString("id");
            source.version = item.optInt("version");
            source.type = item.optInt("type");
            source.desc = item.optString("desc");
            source.name = item.optString("name");
            source.time = item.optString("time");
            source.md5 = item.optString("md5");
            source.course_id = item.optString("course_id");
            source.lesson_id = item.optString("lesson_id");
            source.lesson_url = item.optString("lesson_url");
            source.teacher_pic_url = item.optString("teacher_pic_url");
            source.parent_pic_url = item.optString("parent_pic_url");
            source.resource_url = item.optString("resource_url");
            list.add(source);
        }
        return list;
    }

    public static String createAckRecord(List<AckInfo> ackInfos) {
        JSONArray array = new JSONArray();
        try {
            for (AckInfo info : ackInfos) {
                JSONObject item = new JSONObject();
                item.put("id", info.id);
                item.put("version", info.version);
                item.put("action", info.action);
                array.put(item);
            }
            return new JSONObject().put("ack_list", array).toString();
        } catch (JSONException e) {
            // put only fails for non-finite numbers, which ints never are
            throw new IllegalStateException(e);
        }
    }
}
