/*
 * Empty checked exception; callers tell it apart only by type.
 */
package com.drametro.swift.teacher.content.exceptions;

public class SDNotMountedException extends Exception {
}
