package com.quarilix.devtools.ui.jkit;

import com.quarilix.ui.controls.NdButton;
import com.objectshare.gf.base.GFDrawingCanvas;
import com.objectshare.gf.base.GFDrawingManager;
import com.objectshare.gf.base.event.GFDrawingEvent;
import com.objectshare.gf.base.event.GFDrawingSelectListener;
import com.objectshare.gf.base.event.GFDrawingXFormListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/** <p>
    This class provides a view-able canvas that watches the bounds of an included
    drawing and adapts the viewport into the drawing appropriately.
 */
public class GFScrollableCanvasPanel extends Panel implements AdjustmentListener,
	GFDrawingXFormListener, GFDrawingSelectListener
{
    private GFDrawingCanvas canvas;
    private GFBoundsProvider boundsProvider;
    /**
     * Both flags start true, so the first update that hides a bar counts as a change and triggers
     * layout.
     */
    private boolean horizontalVisible = true;
    private boolean verticalVisible = true;
	private int horizontalOffset;
	private int verticalOffset;
	private boolean scrolling;
	
	private javax.swing.JScrollBar horizontalScrollBar;
	private javax.swing.JScrollBar verticalScrollBar;
	private NdButton cornerButton;
    private Panel bottomPanel;

	private static final int CORNER_SIZE = 15;
	
	/**
	 * This returns true only when visibility changes, which tells the caller a relayout is due.
	 * The corner button shows only while both bars are visible.
	 */
	private boolean updateHorizontalVisible(boolean visible)
	{
		if (visible != horizontalVisible) {
			// In a headless environment the scroll bars are never built, so only the flag and the
			// corner button change.
			if (!GraphicsEnvironment.isHeadless())
				horizontalScrollBar.setVisible(visible);
			if (verticalVisible)
				cornerButton.setVisible(visible);
			horizontalVisible = visible;
			return true;	
		}
		
		return false;
	}
	
	private boolean updateVerticalVisible(boolean visible)
	{
		if (visible != verticalVisible) {
			if (!GraphicsEnvironment.isHeadless())
				verticalScrollBar.setVisible(visible);
			if (horizontalVisible)
				cornerButton.setVisible(visible);
			verticalVisible = visible;
			return true;	
		}
		
		return false;
	}
	
	private void updateScrollbars()
	{
		GFDrawingManager manager = canvas.getManager();
		Rectangle viewPort = manager.getViewPort();
		// The scrollable range is the view port joined with the drawing bounds in view
		// coordinates. It always contains the view port, so the slider fits inside it.
		Rectangle unionBox = viewPort.union(manager.worldToView(boundsProvider.getDrawingBounds()));
			
		// A bar hides only when the union reaches no further than the view in that direction,
		// meaning the whole drawing already fits.
		boolean shouldRepaint = false;
		
		// If the view port is the same size as the full bounds witch scrolling
		// is allowed, then hide the scroll controls for that direction.
		
		if (unionBox.x == viewPort.x && unionBox.width == viewPort.width)
			// Set the horizontal scroll bar visibility
			shouldRepaint |= updateHorizontalVisible(false);
		else {
			shouldRepaint |= updateHorizontalVisible(true);	
				
			// Adjust the offset of the slider
			horizontalOffset = viewPort.x - unionBox.x;
			if (!GraphicsEnvironment.isHeadless()) {
				// For example, a union at x 0 and width 1000 with the view at x 250 and width 400
				// gives value 250, extent 400 and maximum 1000.
				horizontalScrollBar.setValues(horizontalOffset, viewPort.width, 0, unionBox.width);
				// A page click moves three quarters of the view. A view 400 wide pages by 300,
				// keeping a quarter in sight.
				horizontalScrollBar.setBlockIncrement(3 * viewPort.width / 4);
			}
		}
		
		// If the view port is the same size as the full bounds witch scrolling
		// is allowed, then hide the scroll controls for that direction.
			
		if (unionBox.y == viewPort.y && unionBox.height == viewPort.height)
			// Set the vertical scroll bar visibility
			shouldRepaint |= updateVerticalVisible(false);
		else {
			shouldRepaint |= updateVerticalVisible(true);
					
			// Adjust the offset of the slider
			verticalOffset = viewPort.y - unionBox.y;
			if (!GraphicsEnvironment.isHeadless()) {
				verticalScrollBar.setValues(verticalOffset, viewPort.height, 0, unionBox.height);
				verticalScrollBar.setBlockIncrement(3 * viewPort.height / 4);
			}
		}
		
		// Layout is redone only when a bar appeared or disappeared.
		if (shouldRepaint) {
			doLayout();
			bottomPanel.doLayout();
		}
	}
    
/** <p>Cause the scrollbars to repaint themselves. This is particularly useful when
    something is dragged across the scrollable drawing panel and causes something
    to paint through the scrollbars - namely palette items.
 */
    public void repaintScrollbars()
    {
		if (!GraphicsEnvironment.isHeadless()) {		
			if (verticalVisible)
				verticalScrollBar.repaint();
			if (horizontalVisible)
				horizontalScrollBar.repaint();
		}
    }
	
/** <p>Determine whether scrolling is currently under way. The value returned by
	this method can be used to manage the invalidation rectangle that is propogated
	by the canvas contained in this scroll-pane. It is set and cleared around all of the
	calls that manipulate the scroller and is intended to prevent extra painting from
	occurring in a swing environment when it is not required.
 */  
	public boolean isScrolling()
	{
		return scrolling;
	}
		
    public void drawingTransformChanged(GFDrawingEvent event)
    {
		// Transform events that arrive while scrolling is set are ignored, so the slider being
		// dragged is not reset from under the user.
		if (scrolling)
			return;
			
	// Call the utility method that computes which scroll bars should
	// be visible
	updateScrollbars();
    }
	
    public void drawingSelectionChanged(GFDrawingEvent event)
    {
		// Use the same logic for selection change as we do for doing transformation
		// otherwise the scroll-bar visibility can get out-of-date
		updateScrollbars();
    }
	
    public void adjustmentValueChanged(AdjustmentEvent ev)
    {
		// With no display there are no scroll bars, and nothing happens.
		if (!GraphicsEnvironment.isHeadless()) {
			GFDrawingManager manager = canvas.getManager();
			
			scrolling = true;
			
			// Make sure it's the horizontal adjustable
			if (ev.getAdjustable() == horizontalScrollBar) {
				int offset = horizontalScrollBar.getValue();
				// Only the change since the last event is scrolled, and its sign is flipped. For
				// example, moving the slider from 250 to 280 scrolls the view port by -30.
				manager.scrollViewPort(-(offset - horizontalOffset), 0);
				horizontalOffset = offset;
			} else {
				// Also check that it's the vertical adjustable - that should be the last
				// possibility
				if (ev.getAdjustable() == verticalScrollBar) {
					int offset = verticalScrollBar.getValue();
					manager.scrollViewPort(0, -(offset - verticalOffset));
					verticalOffset = offset;
				}
			}
			
			scrolling = false;
	    
			// The redraw happens after the flag is cleared.
			manager.redraw();
		}
    }
	
    private void buildComponents()
    {
		if (!GraphicsEnvironment.isHeadless()) {
			horizontalScrollBar = new javax.swing.JScrollBar(javax.swing.JScrollBar.HORIZONTAL);
			verticalScrollBar = new javax.swing.JScrollBar(javax.swing.JScrollBar.VERTICAL);
			
			// Each arrow click moves 10 view pixels.
			horizontalScrollBar.setUnitIncrement(10);
			verticalScrollBar.setUnitIncrement(10);
			
			horizontalScrollBar.addAdjustmentListener(this);
			verticalScrollBar.addAdjustmentListener(this);
		}
		
		// This disabled button fills the corner between the bottom bar and the vertical bar.
		cornerButton = new NdButton();
		cornerButton.setEnabled(false);
		cornerButton.setBorderThickness(0);
		cornerButton.setPreferredSize(new Dimension(CORNER_SIZE, CORNER_SIZE));
		
		bottomPanel = new Panel(new BorderLayout());
		
		// Do the layout for the bottom panel
		if (!GraphicsEnvironment.isHeadless())
			bottomPanel.add(horizontalScrollBar, "Center");
    	bottomPanel.add(cornerButton, "East");
		
		// Do the layout for this panel
    	add(canvas, "Center");
    	add(bottomPanel, "South");
		
		if (!GraphicsEnvironment.isHeadless())
    		this.add(verticalScrollBar, "East");

		// The first call brings bar visibility in line with the drawing before anything is shown.
		updateScrollbars();
    }

/** <p>Construct a drawing canvas panel given a canvas object and a bounds provider. This method
    provides an encapsulation of a drawing along with its scolling properties.
    
    @param canvas The drawing canvas to be contained in this panel.
    @param boundsProvider A GFBoundsProvider representing the basis for scroll-bar updates.
  
    @see GFBoundsProvider
    @see GFDrawingCanvas
 */
    public GFScrollableCanvasPanel(GFDrawingCanvas canvas, GFBoundsProvider boundsProvider)
    {
		super(new BorderLayout());
	
		this.canvas = canvas;
		this.boundsProvider = boundsProvider;
		
		// Attach a listener for changes in drawing state - mostly transformation
		// changes are of concern here
		GFDrawingManager manager = this.canvas.getManager();
		// Later transform and selection changes are routed through updateScrollbars.
		manager.addTransformListener(this);
		manager.addSelectionListener(this);
	
		// Construct the scrollers and add them in the appropriate positions
		buildComponents();
    }
}
