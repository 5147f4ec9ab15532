/*
 * Checks, on a real screen, that content swapped into a SingleComponentPanel after the panel is
 * shown is laid out to the panel's size. Every step runs through invokeAndWait on the event
 * dispatch thread, and the frame is disposed before the two sizes are compared.
 */
package com.quarilix.devtools.ui;

import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class SingleComponentPanelTest
{
    /** Content replaced on a panel on screen is laid out to fill the panel. */
    @Test
    public void newContentOfAShownPanelFillsIt() throws Exception
    {
        // Without a display, the test is skipped rather than failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final SingleComponentPanel panel = new SingleComponentPanel();
        final JFrame frame = new JFrame();
        final JLabel label = new JLabel("b");
        SwingUtilities.invokeAndWait(() -> {
            panel.setContent(new JLabel("a"));
            frame.add(panel);
            frame.setSize(200, 100);
            frame.setVisible(true);
        });
        // The replacement happens in its own event-thread call after the frame is visible, which
        // is the case under test. The first label only gives the panel something to replace.
        SwingUtilities.invokeAndWait(() -> panel.setContent(label));
        SwingUtilities.invokeAndWait(() -> frame.dispose());
        assertEquals(panel.getSize(), label.getSize());
    }
}
