/*
 * Empty checked exception, recognised by its type alone.
 */
package com.drametro.swift.teacher.content.exceptions;

public class SDFullException extends Exception {
}
