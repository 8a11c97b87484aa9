package com.drametro.hope.launcher;

/**
 * A small lesson as the card holds it: a speak step and a board step with two pictures, then a video
 * step from 1 s to 5 s of v.mp4.
 */
final class Lessons {

    static final String CORE_XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<lesson id=\"3\" name=\"认识颜色\" time=\"30分钟\" resource=\"lesson3\">\n"
            + "  <goal>认识红黄蓝</goal>\n"
            + "  <preparation>色卡</preparation>\n"
            + "  <stage id=\"0\" time=\"10\" desc=\"导入\">\n"
            + "    <step id=\"0\" desc=\"老师问好\" action=\"speak\" actor=\"teacher\"/>\n"
            + "    <step id=\"1\" desc=\"看图\" action=\"board\" actor=\"teacher_tvbox\">\n"
            + "      <image src=\"a.png\"/>\n"
            + "      <image src=\"b.png\"/>\n"
            + "    </step>\n"
            + "  </stage>\n"
            + "  <stage id=\"1\" time=\"20\" desc=\"视频\">\n"
            + "    <step id=\"2\" desc=\"看视频\" action=\"video\" actor=\"teacher_tvbox\" src=\"v.mp4\""
            + " start_time=\"00:00:01\" end_time=\"00:00:05\"/>\n"
            + "  </stage>\n"
            + "</lesson>\n";

    private Lessons() {
    }
}
