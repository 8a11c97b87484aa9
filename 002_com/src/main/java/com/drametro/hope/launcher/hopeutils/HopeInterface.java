package com.drametro.hope.launcher.hopeutils;

import com.drametro.hope.launcher.module.Step;

/**
 * What a lesson screen does for each kind of step; StepsExec picks the method from the step's
 * action.
 */
public interface HopeInterface {

    void playVideo(Step step);

    void playAudio(Step step);

    void showImages(Step step);

    void speak(Step step);

    void hint(Step step);
}
