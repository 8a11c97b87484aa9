/*
 * Tag and attribute names, plus the actor and action values, that XmlTool and other code compare
 * against when reading course and lesson XML.
 */
package com.drametro.hope.launcher.ltutils;

public class XmlAttrs 
{
	/**
	 * Element names in a lesson file: lesson holds goal, preparation and stage elements, stages
	 * hold steps, and steps hold images.
	 */
	public static final String NODE_LESSON = "lesson";
	public static final String NODE_GOAL = "goal";
	public static final String NODE_PREPARA = "preparation";
	public static final String NODE_STAGE = "stage";
	public static final String NODE_STEP = "step";
	public static final String NODE_IMAGE = "image";
	
	/**
	 * Attributes of the lesson and stage elements; id, desc and src are also read from course,
	 * step and lesson entries.
	 */
	public static final String ATTR_ID = "id";
	public static final String ATTR_NAME = "name";
	public static final String ATTR_TIME = "time";
	public static final String ATTR_RESOURCE = "resource";
	
	public static final String ATTR_DESC = "desc";
	public static final String ATTR_HINT = "hint";
	public static final String ATTR_GOAL = "goal";
	
	/**
	 * Step attributes; start_time and end_time are kept as strings.
	 */
	public static final String ATTR_ACTION = "action";
	public static final String ATTR_ACTOR = "actor";
	public static final String ATTR_SRC = "src";
	public static final String ATTR_PREPARETIONS = "preparations";
	public static final String ATTR_TYPE = "type";
	public static final String ATTR_STARTTIME = "start_time";
	public static final String ATTR_ENDTIME = "end_time"; 
	public static final String ATTR_COVER = "cover";
	
	
	/**
	 * Values the actor attribute of a step can be compared with.
	 */
	public static final String ACTOR_TEACHER = "teacher";
	public static final String ACTOR_STUDENT = "student";
	public static final String ACTOR_MOBILE = "teacher_mobile";
	public static final String ACTOR_TVBOX = "teacher_tvbox";
	

	/**
	 * Values the action attribute of a step can be compared with.
	 */
	public static final String ACTION_SPEAK = "speak";
	public static final String ACTION_AUDIO = "audio";
	public static final String ACTION_HINT = "hint";
	public static final String ACTION_VIDEO = "video";
	public static final String ACTION_BOARD = "board";
	
	/**
	 * Element names in a course file; NODE_SUMMARY holds the string "summay" as written.
	 */
	public static final String NODE_COURSE = "course";
	public static final String NODE_SUMMARY = "summay";
	
}
