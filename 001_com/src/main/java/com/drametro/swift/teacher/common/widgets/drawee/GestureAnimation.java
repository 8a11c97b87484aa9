/*
 * A single frame step of a gesture-driven animation, given the elapsed time in milliseconds.
 */
package com.drametro.swift.teacher.common.widgets.drawee;

public interface GestureAnimation {
	
	boolean update(GestureDrawee holder, long dt);

}
