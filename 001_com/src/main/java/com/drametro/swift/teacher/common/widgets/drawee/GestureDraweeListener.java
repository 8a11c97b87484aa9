/*
 * Callbacks reporting a gesture view's scale factor, position focus and touch point.
 */
package com.drametro.swift.teacher.common.widgets.drawee;

public interface GestureDraweeListener {
	
	public void onScale(float scaleFactor);
	
	public void onPosition(float focusX, float focusY);
	
	public void onTouch(float focusX, float focusY);

}
