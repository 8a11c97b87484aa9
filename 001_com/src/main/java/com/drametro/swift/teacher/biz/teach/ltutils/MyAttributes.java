package com.drametro.swift.teacher.biz.teach.ltutils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A copy of an element's attributes that outlives the SAX callback (the parser reuses the
 * Attributes it hands over).
 */
public class MyAttributes extends AttributesImpl {

    public MyAttributes(Attributes atts) {
        super(atts);
    }
}
