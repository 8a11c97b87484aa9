package com.drametro.swift.teacher.biz.userimport;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the box's report data: the usage events it logged since the last report, an XML list of
 * elements &lt;event name="..."/&gt; (one after another, without a root element).
 */
public class SAXParseTool {
    private static final String TAG = "SAXParseTool";

    /**
     * The names of the reported events, in order (logged); empty for no data or unreadable data.
     */
    public static List<String> parseXml(String xml) {
        final List<String> events = new ArrayList<String>();
        if (xml == null || xml.trim().length() == 0) {
            return events;
        }
        // the events stand side by side, so they get a root of their own
        String body = xml.trim().replaceFirst("^<\\?xml[^>]*\\?>", "");
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(
                    new InputSource(new StringReader("<report>" + body + "</report>")),
                    new DefaultHandler() {
                        @Override
                        public void startElement(String uri, String localName, String qName, Attributes attributes) {
                            String name = attributes.getValue("name");
                            if (name != null) {
                                events.add(name);
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "unreadable report data", e);
            events.clear();
        }
        Log.i(TAG, "box events: " + events);
        return events;
    }
}
