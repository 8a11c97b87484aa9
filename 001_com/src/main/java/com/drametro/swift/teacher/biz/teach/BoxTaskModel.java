/*
 * Mutable holder for one task: its type, a start and stop time, class and course ids, two int
 * flags for looping and background running, and a box id with two version strings. Setters store
 * values exactly as given with no validation, and fields start as null or 0 until set.
 */
package com.drametro.swift.teacher.biz.teach;

public class BoxTaskModel {

	private String task_type;
	/**
	 * Start and stop are plain longs; nothing here checks that start comes before stop.
	 */
	private long start_time;
	private long stop_time;
	private String class_id;
	private String course_id;
	/**
	 * Kept as int rather than boolean, so any int value can be stored and read back.
	 */
	private int is_loop;
	private int is_background;
	private String box_id;
	private String box_launcher_ver;
	private String box_updater_ver;

	

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	

	

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	

	public String getTask_type() {
		return task_type;
	}

	public long getStart_time() {
		return start_time;
	}

	public long getStop_time() {
		return stop_time;
	}

	public void setTask_type(String task_type) {
		this.task_type = task_type;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public void setStop_time(long stop_time) {
		this.stop_time = stop_time;
	}

	public int getIs_loop() {
		return is_loop;
	}

	public void setIs_loop(int is_loop) {
		this.is_loop = is_loop;
	}

	public int getIs_background() {
		return is_background;
	}

	public void setIs_background(int is_background) {
		this.is_background = is_background;
	}

	public String getBox_id() {
		return box_id;
	}

	public void setBox_id(String box_id) {
		this.box_id = box_id;
	}

	public String getBox_launcher_ver() {
		return box_launcher_ver;
	}

	public void setBox_launcher_ver(String box_launcher_ver) {
		this.box_launcher_ver = box_launcher_ver;
	}

	public String getBox_updater_ver() {
		return box_updater_ver;
	}

	public void setBox_updater_ver(String box_updater_ver) {
		this.box_updater_ver = box_updater_ver;
	}

}
