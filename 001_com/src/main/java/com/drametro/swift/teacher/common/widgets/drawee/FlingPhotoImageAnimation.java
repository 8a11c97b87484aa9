/*
 * Fling animation that moves an image with exponentially decaying velocity. Each update call turns
 * the current velocity and the elapsed time into a displacement and reports it through onMove. It
 * then multiplies both velocities by factor. Once both have decayed to the threshold, it calls
 * onComplete and returns false.
 */
package com.drametro.swift.teacher.common.widgets.drawee;

public class FlingPhotoImageAnimation implements GestureAnimation{

    private float factor = 0.95f; // 衰减速度
    private float velocityX;// X方向速度
    private float velocityY;// Y方向速度
    private float threshold = 10;// 终止动画的阈值

    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureDrawee drawee, long dt) {
        // Velocity is per second and dt is in milliseconds, so 800 px/s over 16 ms gives a delta
        // of 12.8.
        float deltaX = velocityX * (dt / 1000.0F);
        float deltaY = velocityY * (dt / 1000.0F);
        // Decay happens once per call, not per second, so the slowdown depends on how often update
        // runs. With 0.95, a speed of 1000 falls to 10 after about 90 calls.
        velocityX *= factor;
        velocityY *= factor;

        // Stops only when both axes have fallen to the threshold.
        boolean isContinue = (Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold);

        if (listener != null) {
            listener.onMove(deltaX, deltaY);
            if (!isContinue) {
                listener.onComplete();
            }
        }

        return isContinue;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }

}
