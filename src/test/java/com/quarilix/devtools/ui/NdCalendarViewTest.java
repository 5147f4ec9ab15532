package com.quarilix.devtools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.Calendar;

import javax.swing.JFrame;

import org.junit.Assume;
import org.junit.Test;

public class NdCalendarViewTest
{
    /** The demo opens a window showing the calendar at the current month and year. */
    @Test
    public void theDemoShowsTheCurrentMonth() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        NdCalendarView.main(new String[0]);
        NdCalendarView shown = null;
        for (Frame f : Frame.getFrames())
            if (f.isShowing() && f instanceof JFrame && ((JFrame) f).getContentPane().getComponentCount() == 1
                    && ((JFrame) f).getContentPane().getComponent(0) instanceof NdCalendarView)
            {
                shown = (NdCalendarView) ((JFrame) f).getContentPane().getComponent(0);
                f.dispose();
            }
        assertTrue(shown != null);
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.MONTH), shown.getMonth());
        assertEquals(now.get(Calendar.YEAR), shown.getYear());
    }

    /** The month arrows work while the year field is still blank, as it is when the view opens. */
    @Test
    public void nextMonthWorksWithABlankYear()
    {
        NdCalendarView view = new NdCalendarView();
        Calendar now = Calendar.getInstance();
        view.nextMonth();
        assertEquals((now.get(Calendar.MONTH) + 1) % 12, view.getMonth());
    }
}
