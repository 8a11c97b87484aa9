/*
 * Declares a class with no fields or methods of its own.
 */
package com.drametro.swift.teacher.biz.upgrade;

public class ResourceUpdater {
}
