/*
 * Lays out child components as a row or column of panes separated by bars that the user can drag
 * to resize them. Each child is tracked in a Pane record holding its start offset along the split
 * axis, a weight and a sizing mode, and addImpl inserts that record at the same index the
 * container uses for the child. doLayout runs distributeSpace to turn weights and sizes into
 * offsets, then collectBoundsUpdates turns offsets into bounds that are applied after the tree
 * lock is released. Mouse listeners use barIndexAt to start a drag in DragState. Each move either
 * repositions the bar at once through setBarPosition or draws an XOR preview that is erased on
 * release, and setBarPosition rewrites the weights of weighted panes from their new pixel spans.
 */
package com.quarilix.ui.containers;

import com.quarilix.ui.base.InputEventListener;
import com.quarilix.ui.controls.NdControl;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.ui.util.RecursiveContainerListener;
import com.quarilix.util.NdSystemProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Orientation names the direction of the bars, not of the panes: ORIENT_HORIZONTAL gives
 * horizontal bars between panes stacked top to bottom, and ORIENT_VERTICAL, the default, gives
 * vertical bars between panes placed left to right.
 */
public class NdSplitPanel extends JComponent {

    public static final String VERSION_ID = "$Revision$";

    private static int sequence = 1;

    // toggles layout completion flag
    private boolean layoutDone = false;

    /**
     * Each orientation has two equal constants, so either name can be passed to setOrientation.
     */
    public static final int ORIENT_HORIZONTAL = 1;
    public static final int HORIZONTAL = 1;
    public static final int ORIENT_VERTICAL = 2;
    public static final int VERTICAL = 2;

    /**
     * One entry per child. position is where the pane starts along the split axis, and the pane
     * ends where the next pane's bar begins. A weight at or below zero marks a fixed-size pane,
     * while a positive weight takes a share of the leftover space. sizingMode 0 takes the fixed
     * size from the preferred size and 2 from the current size.
     */
    private class Pane implements Serializable {
        Component component;
        float weight;
        int position;
        int sizingMode;
    }

    private class ComponentBounds {
        Component component;
        Rectangle bounds;

        public ComponentBounds(Component component, Rectangle bounds) {
            this.component = component;
            // The rectangle is copied because collectBoundsUpdates reuses one Rectangle for every
            // pane it reports.
            this.bounds = new Rectangle(bounds);
        }

        public void applyBounds() {
            component.setBounds(bounds);
        }

    }

    /**
     * Shows the resize cursor while the pointer is inside a bar's hit area, and barCursor
     * elsewhere or on exit. A null barCursor, its value until setCursor is called, makes the panel
     * inherit its parent's cursor.
     */
    private class BarInputHandler implements InputEventListener, Serializable {

        @Override
        public void handleInputEvent(InputEvent e) {
            if (e instanceof MouseEvent) {
                MouseEvent me = (MouseEvent)e;
                switch(me.getID()) {
                    case MouseEvent.MOUSE_MOVED:
                    case MouseEvent.MOUSE_ENTERED:
                        if (barIndexAt(me.getX(), me.getY()) >= 0) {
                            applyCursor(resizeCursor);
                        } else {
                            applyCursor(barCursor);
                        }
                        break;
                    case MouseEvent.MOUSE_EXITED:
                        applyCursor(barCursor);
                        break;
                }
            }

        }

    }

    /**
     * Holds one drag at a time. activeIndex is -1 when idle, otherwise the bar being dragged,
     * which sits between panes activeIndex and activeIndex+1. The leading and trailing fields hold
     * the pixel ranges of those two panes along the split axis and the components in each that the
     * preview is drawn on.
     */
    private class DragState implements Serializable {
        int activeIndex = -1;
        int axisLength;

        Vector leadingEntries;
        int leadingStart;
        int leadingEnd;

        Vector trailingEntries;
        int trailingStart;
        int trailingEnd;

        /**
         * offset is the component's origin in split-panel coordinates; it is subtracted from panel
         * rectangles to get the component's own drawing coordinates.
         */
        private class ComponentOffset {
            Point offset;
            Component component;

            ComponentOffset(Component comp, Point offset) {
                this.component = comp;
                this.offset = offset;
            }

        }

        /**
         * Captures the geometry of the two panes beside the bar once, at press time, so dragTo can
         * clamp without reading the panes again; nothing is drawn here.
         */
        void beginDrag(int barIndex) {

            // Bars exist only for indices up to panes.length - 2; a larger index leaves
            // activeIndex unchanged, so no drag starts.
            if (barIndex > panes.length - 2) {
                return;
            }

            activeIndex = barIndex;

            // compute the extents of the panel

            Dimension size = getSize();
            int height;

            // Despite the names, axisLength is the bar's length across the split axis and height
            // is the panel's extent along it; for ORIENT_VERTICAL a 300x200 panel gives axisLength
            // 200 and height 300.
            switch (orientation) {
                case ORIENT_HORIZONTAL:
                    axisLength = size.width;
                    height = size.height;
                    break;
                case ORIENT_VERTICAL:
                    axisLength = size.height;
                    height = size.width;
                    break;
                default:
                    throw new Error(NdStrings.formatWith1("InvalidOrientationConstant", ""+orientation));
            }

            Component leadingComp = panes[barIndex].component;
            Component trailingComp = panes[barIndex + 1].component;

            // leadingEnd is where the bar currently starts, so the leading range covers the pane
            // without its bar; trailingStart lies just past the bar.
            leadingStart = panes[barIndex].position;
            leadingEnd = panes[barIndex + 1].position - effectiveBarSize;

            trailingStart = panes[barIndex + 1].position;

            // The last bar's trailing pane runs to the panel edge; otherwise it stops where the
            // following bar starts.
            if (barIndex == panes.length - 2) {
                trailingEnd = height;
            } else {
                trailingEnd = panes[barIndex + 2].position - effectiveBarSize;
            }

            // collect the components to draw the preview on

            leadingEntries = new Vector();
            // Offsets start at zero because pane components are direct children, whose locations
            // are already in panel coordinates.
            collectComponents(leadingComp, leadingEntries, new Point(0,0));

            trailingEntries = new Vector();
            collectComponents(trailingComp, trailingEntries, new Point(0,0));

        }

        /**
         * The pane list and bar start offset last drawn in XOR; a null list means no preview is
         * currently on screen.
         */
        private Vector previewEntries = null;
        private int previewPosition;

        /**
         * Moves the XOR preview to follow a mouse coordinate along the split axis, drawing only on
         * whichever of the two panes the bar's centre falls in. The bar start is the coordinate
         * minus half a bar, clamped to the outer ends of the two panes. With bar 4, a leading pane
         * of 0..100 and the mouse at 60, the bar is drawn from 58 to 62 on the leading pane.
         */
        public void dragTo(int position) {
            // compute the bar rectangle

            Vector targetEntries = null;
            int targetPosition = -1;
            Rectangle liveRect = null;
            int half = effectiveBarSize / 2;

            // clip the position to the valid range

            if (position < leadingStart + half) {
                // A mouse before leadingStart plus half a bar pins the bar to leadingStart, and
                // the final else pins it so it ends at trailingEnd.
                targetEntries = leadingEntries;
                targetPosition = leadingStart;
            } else if (position >= leadingStart + half && position < leadingEnd + half) {
                targetEntries = leadingEntries;
                targetPosition = position - half;
            } else if (position >= trailingStart - half && position < trailingEnd - half) {
                targetEntries = trailingEntries;
                targetPosition = position - half;
            } else {
                targetEntries = trailingEntries;
                targetPosition = trailingEnd - effectiveBarSize;
            }

            // Repeated events at the same clamped spot draw nothing; drawing again would toggle
            // the XOR image off.
            if (previewEntries == targetEntries && previewPosition == targetPosition) {
                return;  // no movement since last posting
            }

            // compute the difference between the old & new rectangle

            Rectangle newRect = null;
            Vector entries = targetEntries;

            if (targetEntries != null && targetEntries == previewEntries) {

                // The bar stays on the same pane, so only the symmetric difference between the old
                // and new bar is toggled, rather than erasing and redrawing whole bars.
                int oldStart;
                int oldEnd;
                int newStart;
                int newEnd;

                // newStart and newEnd become the lower and upper of the two bar starts, and
                // oldStart and oldEnd the matching bar ends. Without overlap, the two toggled
                // regions are simply the old bar and the new bar.
                if (targetPosition < previewPosition) {
                    newStart = targetPosition;
                    newEnd = previewPosition;
                } else {
                    newStart = previewPosition;
                    newEnd = targetPosition;
                }

                oldStart = newStart + effectiveBarSize;
                oldEnd = newEnd + effectiveBarSize;

                // overlapping bars: only the non-overlapping parts are toggled
                if (oldStart > newEnd) {
                    // With bar 4, previous start 100 and target 102, the starts are 100 and 102
                    // and the ends 104 and 106. Since 104 > 102, the regions become 100..102 and
                    // 104..106, exactly where the two bars differ.
                    oldStart = newEnd;
                    newEnd = newStart + effectiveBarSize;
                }

                // Both rectangles span the full bar length across the axis; the split coordinate
                // goes in y for ORIENT_HORIZONTAL and in x for ORIENT_VERTICAL.
                switch (orientation) {
                    case ORIENT_HORIZONTAL:
                        newRect = new Rectangle(0, newStart, axisLength, oldStart - newStart);
                        liveRect = new Rectangle(0, newEnd, axisLength, oldEnd - newEnd);
                        break;
                    case ORIENT_VERTICAL:
                        newRect = new Rectangle(newStart, 0, oldStart - newStart, axisLength);
                        liveRect = new Rectangle(newEnd, 0, oldEnd - newEnd, axisLength);
                        break;
                    default:
                        newRect = liveRect = null;
                        throw new Error(NdStrings.formatWith1("InvalidOrientationConstant", ""+orientation));
                }

            } else if (targetEntries != null) {

                // This is the first preview, or the bar has crossed into the other pane. The whole
                // new bar is drawn, and the old one is erased from its own pane by clearPreview
                // below.
                liveRect = null;
                entries = targetEntries;
                switch (orientation) {
                    case ORIENT_HORIZONTAL:
                        liveRect = new Rectangle(0, targetPosition, axisLength, effectiveBarSize);
                        break;
                    case ORIENT_VERTICAL:
                        liveRect = new Rectangle(targetPosition, 0, effectiveBarSize, axisLength);
                        break;
                    default:
                        liveRect = null;
                        throw new Error(NdStrings.formatWith1("InvalidOrientationConstant", ""+orientation));
                }

            }

            // Erasing must come before previewEntries is overwritten, because clearPreview reads
            // the previous list and offset.
            if (previewEntries != null && previewEntries != targetEntries) {
                clearPreview();
            }

            previewEntries = targetEntries;
            previewPosition = targetPosition;

            // draw preview on top of existing components

            if (newRect != null || liveRect != null) {

                // Drawing goes straight onto each component's Graphics, outside the normal paint
                // cycle. In XOR mode a second fill of the same rectangle restores the pixels,
                // which is how clearPreview and the difference regions undo earlier drawing.
                for (int i = 0; i < entries.size(); i++) {

                    ComponentOffset co = (ComponentOffset)entries.elementAt(i);
                    Graphics g = co.component.getGraphics();

                    // getGraphics returns null for a component that is not displayable; such
                    // components are skipped.
                    if (g != null) {
                        Graphics xorGraphics = g.create();
                        xorGraphics.setColor(Color.white);
                        xorGraphics.setXORMode(Color.black);

                        // toggle the first XOR region

                        if (newRect != null) {
                            xorGraphics.fillRect(
                                newRect.x - co.offset.x,
                                newRect.y - co.offset.y,
                                newRect.width,
                                newRect.height);
                        }

                        // toggle the second XOR region

                        if (liveRect != null) {
                            xorGraphics.fillRect(
                                liveRect.x - co.offset.x,
                                liveRect.y - co.offset.y,
                                liveRect.width,
                                liveRect.height);
                        }

                        xorGraphics.dispose();
                        g.dispose();
                    }

                }

            }
        }

        /**
         * Erases the preview by filling the last drawn bar again in XOR mode on the same
         * components, then records that nothing is drawn. It does nothing when no preview is
         * shown, so an extra call changes no pixels.
         */
        public synchronized void clearPreview() {

            if (previewEntries != null) {

                Rectangle oldRect = null;
                switch (orientation) {
                    case ORIENT_HORIZONTAL:
                        oldRect = new Rectangle(0, previewPosition, axisLength, effectiveBarSize);
                        break;
                    case ORIENT_VERTICAL:
                        oldRect = new Rectangle(previewPosition, 0, effectiveBarSize, axisLength);
                        break;
                    default:
                        // previewEntries is reset before the Error, so a later call does not try
                        // to erase again.
                        previewEntries = null;
                        throw new Error(NdStrings.formatWith1("InvalidOrientationConstant", ""+orientation));
                }

                for (int i = 0; i < previewEntries.size(); i++) {

                    ComponentOffset co = (ComponentOffset)previewEntries.elementAt(i);
                    Graphics g = co.component.getGraphics();

                    if (g != null) {
                        Graphics xorGraphics = g.create();
                        xorGraphics.setColor(Color.white);
                        xorGraphics.setXORMode(Color.black);
                        xorGraphics.fillRect(
                            oldRect.x - co.offset.x,
                            oldRect.y - co.offset.y,
                            oldRect.width,
                            oldRect.height);
                        xorGraphics.dispose();
                        g.dispose();
                    }

                }

                previewEntries = null;
            }

        }

        /**
         * Walks the visible tree below c depth first, keeping each component's origin in panel
         * coordinates in treePoint; an invisible component and everything under it are skipped.
         */
        private void collectComponents(Component c, Vector cvv, Point offsetPoint) {

            if (!c.isVisible()) {
                return;
            }

            Point p = c.getLocation();
            Point treePoint = new Point(offsetPoint);
            treePoint.translate(p.x, p.y);

            // direct children and heavyweight components get the preview drawn on them

            if (c.getParent() == NdSplitPanel.this || !JComponent.isLightweightComponent(c)) {
                // Lightweight descendants draw on an ancestor's surface, which already receives
                // the fill. A heavyweight one has its own native surface and needs its own entry.
                cvv.addElement(new ComponentOffset(c, new Point(treePoint)));
            }

            // treePoint is passed down, so each child adds its own location to its parent's
            // origin.
            if (c instanceof Container) {
                Component[] children = ((Container)c).getComponents();
                for (int i = 0; i < children.length; i++) {
                    collectComponents(children[i], cvv, treePoint);
                }
            }

        }

    }

    private BarInputHandler inputHandler = new BarInputHandler();
    /**
     * Kept in child order, and replaced by a new array on every add or remove rather than edited
     * in place.
     */
    Pane[] panes = new Pane[0];
    /**
     * resizeCursor matches the default ORIENT_VERTICAL and is swapped by setOrientation; barCursor
     * is the cursor callers set through setCursor, shown away from the bars.
     */
    Cursor resizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
    Cursor barCursor;
    private DragState dragState = new DragState();

    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLED = 2;

    /**
     * Swaps width and height in place for ORIENT_HORIZONTAL, so callers always read the extent
     * along the split axis from width and across it from height. The argument itself is modified
     * and returned.
     */
    private Dimension transposeIfHorizontal (Dimension size) {
        if (orientation == ORIENT_HORIZONTAL) {
            int temp = size.width;
            size.width = size.height;
            size.height = temp;
        }

        return size;
    }

    /**
     * Returns the bar under a point in panel coordinates, or -1. Bar i ends at the position of
     * pane i+1, and its hit area runs from that position plus barAreaLower to that position plus
     * barAreaUpper. With bar 4 and positions 0, 104 and 208, a coordinate of 102 stops the scan at
     * i = 0 and passes 102 >= 100, giving bar 0. A coordinate of 50 also stops at i = 0 but fails
     * the range check, giving -1.
     */
    synchronized int barIndexAt(int x, int y) {

        // determine the range surrounding bars to check against

        int barAreaLower;
        int barAreaUpper;

        // thin bars get a wider hit area
        switch(effectiveBarSize) {
            case 0:
                barAreaLower = -2;
                barAreaUpper = 1;
                break;
            case 1:
                barAreaLower = -2;
                barAreaUpper = 1;
                break;
            case 2:
                barAreaLower = -3;
                barAreaUpper = 0;
                break;
            // Bars of 0 to 2 pixels get a four-pixel hit area around the boundary; wider bars are
            // hit over their own width plus the boundary pixel.
            default:
                barAreaLower = -effectiveBarSize;
                barAreaUpper = 0;
                break;
        }

        // use the coordinate along the split axis
        if (orientation == ORIENT_HORIZONTAL) {
            x = y;
        }

        // search for matching range
        int i = -1;
        // The scan passes every boundary whose upper hit limit lies below the coordinate. A stop
        // at i = -1 yields -1 whatever the range check gives.
        while(i < panes.length - 1 && x > panes[i+1].position + barAreaUpper) {
            i ++;
        }

        // check if the coordinate is in the terminal range
        if (i < panes.length - 1 && x >= panes[i+1].position + barAreaLower) {
            return i;
        } else {
            return -1;
        }
    }

    /**
     * Bar i occupies the effectiveBarSize pixels just before pane i+1's position. thickness is the
     * bar's length across the split axis, which callers take from the panel's cross extent.
     */
    private Rectangle barRectangle(int i, int thickness) {
        Rectangle r;
        i ++;  // convert to pane index

        if (orientation == ORIENT_VERTICAL) {
            r = new Rectangle(panes[i].position  - effectiveBarSize, 0, effectiveBarSize, thickness);
        } else { // default will be horizontal
            r = new Rectangle(0, panes[i].position  - effectiveBarSize, thickness, effectiveBarSize);
        }

        return r;
    }

    /**
     * sizeMode 0 uses preferred sizes, any other value minimum sizes. Along the split axis the
     * children's extents and every bar are added, and across it the largest child extent is used.
     * For ORIENT_VERTICAL with bar 4 and children of 100x50 and 80x70, the result is 184x70.
     */
    private synchronized Dimension computeLayoutSize(int sizeMode) {
        int v = 0;
        int u = effectiveBarSize * Math.max(0, panes.length - 1);

        for (int i = 0; i < panes.length; i++) {
            Dimension d = (sizeMode == 0)? panes[i].component.getPreferredSize() : panes[i].component.getMinimumSize();
            d = transposeIfHorizontal(d);
            u += d.width;
            if (d.height > v) {
                v = d.height;
            }
        }

        Dimension result;
        switch(orientation) {
            case ORIENT_HORIZONTAL:
                result = new Dimension(v, u);
                break;
            case ORIENT_VERTICAL:
                result = new Dimension(u, v);
                break;
            default:
                throw new Error(NdStrings.formatWith1("InvalidOrientationConstant", ""+orientation));
        }

        return result;
    }

    /**
     * Moves bar barPane so that pane barPane+1 starts just past the given coordinate, clamped
     * between the leading pane's start and the next bar or panel edge. Returns the region to
     * repaint, or null when nothing moved.
     */
    private synchronized Rectangle moveBar(int barPane, int position) {

        // compute the new bar position

        int d = position + effectiveBarSize/2 + 1;

        // update the panes

        int oldPosition = panes[barPane + 1].position;

        // position is taken as the bar's centre: with bar 4, position 150 gives d = 150 + 2 + 1 =
        // 153, so the bar covers 149..152.
        if (d == oldPosition) {
            return null;
        }

        // keep the bar from moving before the leading pane

        if (d - effectiveBarSize < panes[barPane].position) {
            // The leading pane may shrink to zero but not below.
            d = effectiveBarSize + panes[barPane].position;
        }

        // constrain position to span outer edges

        int d2; // max position for bar
        // For the last bar the limit is the panel's extent along the axis, so the trailing pane
        // can shrink to zero; otherwise the bar stops at the start of the next bar.
        if (barPane == panes.length - 2) {
            Dimension size = transposeIfHorizontal(getSize());
            d2 = size.width;
        } else {
            d2 = panes[barPane+2].position - effectiveBarSize;
        }
        if (d > d2) d = d2;

        panes[barPane + 1].position = d;
        // Mode 2 makes distributeSpace keep the current size of these panes when they have no
        // positive weight, so a dragged fixed pane keeps its dragged size on the next layout.
        panes[barPane].sizingMode = 2;
        panes[barPane + 1].sizingMode = 2;


        // return the region which needs repainting following the boundary adjust

        int x1;
        int x2;
        Rectangle r;
        // The dirty strip spans from the start of the old bar to the new pane start, or the
        // reverse. A move from 104 to 153 with bar 4 repaints 100..153 along the axis, across the
        // whole panel.
        if (oldPosition < d) {
            x1 = oldPosition - effectiveBarSize;
            x2 = d;
        } else {
            x1 = d - effectiveBarSize;
            x2 = oldPosition;
        }
        if (orientation == ORIENT_VERTICAL) {
            r =  new Rectangle(x1, 0, x2 - x1, getSize().height);
        } else { // default will be horizontal
            r =  new Rectangle(0, x1, getSize().width, x2 - x1);
        }

        return r;

    }

    /**
     * Recomputes every pane position from the panel size. Panes with weight at most zero first
     * take their preferred or current size, capped by what is left. The remainder is then split
     * among weighted panes in proportion to weight. Positions are the running sum of sizes plus
     * one bar per earlier pane.
     */
    private synchronized void distributeSpace() {

        Dimension size = transposeIfHorizontal(getSize());
        // availSpace excludes one bar between each pair of panes. It is negative when the panel is
        // smaller than its bars, and then every pane gets size zero.
        int availSpace = size.width - (panes.length - 1 ) * effectiveBarSize;
        int paneCount = panes.length;
        int[] paneSizes = new int[paneCount];

        // initialize metric tables

        for (int i = 0; i < paneCount; i++) {
            paneSizes[i] = 0;
        }

        // allocate panes without a positive weight

        for (int i = 0; (i < paneCount && availSpace > 0); i++) {
            // Only panes without a positive weight are sized here; the loop ends as soon as space
            // runs out, leaving later fixed panes at zero.
            if (panes[i].weight <= 0.0f) {

                // get the width for the available space

                Dimension paneSize = null;
                switch(panes[i].sizingMode) {
                    case 0:
                        paneSize = panes[i].component.getPreferredSize();
                        break;
                    case 2:
                        paneSize = panes[i].component.getSize();
                        break;
                    default:
                        paneSize = null;
                        // Any sizingMode other than 0 and 2 throws an Error.
                        throw new Error(NdStrings.formatWith1("InvalidOrientationConstant", ""+orientation));
                }
                int paneWidth = (orientation == ORIENT_VERTICAL)? paneSize.width : paneSize.height;

                // find out if the width will fit into the available space

                if (paneWidth > availSpace) {
                    paneWidth = availSpace;
                }

                // update the metrics

                paneSizes[i] = paneWidth;
                availSpace -= paneWidth;

            }
        }

        if (availSpace > 0) {

            // accumulate weight factor

            float totalWeight = 0.0f;
            for (int i = 0; i < paneCount; i++) {
                if (panes[i].weight > 0.0f) {
                    totalWeight += panes[i].weight;
                }
            }

            if (totalWeight > 0.0f) {

                // Weighted sizes are rounded, so their sum can miss the available space by a pixel
                // or so either way.
                float sizeWeightFactor = availSpace / totalWeight;
                int totalAllocated = 0;

                // allocate available space for resizable panes

                for (int i = 0; i < paneCount; i++) {
                    if (panes[i].weight > 0.0f) {
                        int paneWidth = Math.round(sizeWeightFactor * panes[i].weight);
                        paneSizes[i] = paneWidth;
                        totalAllocated += paneWidth;
                    }
                }

                // just in case of rounding errors:

                availSpace -= totalAllocated;
                // The rounding difference, positive or negative, goes to the first weighted pane
                // that stays non-negative. For example, 296 pixels and three weights of 1 give
                // 98.67 each, rounded to 99, for a total of 297; the leftover of -1 makes the
                // first pane 98.
                for (int i = 0; i < paneCount && availSpace != 0; i++) {
                    if (panes[i].weight > 0.0f) {
                        int paneWidth = paneSizes[i] + availSpace;
                        if (paneWidth >= 0) {
                            paneSizes[i] = paneWidth;
                            availSpace = 0;
                        }
                    }
                }

            }

        }

        // if there is space left over & we have panes:
        // add the remaining space to the last pane

        if (availSpace > 0 && paneCount > 0) {
            paneSizes[paneCount - 1] += availSpace;
            availSpace = 0;
        }

        // update the calculated pane positions

        int currentPosition = 0;
        // With sizes 98, 99 and 99 and bar 4, the positions become 0, 102 and 205, and the last
        // pane runs to the edge at 304.
        for (int i = 0; i < paneCount; i++) {
            panes[i].position = currentPosition;
            currentPosition += paneSizes[i] + effectiveBarSize;
        }

    }

    /**
     * Replaces each positive weight by its pane's share of the total span of all weighted panes,
     * so their weights sum to 1 and later layouts keep the dragged proportions; fixed panes keep
     * their weight. A span runs from the pane's position to the next pane's, including the
     * following bar, or to the panel edge for the last pane. Spans of 102 and 99 become weights of
     * about 0.507 and 0.493.
     */
    private void normalizeWeights() {

        // find the sum

        int totalSpan = 0;
        for (int i = 0; i < panes.length; i++) {
            if (panes[i].weight > 0.0f) {
                totalSpan += (i == panes.length - 1) ?
                    transposeIfHorizontal(getSize()).width - panes[i].position :
                    panes[i + 1].position - panes[i].position;
            }
        }

        // update the elements

        if (totalSpan > 0) {
            // Reached only when some weighted pane has a positive span, so the division below
            // never divides by zero.
            float totalWeight = 1;
            float sizeToWeight = totalWeight / (float)totalSpan;

            for (int i = 0; i < panes.length; i++) {
                if (panes[i].weight > 0.0f) {
                    panes[i].weight = (i == panes.length - 1) ?
                        transposeIfHorizontal(getSize()).width - panes[i].position :
                        panes[i + 1].position - panes[i].position;
                    panes[i].weight *= sizeToWeight;
                }
            }

        }

    }

    /**
     * Any layout manager is discarded, so children are placed only by doLayout; the constructor's
     * setLayout(null) also does nothing.
     */
    public void setLayout(LayoutManager layout) {
    }

    /**
     * Records a Pane for the new child at the same index the container uses, then lets the
     * superclass add the child.
     */
    protected void addImpl(Component comp, Object constraints, int targetIndex) {

        synchronized (this.getTreeLock()) {

            // determine the weighting

            synchronized (panes) {

                float newWeight;

                // A Float constraint is the weight. null borrows the smallest existing weight, or
                // 1 for the first pane, and any other constraint type is rejected.
                if (constraints instanceof Float) {
                    newWeight = ((Float)constraints).floatValue();
                } else if (constraints == null) {

                    // find the smallest weight & use that

                    newWeight = panes.length == 0 ? 1 : panes[0].weight;

                    for (int i = 1; i < panes.length; i++) {
                        if (panes[i].weight < newWeight) {
                            newWeight = panes[i].weight;
                        }
                    }

                } else {
                    throw new IllegalArgumentException(NdStrings.getString("ConstraintMustBeFloatObject"));
                }

                // insert the components at the targetIndex position

    // shift "higher" components up one slot, to account for new component added above

                if (targetIndex == -1) {
                    // -1 means append, and the resolved index is the one passed on to the
                    // superclass as well.
                    targetIndex = panes.length;
                }

                Pane[] newPanes = new Pane[panes.length + 1];

                for (int j = 0; j < targetIndex; j++) {
                    newPanes[j] = panes[j];
                }

                for (int j = targetIndex + 1; j < newPanes.length; j++) {
                    newPanes[j] = panes[j - 1];
                }

                // create the pane record in the freed slot

                newPanes[targetIndex] = new Pane();
                newPanes[targetIndex].component = comp;
                newPanes[targetIndex].weight = newWeight;
                // New panes start in mode 0, so an unweighted one is sized from its preferred
                // size.
                newPanes[targetIndex].sizingMode = 0;

                panes = newPanes;

            }

            // revalidate marks the panel for a new layout, which later runs distributeSpace over
            // the new array.
            revalidate();

        }

        super.addImpl(comp, constraints, targetIndex);

    }

    /**
     * getComponent(index) must still find the child, so the pane is removed by identity before the
     * superclass drops it.
     */
    public void remove(int index) {
        removePane(getComponent(index));
        super.remove(index);
    }

    public void remove(Component comp) {
        removePane(comp);
        super.remove(comp);
    }

    public void removeAll() {

        synchronized (this.getTreeLock()) {
            synchronized (panes) {
                panes = new Pane[0];
            }
        }

        super.removeAll();

    }

    /**
     * Drops the pane whose component is comp, matched by identity; a component without a pane
     * leaves the array and layout untouched. Calling it alone removes only the pane record, not
     * the child.
     */
    public void removePane(Component comp) {

        synchronized (this.getTreeLock()) {
            synchronized (panes) {

                int compIndex = -1;

                for (int j = 0; j < panes.length; j++) {
                    if (panes[j].component == comp) {
                        compIndex = j;
                        break;
                    }
                }

                if (compIndex >= 0) {
                    Pane[] newPanes = new Pane[panes.length - 1];
                    for (int j = 0; j < compIndex; j++) {
                        newPanes[j] = panes[j];
                    }
                    for (int j = compIndex + 1; j < panes.length; j++) {
                        newPanes[j-1] = panes[j];
                    }
                    panes = newPanes;
                    revalidate();
                }

            }
        }

    }

    /**
     * Returns bounds changes for panes startPane through startPane+numPanes-1, plus the last pane
     * whenever startPane is in range and numPanes is positive. Components whose bounds already
     * match are left out. Every pane fills the panel across the axis, and each one but the last
     * ends where its trailing bar starts. For a 304x200 ORIENT_VERTICAL panel with positions 0 and
     * 102 and bar 4, pane 0 gets 0,0,98,200 and the last pane 102,0,202,200.
     */
    private synchronized ComponentBounds[] collectBoundsUpdates(int startPane, int numPanes) {

        Vector cvv = new Vector();
        Dimension size = getSize();
        Rectangle r0 = new Rectangle();

        // do all panes from startPane to min(startPane+numPanes, panes.length - 1);
        // the last pane extends to the panel's edge and is handled separately

        for (int i = startPane; i < Math.min(startPane + numPanes, panes.length - 1); i++) {
            Rectangle r = panes[i].component.getBounds();

            switch (orientation) {
                case ORIENT_HORIZONTAL:
                    r0.y = panes[i].position;
                    r0.x = 0;
                    r0.height = panes[i+1].position - panes[i].position - effectiveBarSize;
                    r0.width = size.width;
                    break;
                case ORIENT_VERTICAL:
                    r0.x = panes[i].position;
                    r0.y = 0;
                    r0.width = panes[i+1].position - panes[i].position - effectiveBarSize;
                    r0.height = size.height;
                    break;
                default:
                    throw new Error(NdStrings.formatWith1("InvalidOrientationConstant", ""+orientation));
            }

            if (!r0.equals(r)) {
                cvv.addElement(new ComponentBounds(panes[i].component, r0));
            }
        }

        // and handle the last component, if necessary
        if (startPane <= panes.length - 1 && numPanes > 0) {
            Pane p = panes[panes.length - 1];
            Rectangle r = p.component.getBounds();

            switch (orientation) {
                case ORIENT_HORIZONTAL:
                    r0.y = p.position;
                    r0.x = 0;
                    r0.height = size.height - p.position;
                    r0.width = size.width;
                    break;
                case ORIENT_VERTICAL:
                    r0.x = p.position;
                    r0.y = 0;
                    r0.width = size.width - p.position;
                    r0.height = size.height;
                    break;
                default:
                    throw new Error(NdStrings.formatWith1("InvalidOrientationConstant", ""+orientation));
            }

            if (!r0.equals(r)) {
                cvv.addElement(new ComponentBounds(p.component, r0));
            }
        }

        ComponentBounds out[] = new ComponentBounds[cvv.size()];
        cvv.copyInto(out);
        return out;

    }

    /**
     * Paints each bar that meets the clip as a raised 3D rectangle in barColor; nothing is painted
     * while bars are hidden.
     */
    private void paintBars(Graphics g) {

        if (!showBars) {
            return;
        }

        synchronized (this) {

            int sw = transposeIfHorizontal(getSize()).height;
            Rectangle clip = g.getClipBounds();

            for (int i = 0; i < panes.length - 1; i++) {
                Rectangle r = barRectangle(i, sw);
                if (r.intersects(clip)) {
                    g.setColor(barColor);
                    g.fill3DRect(r.x, r.y, r.width, r.height, true);
                }
            }

        }

    }

    /**
     * Bar rectangles are built under the panel's lock, and the repaint requests are issued after
     * it is released.
     */
    private void repaintBars() {

        int sw = transposeIfHorizontal(getSize()).height;
        Rectangle barRects[];

        synchronized (this) {
            // one bar between each pair of panes
            barRects = new Rectangle[panes.length > 0 ? panes.length - 1 : 0];
            for(int i = 0; i < barRects.length; i++) {
                barRects[i] = barRectangle(i, sw);
            }
        }

        for(int i = 0; i < barRects.length; i++) {
            Rectangle r = barRects[i];
            repaint(r.x, r.y, r.width, r.height);
        }

    }

    /**
     * Calls the inherited setCursor directly, bypassing the overrides below, so showing the resize
     * cursor does not overwrite barCursor.
     */
    void applyCursor(Cursor c) {
        super.setCursor(c);
    }

    /**
     * The listener fields used here are already set when this body runs, since instance field
     * initialisers run before it wherever they appear in the class.
     */
    public NdSplitPanel() {

        setLayout(null);
        NdUtil.addNdInputListener(this, inputHandler);
        addMouseListener(barMouseListener);
        addMouseMotionListener(barMotionListener);

        // older Java versions need the child listeners registered recursively

        if (legacyJavaWorkaround) {
            RecursiveContainerListener rcl = new RecursiveContainerListener();
            rcl.addListener(childListener);
            rcl.registerRecursively(this);
        }

    }

    /**
     * compareTo orders the version strings lexicographically, character by character.
     */
    private static final boolean legacyJavaWorkaround =
        (NdSystemProperties.getJavaVendorType() == NdSystemProperties.JAVA_VENDOR_SUN) &&
        (NdSystemProperties.getJavaVersion().compareTo("1.1.7") < 0);

    /**
     * Converts an event from the panel or any descendant into the panel's coordinate along the
     * split axis, adding each component's location while walking up to the panel. An unknown
     * orientation yields 0.
     */
    int barAxisPosition(MouseEvent e) {
        Component c = e.getComponent();
        int pos = 0;

        switch (orientation) {
            case ORIENT_HORIZONTAL:
                pos = e.getY();
                while (c != this && c != null) {
                    pos += c.getLocation().y;
                    c = c.getParent();
                }
                break;
            case ORIENT_VERTICAL:
                pos = e.getX();
                while (c != this && c != null) {
                    pos += c.getLocation().x;
                    c = c.getParent();
                }
                break;
        }

        return pos;
    }

    /**
     * childListener may also add this same listener to children, so it can receive events from
     * them.
     */
    private MouseListener barMouseListener = new MouseAdapter() {

        public void mousePressed(MouseEvent e) {

            if (dragState.activeIndex != -1) {
                return;
            }

            // Only a press on the panel itself can start a drag, because barIndexAt expects panel
            // coordinates and bars are painted on the panel.
            if (e.getComponent() != NdSplitPanel.this) {
                return;
            }

            int barIndex = barIndexAt(e.getX(), e.getY());

            if (barIndex >= 0) {
                dragState.beginDrag(barIndex);
            }

        }

        public void mouseReleased(MouseEvent e) {

            if (dragState.activeIndex >= 0) {
                // Without live sizing, the XOR preview is erased before the bar is committed.
                // activeIndex then returns to -1 to end the drag.
                if (!getSizeDuringDrag()) {
                    dragState.clearPreview();
                }
                setBarPosition(dragState.activeIndex, barAxisPosition(e));
                dragState.activeIndex = -1;
            }

        }

    };

    private MouseMotionListener barMotionListener = new MouseMotionAdapter() {

        public void mouseDragged(MouseEvent e) {
            if (dragState.activeIndex >= 0) {
                // Live sizing moves the bar and re-bounds the neighbouring panes on every drag
                // event; otherwise only the preview moves.
                if (getSizeDuringDrag()) {
                    setBarPosition(dragState.activeIndex , barAxisPosition(e));
                } else {
                    dragState.dragTo(barAxisPosition(e));
                }
            }
        }

    };

    /**
     * Registered only under legacyJavaWorkaround. It adds or removes the bar listeners on each
     * child, except an NdControl whose isVirtual() returns true.
     */
    private ContainerListener childListener = new ContainerAdapter() {

        public void componentAdded(ContainerEvent e) {
            Component c = e.getChild();
            if (c instanceof NdControl && ((NdControl)c).isVirtual()) {
                return;
            }
            c.addMouseListener(barMouseListener);
            c.addMouseMotionListener(barMotionListener);
        }

        public void componentRemoved(ContainerEvent e) {
            Component c = e.getChild();
            if (c instanceof NdControl && ((NdControl)c).isVirtual()) {
                return;
            }
            c.removeMouseListener(barMouseListener);
            c.removeMouseMotionListener(barMotionListener);
        }

    };

    private Dimension cachedPreferredSize = null;
    private Dimension cachedMinimumSize = null;

    /**
     * The cache is rebuilt whenever the panel is invalid. Since revalidate invalidates the panel,
     * adding panes or changing bars refreshes it.
     */
    public Dimension preferredSize() {

        if (!isValid() || cachedPreferredSize == null) {
            cachedPreferredSize = computeLayoutSize(0);
        }

        // return a copy so the cached value cannot be modified

        return new Dimension(cachedPreferredSize);

    }

    public Dimension minimumSize() {

        // the minimum size is cached while the panel is valid

        if (!isValid() || cachedMinimumSize == null) {
            cachedMinimumSize = computeLayoutSize(1);
        }

        // return a copy so the cached value cannot be modified

        return new Dimension(cachedMinimumSize);

    }

    /**
     * Only the bars are painted here; the panes paint themselves as children.
     */
    protected void paintComponent(Graphics g) {
        paintBars(g);
    }

    /**
     * Positions are recomputed and bounds collected under the tree lock, and setBounds is called
     * after it is released. layoutDone then lets setBarColor repaint the bars.
     */
    public void doLayout() {
        ComponentBounds cbArr[];
        synchronized (this.getTreeLock()) {  // use parent's tree lock
            distributeSpace();
            cbArr = collectBoundsUpdates(0, panes.length);
        }

        for(int i = 0; i < cbArr.length; i++) {
            cbArr[i].applyBounds();
        }
        layoutDone = true;
    }

    /**
     * Refreshes the bounds of the two panes beside bar, plus the last pane, from their current
     * positions without redistributing space, then revalidates.
     */
    private void updateBarBounds(int bar) {

        ComponentBounds[] cbArr;
        synchronized (this.getTreeLock()) {  // use parent's tree lock
            cbArr = collectBoundsUpdates(bar, 2);
        }

        for (int i = 0; i < cbArr.length; i++) {
            cbArr[i].applyBounds();
        }

        revalidate();
    }

// internal instance variables

    int barThickness = 4;
    boolean showBars = true;
    /**
     * effectiveBarSize is the space a bar actually takes: barThickness while bars are shown and 0
     * when hidden. All layout arithmetic uses it.
     */
    int effectiveBarSize = 4;
    Color barColor = SystemColor.control;
    int orientation = ORIENT_VERTICAL;
    boolean sizeDuringDrag = false;

    /**
     * Before the first layout the colour is only stored, and the next paint uses it.
     */
    public void setBarColor(Color color) {
        barColor = color;
        if (layoutDone) {
            repaintBars();
        }
    }

    public Color getBarColor() {
        return barColor;
    }

    /**
     * While bars are hidden only the stored thickness changes, because hidden bars take no space
     * and no layout is needed.
     */
    public void setBarThickness(int thickness) {
        if (barThickness != thickness) {
            barThickness = thickness;
            effectiveBarSize = (showBars)? barThickness : 0;
            if (showBars) {
                revalidate();
            }
        }
    }

    public int getBarThickness() {
        return barThickness;
    }

    public int getBarSize() {
        return getBarThickness();
    }

    public void setBarSize(int barSize) {
        setBarThickness(barSize);
    }

    /**
     * ORIENT_HORIZONTAL stacks panes top to bottom, so bars are dragged vertically and the resize
     * cursor points up and down. An unknown value throws an Error and leaves the orientation
     * unchanged.
     */
    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            synchronized(this) {
                switch(orientation) {
                    case ORIENT_HORIZONTAL:
                        this.orientation = ORIENT_HORIZONTAL;
                        resizeCursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
                        break;
                    case ORIENT_VERTICAL:
                        this.orientation = ORIENT_VERTICAL;
                        resizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
                        break;
                    default:
                        throw new Error(NdStrings.formatWith1("InvalidOrientationConstant", ""+orientation));
                }
            }
            revalidate();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setShowBars(boolean showBars) {
        if (this.showBars != showBars) {
            this.showBars = showBars;
            effectiveBarSize = (this.showBars)? barThickness : 0;
            revalidate();
        }
    }

    public boolean getShowBars() {
        return showBars;
    }

    public void setSizeDuringDrag(boolean sizeDuringDrag) {
        this.sizeDuringDrag = sizeDuringDrag;
    }

    public boolean getSizeDuringDrag() {
        return sizeDuringDrag;
    }

    /**
     * Stores the cursor for use away from the bars. It is shown at once unless the resize cursor
     * is currently displayed; in that case BarInputHandler applies it when the pointer leaves the
     * bar.
     */
    public void setCursor(Cursor cursor) {
        barCursor = cursor;
        if (getCursor().getType() != resizeCursor.getType()) {
            applyCursor(barCursor);
        }
    }

    public void setCursor(int predefinedCursorType) {
        barCursor = Cursor.getPredefinedCursor(predefinedCursorType);
        if (getCursor().getType() != resizeCursor.getType()) {
            applyCursor(barCursor);
        }
    }

    public void addPane(Component comp) {
        add(comp);
    }

    public void addPane(Component comp, float weight) {
        add(comp, new Float(weight));
    }

    public int getPaneCount() {
        return panes.length;
    }

    /**
     * A weight at or below zero makes the pane fixed-size on the next layout; an index outside the
     * array throws ArrayIndexOutOfBoundsException.
     */
    public void setPaneWeight(int paneIndex, float weight) {
        panes[paneIndex].weight = weight;
        revalidate();
    }

    public float getPaneWeight(int num) {
        return panes[num].weight;
    }

    /**
     * Returns the size along the split axis: the distance to the next pane's start, or to the
     * panel edge for the last pane, minus the bar thickness when bars are shown. Any other index
     * returns -1. With positions 0 and 102 and bar 4, pane 0 measures 98.
     */
    public synchronized int getPaneSize(int pane) {
        int origin = -(showBars? barThickness : 0);
        int terminus;

        if (pane == panes.length - 1) {
            terminus = origin + (transposeIfHorizontal(getSize()).width
                - panes[panes.length - 1].position);
        } else if (pane >= 0 && pane < panes.length - 1) {
            terminus = origin + (panes[pane+1].position
                - panes[pane].position);
        } else {
            terminus = -1;
        }

        return terminus;

    }

    /**
     * pos is the bar's centre in panel coordinates, as the mouse handlers deliver it. Weights are
     * renormalised even when the bar did not move, but only a real move re-bounds the neighbouring
     * panes and repaints the swept strip.
     */
    public void setBarPosition(int bar, int pos) {
        Rectangle r = moveBar(bar, pos);
        normalizeWeights();

        if (r != null) {
            updateBarBounds (bar);
            repaint(r.x, r.y, r.width, r.height);
        }

    }




}
