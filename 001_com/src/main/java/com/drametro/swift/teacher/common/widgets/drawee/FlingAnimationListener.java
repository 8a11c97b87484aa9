/*
 * Callbacks for a fling animation: one for each step of movement, and one for when it ends.
 */
package com.drametro.swift.teacher.common.widgets.drawee;

public interface FlingAnimationListener {

    public void onComplete();

    public void onMove(float deltaX, float deltaY);

}
