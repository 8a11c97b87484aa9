/*
 * Marker checked exception carrying nothing beyond standard Exception state.
 */
package com.drametro.swift.teacher.net;

public class EmptyResultError extends Exception {

}
