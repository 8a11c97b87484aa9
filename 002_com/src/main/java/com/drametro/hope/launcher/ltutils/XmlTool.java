/*
 * Reads course and lesson XML files with a pull parser into Course and Lesson objects. Each method
 * walks the events once and acts on start tags by name, and parseLesson also tracks the open
 * stage, the open step and a pending text target across events. A missing file gives null, while a
 * parse or read error is printed and whatever was built so far is returned.
 */
package com.drametro.hope.launcher.ltutils;

import com.drametro.hope.launcher.module.Course;
import com.drametro.hope.launcher.module.Lesson;
import com.drametro.hope.launcher.module.Stage;
import com.drametro.hope.launcher.module.Step;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This tool class is used to parse the xml file
 */
public class XmlTool 
{
	private static final String TAG = XmlTool.class.getSimpleName();
	
	/**
	 * use this function to parse course
	 * @param coursePath the path of the course xml file
	 * @return the parsed course , null or course
	 */
	public static Course parseCourse(String coursePath)
	{
		// Created before parsing, so a parse or read error still returns a course, possibly empty
		// or partly filled; only a missing file gives null.
		Course course = new Course();
		try 
		{
			XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
			File targetFile = new File(coursePath);
			if(!targetFile.exists())
				course = null;
			else{
				InputStreamReader read = new InputStreamReader(new FileInputStream(targetFile));
				try {
				xmlPullParser.setInput(read);
				int eventType = xmlPullParser.getEventType();
				while(eventType != XmlPullParser.END_DOCUMENT)
				{
					String nodeName =  xmlPullParser.getName();
					switch(eventType)
					{
					case XmlPullParser.START_TAG:
					{
						// Attributes absent from the course tag are stored as null.
						if(XmlAttrs.NODE_COURSE.equals(nodeName)){
							course.setId(xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_ID));
							course.setDes(xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_DESC));
							course.setName(xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_NAME));
						}else if(XmlAttrs.NODE_LESSON.equals(nodeName)){
							// Each lesson tag adds only its src path, in document order;
							// parseLesson loads the lesson file itself.
							course.addLesson(xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_SRC));
						}
					}
					break;
					default:break;
					}
					eventType = xmlPullParser.next();
				}
				} finally {
					// The reader is closed on both normal and error exit, before the outer catches
					// run.
					read.close();
				}
			}
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return course;
		
	}
	
	
	public static Lesson parseLesson(String courseId,String lessonPath)
	{
		Lesson lesson = null;
		// A null path returns null at once, before any file access.
		if(lessonPath == null)
			return lesson;
		try {
			XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
			File targetFile = new File(lessonPath);
			//if not exist return
			if(!targetFile.exists())
				lesson = null;
			else{
				InputStreamReader input = new InputStreamReader(new FileInputStream(targetFile));
				try {
				xmlPullParser.setInput(input);
				int eventType = xmlPullParser.getEventType();
				String nodeName = null;
				// Created only after the file opens, so a missing file gives null while a later
				// error returns this partly filled lesson.
				lesson = new Lesson();
				String textFlag = null;
				Stage stage = null;
				Step step = null;
				// The course id comes from the caller, not from the lesson file.
				lesson.setCourseId(courseId);
				/*according the title of different node to get the attribute*/
				while(eventType != XmlPullParser.END_DOCUMENT)
				{
					nodeName =  xmlPullParser.getName();
					switch(eventType)
					{
						case XmlPullParser.START_TAG:
						{
							if(XmlAttrs.NODE_LESSON.equals(nodeName)){
								lesson.setId(xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_ID));
								lesson.setName(xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_NAME));
								lesson.setTime(xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_TIME));
								lesson.setResource(xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_RESOURCE));
									
							}
							else if(XmlAttrs.NODE_GOAL.equals(nodeName)){
								// Marks that the next TEXT event holds the goal. textFlag stays
								// set until a TEXT event arrives, so the first text after this tag
								// is taken wherever it occurs.
								textFlag = XmlAttrs.NODE_GOAL;
							}
							else if(XmlAttrs.NODE_PREPARA.equals(nodeName)){
								textFlag = XmlAttrs.NODE_PREPARA;
							}
							else if(XmlAttrs.NODE_STAGE.equals(nodeName))
							{
								//create the stage
								stage = new Stage();
								String stage_id = xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_ID);
								// The stage id must be an integer; a missing or non-numeric id
								// throws and ends parsing through the last catch.
								stage.setId(Integer.parseInt(stage_id));
								stage.setGoal(xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_GOAL));
								stage.setTime(xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_TIME));
								stage.setDesc(xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_DESC));
								stage.setHint(xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_HINT));
							}else if(XmlAttrs.NODE_STEP.equals(nodeName)){
								//create STEP
								step = new Step();
								// A step takes the id of the stage opened most recently; a step
								// outside any stage throws and ends parsing.
								step.setStageId(stage.getId());
								String step_id = xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_ID);
								step.setId(Integer.parseInt(step_id));
								step.setDesc(xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_DESC));
								step.setHint(xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_HINT));
								step.setAction(xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_ACTION));
								step.setActor(xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_ACTOR));
								step.setSrc(xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_SRC));
								step.setType(xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_TYPE));
								step.setStart_time(xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_STARTTIME));
								step.setEnd_time(xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_ENDTIME));
							}else if(XmlAttrs.NODE_IMAGE.equals(nodeName)){
								// An image is added to the step opened most recently.
								step.addImage(xmlPullParser.getAttributeValue(null, XmlAttrs.ATTR_SRC));
							}
						}
						break;
						case XmlPullParser.END_TAG:
						{
							// A step is added to its stage and a stage to the lesson only at their
							// end tags, so an element left unclosed when the document ends is not
							// added.
							if(XmlAttrs.NODE_STEP.equals(nodeName)){
								stage.addStep(step);
							}else if(XmlAttrs.NODE_STAGE.equals(nodeName)){
								lesson.addStage(stage);
							}
						}
						break;
						case XmlPullParser.TEXT:
						{
							// Only one TEXT event is stored per goal or preparation tag, because
							// the flag is cleared right after use.
							if(XmlAttrs.NODE_GOAL.equals(textFlag)){
								lesson.setGoal(xmlPullParser.getText());
								textFlag = null;
							}else if(XmlAttrs.NODE_PREPARA.equals(textFlag)){
								lesson.setPreparations(xmlPullParser.getText());
								textFlag = null;
							}
						}break;
					}
					eventType = xmlPullParser.next();
				}
				} finally {
					input.close();
				}
			}	
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception err){
			err.printStackTrace();
			LtLog.e("parse Lesson err !!!!");
		}
		// Null for a null path or a missing file; otherwise the lesson as far as parsing reached.
		return lesson;	
	}
}
