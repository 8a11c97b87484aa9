/*
 * Paging constants for roll-call list queries: a default offset and two query directions.
 */
package com.drametro.swift.teacher.biz.calltheroll.constants;

public interface I_RCConstants {
    String DEFAULT_OFFSET = "0";
    int QUERY_FORWARD_BACK = -1;
    int QUERY_FORWARD_FORWARD = 1;
}
