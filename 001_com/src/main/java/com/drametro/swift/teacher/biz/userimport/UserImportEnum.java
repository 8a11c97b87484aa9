/*
 * Values that the user-import code uses to tell list screens, home-page cards and message actions
 * apart; no behaviour is attached to them here.
 */
package com.drametro.swift.teacher.biz.userimport;

public enum UserImportEnum {

	// 查看管理班级列表
	HAVE_MANAGEMENT_CLASSES,
	// 教师，管理员的申请班级列表
	APPLY_CLASSES_LIST,
	// 家长的邀请班级列表
	INVITE_CLASSES_LIST,
	// 首页申请魔法竖卡
	HOMEPAGER_APPLY,
	// 首页邀请魔法竖卡
	HOMEPAGER_INVITE,
	// 首页点击已有班级竖卡
	HOMEPATER_MANAGEMENT,

	// 老师/校长管理班级
	MESSAGE_DELETED_CHILD_FROM_CLASS,
	MESSAGE_PARENT_INVITE_TEACHER_CREATE_CLASS,
	MESSAGE_PARENT_APPLY_ENTER_THIS_CLASS,
	MESSAGE_OTHER_TEACHER_INVITE_TO_CLASS
}
