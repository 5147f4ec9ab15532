package com.quarilix.test.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarilix.test.runner.NdBaseTestRunner;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

public class NdTestRunnerTest
{
    @After
    public void resetPreference()
    {
        NdBaseTestRunner.setPreference("filterstack", "true");
    }

    /** A.12: the runner takes its options and opens its window. */
    @Test
    public void theRunnerOpensItsWindow() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        new NdTestRunner().start(new String[] { "-nofilterstack", "com.quarilix.SomeTest" });
        boolean shown = false;
        for (Frame f : Frame.getFrames())
            if (f.isShowing() && "RUnit".equals(f.getTitle()))
            {
                shown = true;
                f.dispose();
            }
        assertTrue(shown);
        assertEquals("false", NdBaseTestRunner.getPreference("filterstack"));
    }
}
