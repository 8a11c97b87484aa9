/*
 * Turns lesson XML into objects by two routes. The static parseLesson methods pull-parse a string
 * or an .xml file straight into a Lesson with its Stage and Step children. startParse instead runs
 * a SAX parse of a file, which builds a generic XmlElement tree and hands its root to an
 * XmlCallback when the document ends. The SAX route keeps its state in instance fields that it
 * shares with the inner LtHandler, so init must run before startParse, and each instance handles
 * one parse at a time. The parse is synchronous, so the callback fires before startParse returns.
 */
package com.drametro.swift.teacher.biz.teach.ltutils;

import com.drametro.swift.teacher.biz.teach.module.Lesson;
import com.drametro.swift.teacher.biz.teach.module.Stage;
import com.drametro.swift.teacher.biz.teach.module.Step;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LtXmlTool {
    private static final String TAG = LtXmlTool.class.getSimpleName();
    private SAXParser mParser;
    /**
     * Holds the open elements of the current SAX parse; the top is the parent that startElement
     * attaches children to and that characters appends text to.
     */
    private Stack<XmlElement> mXmlStack = new Stack<>();
    private XmlCallback mCallback;
    /**
     * Root of the tree from the latest SAX parse, created in startDocument and passed to the
     * callback in endDocument; it has no key or attributes, and its children are the document's
     * top-level elements.
     */
    private XmlElement mXmlElement;

    /**
     * The constructor leaves mParser null; init fills it, so this is the ready-to-use way to build
     * one.
     */
    public static LtXmlTool newInstance() {
        LtXmlTool instance = new LtXmlTool();
        instance.init();
        return instance;
    }

    /**
     * On a configuration error the exception is only printed, and mParser keeps its old value,
     * which is null on a fresh instance.
     */
    public void init() {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        try {
            mParser = factory.newSAXParser();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null: on malformed XML the Lesson holds whatever doParsing filled in before
     * the error, which is printed and swallowed.
     */
    public static Lesson parseLesson(String lessonXml) {
        Lesson lesson = new Lesson();
        try {
            String text = new String(lessonXml);

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            StringReader reader = new StringReader(text);

            parser.setInput(reader);
            doParsing(lesson, parser);

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return lesson;
    }

    /**
     * Returns null unless the file exists and its path ends in lowercase .xml; otherwise it may
     * return a partly filled Lesson after a read or parse error, like the string overload.
     */
    public static Lesson parseLesson(File file) {
        Lesson lesson = null;

        if (file != null && file.exists() && file.getAbsolutePath().endsWith(".xml")) {
            lesson = new Lesson();
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();

                // try-with-resources closes the stream even when doParsing throws.
                try (InputStream input = new BufferedInputStream(new FileInputStream(file))) {
                    // A null encoding lets the pull parser detect the encoding from the stream or
                    // the XML declaration.
                    parser.setInput(input, null);

                    doParsing(lesson, parser);
                }
            } catch (XmlPullParserException | IOException e) {
                e.printStackTrace();
            }
        }

        return lesson;
    }


    /**
     * Walks the pull events once and keeps a single Stage and Step in progress. Attributes are
     * read at each start tag, and the object is committed to its parent only at the matching end
     * tag. For <stage id="1"><step id="2"><image src="a"/></step></stage> the lesson gets one
     * stage with id 1, holding one step with id 2, stage id 1 and images [a]. Placement follows
     * event order rather than nesting.
     */
    private static void doParsing(Lesson lesson, XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        Stage stage = new Stage();
        Step step = new Step();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if(name.equals("goal")){
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so the next() at the bottom of the loop moves past it.
                        lesson.setGoal(parser.nextText());
                    }else if(name.equals("preparation")){
                        lesson.setPreparations(parser.nextText());
                    }else if (name.equals(("lesson"))) {
                        lesson.setName(parser.getAttributeValue(null, "name"));
                        lesson.setTime(parser.getAttributeValue(null, "time"));
                        String idStr = parser.getAttributeValue(null, "id");
                        if(idStr != null){
                            // A non-numeric id makes Integer.parseInt throw NumberFormatException,
                            // which is not among the caught types, so it propagates out of
                            // parseLesson.
                            lesson.setId(Integer.parseInt(idStr));
                        }
                    } else if (name.equals("stage")) {
                        stage.setDesc(parser.getAttributeValue(null, "desc"));
                        stage.setHint(parser.getAttributeValue(null, "hint"));
                        stage.setTime(parser.getAttributeValue(null, "time"));
                        String idStr = parser.getAttributeValue(null, "id");
                        if(idStr != null){
                            stage.setId(Integer.parseInt(idStr));
                        }
                    } else if (name.equals("step")) {
                        // Copies the id of the stage whose start tag came last, since stage
                        // attributes are read before its steps.
                        step.setStageId(stage.getId());
                        step.setDesc(parser.getAttributeValue(null, "desc"));
                        step.setHint(parser.getAttributeValue(null, "hint"));
                        step.setStart_time(parser.getAttributeValue(null, "start_time"));
                        step.setEnd_time(parser.getAttributeValue(null, "end_time"));
                        step.setType(parser.getAttributeValue(null, "type"));
                        step.setAction(parser.getAttributeValue(null, "action"));
                        step.setActor(parser.getAttributeValue(null, "actor"));
                        String idStr = parser.getAttributeValue(null, "id");
                        if(idStr != null){
                            step.setId(Integer.parseInt(idStr));
                        }
                    } else if (name.equals("image")) {
                        // Images go to the step in progress, so an image outside any step joins
                        // the next step that closes.
                        step.addImage(parser.getAttributeValue(null, "src"));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if (name.equals("stage")) {
                        lesson.addStage(stage);
                        // A fresh object is needed here, or the next stage would overwrite the one
                        // just stored.
                        stage = new Stage();
                    }else if(name.equals("step")){
                        stage.addStep(step);
                        step = new Step();
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
    }

    /**
     * SAX and IO errors, such as a missing file, are printed and swallowed rather than thrown.
     */
    public void startParse(String path, XmlCallback callback) {
        // Stored in a field that LtHandler.endDocument reads, so each startParse call replaces the
        // previous callback.
        mCallback = callback;
        try {
            LtHandler handler = new LtHandler();
            mParser.parse(new File(path), handler);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startParse(File path, XmlCallback callback) {
        mCallback = callback;
        try {
            LtHandler handler = new LtHandler();
            mParser.parse(path, handler);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the root XmlElement when a SAX parse reaches the end of the document.
     */
    public interface XmlCallback {
        public void xmlEndEvent(XmlElement element);
    }


    /**
     * Node of the generic tree: key is the tag's qualified name, mAttr its attributes, mContent
     * its direct text joined, and mElements its child elements in document order.
     */
    public class XmlElement {
        String key;
        Attributes mAttr;
        String mContent;
        List<XmlElement> mElements = new ArrayList<>();

        /**
         * Tries an attribute first, then the text of the first child with that tag. For <course
         * id="3"><name>Math</name></course>, "id" gives 3 and "name" gives Math. Returns null when
         * neither exists; child text comes back untrimmed.
         */
        public String getValue(String key) {
            String value = null;
            if (mAttr != null) {
                value = mAttr.getValue(key);
            }
            if (value == null) {
                List<XmlElement> list = getElements(key);
                if (list != null && list.size() >= 1) {
                    value = list.get(0).mContent;
                }
            }
            return value;
        }

        /**
         * Returns a new list of direct children with that tag, empty rather than null when none
         * match; grandchildren are not searched.
         */
        public List<XmlElement> getElements(String key) {
            List<XmlElement> list = new ArrayList<>();
            for (int i = 0; i < mElements.size(); i++) {
                XmlElement e = mElements.get(i);
                if (e.key != null && e.key.equals(key)) {
                    list.add(e);
                }
            }
            return list;
        }

        public XmlElement getElement(int index) {
            // Returns null when index is at or past the number of children.
            return index < mElements.size() ? mElements.get(index) : null;
        }

        public int getElementSize() {
            return mElements != null ? mElements.size() : 0;
        }

    }


    /**
     * SAX callbacks that build the XmlElement tree in the enclosing tool's fields, with mXmlStack
     * tracking the current parent.
     */
    public class LtHandler extends DefaultHandler {
        @Override
        public void setDocumentLocator(Locator locator) {
        }

        @Override
        public void startDocument() throws SAXException {
            LtLog.i(TAG, "startDocument");
            // A fresh root per document, pushed so top-level elements attach to it.
            mXmlElement = new XmlElement();
            mXmlStack.add(mXmlElement);
        }

        @Override
        public void endDocument() throws SAXException {
            LtLog.i(TAG, "endDocument");
            if (mCallback != null) {
                mCallback.xmlEndEvent(mXmlElement);
            }
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            LtLog.i(TAG, "startPrefixMapping-->prefix:" + prefix + " uri:" + uri);
        }

        @Override
        public void endPrefixMapping(String prefix) throws SAXException {
            LtLog.i(TAG, "endPrefixMapping-->prefix:" + prefix);
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            // Each element is added to its parent before being pushed, so the tree mirrors nesting
            // and keeps document order.
            XmlElement e = new XmlElement();

            if (mXmlStack != null && mXmlStack.size() != 0) {
                XmlElement lastElement = mXmlStack.peek();
                lastElement.mElements.add(e);
            } else {
                // Reached only when the stack is empty; the element then gets no parent and is not
                // linked into any root.
                mXmlStack = new Stack<>();
            }
            e.mAttr = new MyAttributes(atts);
            // qName is used because a default SAXParserFactory is not namespace aware, and
            // localName may then be empty.
            e.key = qName;
            mXmlStack.add(e);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // Pops the element that just ended so later text and siblings go to its parent; the
            // root from startDocument stays on the stack.
            mXmlStack.pop();
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            XmlElement e = mXmlStack.peek();
            // Starting from an empty string keeps the first append from producing a leading
            // "null". Text can arrive in several chunks, and whitespace between child tags is
            // included.
            if (e.mContent == null) e.mContent = new String();
            e.mContent += new String(ch, start, length);
        }
    }
}
