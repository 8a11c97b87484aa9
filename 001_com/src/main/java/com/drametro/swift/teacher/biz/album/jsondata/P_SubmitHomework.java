/*
 * Plain holder for a homework submission: the homework id plus an int first-commit flag, each with
 * a getter and setter.
 */
package com.drametro.swift.teacher.biz.album.jsondata;

/**
 * 提交作业km数据结构
 */
public class P_SubmitHomework {
	private int isFristCommit;
	private String homeworkid;

	public int getIsFristCommit() {
		return isFristCommit;
	}

	public void setIsFristCommit(int isFristCommit) {
		this.isFristCommit = isFristCommit;
	}

	public String getHomeworkid() {
		return homeworkid;
	}

	public void setHomeworkid(String homeworkid) {
		this.homeworkid = homeworkid;
	}

}
