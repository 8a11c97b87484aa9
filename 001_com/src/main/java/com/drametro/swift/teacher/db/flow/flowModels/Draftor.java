/*
 * Contract for business objects that can turn themselves into a Draft record.
 */
package com.drametro.swift.teacher.db.flow.flowModels;

import android.drametro.core.db.Draft;

/**
 * 草稿的业务对象请实现此接口。
 */
public interface Draftor {
    Draft toDraft();
}
