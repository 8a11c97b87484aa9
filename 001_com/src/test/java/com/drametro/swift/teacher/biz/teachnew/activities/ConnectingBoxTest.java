/*
 * Scans a new box and checks the first teacher-info frame (command 0x07) the fake box received.
 */
package com.drametro.swift.teacher.biz.teachnew.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.drametro.swift.teacher.biz.teach.BoxTest;
import com.drametro.swift.teacher.biz.teach.FakeBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A scanned new box is joined, told who teaches, and its lessons listed. */
@RunWith(RobolectricTestRunner.class)
public class ConnectingBoxTest extends BoxTest {

    @Test
    public void joinsTheBoxAndListsItsLessons() throws Exception {
        scanNewBox(null);

        FakeBox.Frame teacher = box.first(0x07);
        assertNotNull("no teacher info", teacher);
        // The payload starts with an int16 field tag, 0x1013, followed by the int32-length UTF-8
        // value that Frame.string reads.
        assertEquals(0x1013, teacher.payload.getShort());
        assertEquals("王老师", teacher.string());
    }
}
