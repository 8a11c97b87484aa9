/*
 * Marker checked exception with no fields or constructors of its own.
 */
package com.drametro.swift.teacher.net;

public class ServerError extends Exception {

}
