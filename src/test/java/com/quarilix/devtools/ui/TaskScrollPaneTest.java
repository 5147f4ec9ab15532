package com.quarilix.devtools.ui;

import static org.junit.Assert.assertTrue;

import java.awt.Container;

import org.junit.Test;

public class TaskScrollPaneTest
{
    /** A task finishes while others run, then a new one starts: its row must not cover another. */
    @Test
    public void aTaskAddedAfterAnEarlierOneFinishedGetsItsOwnRow()
    {
        TaskScrollPane pane = new TaskScrollPane();
        ProgressMonitorPanel a = pane.addTask("a", false);
        ProgressMonitorPanel b = pane.addTask("b", false);
        a.done();
        ProgressMonitorPanel c = pane.addTask("c", false);
        Container content = (Container) pane.getViewport().getView();
        content.setSize(300, 400);
        content.doLayout();

        assertTrue(c.getY() >= b.getY() + b.getHeight());
    }
}
