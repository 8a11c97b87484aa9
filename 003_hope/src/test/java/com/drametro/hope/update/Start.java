package com.drametro.hope.update;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.start.StartRunner;

/** `./start updater`: the updater as the box starts it (not a test: surefire's default names leave it out). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StartRunner.run(Integer.getInteger("start.seconds", 15));
    }
}
