/*
 * Contract for a controller that turns touch events into a zoom-and-pan transform matrix. Callers
 * supply the image and view bounds and pass MotionEvents to onTouchEvent. They can read the matrix
 * and scale, or register a Listener to hear of changes.
 */
package com.drametro.swift.teacher.common.widgets.drawee;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

public interface ZoomableController {

	/**
	 * Interface to listen to zoomable transformation changes.
	 */
	public interface Listener {
		void onTransformChanged(Matrix transform);
	}
	
	Matrix getTransform();
	
	float getScaleFactor();
	
	void setImageBounds(RectF imageBounds);
	
	void setViewBounds(RectF viewBounds);
	
	void setListener(Listener listener);
	
	boolean onTouchEvent(MotionEvent event);
	
	void setEnabled(boolean enabled);
	
	boolean isEnabled();
}
