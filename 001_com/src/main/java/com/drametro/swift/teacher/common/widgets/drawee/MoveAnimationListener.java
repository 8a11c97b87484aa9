/*
 * Callback that receives the latest coordinates of a move animation.
 */
package com.drametro.swift.teacher.common.widgets.drawee;

public interface MoveAnimationListener {
    void onMove(float lastX, float lastY);
}
