/*
 * Homework query constants on top of the inherited HTTP status codes: a zero default offset and
 * two paging direction strings.
 */
package com.drametro.swift.teacher.biz.homework.content;

import android.drametro.core.configuration.net.HttpConstants;

/**
 * @description 存放作业相关的常量.
 */
public interface HomeworkConstants extends HttpConstants.Status {

  static final long QUERY_OFFSET_DEFUALT = 0;

  static final String QUERY_TYPE_NEW = "forward";

  static final String QUERY_TYPE_OLD = "backward";

}
