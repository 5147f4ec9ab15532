package com.quarilix.devtools.ui;

import com.quarilix.util.NdSystemProperties;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Utility class that shows popup menus, moving them so that they stay on the screen.
 */
public class PopupMenuShower
{
    /**
     * Default alignment is left.
     */
    private boolean alignLeft = true;

    /**
     * Default constructor that creates a popup menu shower
     */
    public PopupMenuShower()
    {
        super();
    }

    /**
     * Sets the popup alignment.
     *
     * @param alignLeft true if alignment is left side (ie menu will start on the left side of the
     *                  button).
     */
    public void setAlignLeft(boolean alignLeft)
    {
        this.alignLeft = alignLeft;
    }

    /**
     * Returns the popup alignment setting.
     *
     * @return true if aligning on the left.
     */
    public boolean isAlignLeft()
    {
        return alignLeft;
    }

    /**
     * Shows the popup menu if it has components and the reference component is showing, moved so
     * that it stays on the screen. For JAVA_VENDOR_APPLE, the menu is only shown if it has an
     * enabled menu item.
     */
    public void showPopup(JPopupMenu popup, Component referenceComponent, Point rawClickPoint)
    {
        // Shows nothing for a null or empty popup, or when the reference component is not on
        // screen. getLocationOnScreen below needs a component that is showing. referenceComponent
        // must not be null.
        if (popup != null && popup.getComponentCount() > 0 && referenceComponent.isShowing())
        {
            // For this vendor type, a popup holding only disabled items or non-item components is
            // not shown.
            if (NdSystemProperties.getJavaVendorType() == NdSystemProperties.JAVA_VENDOR_APPLE)
            {
                // check to see that we have an enabled menu item
                boolean hasMenuItem = false;
                int count = popup.getComponentCount();
                for (int nPos = 0; nPos < count; ++nPos)
                {
                    Component comp = popup.getComponent(nPos);
                    if (comp instanceof JMenuItem)
                    {
                        if (comp.isEnabled())
                        {
                            hasMenuItem = true;
                            break;
                        }
                    }
                }
                if (!hasMenuItem)
                {
                    return;
                }
            }
            Point pos = this.computePopupLocation(popup, referenceComponent, rawClickPoint);
            popup.show(referenceComponent, pos.x, pos.y);
        }
    }

    /**
     * Computes the location for the popup so that the popup menu stays on the screen, based on
     * where the component is on the screen and how large the popup is. The given click point is
     * updated and returned.
     *
     * @return the point where the popup should show. All coordinates are relative to the component
     *         that called for the popup. For example, a popup coming off a button would have the
     *         top left corner of the button as point (0,0), and all other coordinates would be
     *         relative to that.
     */
    private Point computePopupLocation(JPopupMenu popup, Component referenceComponent, Point rawClickPoint)
    {
        Point screenLocation = null;
        Dimension screenSize = popup.getToolkit().getScreenSize();
        Dimension popupSize = popup.getPreferredSize();
        Point componentLocation = referenceComponent.getLocationOnScreen();
        // clickPoint is the caller's own Point, so the caller's point is modified and returned.
        Point clickPoint = rawClickPoint;
        Point frameWidth = null;
        Point clickPointSaved = new Point();
        if (this.alignLeft)
        {
            screenLocation = new Point(componentLocation.x + clickPoint.x, componentLocation.y + clickPoint.y);
        }
        else
        {
            clickPointSaved.x = clickPoint.x;
            // Right alignment moves the click x left by the popup width, so the menu ends at the
            // click point.
            clickPoint.x = clickPointSaved.x - popupSize.width;
            screenLocation = new Point(componentLocation.x + clickPoint.x, componentLocation.y + clickPoint.y);
        }

        if (screenLocation.x < 0)
        {
            if (this.alignLeft)
            {
                // Off the left of the screen, a left-aligned popup is moved to the component's
                // left edge.
                clickPoint.x = 0;
            }
            else
            {
                clickPoint.x = -componentLocation.x;
            }
        }
        else if ((screenLocation.x + popupSize.width) > screenSize.width)
        {
            // Moves the popup so its right edge meets the screen's right edge. For example, with a
            // screen 1024 wide, a popup 200 wide and the component at x 900, x becomes -76.
            clickPoint.x = screenSize.width - popupSize.width - componentLocation.x;
        }
        if (screenLocation.y < 0)
        {
            // Off the top of the screen, the popup is moved to the component's top edge, not to
            // the screen top.
            clickPoint.y = 0;
        }
        else if ((screenLocation.y + popupSize.height) > screenSize.height)
        {
            // Moves the popup up so its bottom meets the screen's bottom edge, relative to the
            // component.
            clickPoint.y = screenSize.height - popupSize.height - componentLocation.y;
        }
        return clickPoint;
    }

    public void show(JPopupMenu popup, Component referenceComponent, Point rawClickPoint)
    {
        showPopup(popup, referenceComponent, rawClickPoint);
    }

    public void showPopupMenu(JPopupMenu popup, Component referenceComponent, Point rawClickPoint)
    {
        showPopup(popup, referenceComponent, rawClickPoint);
    }
}
