/*
 * Draws one coloured cell per test result across the component's width and lets the user move a
 * focus cell with the mouse or the arrow keys. The array of results is sized by setTestCount and
 * filled by setTestResults. Cells without a result are drawn grey. The same integer arithmetic
 * maps a cell index to pixels in paint and getCellRect, and maps pixels back to an index in
 * pointToIndex. Moving the focus to a cell that holds a result reports its test to the run
 * context. Hovering over a cell shows the test's name, status and details.
 */
package com.quarilix.test.ui;

import com.quarilix.test.framework.NdTest;
import com.quarilix.test.framework.NdTestResult;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

@SuppressWarnings({"serial"})
public class NdTestProgressBar
    extends JComponent
{
    private NdTestResult[] testResults;                             // The results to display
    private NdTestRunContext runContext;
    // The index always refers to a slot in testResults and is reset to 0 whenever the array is
    // replaced.
    private int focusIndex;                                         // The result cell currently has the selection/focus


    public NdTestProgressBar(NdTestRunContext context)
    {
        runContext = context;

        this.addMouseListener(new MouseAdapter()
        {
            public void mouseReleased(MouseEvent e)
            {
                handleMouseReleased(e);
            }
        });

        this.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                handleKeyPressed(e);
            }
        });

        // The focus outline changes colour with keyboard focus, so the bar must repaint on both
        // focus events.
        this.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                repaint();
            }
            public void focusGained(FocusEvent e)
            {
                repaint();
            }
        });

        // Registering here is what makes Swing call getToolTipText(MouseEvent) for each cell.
        ToolTipManager.sharedInstance().registerComponent(this);
    }


    public void reset()
    {
        testResults = null;
        focusIndex  = 0;
        repaint();
    }


    // Existing results are kept up to the new size. For example, with 3 old results and a count of
    // 5, slots 0 to 2 are copied and slots 3 and 4 stay null, so they draw grey.
    public void setTestCount(int count)
    {
        NdTestResult[] newResults = new NdTestResult[count];
        if (testResults != null && testResults.length > 0 && count > 0)
            System.arraycopy(testResults, 0, newResults, 0, Math.min(testResults.length, count));
        testResults = newResults;
        focusIndex  = 0;
        repaint();
    }


    // The array is only ever grown here. If results is shorter than the current array, the
    // trailing old entries stay in place.
    public void setTestResults(NdTestResult[] results)
    {
        if (testResults == null || results.length > testResults.length)
            testResults = new NdTestResult[results.length];
        System.arraycopy(results, 0, testResults, 0, results.length);
        repaint();
    }


    public NdTestResult[] getTestResults()
    {
        return testResults;
    }


    // Cell edges use integer division, so the widths add up exactly to the bar's width. For
    // example, with a width of 100 and 3 results, cell 1 spans x=33 to 66. A zero-size rectangle
    // comes back when there are no results.
    public Rectangle getCellRect(int index)
    {
        if (testResults != null && testResults.length > 0)
        {
            int wBar = this.getWidth();
            int hBar = this.getHeight();
            int rng  = testResults.length;
            int x    = ( index      * wBar) / rng;
            int xn   = ((index + 1) * wBar) / rng;
            return new Rectangle(x, 1, xn- x, hBar - 2);
        }
        return new Rectangle();
    }


    public void paint(Graphics g)
    {
        if (testResults != null && testResults.length > 0)
        {
            int wBar = this.getWidth();
            int hBar = this.getHeight();
            int rng  = testResults.length;

            for (int i=0; i< rng; i++)
            {
                NdTestResult result = testResults[i];

                if (result != null)
                {
                    // 0 = success, 1 = failure, 2 = error
                    switch (result.getStatus())
                    {
                        case 0: g.setColor(Color.green);  break;
                        case 1: g.setColor(Color.yellow); break;
                        case 2: g.setColor(Color.red);    break;
                    }
                }
                else
                    g.setColor(Color.gray);

                int x  = ( i      * wBar) / rng;
                int xn = ((i + 1) * wBar) / rng;
                // One pixel is trimmed from any cell wider than one pixel, which leaves a visible
                // gap between adjacent cells.
                int w  = xn - x - ( xn- x > 1? 1: 0);
                g.fillRect(x, 3, w, hBar - 6);

                if (i == focusIndex)
                {
                    // The outline uses the highlight colour only while the bar has keyboard focus.
                    // Otherwise it is drawn grey.
                    g.setColor(hasFocus()? SystemColor.textHighlight: Color.gray);
                    g.drawRect(x, 2, xn - x - 1, hBar - 5);
                }
            }
        }
    }


    // Returning true lets the bar take keyboard focus, which the arrow-key handling needs.
    public boolean isFocusTraversable()
    {
        return true;
    }


    public NdTestResult getFocusTestResult()
    {
        return testResults != null && focusIndex < testResults.length? testResults[focusIndex]: null;
    }


    public void setFocusTestResult(NdTestResult result)
    {
        if (result != null)
            setFocusTest(result.getTest());
    }


    public NdTest getFocusTest()
    {
        NdTestResult result = getFocusTestResult();
        return result != null? result.getTest(): null;
    }


    // Tests are matched by identity, not equals, and the first matching cell wins.
    public void setFocusTest(NdTest test)
    {
        if (testResults == null)
            return;

        for (int i=0; i< testResults.length; i++)
        {
            if (testResults[i] != null && testResults[i].getTest() == test)
            {
                setFocusIndex(i);
                break;
            }
        }
    }


    // This is the inverse of getCellRect. For example, with a width of 200, 4 results and x=120,
    // the index is 480/200 = 2. The result is -1 when there are no results.
    private int pointToIndex(Point mousePt)
    {
        if (testResults != null && testResults.length > 0)
        {
            int wBar = this.getWidth();
            return (mousePt.x * testResults.length) / wBar;
        }
        else
            return -1;
    }


    // Clicks outside the valid index range are ignored, but focus is requested in every case so
    // that the arrow keys work afterwards.
    private void handleMouseReleased(MouseEvent e)
    {
        if (testResults != null && testResults.length > 0)
        {
            int index = pointToIndex(e.getPoint());
            if (index >= 0 && index < testResults.length)
            {
                setFocusIndex(index);
            }
        }
        requestFocus();
    }


    private void handleKeyPressed(KeyEvent e)
    {
        // Both arrow keys stop at the ends of the bar. Other keys are ignored.
        switch (e.getKeyCode())
        {
            case KeyEvent.VK_LEFT:
                if (focusIndex > 0)
                    setFocusIndex(focusIndex - 1);
                break;

            case KeyEvent.VK_RIGHT:
                if (testResults != null && focusIndex < testResults.length -1)
                    setFocusIndex(focusIndex + 1);
                break;
        }
    }


    // Nothing happens when the index is unchanged. An empty cell still moves the focus, but no
    // selection is reported to the run context.
    private void setFocusIndex(int index)
    {
        if (focusIndex != index)
        {
            focusIndex = index;
            if (testResults[focusIndex] != null)
                runContext.handleTestSelected( testResults[focusIndex].getTest());
            repaint();
        }
    }


    // Any status outside 0 to 2 gives an empty label.
    private String statusText(int status)
    {
        switch (status)
        {
            case 0: return NdStrings.getString("SUCCESS");
            case 1: return NdStrings.getString("FAILURE");
            case 2: return NdStrings.getString("ERROR");
        }
        return "";
    }


    // Returning null means no tooltip is shown for an empty cell or for a position outside the
    // bar.
    public String getToolTipText(MouseEvent e)
    {
        if (testResults != null && testResults.length > 0)
        {
            int index = pointToIndex(e.getPoint());
            if (index >= 0 && index < testResults.length)
            {
                NdTestResult result = testResults[index];
                if (result != null)
                {
                    StringBuffer toolTip = new StringBuffer();
                    toolTip.append(result.getTest().getName())
                           .append(NdLocalizedConstants.getColon())
                           .append(statusText(result.getStatus()));

                    String details = result.getDetails();
                    if (details != null && details.length() > 0)
                        toolTip.append(" (").append(details).append(")");
                    return toolTip.toString();
                }
                return null;
            }
        }
        return null;
    }

}
