package com.drametro.swift.teacher.service.internal.biz;

/**
 * Has no members or behavior of its own.
 */
public class BZCachedFlowService {
}
