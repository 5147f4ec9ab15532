package com.quarilix.devtools.ui.ice;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.util.BoundsProvider;
import com.quarilix.ui.util.RecursiveContainerListener;

import ice.pilots.html4.DInputElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * NdIcePopupWindowImpl.
 * Popup implementation which monitors the parent window and
 * dismisses the popup on window move, close or restore and on
 * mouse presses.
 * Wraps the content panel in a scroll pane and lays it out as
 * needed.
 * When .NET is disabled, screen bounds are obtained from
 * NdGraphicsConfigurationImpl.
 */
class NdIcePopupWindowImpl extends JWindow
        implements NdIcePopupWindow,
        ContainerListener,
        WindowListener,
        ComponentListener
{
    /**
     * Listener to dismiss popup on mouse press.
     */
    private class ClickOutsideListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            // A press on the parent or on any tracked descendant dismisses the popup.
            hide();
        }
    }
    /**
     * Scroll bar probe helper to determine scroll bar width.
     */
    private final JScrollBar scrollBarProbe = new JScrollBar(JScrollBar.VERTICAL);
    /**
     * Tracks container hierarchy.
     */
    private RecursiveContainerListener windowTracker;
    /**
     * Listener instance.
     */
    private ClickOutsideListener clickOutsideListener;
    /**
     * Container panel.
     */
    private JPanel container;
    /**
     * Content panel.
     */
    private JPanel contentPanel;
    /**
     * Scroll pane to layout content panel.
     */
    private JScrollPane scrollPane;
    /**
     * Currently unused.
     */
    private boolean wasShown = false;
    /**
     * Set while packing so that layoutPopup does nothing.
     */
    private boolean packing = false;
    /**
     * Bounds of the anchor the popup is laid out against.
     */
    private Rectangle anchorBounds;
    /**
     * Parent browser pane.
     */
    private NdIceWebBrowserPane browserPane;
    /**
     * Maximum height of the content before it is scrolled.
     */
    private static final int MAX_HEIGHT = 250;
    /**
     * Border thickness.
     */
    private static final int BORDER_THICKNESS = 1;
    /**
     * Padding.
     */
    private static final int PADDING = 2;
    /**
     * Constructor.
     */
    public NdIcePopupWindowImpl(Window parent,
                                Rectangle anchorBounds,
                                NdIceWebBrowserPane browserPane)
    {
        // super(parent) must run before attachListeners, which uses getParent() as the owner. The
        // owner must be a Window for the casts there.
        super(parent);
        this.anchorBounds = anchorBounds;
        this.browserPane = browserPane;
        attachListeners();
        container = new JPanel();
        container.setBackground(BACKGROUND_COLOR);
        container.setBorder(
                BorderFactory.createLineBorder(Color.black, BORDER_THICKNESS));
        container.setLayout(new BorderLayout());
        scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                     JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        container.add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(container, BorderLayout.CENTER);
    }

    private void attachListeners() {
        clickOutsideListener = new ClickOutsideListener();
        // The parent gets the press listener here. componentAdded and componentRemoved keep the
        // listener on descendants as they change.
        getParent().addMouseListener(clickOutsideListener);
        windowTracker = new RecursiveContainerListener();
        windowTracker.addListener(this);
        windowTracker.registerRecursively(getParent());
        ((Window)getParent()).addWindowListener(this);
        getParent().addComponentListener(this);
    }
    private void detachListeners() {
        // A null windowTracker marks the popup as detached, so repeated hide calls remove the
        // listeners only once.
        if (windowTracker != null) {
            windowTracker.unregisterRecursively(getParent());
            ((Window)getParent()).removeWindowListener(this);
            getParent().removeComponentListener(this);
            getParent().removeMouseListener(clickOutsideListener);
            windowTracker = null;
        }
    }

    /**
     * Dismiss popup.
     */
    public void hide() {
        // hide is reached from several listeners and can run more than once. Detaching first stops
        // further dismiss events from the parent.
        detachListeners();
        // Dispatch change events later for input elements whose
        // value differs from the default value.
        for (int n = 0; n < browserPane.getFocusableNodes().size(); n++) {
            Object focusableObject = browserPane.
                    getFocusableNodes().elementAt(n);
            if (focusableObject instanceof DInputElement) {
                DInputElement node = (DInputElement)focusableObject;
                String defaultValue = node.getDefaultValue();
                String value = node.getValue();
                // A null value counts as changed. Dispatch goes through invokeLater, so change
                // events fire after the current event and the hide have finished.
                if (value == null ||
                    ! value.equals(defaultValue))
                {
                    SwingUtilities.invokeLater(new ChangeDispatcher(node));
                }
            }
        }
        super.hide();
    }

    public void layoutPopup(Dimension contentsSize) {
        // layoutPopup calls pack() itself. Any layoutPopup reached while pack() runs is ignored.
        if (packing) {
            return;
        }
        Rectangle screenBounds;
        Dimension viewportSize = new Dimension(contentsSize);
        // With .NET enabled, screen bounds stay at zero, so only the toolkit screen size limits
        // placement.
        if (NdDotNETLib.isDotNETSupportEnabled()) {
            screenBounds = new Rectangle(0, 0, 0, 0);
        } else {
            try {
                // The bounds provider is loaded reflectively. Any failure falls back to zero
                // screen bounds.
                BoundsProvider p = (BoundsProvider)Class.forName(
                        "com.quarilix.ui.util.NdGraphicsConfigurationImpl").
                        newInstance();
                if (p != null) {
                    screenBounds = p.getScreenBounds(getParent());
                } else {
                    screenBounds = new Rectangle(0, 0, 0, 0);
                }
            } catch (Exception e) {
                screenBounds = new Rectangle(0, 0, 0, 0);
            }
        }
        // Calculate bounds.
        Rectangle bounds;
        Point origin = new Point(anchorBounds.getLocation());
        // By default the popup goes below the anchor, with a gap of PADDING pixels.
        origin.translate(0, anchorBounds.height + PADDING);
        Dimension ss = getToolkit().getScreenSize();

        // Content taller than MAX_HEIGHT is scrolled. For example, content of 300x400 gives a
        // viewport of 250 high and 300 plus the scroll bar width wide. The panel is the viewport
        // plus PADDING.
        if (viewportSize.height > MAX_HEIGHT) {
            viewportSize.height = MAX_HEIGHT;
            // Adjust for scroll bar width.
            int scrollBarWidth = scrollBarProbe.getPreferredSize().getSize().width;
            viewportSize.width += scrollBarWidth;
            scrollPane.setVerticalScrollBarPolicy(
                    JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        } else {
            scrollPane.setVerticalScrollBarPolicy(
                    JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        }
        int panelWidth = viewportSize.width + PADDING;
        int panelHeight = viewportSize.height + PADDING;

        // Show above the anchor if there is no room below.
        if (origin.y + panelHeight > ss.height + screenBounds.y) {
            origin.setLocation(anchorBounds.getLocation());
            // Placed above the anchor, the bottom edge sits PADDING above the anchor top. For
            // example, anchor y 500 and panelHeight 252 give origin y 500 - 254 = 246.
            origin.translate(0,
                             - 1 * (panelHeight + PADDING));
        }
        if (origin.x < 0) {
            // A negative x is replaced by PADDING, not by zero.
            origin.x = PADDING;
        }
        if (origin.x + panelWidth >
            ss.width + screenBounds.x)
        {
            // Shifts left by the overflow. For example, screen width 1280, screenBounds.x 0,
            // origin.x 1200 and panelWidth 200 move x to 1080.
            origin.translate(- 1 * (origin.x + panelWidth - (ss.width + screenBounds.x)),
                             0);
        }
        bounds = new Rectangle();
        bounds.setLocation(origin);
        bounds.setSize(panelWidth, panelHeight);
        // Never shrink below the current bounds.
        Rectangle boundsAsItIs = getBounds();
        // The popup only grows across calls. Each dimension keeps at least its current size.
        if (bounds.height < boundsAsItIs.height) {
            bounds.height = boundsAsItIs.height;
        }
        if (bounds.width < boundsAsItIs.width) {
            bounds.width = boundsAsItIs.width;
        }
        // Sizing, layout and pack happen only when the computed bounds differ from the current
        // ones.
        if (! bounds.equals(boundsAsItIs)) {
            // fit container
            container.setSize(bounds.getSize());
            container.setPreferredSize(bounds.getSize());
            // fit scroll pane
            scrollPane.setSize(viewportSize);
            scrollPane.setPreferredSize(viewportSize);
            scrollPane.invalidate();
            scrollPane.doLayout();
            // fit window
            setSize(bounds.getSize());
            setLocation(bounds.getLocation());
            // re-layout
            browserPane.getContentComponent().revalidate();
            browserPane.getContentComponent().doLayout();
            // pack sets packing, so a layoutPopup reached from it returns at once.
            pack();
        }
    }

    /**
     * Overriden to suppress layoutPopup while packing.
     */
    public void pack() {
        packing = true;
        super.pack();
        packing = false;
    }
    /**
     * Track new controls added and listen for mouse
     * presses to dismiss popup.
     */
    public void componentAdded(ContainerEvent e) {
        // Children added anywhere in the parent hierarchy also dismiss the popup when pressed.
        e.getChild().addMouseListener(clickOutsideListener);
    }

    /**
     * Stop listening to removed controls.
     */
    public void componentRemoved(ContainerEvent e) {
        e.getChild().removeMouseListener(clickOutsideListener);
    }

    public void setContentPanel(JPanel p) {
        contentPanel = p;
        scrollPane.setViewportView(contentPanel);
    }

    /**
     * Dismiss popup on window close.
     */
    public void windowClosing(WindowEvent e) {
        hide();
    }

    /**
     * Ignore window iconification.
     */
    public void windowIconified(WindowEvent e) {
        // Ignore.
    }

    /**
     * Dismiss popup on window restore.
     */
    public void windowDeiconified(WindowEvent e) {
        hide();
    }

    /**
     * Do not dismiss popup on window deactivation.
     */
    public void windowDeactivated(WindowEvent e) {
        // Ignore.
    }

    /**
     * Ignore window activation.
     */
    public void windowActivated(WindowEvent e) {
        // Ignore.
    }

    /**
     * Ignore.
     */
    public void windowClosed(WindowEvent e) {
        // Ignore.
    }

    /**
     * Ignore.
     */
    public void windowOpened(WindowEvent e) {
        // Ignore.
    }

    /**
     * Dismiss popup on window move.
     */
    public void componentMoved(ComponentEvent e) {
        if (NdDotNETLib.isDotNETSupportEnabled()) {
            // Parent off screen ?
            Point p = e.getComponent().getLocationOnScreen();
            // With .NET enabled, a move to exactly (-32000, -32000) leaves the popup open. Every
            // other move dismisses it.
            if (p.x == -32000 && p.y == -32000) {
                return;
            }
        }
        hide();
    }

    /**
     * Ignore shown event.
     */
    public void componentShown(ComponentEvent e) {
        // Ignore.
    }

    /**
     * Ignore hidden event.
     */
    public void componentHidden(ComponentEvent e) {
        // Ignore.
    }

    /**
     * Ignore.
     */
    public void componentResized(ComponentEvent e) {
        // Ignore.
    }

    /**
     * Dispatches a change event for an input element.
     */
    private class ChangeDispatcher implements Runnable {
        private final DInputElement inputElement;
        public ChangeDispatcher(DInputElement inputElement) {
            this.inputElement = inputElement;
        }
        public void run() {
            // This runs on the event dispatch thread, queued by hide.
            inputElement.dispatchChange();
        }
    }
}
