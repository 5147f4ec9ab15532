package com.quarilix.ui.graphs;

import com.quarilix.ui.base.NdScrollComponent;
import com.quarilix.ui.controls.NdControlEditable;
import com.quarilix.ui.controls.NdGraphLink;
import com.quarilix.ui.controls.NdGraphNode;
import com.quarilix.ui.controls.NdVirtualContainer;
import com.quarilix.ui.controls.NdVirtualControl;
import com.quarilix.ui.util.NdUtil;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This control displays a collection of nodes connected by links, such as
 * a hierarchical directory tree, for example.
 * <p>
 * The actual "contents" displayed within the graph are provided by an
 * implementation of NdTreeGraphContentProvider. The methods of
 * NdTreeGraphContentProvider, such as getFirstRootNode, getNextSiblingOfNode,
 * and getFirstChildOfNode, etc. are called to discover the composition of
 * the graph.
 * </p><p>
 * Whenever the provider changes the graph's contents, the bind method
 * must be called to cause the provider's methods to be queried for new
 * information. The bindTree method may be called instead for replacing
 * selected subtrees identified by their root nodes.
 * </p><p>
 * Each node and link in the graph is represented by a component. The actual
 * components used to represent nodes and links are obtained from the provider,
 * falling back to the default node and link components. These components may be
 * instances of NdGraphNode and NdGraphLink, or they may be implementations of
 * NdVirtualControl "virtual" controls. NdVirtualControl-based controls hook into
 * the NdTreeGraph's drawing, focus, and editing services by way of the
 * NdVirtualContainer interface.
 * </p><p>
 * Notifications of various events are sent to NdTreeGraphListener and
 * NdTreeGraphNodeListener instances registered on this control.
 * </p>
 */

public class NdTreeGraph
    extends NdScrollComponent
    implements NdVirtualContainer,
        java.io.Serializable {
    /**
     * The revision identifier for this control type.
     */
    public static final String VERSION_ID =
        "$Revision$";

    /**
     * Orient the tree graph from left to right. This is the default value.
     */
    public static final int ORIENT_LEFT_TO_RIGHT = 0;

    /**
     * Orient the tree graph from top to bottom.
     */
    public static final int ORIENT_TOP_TO_BOTTOM = 1;

    /**
     * Orient the tree graph from the right to the left.
     */
    public static final int ORIENT_RIGHT_TO_LEFT = 2;

    /**
     * Orient the tree graph from the bottom to the top.
     */
    public static final int ORIENT_BOTTOM_TO_TOP = 3;

    private static final int DEFAULT_ORIENTATION = ORIENT_LEFT_TO_RIGHT;
    /**
     * The first index that has a previous sibling.
     */
    private static final int CHILD_INDEX = 1;
    /**
     * Compared against differences of MouseEvent.getWhen values.
     */
    private static final int DOUBLE_CLICK_INTERVAL = 500; // milliseconds.
    private static final int FOCUS_RING_WIDTH = 3;

    /**
     * The type of orientation (left-to-right, etc.) being used.
     */
    private int orientation = DEFAULT_ORIENTATION;

    /**
     * The space between the left/right edge of the contents area and the left/right
     * most edge of the graph, measured in pixels. (Pixels to "slide" the contents over
     * by.)
     */
    private int horizontalMargin = 20;

    /**
     * The space between the top/bottom edge of the contents area and the top/bottom
     *  most edge of the graph, measured in pixels. (Pixels to "slide" the contents down by.)
     */
    private int verticalMargin = 20;

    /**
     * The horizontal compression (less than 1.0) or expansion factor (greater than 1.0) of
     * the graph's contents.
     */
    private float horizontalScale = 1.0F;

    /**
     * The vertical compression (less than 1.0) or expansion factor (greater than 1.0) of
     * the graph's contents.
     */
    private float verticalScale = 1.0F;

    /**
     * True if the focus node should automatically always be visible in the viewport.
     */
    private boolean makeFocusNodeVisible = true;

    /**
     * The extra space, in unscaled layout units, added across each subtree below
     * the top level to separate it from its siblings.
     */
    private int transverseNodeSeparation = 25;

    /**
     * The extra space, in unscaled layout units, added across each toplevel
     * tree to separate it from the other trees.
     */
    private int treeSeparation = 70;

    /**
     * The maximum width of any node within the graph. If a node's preferred
     * width is greater than this, it will be truncated at this value.
     * If set to a negative value, no limiting applies.
     */
    private int maximumNodeWidth = -1;

    /**
     * The maximum height of any node within the graph. If a node's preferred
     * height is greater than this, it will be truncated at this value.
     * If set to a negative value, no limiting applies.
     */
    private int maximumNodeHeight = -1;

    /**
     * The color that will used to paint the 'focus ring' around the focus node.
     * The default is black.
     */
    private Color focusColor = Color.black;

    /**
     * The component used to display nodes for which the provider does not
     * supply a component.
     */
    private Component defaultNodeComponent;

    /**
     * The component used to display links for which the provider does not
     * supply a component.
     */
    private Component defaultLinkComponent;

    /**
     * The companion overview object (if any) used to provide an overview
     * of a rather large tree graph.
     */
    private NdTreeGraphOverview overview;

    /**
     * The table used to translate Object node references into the corresponding
     * node within the internal cached structure.
     */
    private Hashtable nodeTable;

    /**
     * The list of cached nodes that represent the trees of the graph.
     */
    private CachedNode[] rootNodes;

    /* The running total height of the tree after the latest re-layout. */
    private int totalHeight;

    /* The maximum width run by any tree after the latest re-layout. */
    private int maxWidth;

    /**
     * The node (if any) whose component currently acts as the live control.
     */
    private transient CachedNode currentControlNode = null;

    /**
     * The location of the current control relative to the viewport.
     */
    private transient Point currentControlLocation = null;

    /**
     * Whether the current control is being edited.
     */
    private transient boolean editing;

    /**
     * The last time (in milliseconds) that the user pressed the mouse button
     * on a node within this tree graph.
     */
    private transient long lastClickTime = 0;

    /**
     * The last node that the user previously clicked the mouse button
     * within this tree graph.
     */
    private transient CachedNode lastClickedNode = null;

    /**
     * The focus node in the graph. This the node drawn with a focus ring
     * around it.
     */
    private transient CachedNode focusNode = null;

    /* The location of the focus node whenever it get set. */
    private transient Point focusLocation = null;

    /**
     * Whether this control was created to be displayed in an overview
     * control instead of normal mode.
     */
    private boolean inOverview;

    /**
     * A small canvas that takes the keyboard focus under toolkit type 1 and
     * forwards its focus events to the graph.
     */
    private transient Canvas focusCanvas;

    /**
     * The entity actually providing the contents of this tree graph.
     */
    private NdTreeGraphContentProvider contentProvider;

    /*
     * The active chain of listeners registered on this object.
     */
    private NdTreeGraphListener treeGraphListener;

    /**
     * The listener receiving node-based events on behalf of this tree graph.
     */
    private NdTreeGraphNodeListener nodeListener;

    /**
     * Whether the tree graph has the focus.
     */
    private transient boolean focusActive;

    /**
     * Whether a layout has been performed on the tree graph yet.
     */
    private transient boolean laidOut2;

    /**
     * The actual data structure corresponding to a given displayed node. This structure
     * is filled-in on demand from within the actual data-holding object used.
     */
    class CachedNode implements Serializable {
        /**
         * The associated data node within the actual content provider.
         */
        Object node;

        /**
         * The children of this node, if any.
         */
        CachedNode[] children;

        /**
         * If this cached node is the child of another, the parent pointer.
         */
        CachedNode parent;

        /**
         * Whether this node is a leaf node (no children) according to the
         * provider. By definition, this node has no sub-children if this
         * node is leaf.
         */
        boolean leaf;

        /**
         * Whether this node is expanded -- that is whether its children
         * are displayed.
         */
        boolean expanded;

        /** The presumed preferred size of the node component appearing in this slot. */
        Dimension preferredSize;

        /** The presumed preferred size of the link component appearing in this slot. */
        Dimension contentSize;

        /**
         * Layout fields use "width" for the extent along the parent-to-child axis and "height" for
         * the extent across it, whatever the orientation. computeBounds swaps them for the
         * top-to-bottom and bottom-to-top orientations. slotWidth and slotHeight are the node
         * component's own size on those two axes.
         */
        int slotWidth;
        int slotHeight;

        /**
         * childWidth is the widest link component along the main axis. childHeight is the cross
         * extent of the link area; layoutNode sets it equal to subtreeHeight, so the link area
         * spans the whole subtree.
         */
        int childWidth;
        int childHeight;

        /**
         * Extent of the node plus all displayed descendants, including the sibling or tree
         * separation across the axis.
         */
        int subtreeWidth;
        int subtreeHeight;

        /**
         * Position relative to the parent's origin, or to the contents origin for a root. offsetY
         * marks the center of the node across the axis, so callers subtract half a height to get
         * the top edge.
         */
        int offsetX;
        int offsetY;

        /**
         * A pointer (generally shared) to the overview's offscreen image, used to
         * speed-up the next redraw of this subtree in the overview.
         */
        transient Image cachedImage;

        /**
         * The bounds within the image that correspond to this subtree.
         */
        transient Rectangle cachedBounds;

        @Override
        public String toString() {
            return "Cached-"+node;
        }
    }

    /**
     * Constructs a tree graph starting with default contents.
     */
    public NdTreeGraph() {
        defaultNodeComponent = new NdGraphNode();
        defaultLinkComponent = new NdGraphLink();

        // Under toolkit type 1 a one-pixel canvas at the origin takes the keyboard focus on the
        // graph's behalf.
        if (NdUtil.getToolkitType() == 1) {
            focusCanvas = new FocusCanvas();
            focusCanvas.reshape(0, 0, 1, 1);
            focusCanvas.setBackground(new Color(0, 0, 0));
            add(focusCanvas);
        } else {
           focusCanvas = null;
        }

        // Enabling the event types directly makes the process methods run even without registered
        // listeners.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK
                     | AWTEvent.MOUSE_MOTION_EVENT_MASK
                     | AWTEvent.KEY_EVENT_MASK
                     | AWTEvent.FOCUS_EVENT_MASK);
    }

    class FocusCanvas extends java.awt.Canvas {
        FocusCanvas() {
            enableEvents(AWTEvent.FOCUS_EVENT_MASK);
        }

        @Override
        protected void processFocusEvent(java.awt.event.FocusEvent e) {
            // The focus event is re-created with the graph as its source, so processFocusEvent
            // handles it as the graph's own.
            NdTreeGraph.this.dispatchEvent(new java.awt.event.FocusEvent(NdTreeGraph.this,e.getID(),e.isTemporary()));
        }
    }

    /**
     * We implement our own serialization just to add the canvas.
     */
    private void readObject(ObjectInputStream s) throws IOException,
            ClassNotFoundException {

        // Transient state comes back as null, false or zero. laidOut2 is therefore false, and the
        // next doLayout lays the graph out again.
        s.defaultReadObject();

        if (NdUtil.getToolkitType() == 1) {
            focusCanvas = new FocusCanvas();
            focusCanvas.reshape(0, 0, 1, 1);
            focusCanvas.setBackground(new Color(0, 0, 0));
            add(focusCanvas);
        } else {
           focusCanvas = null;
        }
    }

    /**
     * Set the type of orientation (left-to-right, etc.) used to draw the graph.
     * @param orientation ORIENT_LEFT_TO_RIGHT, ORIENT_RIGHT_TO_LEFT,
     * ORIENT_TOP_TO_BOTTOM, or ORIENT_BOTTOM_TO_TOP.
     */
    public void setOrientation(int orientation) {
        int oldVal = this.orientation;
        this.orientation = orientation;
        // Before the first layout the new value is only stored; doLayout applies it later.
        if (laidOut2 && (orientation != oldVal)) {
            relayout();
        }
    }

    /**
     * Get the type of orientation (left-to-right, etc.) being used to draw the graph.
     * @return orientation ORIENT_LEFT_TO_RIGHT, ORIENT_RIGHT_TO_LEFT,
     * ORIENT_TOP_TO_BOTTOM, or ORIENT_BOTTOM_TO_TOP.
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Set the space between the left/right edge of the contents area and the left/right
     * most edge of the graph, measured in pixels. (Pixels to "slide" the contents over
     * by.)
     * @param value The new value.
     */
    public void setHorizontalMargin(int value) {
        int oldVal = horizontalMargin;
        horizontalMargin = value;
        if (laidOut2 && (value != oldVal)) {
            relayout();
        }
    }

    /**
     * Get the space between the left/right edge of the contents area and the left/right
     * most edge of the graph, measured in pixels. (Pixels to "slide" the contents over
     * by.)
     * @return The value.
     */
    public int getHorizontalMargin() {
        return horizontalMargin;
    }

    /**
     * Set the space between the top/bottom edge of the contents area and the top/bottom
     * most edge of the graph, measured in pixels. (Pixels to "slide" the contents down by.)
     * @param value The new value.
     */
    public void setVerticalMargin(int value) {
        int oldVal = verticalMargin;
        verticalMargin = value;
        if (laidOut2 && (value != oldVal)) {
            relayout();
        }
    }

    /**
     * Get the space between the top/bottom edge of the contents area and the top/bottom
     * most edge of the graph, measured in pixels. (Pixels to "slide" the contents down by.)
     * @return The value.
     */
    public int getVerticalMargin() {
        return verticalMargin;
    }

    /**
     * Set the horizontal compression (less than 1.0) or expansion factor (greater than 1.0) of
     * the graph's contents.
     */
    public void setHorizontalScale(float value) {
        float oldVal = horizontalScale;
        horizontalScale = value;
        if (laidOut2 && (value != oldVal)) {
            relayout();
        }
    }

    /**
     * Set the horizontal compression (less than 1.0) or expansion factor (greater than 1.0) of
     * the graph's contents.
     * @param hscale The new value.
     */
    public void setHorizontalScale(double hscale) {
        setHorizontalScale((float) hscale);
    }

    /**
     * Get the horizontal compression (less than 1.0) or expansion factor (greater than 1.0) of
     * the graph's contents.
     */
    public float getHorizontalScale() {
        return horizontalScale;
    }

    /**
     * Set the vertical compression (less than 1.0) or expansion factor (greater than 1.0) of
     * the graph's contents.
     */
    public void setVerticalScale(float value) {
        float oldVal = verticalScale;
        verticalScale = value;
        if (laidOut2 && (value != oldVal)) {
            relayout();
        }
    }

    /**
     * Set the vertical compression (less than 1.0) or expansion factor (greater than 1.0) of
     * the graph's contents.
     * @param vscale The new value.
     */
    public void setVerticalScale(double vscale) {
        setVerticalScale((float) vscale);
    }

    /**
     * Get the vertical compression (less than 1.0) or expansion factor (greater than 1.0) of
     * the graph's contents.
     */
    public float getVerticalScale() {
        return verticalScale;
    }

    /**
     * Set the extra space, in unscaled layout units, added across each subtree below
     * the top level to separate it from its siblings.
     * @param value The new value.
     */
    public void setTransverseNodeSeparation(int value) {
        int oldVal = transverseNodeSeparation;
        transverseNodeSeparation = value;
        if (laidOut2 && (value != oldVal)) {
            relayout();
        }
    }

    /**
     * Get the extra space, in unscaled layout units, added across each subtree below
     * the top level to separate it from its siblings.
     * @return The value.
     */
    public int getTransverseNodeSeparation() {
        return transverseNodeSeparation;
    }

    /**
     * Set the amount of separation, in unscaled layout units, between toplevel
     * nodes (trees).
     * @param value The new value.
     */
    public void setTreeSeparation(int value) {
        int oldVal = treeSeparation;
        treeSeparation = value;
        if (laidOut2 && (value != oldVal)) {
            relayout();
        }
    }

    /**
     * Get the amount of separation, in unscaled layout units, between toplevel
     * nodes (trees).
     * @return The value.
     */
    public int getTreeSeparation() {
        return treeSeparation;
    }

    /**
     * Set the maximum width of any node within the graph. If a node's preferred
     * width is greater than this, it will be truncated at this value.
     * If set to a negative value, no limiting applies.
     */
    public void setMaximumNodeWidth(int value) {
        // Changing the maximum does not trigger a relayout, and nodes already measured keep their
        // sizes.
        maximumNodeWidth = value;
    }

    /**
     * Get the maximum width of any node within the graph. If a node's preferred
     * width is greater than this, it will be truncated at this value.
     * If set to a negative value, no limiting applies.
     */
    public int getMaximumNodeWidth() {
        return maximumNodeWidth;
    }

    /**
     * Set the maximum height of any node within the graph. If a node's preferred
     * height is greater than this, it will be truncated at this value.
     * If set to a negative value, no limiting applies.
     */
    public void setMaximumNodeHeight(int value) {
        maximumNodeHeight = value;
    }

    /**
     * Get the maximum heights of any node within the graph. If a node's preferred
     * height is greater than this, it will be truncated at this value.
     * If set to a negative value, no limiting applies.
     */
    public int getMaximumNodeHeight() {
        return maximumNodeHeight;
    }

    /**
     * Set whether the focus node should automatically always be visible in the
     * viewport.
     * @param value True if this should be the case.
     */
    public void setMakeFocusNodeVisible(boolean value) {
        makeFocusNodeVisible = value;
    }

    /**
     * Get whether the focus node automatically appears in the viewport.
     * @return True if this is the case.
     */
    public boolean getMakeFocusNodeVisible() {
        return makeFocusNodeVisible;
    }

    /**
     * Set the color used to paint the focus ring around a focus node.
     * @param c The new focus color.
     */
    public void setFocusColor(Color c)
    { 
        boolean changed = false;
        NdTreeGraphOverview overviewCache = null;

        // The color and focus node are checked under the lock; the redraw and thumb refresh run
        // outside it.
        synchronized (this) {
            if (focusColor != c) {
                focusColor = c;
                if (focusNode != null) {
                    changed = true;
                    overviewCache = overview;
                }
            }
        }
        if (changed) {
            redrawFocus();
            if (overviewCache != null) {
                overviewCache.refreshThumb();
            }
        }
    }

    /**
     * Get the color used to paint the focus ring around a focus node.
     * @return The focus color.
     */
    public Color getFocusColor() {
        return focusColor;
    }

    /**
     * Set the companion overview object (if any) used to provide an overview
     * of a rather large tree graph.
     * @param overview The object used or null if none.
     */
    void setOverview(NdTreeGraphOverview overview) {
        this.overview = overview;
    }

    /**
     * Get the companion overview object (if any) used to provide an overview
     * of a rather large tree graph.
     * @return The object used or null if none.
     */
    protected NdTreeGraphOverview getOverview() {
        return overview;
    }

    /**
     * Set the entity providing the contents of this tree graph.
     * @param provider The content provider.
     */
    public void setTreeGraphContentProvider(NdTreeGraphContentProvider provider) {
        contentProvider = provider;
        bind();
    }

    /**
     * Get the entity providing the contents of this tree graph.
     * @return The content provider.
     */
    public NdTreeGraphContentProvider getTreeGraphContentProvider() {
        return contentProvider;
    }

    /**
     * Define an object to whom notification of events occurring on this tree graph
     * should be sent.
     *
     * @param l The listener.
     */
    public synchronized void addNdTreeGraphListener(NdTreeGraphListener l) {
        treeGraphListener = NdTreeGraphListenerChain.combine(treeGraphListener,l);
    }

    /**
     * Indicate that an object should no longer be notified on this tree graph's
     * behalf of events occurring within it.
     *
     * @param l The listener.
     */
    public synchronized void removeNdTreeGraphListener(NdTreeGraphListener l) {
        treeGraphListener = NdTreeGraphListenerChain.remove(treeGraphListener,l);
    }

    /**
     * Define an object to whom notification of node-based events occurring within this tree graph
     * will be sent.
     *
     * @param l The listener.
     */
    public synchronized void addNdTreeGraphNodeListener(NdTreeGraphNodeListener l) {
        nodeListener = CompositeNodeListener.combine(nodeListener,l);
    }

    /**
     * Indicate that an object should no longer be notified on this tree graph's
     * behalf of node-related events occurring within it.
     *
     * @param l The listener.
     */
    public synchronized void removeNdTreeGraphNodeListener(NdTreeGraphNodeListener l) {
        nodeListener = CompositeNodeListener.removeListener(nodeListener,l);
    }

    /**
     * Define the component used to display nodes for which the provider does not
     * supply a component.
     * @param comp The new default node component.
     */
    public void setDefaultNodeComponent(Component comp) {
        if (comp != defaultNodeComponent) {
            defaultNodeComponent = comp;
            if (laidOut2) {
                relayout();
            }
        }
    }

    /**
     * Get the component used to display nodes for which the provider does not
     * supply a component.
     * @return The default node component.
     */
    public Component getDefaultNodeComponent() {
        return defaultNodeComponent;
    }

    /**
     * Define the component used to display links for which the provider does not
     * supply a component.
     * @param comp The new default link component.
     */
    public void setDefaultLinkComponent(Component comp) {
        if (comp != defaultLinkComponent) {
            defaultLinkComponent = comp;
            if (laidOut2) {
                relayout();
            }
        }
    }

    /**
     * Get the component used to display links for which the provider does not
     * supply a component.
     * @return The default link component.
     */
    public Component getDefaultLinkComponent() {
        return defaultLinkComponent;
    }

    /**
     * Set the fact that this control was created to be displayed in an overview
     * control instead of the normal mode. The creator of the instance is responsible
     * for passing the flag.
     * @param value True if the control is displayed in an overview mode.
     */
    void setInOverview(boolean value) {
        inOverview = value;
    }

    /**
     * Get the fact that this control was created to be displayed in an overview
     * control instead of the normal mode. The creator of the instance is responsible
     * for passing the flag.
     * @return True if the control is displayed in an overview mode.
     */
    public boolean isInOverview() {
        return inOverview;
    }

    void scaleBy(float x, float y) {
        // Scales are multiplied without a relayout. unscaleBy with the same factors restores them,
        // up to float rounding.
        horizontalScale *= x;
        verticalScale *= y;
    }

    void unscaleBy(float x, float y) {
        horizontalScale /= x;
        verticalScale /= y;
    }

    private boolean isHorizontal() {
        return (orientation == ORIENT_LEFT_TO_RIGHT)
                || (orientation == ORIENT_RIGHT_TO_LEFT);
    }

    /**
     * Get the extent of a size along the tree's main (parent-to-child) axis.
     */
    private int mainSize(Dimension dsize) {
        return (isHorizontal()) ? dsize.width : dsize.height;
    }

    /**
     * Get the extent of a size across the tree's main (parent-to-child) axis.
     */
    private int crossSize(Dimension dsize) {
        return (isHorizontal()) ? dsize.height : dsize.width;
    }

    /**
     * Shift a rectangle so that the contents as a whole are centered in the
     * viewport when the viewport is larger than the contents.
     */
    synchronized void centerInContents(Rectangle contentSlot) {
        Rectangle viewport;
        if (inOverview) {
            // In overview mode the centering is relative to the overview's visible area rather
            // than this component's.
            viewport = overview.getVisibleRect();
        } else {
            viewport = getVisibleRect();
        }
        Dimension contents = getContentsSize();
        // Extra space only appears when the viewport is larger than the contents. Example:
        // viewport 800 wide, contents 600 wide shifts everything right by 100.
        int hextra = Math.max(0, viewport.width - contents.width);
        int vextra = Math.max(0, viewport.height - contents.height);
        contentSlot.x += hextra / 2;
        contentSlot.y += vextra / 2;
    }

    /**
     * Convert a box given in layout units relative to a node into oriented,
     * scaled and centered bounds within the entire contents area.
     */
    private Rectangle computeBounds(CachedNode node, int x, int y, int width, int height) {
        // Summing offsets up the parent chain turns node-relative layout units into absolute
        // layout units with the origin at the contents' top-left.
        Rectangle bounds = new Rectangle();
        CachedNode nd = node;
        while (nd != null) {
            x += nd.offsetX;
            y += nd.offsetY;
            nd = nd.parent;
        }
        switch (orientation) {
        case ORIENT_LEFT_TO_RIGHT:
            bounds.setBounds(x, y, width, height);
            break;

        case ORIENT_TOP_TO_BOTTOM:
            bounds.setBounds(y, x, height, width);
            break;

        case ORIENT_RIGHT_TO_LEFT:
            // Right-to-left mirrors the main axis inside maxWidth. Example: maxWidth 300, x 50,
            // width 40 puts the box at 300-40-50 = 210.
            bounds.setBounds(maxWidth - width - x, y, width, height);
            break;

        case ORIENT_BOTTOM_TO_TOP:
            bounds.setBounds(y, maxWidth - width - x, height, width);
            break;
        }

        // Margins are added before scaling, so they are scaled too; getContentsSize does the same,
        // which keeps both in agreement.
        bounds.x += horizontalMargin;
        bounds.y += verticalMargin;

        // Truncation to int can shrink a small box to zero size at scales below 1.0.
        bounds.x = (int) (bounds.x * horizontalScale);
        bounds.y = (int) (bounds.y * verticalScale);
        bounds.width = (int) (bounds.width * horizontalScale);
        bounds.height = (int) (bounds.height * verticalScale);

        // In the overview a non-empty box that scaled down to zero width or height is kept at one
        // pixel so it still shows. A box that collapsed in both directions stays empty.
        if (inOverview && ((width > 0) && (height > 0))) {
            if ((bounds.width == 0) && (bounds.height > 0)) {
                bounds.width = 1;
            }
            if ((bounds.height == 0) && (bounds.width > 0)) {
                bounds.height = 1;
            }
        }

        // Centering is applied last, in scaled pixels, to match the viewport size.
        centerInContents(bounds);

        return bounds;
    }

    /**
     * Compute the location within the contents of a point given relative to a cached node.
     */
    private Point computeLocation(CachedNode node, int x, int y) {
        return computeBounds(node, x, y, 0, 0).getLocation();
    }

    /**
     * Get the absolute extent of a given node slot within the contents
     * -- that is, the amount of area within the graph taken up by the node and all
     * its child entities.
     */
    private Rectangle getSlotRect(CachedNode node) {
        // Because offsetY marks the center, the slot's top edge lies half the subtree height above
        // it.
        return computeBounds(node, 0, -node.subtreeHeight / 2, node.subtreeWidth, node.subtreeHeight);
    }

    /**
     * Return the absolute bounding box of a node's own component within the contents.
     */
    private Rectangle getNodeBounds(CachedNode node) {
        return computeBounds(node, 0, -node.slotHeight / 2, node.slotWidth, node.slotHeight);
    }

    /**
     * Return the absolute bounding box of the area holding the links to a node's children.
     */
    private Rectangle getChildrenBounds(CachedNode parent) {
        // The link area starts right after the parent's own slot along the main axis.
        return computeBounds(parent, parent.slotWidth,
                -parent.childHeight / 2, parent.childWidth, parent.childHeight);
    }

    /**
     * Locate the cached node associated with a given data node.
     */
    private CachedNode findCachedNode(Object dataNode) {
        if (dataNode == null) {
            return null;
        }
        if (nodeTable == null) {
            return null;
        }

        CachedNode cached = (CachedNode) nodeTable.get(dataNode);

        if (cached == null) {
            return null;
        }

        // Make sure this node actually appears in the tree graph.
        CachedNode parent = cached.parent;
        // A cached node counts as displayed only if every ancestor is a non-leaf and expanded.
        // Collapsed subtrees keep their cached entries in nodeTable.
        while (parent != null) {
            if (parent.leaf) {
                return null;
            }
            if (!parent.expanded) {
                return null;
            }
            parent = parent.parent;
        }
        return cached;
    }

    /**
     * Return the interior area of a given node within the graph.
     *
     * @param node The desired node. If this node isn't actually displayed by the
     * tree graph, this call returns null.
     *
     * @return The node's rectangle, or null if the node isn't displayed within the
     * graph.
     */
    public synchronized Rectangle getNodeRect(Object node) {
        if (node == null) {
            return null;
        }
        CachedNode cached = findCachedNode(node);
        if (cached == null) {
            return null;
        }
        return getNodeBounds(cached);
    }

    /**
     * Return the interior area of a given node within the graph.
     * Same as getNodeRect.
     *
     * @param node The desired node. If this node isn't actually displayed by the
     * tree graph, this call returns null.
     *
     * @return The node's rectangle, or null if the node isn't displayed within the
     * graph.
     */
    public synchronized Rectangle rectForNode(Object node) {
        return getNodeRect(node);
    }

    /**
     * Return the bounds of the link area leading to a given node. If a root node
     * is passed, the value returned is null.
     *
     * @param linktoNode The node that the desired linked points to.  If this node isn't actually displayed by the
     * tree graph, this call returns null.
     *
     * @return The link's rectangle, or null if the node isn't displayed within the
     * graph.
     */
    public synchronized Rectangle getLinkRect(Object linktoNode) {
        CachedNode cached = findCachedNode(linktoNode);
        if (cached == null) {
            return null;
        }

        CachedNode parent = cached.parent;
        if (parent == null) {
            return null;
        }

        return getChildrenBounds(parent);
    }

    /**
     * Return the bounds of the link area leading to a given node. If a root node
     * is passed, the value returned is null. Same as getLinkRect.
     *
     * @param linktoNode The node that the desired linked points to.  If this node isn't actually displayed by the
     * tree graph, this call returns null.
     *
     * @return The link's rectangle, or null if the node isn't displayed within the
     * graph.
     */
    public synchronized Rectangle rectForLink(Object linktoNode) {
        return getLinkRect(linktoNode);
    }

    /**
     * Return the absolute location and extent the focus node within the contents.
     */
    public Rectangle getFocusRect() {
        // This is in contents coordinates, not viewport coordinates.
        return (focusNode != null) ? getNodeBounds(focusNode) : null;
    }

    /**
     * Get the location (relative to the top-left corner of the viewport) of a given node.
     */
    private Point getScreenLocation(CachedNode node) {
        if (node == null) {
            return null;
        }
        Rectangle nodeBounds = getNodeBounds(node);
        if (nodeBounds == null) {
            return null;
        }
        Point offset = getScrollTranslation();
        return new Point(nodeBounds.x - offset.x,nodeBounds.y - offset.y);
    }

    /**
     * Return the node within a subtree whose area surrounds a given
     * coordinate pair.
     */
    private CachedNode hitTestNode(CachedNode startNode, int x, int y) {
        // A node's own bounds are tested first. Otherwise the search descends only into the one
        // child whose slot contains the point, because sibling slots do not overlap across the
        // axis.
        if (getNodeBounds(startNode).contains(x,y)) {
            return startNode;
        }
        if (!startNode.expanded) {
            return null;
        }
        // This relies on children being non-null whenever the node is expanded.
        for (int i = 0; i < startNode.children.length; i++) {
            CachedNode child = startNode.children[i];
            if (getSlotRect(child).contains(x,y)) {
                return hitTestNode(child,x,y);
            }
        }
        return null;
    }

    /**
     * Return the node within any tree of the tree graph that contains a given point.
     */
    private CachedNode hitTest(int x, int y) {
        if (rootNodes == null) {
            return null;
        }
        for (int i = 0; i < rootNodes.length; i++) {
            CachedNode startNode = rootNodes[i];
            if (getSlotRect(startNode).contains(x,y)) {
                return hitTestNode(startNode, x, y);
            }
        }
        return null;
    }

    /**
     * Return the node whose bounding area contains a given coordinate pair.
     *
     * @param x The X coordinate of the location to test.
     * @param y The Y coordinate of the location to test.
     *
     * @return The node at this location, or null if we are outside any node.
     */
    public Object getNodeAt(int x, int y) {
        // Incoming coordinates are relative to the viewport; the hit test works in contents
        // coordinates.
        Point loc = getScrollTranslation();
        CachedNode node = hitTest(x + loc.x, y + loc.y);
        return (node != null) ? node.node : null;
    }

    /**
     * Return the node whose bounding area contains a given coordinate pair.
     * Same as getNodeAt.
     *
     * @param x The X coordinate of the location to test.
     * @param y The Y coordinate of the location to test.
     *
     * @return The node at this location, or null if we are outside any node.
     */
    public Object nodeAtXY(int x, int y) {
        return getNodeAt(x,y);
    }

    /**
     * Compute the preferred dimensions and their relative locations of all subcomponents
     * of a given node.
     */
    private void layoutNode(CachedNode node) {
        // The node component's preferred size is measured, and clipped to the maximums, only once
        // per cached node. Later changes to the maximums or components affect only nodes loaded by
        // a later bind or rebind.
        if (node.preferredSize == null) {
            Component nodeComp = prepareNodeComponent(node);

            // Get a copy since we need to modify it.
            Dimension npref = new Dimension(nodeComp.getPreferredSize());

            // If a maximum width (or height) was defined, enforce it
            // by truncating if the node component is too large.
            if ((maximumNodeWidth >= 0) && (npref.width > maximumNodeWidth)) {
                npref.width = maximumNodeWidth;
            }
            if ((maximumNodeHeight >= 0) && (npref.height > maximumNodeHeight)) {
                npref.height = maximumNodeHeight;
            }

            node.preferredSize = npref;

            applyVirtualState(nodeComp);
        }

        // Save sizes of slot.
        node.slotWidth = mainSize(node.preferredSize);
        node.slotHeight = crossSize(node.preferredSize);
        /* Compute sub-tree dimensions. */
        int childWidth = 0;
        int childSubtreeWidth = 0;
        int childHeight = 0;
        // An expanded node must have a non-null children array. loadChildren and toggleExpanded
        // keep this rule; leaf nodes never become expanded.
        if (node.expanded) {
            /* Compute the children width and modify as we go. */
            for (int ii = 0; ii < node.children.length; ii++) {
                CachedNode child = node.children[ii];
                // The link size is measured only once. At that first measurement contentSize is
                // still null, so prepareLinkComponent passes null anchors.
                if (child.contentSize == null) {
                    Component linkComp = prepareLinkComponent(child);
                    child.contentSize = linkComp.getPreferredSize();
                    applyVirtualState(linkComp);
                }
                childWidth = Math.max(childWidth, mainSize(child.contentSize));
                childSubtreeWidth = Math.max(childSubtreeWidth, child.subtreeWidth);
                childHeight += child.subtreeHeight;
            }
            // Children start after the parent's slot and the widest link, and are stacked across
            // the axis, each centered in its own subtree. Example: subtree heights 60 and 40 give
            // childHeight 100 and my -50. The first child gets offsetY -50+30 = -20, the second
            // gets 10+20 = 30.
            int mx = (node.slotWidth + childWidth);
            int my = -childHeight / 2;
            for (int ii = 0; ii < node.children.length; ii++) {
                CachedNode child = node.children[ii];
                int subtreeHeight = child.subtreeHeight;
                child.offsetX = mx;
                child.offsetY = my + subtreeHeight / 2;
                my += subtreeHeight;
            }
        }
        // Compute total width.
        int delta = node.slotWidth + childWidth + childSubtreeWidth;
        // Root trees are separated by treeSeparation and nested subtrees by
        // transverseNodeSeparation. The separation is added once per subtree, so it accumulates at
        // every level.
        int subtreeSeparation = ((node.parent != null) ? transverseNodeSeparation : treeSeparation);
        int subtreeHeight = Math.max(node.slotHeight, childHeight) + subtreeSeparation;
        node.childWidth = childWidth;
        // childHeight deliberately gets the full subtree height with separation, not the summed
        // child heights, so the link area matches the subtree's cross extent.
        node.childHeight = subtreeHeight;
        node.subtreeWidth = delta;
        node.subtreeHeight = subtreeHeight;
    }

    /* Relayout this entire subtree after changes have been made. */
    private void layoutSubtree(CachedNode subtree) {
        // Post-order traversal is required, because layoutNode reads each child's subtreeWidth and
        // subtreeHeight, which must already be current.
        if (subtree.expanded) {
            for (int ii = 0; ii < subtree.children.length; ii++) {
                layoutSubtree(subtree.children[ii]);
            }
        }
        layoutNode(subtree);
    }

    private void updateExtents() {
        Object oldFocusNode = null;
        NdTreeGraphOverview overviewCache = null;
        synchronized (this) {
            /* Compute total height of all nodes. */
            totalHeight = 0;
            maxWidth = 0;
            for (int ii = 0; ii < rootNodes.length; ii++) {
                CachedNode rootNode = rootNodes[ii];
                maxWidth = Math.max(maxWidth,rootNode.subtreeWidth);
                totalHeight += rootNode.subtreeHeight;
            }
            /* Position all the nodes. */
            int mx = 0;
            // Roots are stacked across the axis, each offset to its center. Example: subtree
            // heights 100 and 80 give offsetY 50 and 140, and totalHeight 180.
            for (int ii = 0; ii < rootNodes.length; ii++) {
                CachedNode rootNode = rootNodes[ii];
                rootNode.offsetX = 0;
                rootNode.offsetY = mx + rootNode.subtreeHeight / 2;
                mx += rootNode.subtreeHeight;
            }

            overviewCache = overview;
        }

        // Viewport-relative locations are recomputed only after the contents have been laid out
        // again, because the node positions may have moved.
        relayoutContents();

        // Refresh the viewport-relative locations after the relayout.
        focusLocation = getScreenLocation(focusNode);
        currentControlLocation = getScreenLocation(currentControlNode);

        if (overviewCache != null) {
            overviewCache.resetImage();
        }
    }

    private void relayout() {
        // With no provider there is nothing to lay out, but the graph is still marked as laid out
        // so setters trigger relayouts from now on.
        if (contentProvider == null) {
            laidOut2 = true;
            return;
        }
        for (int ii = 0; ii < rootNodes.length; ii++) {
            CachedNode rootNode = rootNodes[ii];
            layoutSubtree(rootNode);
        }
        updateExtents();
        laidOut2 = true;
    }

    @Override
    public synchronized void doLayout() {
        // The first layout happens lazily here. Property setters relayout only after this point;
        // before it, their values are picked up here.
        if (!laidOut2) {
            relayout();
        }
        super.doLayout();
        if (makeFocusNodeVisible) {
            makeFocusVisible();
        }
    }

    private void positionCurrentControl() {
        if (currentControlNode == null) {
            return;
        }

        Rectangle r = getNodeBounds(currentControlNode);
        Component c = prepareNodeComponent(currentControlNode);
        if (r == null) {
            c.setVisible(false);
        } else{
            Point offset = getScrollTranslation();
            r.translate(-offset.x, -offset.y);
            // Stored relative to the viewport, matching what isControlInEdit compares against.
            currentControlLocation = r.getLocation();
            c.setBounds(r.x, r.y, r.width, r.height);
            c.setVisible(true);
        }

        applyVirtualState(c);
    }


    private void setCurrentControlNode(CachedNode newControlNode) {
        // Selecting the current node again only drops its realized state; the component stays
        // attached and positioned.
        if (newControlNode == currentControlNode) {
            releaseCurrentControl();
            return;
        }

        CachedNode oldControlNode = currentControlNode;
        if (oldControlNode != null) {
            Component oldControl = prepareNodeComponent(oldControlNode);
            applyVirtualState(oldControl);
            // The current node is cleared before hiding and redrawing, so the old control paints
            // in its virtual form.
            currentControlNode = null;
            currentControlLocation = null;
            oldControl.setVisible(false);
            redrawNode(oldControlNode.node);
        }

        currentControlNode = newControlNode;
        if (newControlNode != null) {
            Component newControl = prepareNodeComponent(newControlNode);
            // Resetting before realizing starts the new control from a clean realized state.
            if (newControl instanceof NdVirtualControl) {
                ((NdVirtualControl) newControl).resetRealizedState();
                ((NdVirtualControl) newControl).useRealizedState();
            }
            applyVirtualState(newControl);
            positionCurrentControl();
        }
    }

    private void releaseCurrentControl() {
        if (currentControlNode != null) {
            Component oldControl = prepareNodeComponent(currentControlNode);
            if (oldControl instanceof NdVirtualControl) {
                ((NdVirtualControl) oldControl).resetRealizedState();
            }
            applyVirtualState(oldControl);
        }
    }

    /**
     * Prepare the current node to be edited in place, that is, with the editing
     * caret showing, etc.
     *
     */
    @Override
    public void startCurrentControlEdit() {
        editing = true;
        Component cc = prepareNodeComponent(currentControlNode);
        if (cc instanceof NdControlEditable) {
            ((NdControlEditable) cc).startEdit();
        }
        applyVirtualState(cc);
    }

    /**
     * Terminate editing of the current node.
     */
    @Override
    public void endCurrentControlEdit() {
        editing = false;
        Component cc = prepareNodeComponent(currentControlNode);
        if (cc instanceof NdControlEditable) {
            ((NdControlEditable) cc).endEdit();
        }
        applyVirtualState(cc);
    }

    /**
     * Move and set the bounds of a virtual control.
     * @param comp The control.
     * @param controlBounds The control's bounding area.
     */
    private void setComponentBounds(Component comp, Rectangle controlBounds) {
        // The component is placed at viewport-relative coordinates, but the caller's rectangle is
        // translated back afterwards. paintComponent goes on to clip and translate with the same
        // rectangle in contents coordinates.
        if (controlBounds != null) {
            Point offset = getScrollTranslation();
            controlBounds.translate(-offset.x, -offset.y);
            comp.setBounds(controlBounds.x, controlBounds.y, controlBounds.width, controlBounds.height);
            controlBounds.translate(offset.x, offset.y);
        }
    }

    /**
     * Put a virtual control back into its virtual state.
     * @param comp The control.
     */
    private void applyVirtualState(Component comp) {
        // Is the node component virtual.
        if (comp instanceof NdVirtualControl) {
            ((NdVirtualControl) comp).useVirtualState();
        }
    }

    /**
     * Return whether a virtualized control is currently in focus. This
     * is intended to help the virtualized control to know how to paint.
     *
     * @param control The control (within the control) to test for focus.
     *
     * @return True if the control is in focus.
     */
    @Override
    public synchronized boolean isControlInFocus(Component control) {
        // Virtual controls are shared between nodes, so a control is recognized as the focus
        // node's by its location. focusLocation must therefore be viewport-relative and is
        // refreshed after every scroll, relayout and focus change.
        if (focusActive && (focusLocation != null)) {
            return focusLocation.equals(control.getLocation());
        }
        return false;
    }

    /**
     * Return whether a virtualized control is currently in selected. This
     * container keeps no selection, so this always returns false.
     *
     * @param control The control (within the control) to test for inclusion in
     * selection.
     *
     * @return Always false.
     */
    @Override
    public boolean isControlInSelection(Component control) {
        return false;
    }

    /**
     * Return whether a virtualized control is currently involved in an
     * editing session (caret blinking, etc.) This
     * is intended to help the virtualized control to know how to paint.
     *
     * @param control The control (within the control) to test for edit mode. This
     * will generally have its location compared with its own location.
     *
     * @return True if the control is involved in editing.
     */
    @Override
    public boolean isControlInEdit(Component control) {
        // The same location matching as for focus. currentControlLocation is the viewport-relative
        // position set by positionCurrentControl or refreshed after scrolling.
        if (editing && (currentControlLocation != null)) {
            return currentControlLocation.equals(control.getLocation());
        } else {
            return false;
        }
    }

    /**
     * Paint a given component so that its located in a given area within a graphics context.
     */
    private void paintComponent(Graphics g, CachedNode node, Component content, Rectangle componentBounds) {
        if (content == null) {
            return;
        }
        if (componentBounds == null) {
            return;
        }
        if (g == null) {
            return;
        }
        // A cloned graphics context keeps the clip and translation from leaking into the caller's
        // context.
        Graphics gcs = NdUtil.cloneGraphics(g);
        if (gcs == null) {
            return;
        }
        // Bounds are set before painting so the component's location matches what isControlInFocus
        // and isControlInEdit compare.
        setComponentBounds(content, componentBounds);
        gcs.clipRect(componentBounds.x, componentBounds.y, componentBounds.width, componentBounds.height);
        gcs.translate(componentBounds.x, componentBounds.y);
        content.paint(gcs);
        gcs.translate(-componentBounds.x, -componentBounds.y);
        gcs.dispose();
        applyVirtualState(content);
    }

    /**
     * Paint a subtree of the graph into a graphics that intersects a given area.
     */
    private void paintNode(Graphics g, Rectangle updateRect, CachedNode node) {
        Rectangle nodeSlotRect = getSlotRect(node);
        if (!nodeSlotRect.intersects(updateRect)) {
            return;
        }
        // Cached images are only used when drawing inside the overview.

        if (inOverview && (node.cachedBounds != null)
                && (nodeSlotRect.width == node.cachedBounds.width)
                && (nodeSlotRect.height == node.cachedBounds.height) ) {
            // In the overview, a subtree whose slot size did not change is copied from the
            // previously rendered overview image instead of being painted node by node.
            Rectangle srcBounds = node.cachedBounds;
            int dx1 = nodeSlotRect.x;
            int dy1 = nodeSlotRect.y;
            // drawImage takes inclusive corner coordinates, hence the -1. Example: x 10, width 50
            // gives corners 10 and 59.
            int dx2 = nodeSlotRect.x + nodeSlotRect.width - 1;
            int dy2 = nodeSlotRect.y + nodeSlotRect.height - 1;
            int sx1 = srcBounds.x;
            int sy1 = srcBounds.y;
            int sx2 = srcBounds.x + srcBounds.width - 1;
            int sy2 = srcBounds.y + srcBounds.height - 1;
            g.drawImage(node.cachedImage, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, this);
            // The cached image is used only once. Clearing it makes the next paint of this subtree
            // draw it normally.
            node.cachedImage = null;
            node.cachedBounds = null;
            return;
        }

        Rectangle nodeBounds = getNodeBounds(node);

        if (nodeBounds.intersects(updateRect)) {
            Component nodeComp = prepareNodeComponent(node);
            paintComponent(g, node, nodeComp, nodeBounds);
        }

        if (!node.expanded) {
            return;
        }

        // All links of one parent share the same link area; each link component draws itself from
        // its own anchors.
        Rectangle childrenBounds = getChildrenBounds(node);
        if (childrenBounds.intersects(updateRect)) {
            for (int ii = 0; ii < node.children.length; ++ii) {
                CachedNode child = node.children[ii];
                Component lc = prepareLinkComponent(child);
                paintComponent(g, child, lc, childrenBounds);
            }
        }

        // Children are visited even when the link area did not intersect, because their own slots
        // may still intersect the update area.
        for (int ii = 0; ii < node.children.length; ++ii) {
            paintNode(g, updateRect, node.children[ii]);
        }

    }

    /**
     * Paint the content of the tree graph.
     *
     * @param g Graphics context in which to draw.
     * @param updateRect The dirty rectangle to draw, in contents coordinates. Items that
     * don't intersect it are not drawn.
     */
    @Override
    public void drawContents(Graphics g, Rectangle updateRect) {
        if (g == null) return;
        if (contentProvider == null) return;
        for (int ii = 0; ii < rootNodes.length; ++ii) {
            CachedNode rootNode = rootNodes[ii];
            paintNode(g, updateRect, rootNode);
        }
    }

    private synchronized int getFocusThickness() {
        // The ring width scales with the average scale and is truncated. Example: 3 * (0.5 + 0.5)
        // / 2 = 1.5 gives 1 pixel; an average scale below 1/3 gives no ring.
        return (int) (FOCUS_RING_WIDTH * (horizontalScale + verticalScale) / 2);
    }

    protected void drawFocus(Graphics g, Rectangle diff, Color color) {
        int thick = getFocusThickness();
        Rectangle rect = new Rectangle(diff.x, diff.y, diff.width, diff.height);
        g.setColor(color);
        // Each pass grows the rectangle by one pixel, so the ring lies entirely outside the node
        // bounds.
        for (int ii = 0; ii < thick; ++ii) {
            rect.grow(1, 1);
            g.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
        }
    }

    @Override
    public void draw(Graphics g, Rectangle bounds) {
        CachedNode focusNodeCache;
        Color focusColorCache;
        // Focus node and color are read together under the lock so the ring uses a consistent
        // pair.
        synchronized (this) {
            focusNodeCache = focusNode;
            focusColorCache = focusColor;
        }
        // The ring is drawn after the contents so the node components cannot paint over it.
        super.draw(g, bounds);
        if (focusNodeCache != null) {
            Rectangle clip = getClipBounds();
            g.clipRect(clip.x, clip.y, clip.width, clip.height);
            Rectangle diff = getNodeBounds(focusNodeCache);
            Point loc = getScrollTranslation();
            // Node bounds are in contents coordinates; the ring is drawn in viewport coordinates.
            diff.translate(-loc.x, -loc.y);
            drawFocus(g, diff, focusColorCache);
        }
    }

    /**
     * Cause a given node to be redrawn.
     * @param node The node to redraw.
     */
    public void redrawNode(Object node) {
        if (node == null) {
            return;
        }
        Rectangle diff = getNodeRect(node);
        if (diff == null) {
            return;
        }
        redrawContents(diff);
    }

    /**
     * Cause a given link to be redrawn.
     * @param node The child node of the link to redraw.
     */
    public void redrawLink(Object node) {
        if (node == null) {
            return;
        }
        Rectangle diff = getLinkRect(node);
        if (diff == null) {
            return;
        }
        redrawContents(diff);
    }

    /**
     * Cause the focus node to be redrawn.
     */
    public void redrawFocus() {
        CachedNode focusCache = focusNode;
        if (focusCache == null) {
            return;
        }
        Rectangle diff = getNodeBounds(focusCache);
        if (diff == null) {
            return;
        }
        int thick = getFocusThickness();
        diff.grow(thick,thick);  // Add a little space for focus ring.
        redrawContents(diff);
    }

    /**
     * Cause the current control's node to be redrawn.
     */
    public void redrawCurrentControl()
    {
        Rectangle rect;
        synchronized (this)
        {
            if (currentControlNode == null)
            {
                return;
            }
            rect = getNodeBounds(currentControlNode);
            if (rect == null)
            {
                return;
            }
        }
        redrawContents(rect);
    }

    private void fireTreeGraphEvent(int id, Object node) {
        NdTreeGraphEvent evt = new NdTreeGraphEvent(this,id,node);
        // The listener chain is read once, so a concurrent add or remove cannot affect this
        // notification.
        NdTreeGraphListener list = treeGraphListener;
        if (list != null) {
            list.onTreeGraphEvent(evt);
        }
    }

    private void forwardMouseToControl(MouseEvent e) {
        // Node bounds are in contents coordinates, the same frame as the event after
        // dispatchMouseEvent translated it.
        Rectangle bounds = getNodeBounds(currentControlNode);
        if (bounds == null) {
            return;
        }
        // Translate mouse event to the origin of the node so the event can
        // be handled in the frame of reference of the node.
        e.translatePoint(-bounds.x, -bounds.y);
        // The event is dispatched at the node origin, and its point is translated back afterwards
        // so dispatchMouseEvent's reverse translation restores the original.
        Component nodeComp = prepareNodeComponent(currentControlNode);
        Rectangle nodeBounds = getNodeBounds(currentControlNode);
        setComponentBounds(nodeComp, nodeBounds);
        nodeComp.dispatchEvent(e);
        applyVirtualState(nodeComp);
        // Translate mouse event back to its original location.
        e.translatePoint(bounds.x, bounds.y);
    }

    private void handleMousePressed(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        // Coordinates here are already in contents space.
        CachedNode downNode = hitTest(x,y);
        if (downNode == null) {
            setCurrentControlNode(null);
            return;
        }

        CachedNode lastClickedNodeCache;
        long lastClickTimeCache;
        synchronized (this) {
            lastClickedNodeCache = lastClickedNode;
            lastClickTimeCache = lastClickTime;
        }


        boolean doubleClick = false;
        boolean shiftDown = e.isShiftDown();
        boolean ctrlDown = e.isControlDown();

        // Under toolkit type 1 the keyboard focus is given to the one-pixel canvas, which forwards
        // its focus events to the graph.
        if (NdUtil.getToolkitType() == 1) {
            focusCanvas.requestFocus();
        } else {
            requestFocus();
        }

        if (downNode != null) {
            // A double click is a second press on the same node within DOUBLE_CLICK_INTERVAL
            // milliseconds of the last press.
            if (downNode == lastClickedNodeCache) {
                long time = e.getWhen();
                if ((time - lastClickTimeCache) < DOUBLE_CLICK_INTERVAL) {
                    doubleClick = true;
                }
            }
        }
        // A third or later click in a series is not treated as a double click.
        if (e.getClickCount() > 2) {
            doubleClick = false;
        }
        synchronized (this) {
            lastClickedNode = downNode;
            lastClickTime = e.getWhen();
        }

        updateFocus(downNode,false);

        // With Shift or Ctrl held, only the focus moves; the node's control is neither activated
        // nor given the press.
        if (!shiftDown && !ctrlDown) {
            if (doubleClick) {
                // Node double-click notification.
                fireTreeGraphEvent(2018,downNode.node);
            }
            setCurrentControlNode(downNode);
            forwardMouseToControl(e);
        }

        // Popup triggers are left unconsumed so popup handling further down still sees them.
        if (!e.isPopupTrigger()) {
            e.consume();
        }
    }

    private void handleMouseDragged(MouseEvent e) {
        if (currentControlNode != null) {
            forwardMouseToControl(e);
            e.consume();
        }
    }

    private void handleMouseReleased(MouseEvent e) {
        if (currentControlNode != null) {
            forwardMouseToControl(e);
            // The control stays realized from press through release and is returned to its virtual
            // state only here.
            releaseCurrentControl();
            if (!e.isPopupTrigger()) {
                e.consume();
            }
        }
    }

    private void dispatchMouseEvent(MouseEvent e) {
        Object src = e.getSource();
        // Events retargeted from the focus canvas are handled like the graph's own.
        if ((src == this) || (src == focusCanvas)) {
            Point offset = getScrollTranslation();
            // Handlers work in contents coordinates. The translation is undone before
            // super.processMouseEvent, so listeners still see viewport coordinates.
            e.translatePoint(offset.x, offset.y);
            switch (e.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                handleMousePressed(e);
                break;
            case MouseEvent.MOUSE_RELEASED:
                handleMouseReleased(e);
                break;
            case MouseEvent.MOUSE_DRAGGED:
                handleMouseDragged(e);
                break;
            }
            e.translatePoint(-offset.x, -offset.y);
        }
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        dispatchMouseEvent(e);
        super.processMouseEvent(e);
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        dispatchMouseEvent(e);
        super.processMouseMotionEvent(e);
    }

    private void dispatchKeyEvent(KeyEvent e) {
        // Callers make sure currentControlNode is set before a key event is dispatched here.
        Component nodeComp = prepareNodeComponent(currentControlNode);
        Rectangle nodeBounds = getNodeBounds(currentControlNode);
        setComponentBounds(nodeComp, nodeBounds);
        nodeComp.dispatchEvent(e);
        applyVirtualState(nodeComp);
    }

    // Move focus to a previous sibling.
    private void focusPreviousSibling(CachedNode node) {
        CachedNode parent = node.parent;
        CachedNode[] siblings = (parent != null) ? parent.children : rootNodes;
        // Starting at CHILD_INDEX skips the first sibling, which has no previous sibling; in that
        // case, or if the node is not found, focus stays put.
        for (int ii = CHILD_INDEX; ii < siblings.length; ++ii) {
            if (siblings[ii] == node) {
                node = siblings[ii - 1];
                setFocusCached(node);
                return;
            }
        }
    }

    // Move focus to a next sibling.
    private void focusNextSibling(CachedNode node) {
        CachedNode parent = node.parent;
        CachedNode[] siblings = (parent != null) ? parent.children : rootNodes;
        // The last sibling has no next sibling and is not matched, so focus stays put.
        for (int ii = 0; ii < (siblings.length - 1); ++ii) {
            if (siblings[ii] == node) {
                node = siblings[ii + 1];
                setFocusCached(node);
                return;
            }
        }
    }

    // Move focus to a parent.
    private void focusParent(CachedNode node) {
        if (node.parent != null) {
            setFocusCached(node.parent);
        }
    }

    // Move focus to a first child.
    private void focusFirstChild(CachedNode node) {
        if (node.leaf) {
            return;
        }
        if (!node.expanded) {
            return;
        }
        if (node.children.length > 0) {
            setFocusCached(node.children[0]);
        }
    }

    // Move focus to the first node in the first tree.
    private void focusFirstNode() {
        if (rootNodes.length == 0) {
            return;
        }
        setFocusCached(rootNodes[0]);
    }

    // Move focus to the last displayed node in the last tree.
    private void focusLastNode() {
        if (rootNodes.length == 0) {
            return;
        }

        CachedNode node = rootNodes[rootNodes.length - 1];
        // The last displayed node is found by following the last child of each expanded node.
        while (node.expanded && (node.children != null) && (node.children.length > 0)) {
            node = node.children[node.children.length - 1];
        }
        setFocusCached(node);
    }

    private void handleNavigationKey(KeyEvent e) {
        CachedNode nodeCache;
        int orientationCache;
        synchronized (this) {
            if (focusNode == null) {
                return;
            }
            nodeCache = focusNode;
            orientationCache = orientation;
        }
        // Arrow keys move along the screen. Toward children goes in the orientation's direction,
        // toward the parent goes against it, and the other axis moves between siblings.
        switch (e.getKeyCode()) {
        case KeyEvent.VK_UP:
            switch (orientationCache) {
            case ORIENT_LEFT_TO_RIGHT:
            case ORIENT_RIGHT_TO_LEFT:
                focusPreviousSibling(nodeCache);
                break;

            case ORIENT_TOP_TO_BOTTOM:
                focusParent(nodeCache);
                break;

            // Bottom-to-top draws children above their parent, so up moves to the first child.
            case ORIENT_BOTTOM_TO_TOP:
                focusFirstChild(nodeCache);
                break;
            }
            e.consume();
            break;

        case KeyEvent.VK_DOWN:
            switch (orientationCache) {
            case ORIENT_LEFT_TO_RIGHT:
            case ORIENT_RIGHT_TO_LEFT:
                focusNextSibling(nodeCache);
                break;

            case ORIENT_TOP_TO_BOTTOM:
                focusFirstChild(nodeCache);
                break;

            case ORIENT_BOTTOM_TO_TOP:
                focusParent(nodeCache);
                break;
            }
            e.consume();
            break;

        case KeyEvent.VK_LEFT:
            switch (orientationCache) {
            case ORIENT_LEFT_TO_RIGHT:
                focusParent(nodeCache);
                break;

            case ORIENT_TOP_TO_BOTTOM:
            case ORIENT_BOTTOM_TO_TOP:
                focusPreviousSibling(nodeCache);
                break;

            // Right-to-left draws children to the left of their parent, so left moves to the first
            // child.
            case ORIENT_RIGHT_TO_LEFT:
                focusFirstChild(nodeCache);
                break;

            }
            e.consume();
            break;

        case KeyEvent.VK_RIGHT:
            switch (orientationCache) {
            case ORIENT_LEFT_TO_RIGHT:
                focusFirstChild(nodeCache);
                break;

            case ORIENT_TOP_TO_BOTTOM:
            case ORIENT_BOTTOM_TO_TOP:
                focusNextSibling(nodeCache);
                break;

            case ORIENT_RIGHT_TO_LEFT:
                focusParent(nodeCache);
                break;
            }
            e.consume();
            break;

        case KeyEvent.VK_HOME:
            focusFirstNode();
            e.consume();
            break;

        case KeyEvent.VK_END:
            focusLastNode();
            e.consume();
            break;

        case KeyEvent.VK_PAGE_UP:
            // Paging always scrolls vertically by the visible height, whatever the orientation.
            Rectangle visible = getClipBounds();
            scrollBy(0, -visible.height); // move up by page height.
            e.consume();
            break;

        case KeyEvent.VK_PAGE_DOWN:
            visible = getClipBounds();
            scrollBy(0, visible.height); // move down by page height.
            e.consume();
            break;

        default:
            // A non-navigation event.
            setCurrentControlNode(nodeCache);
            dispatchKeyEvent(e);
            break;
        }

    }

    private void handleKeyPressed(KeyEvent e) {
        CachedNode downNode = focusNode;
        if (downNode == null) {
            return;
        }
        setCurrentControlNode(downNode);
        dispatchKeyEvent(e);
    }

    private void handleKeyReleased(KeyEvent e) {
        if (currentControlNode != null) {
            dispatchKeyEvent(e);
            releaseCurrentControl();
        }
    }

    @Override
    protected void processKeyEvent(KeyEvent e) {
        Object src = e.getSource();
        if ((src == this) || (src == focusCanvas)) {
            switch (e.getID()) {
            // Typed characters go straight to the focus node's control. Pressed keys are first
            // checked for navigation, and only non-navigation keys reach the control.
            case KeyEvent.KEY_TYPED:
                handleKeyPressed(e);
                break;
            case KeyEvent.KEY_PRESSED:
                handleNavigationKey(e);
                break;
            case KeyEvent.KEY_RELEASED:
                handleKeyReleased(e);
                break;
            }
        }
        super.processKeyEvent(e);
    }

    /**
     * Indicates whether this component can gain focus.
     */
    @Override
    public boolean isFocusTraversable() {
        return true;
    }

    @Override
    protected void processFocusEvent(FocusEvent e) {
        Object src = e.getSource();
        // Focus events from the canvas reach this method with the graph as their source, because
        // FocusCanvas re-creates them that way.
        if ((src == this) || (src == focusCanvas)) {
            switch (e.getID()) {
            case FocusEvent.FOCUS_GAINED:
                focusActive = true;
                redrawFocus();
                break;
            case FocusEvent.FOCUS_LOST:
                focusActive = false;
                redrawFocus();
                break;
            }
        }
        super.processFocusEvent(e);
    }

    @Override
    public void processCurrentControlEvent(java.awt.AWTEvent e) {
        CachedNode ccnode;
        NdTreeGraphNodeListener list;
        synchronized (this) {
            ccnode = currentControlNode;
            if (ccnode == null) {
                return;
            }
            list = nodeListener;
        }

        // A registered node listener takes over control events completely. Only without one does
        // an ActionEvent from an NdGraphNode toggle the node's expansion.
        if (list != null) {
            list.onNodeEvent(ccnode.node,e);
        } else if (e instanceof ActionEvent) {
            Component nodeComp = prepareNodeComponent(ccnode);
            applyVirtualState(nodeComp);
            if (nodeComp instanceof NdGraphNode) {
                toggleExpanded(ccnode);
            }
        }

        releaseCurrentControl();
    }

    @Override
    public void processCurrentControlUnusedEvent(java.awt.AWTEvent e) {
        if (e instanceof KeyEvent) {
            switch (((KeyEvent) e).getID()) {
            case KeyEvent.KEY_PRESSED:
                break;
            }

        }
    }

    /**
     * The focus node is grown by the ring thickness so scrolling brings the whole ring into view.
     */
    private void makeFocusVisible() {
        CachedNode focusCache = focusNode;
        if (focusCache == null) {
            return;
        }
        Rectangle bounds = getNodeBounds(focusCache);
        int thick = getFocusThickness();
        bounds.grow(thick, thick);
        makeRectVisible(bounds);
    }

    private void changeFocus(CachedNode node) {
        if (node == focusNode) {
            return;
        }

        if (focusNode != null) {
            Component oldFocus = prepareNodeComponent(focusNode);
            if (oldFocus instanceof NdVirtualControl) {
                ((NdVirtualControl) oldFocus).setSiteFocus(false);
            }
            applyVirtualState(oldFocus);

            // The old ring is redrawn while focusNode still points at the old node, so its area is
            // repainted without the ring.
            redrawFocus();
        }

        focusNode = node;

        Object focusNdNode = (node != null) ? node.node : null;

        // Both events are fired with the new focus node's data object, which is null when focus is
        // cleared.
        fireTreeGraphEvent(2019,focusNdNode);

        fireTreeGraphEvent(2017,focusNdNode);

        if (focusNode != null) {
            Component newFocus = prepareNodeComponent(focusNode);
            if (newFocus instanceof NdVirtualControl) {
                ((NdVirtualControl) newFocus).setSiteFocus(true);
            }
            applyVirtualState(newFocus);

            // The new focus node is redrawn after the change, with its ring.
            redrawFocus();
        }
    }

    private void updateFocus(CachedNode node,boolean makeVisible) {
        if (node != focusNode) {
            changeFocus(node);
        }

        if (makeVisible) {
            makeFocusVisible();
        }
        // Preserve focus location -- relative to top-left -- regardless of scrolling.
        focusLocation = getScreenLocation(focusNode);

        // The overview thumb is refreshed after every focus update, even when the node did not
        // change.
        NdTreeGraphOverview overviewCache = overview;
        if (overviewCache != null) {
            overviewCache.refreshThumb();
        }

    }

    private void setFocusCached(CachedNode node) {
        updateFocus(node, makeFocusNodeVisible);
    }

    /**
     * Establish a given node as the focus node within the tree graph.
     *
     * @param node The node to focus. If null or not actually displayed within the
     * graph, no node is focused.
     */
    public void setFocusNode(Object node) {
        CachedNode cn = findCachedNode(node);
        setFocusCached(cn);
    }

    /**
     * Get the active focus node within the tree graph. The focus
     * node as used here refers to the node having a focus ring.
     *
     * @return The focus node or null if none.
     */
    public Object getFocusNode() {
        return (focusNode != null) ? focusNode.node : null;
    }

    /**
     * Make a given node the 'selected' node within the graph.
     * Same as setFocusNode.
     *
     * @param node The node to make selected. Null causes nothing
     * to be selected.
     */
    public void selectNode(Object node) {
        setFocusNode(node);
    }

    /**
     * Get the current 'selected' node within the graph.
     * Same as getFocusNode.
     *
     * @return The node or null if one is not selected.
     */
    public Object getSelectedNode() {
        return getFocusNode();
    }

    private CachedNode[] toCachedArray(Vector v) {
        CachedNode[] list = new CachedNode[v.size()];
        v.copyInto(list);
        return list;
    }

    private void loadChildren(CachedNode cached) {
        // The leaf state is queried first. Leaves never query the expanded state, and collapsed
        // nodes get no children array.
        cached.leaf = callIsNodeLeaf(cached.node);
        if (cached.leaf) {
            return;
        }
        cached.expanded = callIsNodeExpanded(cached.node);

        if (!cached.expanded) {
            return;
        }

        Vector children = new Vector();
        Object child = callGetFirstChildOfNode(cached.node);
        while (child != null) {
            CachedNode childCached = new CachedNode();
            childCached.parent = cached;
            childCached.node = child;
            // The table is keyed by the provider's objects using their hashCode and equals. If the
            // same object appears twice, the later cached node replaces the earlier entry.
            nodeTable.put(child,childCached);
            children.addElement(childCached);
            loadChildren(childCached);
            child = callGetNextSiblingOfNode(child);
        }

        cached.children = toCachedArray(children);
    }

    private void loadRoots() {
        // Each bind starts with a fresh table. Without a provider the first root is null and the
        // graph ends up with an empty root array.
        nodeTable = new Hashtable();
        Vector roots = new Vector();
        Object root = callGetFirstRootNode();
        while (root != null) {
            CachedNode cached = new CachedNode();
            cached.node = root;
            nodeTable.put(root,cached);
            roots.addElement(cached);
            loadChildren(cached);
            root = callGetNextSiblingOfNode(root);
        }

        rootNodes = toCachedArray(roots);
    }

    private synchronized void restoreFocus(Object oldFocus, Point oldFocusLoc) {
        if (oldFocus != null) {
            // Assigning focusNode before setFocusCached makes updateFocus see no change.
            // Focus-change events are therefore not fired, but the node is still made visible and
            // the overview thumb refreshed.
            focusNode = findCachedNode(oldFocus);
            if (focusNode != null) {
                setFocusCached(focusNode);
            }
        }
        // With no previous focus found, the first root becomes the focus silently, without events.
        // With no roots the focus stays null.
        if ((focusNode == null) && (rootNodes.length > 0)) {
            focusNode = rootNodes[0];
        }
        focusLocation = getScreenLocation(focusNode);

        // The scroll compensation only applies when the same data object (compared by identity) is
        // focused again and both locations are known. bind passes null for the old location, so it
        // never scrolls.
        if ((focusNode != null) && (focusNode.node == oldFocus)) {
            if ((focusLocation != null) && (oldFocusLoc != null)) {
                scrollBy(focusLocation.x - oldFocusLoc.x, focusLocation.y - oldFocusLoc.y);
            }
        }
    }

    /**
     * Cause the contents of the tree graph to be reloaded from the content
     * provider and laid out again.
     */
    public void bind() {
        // Remember the focus node.
        Object currentFocus = null;
        // Clearing the last clicked node keeps a click right after a rebind from counting as a
        // double click on stale data.
        lastClickedNode = null;

        // The current control is released before reloading, so no component remains tied to a
        // cached node that is about to be replaced.
        setCurrentControlNode(null);

        synchronized (this) {
            if (focusNode != null) {
                currentFocus = focusNode.node;
            }
            loadRoots();
        }

        relayout();

        // We have to have some default focus. If we can't find what was previously the focus, let's try
        // to use the first node in the first root.
        restoreFocus(currentFocus,null);
    }

    private void rebindSubtree(CachedNode subtree) {
        // Remember the focus node and its viewport location.
        Object currentFocus = null;
        Point currentFocusLocation = null;

        setCurrentControlNode(null);

        synchronized (this) {
            if (focusNode != null) {
                currentFocus = focusNode.node;
                currentFocusLocation = focusLocation;
            }
            loadChildren(subtree);
        }

        // Only the rebound subtree is fully laid out again; the ancestors below are refitted one
        // level at a time.
        layoutSubtree(subtree);

        // Refit all the ancestors.
        CachedNode parent = subtree.parent;
        while (parent != null) {
            layoutNode(parent);
            parent = parent.parent;
        }

        updateExtents();

        // We have to have some default focus. If we can't find what was previously the focus, let's try
        // to use the first node in the first root.
        restoreFocus(currentFocus,currentFocusLocation);
    }

    /**
     * Rebinds the part of the contents provider attached to a given node.
     *
     * @param tree The node whose contents should be rebound. If this
     * node is not actually within the tree graph, this request is ignored.
     */

    public void bindTree(Object tree) {
        CachedNode cn = findCachedNode(tree);
        if (cn == null) {
            return;
        }
        rebindSubtree(cn);
    }

    /**
     * For each level from the node up to its root, every sibling off the path records its current
     * slot and the shared overview image. paintNode can then copy those unchanged subtrees.
     */
    private void cacheSiblingImages(CachedNode node) {
        if (overview == null) {
            return;
        }
        if (!overview.getOptimizeRedraw()) {
            return;
        }
        Image overviewImage = overview.getOverviewImage();
        if (overviewImage == null) {
            return;
        }
        overview.setTreeInOverview(true);
        // The node on the path itself is skipped, since its own subtree is the one changing.
        while (node != null) {
            CachedNode parent = node.parent;
            CachedNode[] siblings = (parent != null) ? parent.children : rootNodes;
            for (int ii = 0; ii < siblings.length; ++ii) {
                CachedNode sibling = siblings[ii];
                if (sibling == node) {
                    continue;
                }
                sibling.cachedBounds = getSlotRect(sibling);
                sibling.cachedImage = overviewImage;
            }

            node = parent;
        }

        overview.setTreeInOverview(false);
        overview.saveScale();
    }

    private void toggleExpanded(CachedNode target) {
        if (target == null) {
            return;
        }
        if (contentProvider == null) {
            return;
        }
        if (target.leaf) {
            return;
        }

        // The control is released before expansion changes the layout under it.
        setCurrentControlNode(null);

        Object currentFocus = null;
        Point currentFocusLocation = null;

        synchronized (this) {
            // Remember the focus node and its viewport location.
            if (focusNode != null) {
                currentFocus = focusNode.node;
                currentFocusLocation = focusLocation;
            }
        }


        boolean newExpanded = !target.expanded;

        // The provider may not accept the change, so read the state back after setting it.
        callSetNodeExpanded(target.node, newExpanded);

        // If, for some reason, the expanded state did not flip, no need to reload
        // children or anything else.
        boolean actExpanded = callIsNodeExpanded(target.node);
        // The provider may refuse the change. If the read-back state differs, the cached state,
        // children and layout are left untouched.
        if (actExpanded != newExpanded) {
            return;
        }
        target.expanded = newExpanded;

        // Children are queried only on the first expansion. After a collapse they stay cached and
        // are reused unchanged when the node is expanded again.
        if (target.expanded && (target.children == null)) {
            loadChildren(target);
        }

        // Let the overview reuse its current image for the siblings of the node
        // and of its ancestors.
        cacheSiblingImages(target);

        // The sibling slots were recorded by cacheSiblingImages before this new layout, so they
        // describe where the overview image currently shows them.
        layoutSubtree(target);

        // Update the size of all the parents since they must have changed.
        CachedNode parent = target.parent;
        // Ancestors are refitted bottom-up, since each parent's extents depend on its children's.
        while (parent != null) {
            layoutNode(parent);
            parent = parent.parent;
        }
        updateExtents();

        // Restore the focus and keep it at the same place in the viewport.
        restoreFocus(currentFocus,currentFocusLocation);

        if (makeFocusNodeVisible) {
            makeFocusVisible();
        }

    }

    /**
     * Toggle the expanded state of a given node.
     *
     * @param node The node to expand or collapse. If this node was not
     * actually within the tree graph, then this method returns directly
     * without doing anything.
     *
     */
    public void expandCollapseNode(Object node) {
        if (node == null) {
            return;
        }
        CachedNode cn = findCachedNode(node);
        if (cn == null) {
            return;
        }
        toggleExpanded(cn);
    }

    /**
     * Get the total screen size of all the nodes in the tree graph taken together. Should
     * be used to determine the size of the real estate needed to hold all the nodes.
     */
    @Override
    public synchronized Dimension getContentsSize() {
        // Contents size swaps main and cross extents for the vertical orientations. Margins are
        // added on both sides and then scaled. Example: maxWidth 400, totalHeight 300, margins 20
        // and scale 0.5 give 220 by 170.
        Dimension csize = (isHorizontal()) ? new Dimension(maxWidth, totalHeight) : new Dimension(
                totalHeight, maxWidth);

        csize.width += (horizontalMargin * 2);
        csize.height += (verticalMargin * 2);

        csize.width = (int) (csize.width * horizontalScale);
        csize.height = (int) (csize.height * verticalScale);

        return csize;
    }

    @Override
    public void reshape(int x, int y, int w, int h) {
        super.reshape(x, y, w, h);
        NdTreeGraphOverview overviewCache = overview;
        if (overviewCache != null) {
            // Any size change invalidates the overview's rendered image.
            overviewCache.resetImage();
        }
    }

    @Override
    public void setBackground(Color c) {
        super.setBackground(c);
        NdTreeGraphOverview overviewCache = overview;
        if (overviewCache != null) {
            overviewCache.setBackground(c);
        }
    }

    /**
     * Updates the viewport-relative locations and the overview after the contents
     * have been scrolled.
     */
    @Override
    protected void onContentsScrolled() {
        // Viewport-relative locations shift with every scroll and must be refreshed for the focus
        // and edit location checks.
        focusLocation = getScreenLocation(focusNode);
        currentControlLocation = getScreenLocation(currentControlNode);

        NdTreeGraphOverview overviewCache = overview;
        if (overviewCache != null) {
            overviewCache.updateOnScroll();
        }
    }

    /**
     * Without a provider these calls report no roots, no children, non-leaf and collapsed nodes,
     * and components fall back to the defaults.
     */
    protected synchronized Object callGetFirstRootNode() {
        return (contentProvider != null) ? contentProvider.getFirstRootNode() : null;
    }

    protected synchronized Object callGetFirstChildOfNode(Object node) {
        return (contentProvider != null) ? contentProvider.getFirstChildOfNode(node) : null;
    }

    protected synchronized Object callGetNextSiblingOfNode(Object node) {
        return (contentProvider != null) ? contentProvider.getNextSiblingOfNode(node) : null;
    }

    protected synchronized boolean callIsNodeLeaf(Object node) {
        return (contentProvider != null) ? contentProvider.isNodeLeaf(node) : false;
    }

    protected synchronized boolean callIsNodeExpanded(Object node) {
        return (contentProvider != null) ? contentProvider.isNodeExpanded(node) : false;
    }

    protected synchronized void callSetNodeExpanded(Object node, boolean value) {
        if (contentProvider != null) {
            contentProvider.setNodeExpanded(node, value);
        }
    }

    protected synchronized Component callGetNodeComponent(Object node, NdTreeGraphNodeInfo info) {
        Component comp = null;
        if (contentProvider != null) {
            comp = contentProvider.getNodeComponent(node, info);
        }
        // A null from the provider means this node uses the default component.
        if (comp == null) {
            comp = getDefaultNodeComponent();
        }
        return comp;
    }

    protected synchronized Component callGetLinkComponent(Object node, NdTreeGraphLinkInfo info) {
        Component comp = null;
        if (contentProvider != null) {
            comp = contentProvider.getLinkComponent(node, info);
        }
        if (comp == null) {
            // There may well be a default available.
            comp = getDefaultLinkComponent();
        }
        return comp;
    }

    private void attachComponent(CachedNode node, Component comp) {
        // Only the current control node's component is put into its realized state; every other
        // use is virtual.
        if (comp instanceof NdVirtualControl) {
            NdVirtualControl vc = (NdVirtualControl) comp;
            // Only the current control node uses its realized state.
            if (node == currentControlNode) {
                vc.useRealizedState();
            } else {
                vc.useVirtualState();
            }
        }
        Component parentComp = comp.getParent();

        // A component is added to this container once. Virtual controls are hidden on adding,
        // because they are only painted through paintComponent.
        if (parentComp != this) {
            if (comp instanceof NdVirtualControl) {
                comp.setVisible(false);
            }
            add(comp);
        }
    }

    private synchronized Component prepareNodeComponent(CachedNode node) {
        NdTreeGraphNodeInfo info = new NdTreeGraphNodeInfo();
        // The default node component is a single instance shared by all nodes without a provider
        // component. It is reconfigured from the node's state on every preparation.
        info.orientation = orientation;
        info.hasChildren = !node.leaf;
        info.expanded = node.expanded;
        info.inOverview = inOverview;

        Component comp = callGetNodeComponent(node.node, info);
        attachComponent(node, comp);
        // NdGraphNode components get the info values applied directly, whatever the provider did
        // with them.
        if (comp instanceof NdGraphNode) {
            ((NdGraphNode)comp).setInOverview(info.inOverview);
            ((NdGraphNode)comp).setOrientation(info.orientation);
            ((NdGraphNode)comp).setHasChildren(info.hasChildren);
            ((NdGraphNode)comp).setExpanded(info.expanded);
        }
        return comp;
    }

    private synchronized Component prepareLinkComponent(CachedNode node) {
        Point s = null;
        Point e = null;
        // Anchors are computed only once the link's preferred size is known. The first call, made
        // during measurement, passes null anchors.
        if (node.contentSize != null) {
            CachedNode parent = node.parent;
            if (parent == null) {
                return null;
            }

            // The start anchor is the parent's far edge at its center line; the end anchor is the
            // child's near edge at its center line.
            s = computeLocation(parent, parent.slotWidth, 0);
            e = computeLocation(node, 0, 0);

            // Pull the end anchor back by one pixel toward the parent.
            switch (orientation) {
            // The end anchor is pulled back one pixel toward the parent, with the direction
            // depending on the orientation.
            case ORIENT_LEFT_TO_RIGHT:
                --e.x;
                break;

            case ORIENT_RIGHT_TO_LEFT:
                e.x += 1;
                break;

            case ORIENT_TOP_TO_BOTTOM:
                e.y -= 1;
                break;

            case ORIENT_BOTTOM_TO_TOP:
                e.y += 1;
                break;
            }

            // Make the anchors relative to the link area.
            Rectangle bounds = getChildrenBounds(parent);
            // Anchors are handed to the link relative to the parent's link area, which is where
            // paintNode paints every link of that parent.
            s.translate(-bounds.x, -bounds.y);
            e.translate(-bounds.x, -bounds.y);

        }

        NdTreeGraphLinkInfo info = new NdTreeGraphLinkInfo();

        info.orientation = orientation;
        // The average of the two scales; with horizontal 0.5 and vertical 1.0 this is 0.75.
        info.thicknessScale = (horizontalScale + verticalScale) / 2;
        info.startAnchor = s;
        info.endAnchor = e;
        info.inOverview = inOverview;

        Component comp = callGetLinkComponent(node.node, info);
        attachComponent(node, comp);
        if (comp instanceof NdGraphLink) {
            ((NdGraphLink) comp).setOrientation(info.orientation);
            ((NdGraphLink) comp).setStartAnchor(info.startAnchor);
            ((NdGraphLink) comp).setEndAnchor(info.endAnchor);
            ((NdGraphLink) comp).setThicknessScale(info.thicknessScale);
        }
        return comp;
    }
}
