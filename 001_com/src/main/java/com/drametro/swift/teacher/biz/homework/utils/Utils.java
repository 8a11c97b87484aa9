/*
 * Formats a millisecond timestamp as month and day text, such as 03月05日, in the default time zone.
 */
package com.drametro.swift.teacher.biz.homework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
	
	public static String getFormatedDate(long date) {
		return new SimpleDateFormat("MM月dd日").format(new Date(date));
	}

}
