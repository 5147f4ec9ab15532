/*
 * Shows a content component in a separate top-level window, framed by a painted border and placed
 * relative to an anchor component's screen position. show() first hides any earlier popup, then
 * under the object's lock records the anchor and content and finds the anchor's enclosing Window.
 * It then builds the window and border panel, sizes them and adds a focus listener so that losing
 * focus hides the popup. hide() tears all of this down and clears the shared fields. setLocation()
 * reuses the same anchor, so it needs a prior show().
 */
package com.quarilix.ui.base;

import com.quarilix.ui.util.NdUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.lang.reflect.Constructor;

/**
 *  A wrapper to create a popup window for a component.
 */
public class NdPopupWindow
{
    public static final String VERSION_ID = "$Revision$";

    private Window ownerWindow;

    private Window popupWindow;

    private Component anchorComponent;

    private Component contentComponent;

    private BorderPanel borderPanel;

    /**
     * One listener instance is kept so hide() removes exactly the listener that show() added.
     */
    private final FocusLossDeactivator focusDeactivator = new FocusLossDeactivator();

    private final Color backgroundColor = SystemColor.control;

    private final Color foregroundColor = Color.black;

    private int borderStyle;

    private int borderThickness;

    /**
     * Holds the anchor's screen position and the first Window found among its ancestors.
     */
    private static class ParentLocation
    {
        public int offsetX;

        public int offsetY;

        public Window window;
    }

    /**
     * Requires anchorComponent to be set and on screen, because getLocationOnScreen fails for a
     * component that is not showing. The synchronized block re-enters the lock this method already
     * holds.
     */
    private synchronized ParentLocation computeParentLocation()
    {
        Component anchorComponent;
        Component anchorComponentCopy;
        Component contentComponent;

        synchronized (this)
        {
            anchorComponent = this.anchorComponent;
            anchorComponentCopy = this.anchorComponent;
            contentComponent = this.contentComponent;
        }

        ParentLocation location = new ParentLocation();

        Point anchorPoint = anchorComponent.getLocationOnScreen();
        location.offsetX = anchorPoint.x;
        location.offsetY = anchorPoint.y;

        while (anchorComponent != null && !(anchorComponent instanceof Window))
            anchorComponent = anchorComponent.getParent();

        if (anchorComponent == null)
        {
            // Reached when no ancestor of the anchor is a Window; the message names both the
            // anchor and the content.
            throw new IllegalArgumentException(NdStrings.formatTwo(
                "ParentComponentHasNoFrame", anchorComponentCopy.toString(),
                contentComponent.toString()));
        }

        while (!(anchorComponent instanceof Window))
            anchorComponent = anchorComponent.getParent();

        location.window = (Window)anchorComponent;

        return location;
    }

    private static class BorderPanel
        extends NdComponent
    {
        private final int borderStyle;

        private final int borderThickness;

        public BorderPanel(int borderStyle, int borderThickness)
        {
            this.borderStyle = borderStyle;
            this.borderThickness = borderThickness;
        }

        /**
         *  Paint the border area around the inner content component.
         */
        @Override
        public void draw(Graphics g, Rectangle area)
        {
            // The border is drawn over the panel's full current size, then outlined in the
            // background colour.
            NdUtil.drawBorder(g, 0, 0, getSize().width, getSize().height,
                              borderStyle, borderThickness, getForeground());

            g.setColor(getBackground());
            g.drawRect(0, 0, getSize().width, getSize().height);
        }
    }

    private class FocusLossDeactivator
        extends FocusAdapter
    {
        @Override
        public void focusLost(FocusEvent event)
        {
            // The listener is attached to the content in show(), so focus leaving the content
            // closes the popup.
            deactivate();
        }
    }

    @Override
    protected void finalize()
        throws Throwable
    {
        // Hides and disposes a popup window that is still open when this object is collected.
        hide();

        super.finalize();
    }

    /**
     * Subclasses can override this to react to focus loss differently; the default just hides.
     */
    protected void deactivate()
    {
        hide();
    }

    public NdPopupWindow()
    {
        // Defaults to style code 1, the same value as BORDER_RAISED, with a thickness of 2.
        borderStyle = 1;
        borderThickness = 2;
    }

    public NdPopupWindow(int borderStyle, int borderThickness)
    {
        this.borderStyle = borderStyle;
        this.borderThickness = borderThickness;
    }

    public void show(Component anchor, Component content,
                     int x, int y, int width, int height)
    {
        // Disposes any previous popup and removes its listener before the fields are overwritten.
        hide();

        synchronized (this)
        {
            anchorComponent = anchor;
            contentComponent = content;

            int xBorderStyle = borderStyle;
            int xBorderThickness = borderThickness;

            // x and y are relative to the anchor: an anchor at screen (200,150) with x=0, y=20
            // places the popup at (200,170).
            ParentLocation parentLocation = computeParentLocation();
            int x1 = x + parentLocation.offsetX;
            int y1 = y + parentLocation.offsetY;
            ownerWindow = parentLocation.window;

            popupWindow = createPopupWindow(ownerWindow);
            popupWindow.setLayout(null);
            popupWindow.setBackground(backgroundColor);
            popupWindow.setForeground(foregroundColor);

            BorderPanel panel = new BorderPanel(xBorderStyle, xBorderThickness);
            borderPanel = panel;
            panel.setLayout(null);
            panel.setBackground(backgroundColor);
            panel.setForeground(foregroundColor);

            popupWindow.add(panel);

            panel.add(content);

            // Creates the native peers for the window and its children before the content is
            // measured and laid out.
            popupWindow.addNotify();

            // A zero width or height means: use the content's preferred size.
            Dimension prefSize = null;

            // A zero width or height falls back to the preferred size, and getPreferredSize is
            // called only once when both are zero.
            if (width == 0)
            {
                prefSize = content.getPreferredSize();
                width = prefSize.width;
            }

            if (height == 0)
            {
                height = prefSize == null
                    ? content.getPreferredSize().height
                    : prefSize.height;
            }

            // The outer rectangle grows the content area by the border. The two translations move
            // it to the origin and shift the content by the same amount. For example, if it
            // returned (-2,-2,w+4,h+4), the content becomes (2,2,w,h) inside a border of
            // (0,0,w+4,h+4).
            Rectangle contentBounds = new Rectangle(0, 0, width, height);
            Rectangle borderBounds
                = NdUtil.getOuterBorderRectangle(
                    contentBounds, xBorderStyle, xBorderThickness);

            contentBounds.translate(
                -borderBounds.x, -borderBounds.y);

            borderBounds.translate(
                -borderBounds.x, -borderBounds.y);

            panel.setBounds(borderBounds);
            content.setBounds(contentBounds);
            // The window is sized to the border rectangle, so the panel fills it exactly.
            popupWindow.setBounds(x1, y1, borderBounds.width, borderBounds.height);

            content.addFocusListener(focusDeactivator);
        }

        // Showing and focusing happen outside the lock. Giving the content focus lets a later
        // focus loss trigger deactivate().
        popupWindow.show();
        content.requestFocus();
    }

    /**
     * Scans Window's public constructors for one taking a single Window. Any reflection failure is
     * swallowed, and the code falls back to a window owned by the owner's Frame.
     */
    private Window createPopupWindow(Window owner)
    {
        // Use the Window(Window) constructor where available,
        // else fall back to a window owned by the owner's frame.

        Constructor constructors[];

        try
        {
            Class windowClass = java.awt.Window.class;

            constructors = windowClass.getConstructors();

            for (int ii = 0; ii < constructors.length; ii++)
            {
                Class parms[] = constructors[ii].getParameterTypes();

                if (parms.length == 1 && parms[0] == windowClass)
                {
                    return (Window)constructors[ii].newInstance(new Object[] { owner });
                }
            }
        }
        catch (Exception ex)
        {
        }

        return new java.awt.Window(NdUtil.getFrame(owner));
    }

    /**
     * Repositions relative to the current anchor. Calling this before show() or after hide()
     * fails, because the anchor and popup window are then null.
     */
    public void setLocation(int x, int y)
    {
        int x2;
        int y2;

        synchronized (this)
        {
            ParentLocation location = computeParentLocation();

            x2 = x + location.offsetX;
            y2 = y + location.offsetY;
        }

        popupWindow.setLocation(x2, y2);
    }

    /**
     * Reads the fields under the lock but makes the AWT calls outside it, then clears the fields.
     * It does nothing when no window exists, which is why show() and finalize() can call it
     * freely.
     */
    public void hide()
    {
        Window window;
        BorderPanel panel;
        Component content;

        synchronized (this)
        {
            window = popupWindow;
            panel = borderPanel;
            content = contentComponent;
        }

        if (window != null)
        {
            if (content != null)
                content.removeFocusListener(focusDeactivator);

            window.setVisible(false);

            if (panel != null)
            {
                panel.setVisible(false);
                // Detaches the content from the panel so it can be placed in another container
                // later.
                panel.removeAll();
            }

            window.dispose();

            synchronized (this)
            {
                borderPanel = null;
                anchorComponent = null;
                contentComponent = null;
                popupWindow = null;
            }
        }
    }

    /**
     * Reports whether a show() has not yet been undone by hide(), not whether the window is
     * actually visible on screen.
     */
    public synchronized boolean isShowing()
    {
        return popupWindow != null || borderPanel != null;
    }

    /**
     * ownerWindow is not cleared by hide(), so this still returns the frame from the last show().
     */
    public Frame getFrame()
    {
        return NdUtil.getFrame(ownerWindow);
    }

    /**
     * Returns null before the first show() and after hide().
     */
    public Window getPopupWindow()
    {
        return popupWindow;
    }
}
