/*
 * Callbacks for each step of a zoom animation and for its end.
 */
package com.drametro.swift.teacher.common.widgets.drawee;

public interface ZoomAnimationListener {

    public void onZoom(float scale, float lastX, float lastY);

    public void onComplete();
}
