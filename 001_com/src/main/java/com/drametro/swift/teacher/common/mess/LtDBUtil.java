/*
 * Stores teacher homework cards in the local greenDAO database through DBManager and the base DAO
 * session from AppCtx. A card arriving from the socket is inserted only when no row with the same
 * homework id exists yet. Lists loaded locally are inserted as given, without that check.
 */
package com.drametro.swift.teacher.common.mess;

import android.drametro.core.db.DBManager;
import android.drametro.core.db.TeacherHomeworkCard;
import android.drametro.core.db.TeacherHomeworkCardDao;

import com.drametro.swift.teacher.app.AppCtx;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class LtDBUtil {
	public static void socketInsertHomework(TeacherHomeworkCard card) {
		if (checkHomework(card.getHomework_id())) {
			DBManager.insert(AppCtx.getInstance().getBaseDaoSession(), card);
		}

	}

	public static void localInserHomework(List<TeacherHomeworkCard> cards) {
		DBManager.insertList(AppCtx.getInstance().getBaseDaoSession(), cards);
	}

	private static boolean checkHomework(String homework_id) {
		WhereCondition where = TeacherHomeworkCardDao.Properties.Homework_id
				.eq(homework_id);
		List<TeacherHomeworkCard> homework = DBManager.queryWithWhere(
				AppCtx.getInstance().getBaseDaoSession(),
				TeacherHomeworkCard.class, where);
		// Returns true, meaning the homework id is new, when the query yields null or no rows.
		if (homework == null || homework.size() == 0) {
			return true;
		}
		return false;
	}
}
