package com.drametro.hope.launcher.hopeutils;

import com.drametro.hope.launcher.ltutils.LtLog;
import com.drametro.hope.launcher.ltutils.XmlAttrs;
import com.drametro.hope.launcher.module.Step;

/**
 * Runs one step on a lesson screen: a video step plays video, an audio step plays audio, a board
 * step shows its images, a speak step shows the speaker and a hint step shows its hint. Any other
 * action, or no step, does nothing.
 */
public class StepsExec {

    private static final String TAG = StepsExec.class.getSimpleName();

    private final Step mStep;

    private StepsExec(Step step) {
        mStep = step;
    }

    public static StepsExec getInstance(Step step) {
        return new StepsExec(step);
    }

    public void exec(HopeInterface hope) {
        if (mStep == null) {
            LtLog.e(TAG, "exec: no step");
            return;
        }
        String action = mStep.getAction();
        if (XmlAttrs.ACTION_VIDEO.equals(action)) {
            hope.playVideo(mStep);
        } else if (XmlAttrs.ACTION_AUDIO.equals(action)) {
            hope.playAudio(mStep);
        } else if (XmlAttrs.ACTION_BOARD.equals(action)) {
            hope.showImages(mStep);
        } else if (XmlAttrs.ACTION_SPEAK.equals(action)) {
            hope.speak(mStep);
        } else if (XmlAttrs.ACTION_HINT.equals(action)) {
            hope.hint(mStep);
        } else {
            LtLog.e(TAG, "exec: unknown action " + action + " of step " + mStep.getId());
        }
    }
}
