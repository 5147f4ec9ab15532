package com.quarilix.ui.containers;

import com.quarilix.ui.base.NdScrollEvent;
import com.quarilix.ui.base.NdScrollListener;
import com.quarilix.ui.base.CompatScrollBar;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.ui.util.RepeatingTimer;
import com.quarilix.ui.util.Marker;
import com.quarilix.ui.util.TimerEvent;
import com.quarilix.ui.util.TimerListener;
import com.quarilix.util.NdBaseObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.SystemColor;

/*************************************************************************************
 *
 *	Scrolling panel with optional scrollbars around a clip area.
 *
 */
public class NdScrollPanel
	extends NdPanel
	implements NdScrollListener, Marker
{
	// DATA
	//--------------------------------------------------------------------------------
	public static final String VERSION_ID = "$Revision$";

	/**
	 * Display policies for each scrollbar. updateLayout only tests ALWAYS and NEVER, so any other
	 * value shows a bar only when the contents overflow.
	 */
	public final static int SB_DISPLAY_NEVER = 0;
	public final static int SB_DISPLAY_ALWAYS = 1;
	public final static int SB_DISPLAY_AS_NEEDED = 2;

	/**
	 * Width of a vertical bar and height of a horizontal one. Each bar also leaves a 1 pixel gap
	 * to the clip area.
	 */
	private final static int SCROLLBAR_SIZE = 17;

	private static final int DEFAULT_POLICY_ANCHOR_FRONT = 1;
	private static final int DEFAULT_POLICY_ANCHOR_BACK = 2;
	
	
	private Dimension viewportSize;    // The size of the viewable portion.
	private Dimension contentsSize;   // The preferred/current size of the contents.
	private ClipPanel clipArea;  // The area where the contents reside.

	private int scrollX;
	private int scrollY;  // Where the upper left viewport corner is within the contents.

	private CompatScrollBar verticalScrollbar;
	private CompatScrollBar horizontalScrollbar;

  private RepeatingTimer layoutDelayTimer;
	private int layoutDelay;

	private boolean centerWhenFits;

	private Component contents;

	private boolean scrollEnabled;

	private int hsbDisplayPolicy;
	private int vsbDisplayPolicy;

	/**
	 * Indexes into the make-visible policy arrays, which have length 3, so they must stay 0 to 2.
	 */
	public static final int SCENARIO_TOO_WIDE_OUT_BOTH_ENDS = 0;
	public static final int SCENARIO_TOO_WIDE_OUT_FRONT = 1;
	public static final int SCENARIO_TOO_WIDE_OUT_BACK = 2;
	
	/**
	 * ACTION_ANCHOR_FRONT lines the rectangle's end up with the viewport end. ACTION_ANCHOR_BACK
	 * lines its start up with the viewport start.
	 */
	public static final int ACTION_DO_NOTHING = 0;
	public static final int ACTION_ANCHOR_FRONT = 1;
	public static final int ACTION_ANCHOR_BACK = 2;
	
	/**
	 * These are used as scrollbar display policies. The value 2 equals SB_DISPLAY_AS_NEEDED, so by
	 * default bars appear only on overflow.
	 */
	private static final int DEFAULT_HSB_POLICY = ACTION_ANCHOR_BACK;	// anchor left
	private static final int DEFAULT_VSB_POLICY = ACTION_ANCHOR_BACK;	// anchor top
	
	
	
	private int[] vertMakeVisiblePolicies;
	private int[] horzMakeVisiblePolicies;


	/**
	 * Total border width over both sides. The clip area starts at BORDER_INSET / 2, and the same
	 * amount pads every rectangle made visible.
	 */
	private static final int BORDER_INSET = 4;

	// CONSTRUCTOR
	//--------------------------------------------------------------------------------
	/**
	* Constructor
	*/
	public NdScrollPanel()
	{
		setLayout(null);
		initDefaults();
		initPolicyArrays();

		viewportSize = new Dimension();
		contentsSize = new Dimension();

		clipArea  = new ClipPanel();
		scrollX = 0;
		scrollY = 0;

		// super.addImpl is needed here because this class's addImpl turns any added component into
		// the contents.
		super.addImpl(clipArea, null, -1);

		// Only do this if we're not doing a headless layout.
		//
		if (!GraphicsEnvironment.isHeadless())
		{
			// Scrollbars are only created outside headless mode, and every later use checks for
			// null or headlessness.
			verticalScrollbar = new CompatScrollBar(Scrollbar.VERTICAL);
			horizontalScrollbar = new CompatScrollBar(Scrollbar.HORIZONTAL);

			super.addImpl(verticalScrollbar, null, -1);
			super.addImpl(horizontalScrollbar, null, -1);

			verticalScrollbar.addScrollListener(this);
			horizontalScrollbar.addScrollListener(this);

			// Block steps of 100 and unit steps of 10 pixels on both axes.
			setScrollbarIncrements(100, 10, 100, 10); // Scroll distances
		}

	} // end constructor

	// PROPERTY FUNCTIONS
	//--------------------------------------------------------------------------------
	public void setLayoutDelay(int delay)
	{
		this.layoutDelay = delay;
	}

	public int isLayoutDelay()
	{
		return layoutDelay;
	}
	
		/** Called in response to scrolling events to record the new scroll position and update the layout, either now or after the layout delay.
		 */
	private void scrollToOffset(int x, int y)
	{
		synchronized(this)
		{
			// An unchanged position returns without touching the timer or the layout.
			if (x == scrollX && y == scrollY)
			{
				return;
			}

			scrollX = x;
			scrollY = y;

			// If no delay aggregation is taking place, update the scroll position now.
			//
			if (layoutDelay > 0)
			{
				// The timer is created once and keeps the delay in force at that moment. Later
				// setLayoutDelay calls do not change its interval.
				if (layoutDelayTimer == null)
				{
					layoutDelayTimer = new RepeatingTimer(layoutDelay, 0, false);
					layoutDelayTimer.addTimerListener(new TimerListener() { public void timerFired(TimerEvent e) { updateLayout(false); }});
				}

				// Restarting on every call turns a burst of scroll events into one updateLayout
				// after the last event. By then scrollX and scrollY already hold the latest
				// values.
				layoutDelayTimer.restart();

				return;
			}
		}
		
		// The layout runs outside the lock.
		updateLayout(false);
	}

	/**
	* Called in response to a scrollbar adjustment.
	*/
	public void onScrollEvent(NdScrollEvent event)
	{
		int x;
		int y;
		synchronized(this)
		{
			// Both values are read together so the axis not being scrolled keeps its current
			// offset.
			x = scrollX;
			y = scrollY;
		}

		// The null checks cover headless mode, where no scrollbars exist.
		if (horizontalScrollbar != null && event.getSource() == horizontalScrollbar)
		{
			scrollToOffset(horizontalScrollbar.getValue(), y);
		}
		else if (verticalScrollbar != null && event.getSource() == verticalScrollbar)
		{
			scrollToOffset(x, verticalScrollbar.getValue());
		}
	}

	public Dimension getMinimumSize()
	{
		return new Dimension(10, 10);
	}

	// USER INTERFACE INFORMATION/CONTROLS
	//--------------------------------------------------------------------------------
	/**
	* Draws the border and such.
	*/
	public void draw(Graphics g, java.awt.Rectangle clipRect)
	{
		Rectangle clipRectParameter = new Rectangle(getSize());

		NdUtil.drawBorder(g, clipRectParameter.x, clipRectParameter.y, clipRectParameter.width, clipRectParameter.height, BORDER_INSET, 2, SystemColor.control);

		// Shrinking by 2 on each side matches the clip area origin at BORDER_INSET / 2. For
		// example, a 100x50 panel is filled at (2,2) with size 96x46.
		clipRectParameter.grow(-2, -2);

		g.setColor(getBackground());
		g.fillRect(clipRectParameter.x, clipRectParameter.y, clipRectParameter.width, clipRectParameter.height);

	} // end draw

	// LAYOUT MANAGER INTERFACE
	//--------------------------------------------------------------------------------
	void updateLayout(boolean resize)
	{
		int contentsWidth = contentsSize.width;
		int contentsHeight = contentsSize.height;

		// Clip area size
		//
		Dimension size = getSize();
		// Removes the border, BORDER_INSET / 2 on each side.
		size.width -= BORDER_INSET;
		size.height -= BORDER_INSET;

		int clipX = 0;
		int clipY = 0;

		boolean verticalScrollbarNeeded = false;
		boolean horizontalScrollbarNeeded = false;

		// Determine which scrollbars are needed.  Do it within a loop so the decision isn't skewed by which appears first.
		//
		for (int repeat = 0; repeat < 2; repeat++)
		{
			// Two passes are needed because each bar takes space from the other axis. On a 200x100
			// panel with 190x120 contents the viewport is 196x96; the vertical bar narrows it to
			// 178, which then needs a horizontal bar and leaves 178x78. The flags stop a bar's
			// space from being subtracted twice.
			if ((vsbDisplayPolicy == SB_DISPLAY_ALWAYS || contentsHeight > size.height) && vsbDisplayPolicy != SB_DISPLAY_NEVER)
			{
				if (!verticalScrollbarNeeded)
				{
					size.width -= SCROLLBAR_SIZE + 1;
					verticalScrollbarNeeded = true;
				}
			}

			if ((hsbDisplayPolicy == SB_DISPLAY_ALWAYS || contentsWidth > size.width) && hsbDisplayPolicy != SB_DISPLAY_NEVER)
			{
				if (!horizontalScrollbarNeeded)
				{
					size.height -= SCROLLBAR_SIZE + 1;
					horizontalScrollbarNeeded = true;
				}
			}
		}

		clipArea.setBounds(BORDER_INSET / 2, BORDER_INSET / 2, size.width, size.height);

		if (!GraphicsEnvironment.isHeadless())
		{
			if (verticalScrollbarNeeded)
			{
				// Placed just after the clip width, with a 1 pixel gap.
				verticalScrollbar.setBounds(BORDER_INSET / 2 + size.width + 1, BORDER_INSET / 2, SCROLLBAR_SIZE, size.height);
				verticalScrollbar.setVisible(true);
			}
			else
			{
				verticalScrollbar.setVisible(false);
			}

			if (horizontalScrollbarNeeded)
			{
				horizontalScrollbar.setBounds(BORDER_INSET / 2, BORDER_INSET / 2 + size.height + 1, size.width, SCROLLBAR_SIZE);
				horizontalScrollbar.setVisible(true);
			}
			else
			{
				horizontalScrollbar.setVisible(false);
			}
		}

		clipX = 0;

		// Determine the scroll position to use
		//
		if (contentsWidth < size.width)
		{
			if (centerWhenFits)
			{
				// For example, a 178 wide viewport with 100 wide contents gives clipX 39.
				clipX = (size.width - contentsWidth) / 2;
			}

			if (horizontalScrollbarNeeded && !GraphicsEnvironment.isHeadless())
			{
				// A bar shown under SB_DISPLAY_ALWAYS is reset to an empty range.
				horizontalScrollbar.setValues(0, 0, 0, 0);
			}
		}
		else
		{
			int scrollPos = scrollX;

			// Make sure the contents are within the bounds of the viewport.
			//
			if (scrollPos < 0)
			{
				scrollPos = 0;
			}

			// This is the largest scroll offset. With 500 wide contents in a 178 wide viewport it
			// is 322; the bar gets visible 178 and maximum 500, so its value runs from 0 to 322.
			int maximum = contentsWidth - size.width;

			if (maximum < 0)	// Zonk, this should never happen
			{
				maximum = 0;
			}

			if (scrollPos > maximum)
			{
				scrollPos = maximum;
			}

			// Update the state values.
			//
			scrollX = scrollPos;

			if (horizontalScrollbarNeeded && !GraphicsEnvironment.isHeadless())
			{
				horizontalScrollbar.setValues(scrollX, size.width, 0, maximum + size.width);
			}

			// The contents move left by the scroll offset inside the clip area.
			clipX = -scrollPos;
		}

		clipY = 0;

		if (contentsHeight < size.height)
		{
			if (centerWhenFits)
			{
				clipY = (size.height - contentsHeight) / 2;
			}

			if (verticalScrollbarNeeded && !GraphicsEnvironment.isHeadless())
			{
				verticalScrollbar.setValues(0, 0, 0, 0);
			}
		}
		else
		{
			int scrollPos = scrollY;

			if (scrollPos < 0)
			{
				scrollPos = 0;
			}

			int maximum = contentsHeight - size.height;

			if (scrollPos > maximum)
			{
				scrollPos = maximum;
			}

			// Update the state values.
			//
			scrollY = scrollPos;

			if (verticalScrollbarNeeded && !GraphicsEnvironment.isHeadless())
			{
				verticalScrollbar.setValues(scrollY, size.height, 0, maximum + size.height);
			}

			clipY = -scrollPos;
		}

		// Move (and grow if needed) the contents to its bounds.
		//
		if (contents != null)
		{
			// On resize the contents are stretched to at least the viewport size, so small
			// contents fill the clip area; centred contents keep their own size. Scroll-only
			// updates just move them.
			int w = (clipX > 0) ? contentsWidth : Math.max(contentsWidth, size.width);
			int h = (clipY > 0) ? contentsHeight : Math.max(contentsHeight, size.height);

			if (resize)
			{
				contents.setBounds(clipX, clipY, w, h);
			}
			else
			{
				contents.setLocation(clipX, clipY);
			}
		}

		// Recorded after the bars are subtracted. makeRectVisible, centerOn and getVisibleRect all
		// read it.
		viewportSize = size;

		clipArea.doLayout();
	}

	public void doLayout()
	{
		if (contents != null)
		{
			// contentsSize is only refreshed here, so scroll-driven updates reuse the last
			// preferred size.
			contentsSize = contents.getPreferredSize();
		}
		else	// Size it zero if there's no contents.
		{
			contentsSize = new Dimension();
		}

		updateLayout(true);
	}

	// INITIALIZATION/DEFAULTS
	//--------------------------------------------------------------------------------
	private void initDefaults()
	{
		centerWhenFits = false;
		contents = null;
		scrollEnabled = true;
		hsbDisplayPolicy = DEFAULT_HSB_POLICY;
		vsbDisplayPolicy = DEFAULT_VSB_POLICY;
		
	} // end initDefaults

	// USER INTERFACE INFO
	//--------------------------------------------------------------------------------
	public void setBlankColor(Color color)
	{
		clipArea.setBackground(color);
		redraw();
		
	} // end setBlankColor 

	public Color getBlankColor()
	{
		return clipArea.getBackground();
		
	} // end getBlankColor 

	public void setCenterWhenFits(boolean enable)
	{
		centerWhenFits = enable;
		revalidate();
		redraw();
	}

	public boolean getCenterWhenFits()
	{
		return centerWhenFits;
	}

	/**
	 *
	 * Replaces the panel used for the display portion of the scroll panel.
	 *
	 */
	public void setClipArea(ClipPanel panel)
	{
		remove(clipArea);

		clipArea = panel;
		super.addImpl(clipArea, null, -1);

		revalidate();
		redraw();
	}

	public ClipPanel getClipArea()
	{
		return clipArea;
	}

	public Component getContents()
	{
		return contents;
	}

	public void setContents(Component newLayer)
	{
		Component oldLayer;
		ClipPanel area;

		// Only the field swap is locked; the AWT remove and add run outside the lock.
		synchronized(this)
		{
			oldLayer = contents;
			contents = newLayer;
			area = clipArea;
		}

		if (oldLayer != null)
		{
			area.remove(oldLayer);
		}

		if (newLayer != null)
		{
			area.add(newLayer);
		}

		// Revalidating makes the next doLayout read the new contents' preferred size.
		sizeForContents();
	}

	/**
	 * Every add on this panel replaces the contents, so the panel shows a single child.
	 */
	protected void addImpl(Component layer, Object constraint, int index)
	{
		setContents(layer);
	}

	/**
	 * Any manager is ignored, including the null passed by the constructor; doLayout positions the
	 * children.
	 */
	public void setLayout(LayoutManager tahat)
	{
		//
		// We do nothing here since we will manage this for the component.
		//
	}

	public Scrollbar getHorizontalScrollbar()
	{
		return horizontalScrollbar;
	}

	public void setHSBDisplayPolicy(int policy)
	{
		hsbDisplayPolicy = policy;
		revalidate();
		redraw();
	}

	public int getHSBDisplayPolicy()
	{
		return hsbDisplayPolicy;
	}

	public synchronized Point getScrollPosition()
	{
		return new Point(scrollX, scrollY);
	}

	public Scrollbar getVerticalScrollbar()
	{
		return verticalScrollbar;
	}

	public void setVSBDisplayPolicy(int policy)
	{
		vsbDisplayPolicy = policy;
		revalidate();
		redraw();
	}

	public int getVSBDisplayPolicy()
	{
		return vsbDisplayPolicy;
	}

	private void initPolicyArrays()
	{
		vertMakeVisiblePolicies = new int[3];
		horzMakeVisiblePolicies = new int[3];
		
		vertMakeVisiblePolicies[SCENARIO_TOO_WIDE_OUT_BOTH_ENDS] = ACTION_DO_NOTHING;
		vertMakeVisiblePolicies[SCENARIO_TOO_WIDE_OUT_FRONT] = ACTION_ANCHOR_BACK;
		vertMakeVisiblePolicies[SCENARIO_TOO_WIDE_OUT_BACK] = ACTION_ANCHOR_FRONT;
		
		horzMakeVisiblePolicies[SCENARIO_TOO_WIDE_OUT_BOTH_ENDS] = ACTION_DO_NOTHING;
		horzMakeVisiblePolicies[SCENARIO_TOO_WIDE_OUT_FRONT] = ACTION_ANCHOR_BACK;
		horzMakeVisiblePolicies[SCENARIO_TOO_WIDE_OUT_BACK] = ACTION_ANCHOR_FRONT;
		
	} // end initPolicyArrays

	public void setVertMakeVisiblePolicy(int whichPolicy, int policyAction)
	{
		// The scenario indexes an array of length 3, and the action must be one of the ACTION_
		// constants, 0 to 2.
		NdBaseObject.advAssert(whichPolicy <= SCENARIO_TOO_WIDE_OUT_BACK && policyAction <= ACTION_ANCHOR_BACK);
		vertMakeVisiblePolicies[whichPolicy] = policyAction;
		
	} // end setVertMakeVisiblePolicy

	public void setHorzMakeVisiblePolicy(int whichPolicy, int policyAction)
	{
		NdBaseObject.advAssert(whichPolicy <= SCENARIO_TOO_WIDE_OUT_BACK && policyAction <= ACTION_ANCHOR_BACK);
		horzMakeVisiblePolicies[whichPolicy] = policyAction;
		
	} // end setHorzMakeVisiblePolicy

	/**
	 * Returns how far the rectangle must shift, in viewport coordinates, to become visible. A
	 * negative value moves it toward the start, and the caller subtracts the result from the
	 * scroll offset.
	 */
	private int computeScrollDelta(int viewDim, int rectDim, int rectPos, int actionPolicies[])
	{
		int policy;

		// maxMovement aligns the rectangle's end with the viewport end; minMovement aligns its
		// start with the viewport start.
		int maxMovement = viewDim - rectDim - rectPos;
		int minMovement = -rectPos;

		if (rectPos >= 0 && rectPos + rectDim <= viewDim)
		{
			return 0;	 // No scroll required
		}
		else
		if (rectPos <= 0 && rectPos + rectDim >= viewDim)
		{
			// The rectangle covers the whole viewport. One starting exactly at 0 and wider than
			// the view lands here, not in the OUT_FRONT case.
			switch (actionPolicies[SCENARIO_TOO_WIDE_OUT_BOTH_ENDS])
			{
				case ACTION_DO_NOTHING:
					return 0;

				case ACTION_ANCHOR_FRONT:
					return maxMovement;

				case ACTION_ANCHOR_BACK:
					return minMovement;

				default:
					return 0;
				}
		}
		else
		if (rectPos > 0 && rectDim <= viewDim)
		{
			// The rectangle fits but runs past the end. For example, view 100 and a 30 wide
			// rectangle at 90 give -20, so the view scrolls forward 20 and the rectangle ends at
			// 100.
			return maxMovement;
		}
		else
		if (rectPos >= 0 && rectDim >= viewDim)
		{
			// The rectangle is wider than the view, starts inside it and runs past the end.
			switch (actionPolicies[SCENARIO_TOO_WIDE_OUT_FRONT])
			{
				case ACTION_DO_NOTHING:
					return 0;

				case ACTION_ANCHOR_FRONT:
					return maxMovement;

				case ACTION_ANCHOR_BACK:
					return minMovement;

				default:
					return 0;
				}
		}
		else
		if (rectPos <= 0 && rectDim <= viewDim)
		{
			// The rectangle fits but starts before the view. For example, a rectangle at -15 gives
			// 15, so the view scrolls back 15.
			return minMovement;
		}
		else
		if (rectPos < 0 && rectDim >= viewDim)
		{
			// The rectangle is wider than the view, starts before it and ends inside it.
			switch (actionPolicies[SCENARIO_TOO_WIDE_OUT_BACK])
			{
				case ACTION_DO_NOTHING:
					return 0;

				case ACTION_ANCHOR_FRONT:
					return maxMovement;

				case ACTION_ANCHOR_BACK:
					return minMovement;

				default:
					return 0;
				}
		}
		else	// Satisfy the compiler/UDM
		{
			return 0;
		}
		
	} // end computeScrollDelta(...)

	public void makeRectVisible(Rectangle r)
	{
		int hScroll;
		int vScroll;

		synchronized(this)
		{
			hScroll = computeScrollDelta(viewportSize.width, r.width, r.x, horzMakeVisiblePolicies);
			vScroll = computeScrollDelta(viewportSize.height, r.height, r.y, vertMakeVisiblePolicies);
		}

		if (hScroll != 0 || vScroll != 0)
		{
			// This only stores the target; updateLayout clamps it to the valid range.
			scrollToOffset(scrollX - hScroll, scrollY - vScroll);
		}
		
	} // end makeRectVisible

	// Useful functions for making scrolling easier for everyone.
	
	
/**
 *
 * For use in creating a task to find and scroll the enclosing panel.
 *
 */
private static class ScrollTask
	implements Runnable
{
	private Component target;
	private Component targets[];
	private Rectangle rectangle;

	ScrollTask(Component target, Rectangle rectangle)
	{
		this.target = target;
		this.rectangle = rectangle;
	}

	ScrollTask(Component target)
	{
		this(target, null);
	}

	ScrollTask(Component targets[])
	{
		this(null, null);
		this.targets = targets;
	}

	/**
	 * Exactly one mode applies: a rectangle takes priority over a single target, which takes
	 * priority over the array.
	 */
	public void run()
	{
		if (rectangle != null)
		{
			NdScrollPanel.scrollRectToVisibleNow(target, rectangle);
		}
		else
		if (target != null)
		{
			NdScrollPanel.scrollCompToVisibleNow(target);
		}
		else
		if (targets != null)
		{
			NdScrollPanel.scrollCompsToVisibleNow(targets);
		}
	}
}

	/**
	 *
	 * Returns the offset of a component within a parent component.
	 *
	 */
	private static Point offsetWithin(Component c, Component parent)
	{
		int xOffset = 0;
		int yOffset = 0;

		// Compute the offset of the top-level component.
		//
		Component next;
		
		// Sums the positions of c and each ancestor below parent, giving c's origin in parent
		// coordinates. If c is not inside parent the result is (0,0).
		for (next = c; next != null && next != parent; next = next.getParent())
		{
			Rectangle b = next.getBounds();

			xOffset += b.x;
			yOffset += b.y;
		}

		if (next == parent)
		{
			return new Point(xOffset, yOffset);
		}

		return new Point(0, 0);
	}

	/**
	 * Searches parents of a component looking for an NdScrollPanel.
	 */
	private static NdScrollPanel findEnclosingScrollPanel(Component c)
	{
		Component next;

		// The search starts with c itself, so a scroll panel passed in finds itself.
		for (next = c; next != null && !(next instanceof NdScrollPanel); next = next.getParent())
		;

		if (next != null)
		{
			return (NdScrollPanel)next;
		}

		return null;
	}

	/**
	 * Finds the enclosing scroll panel and request that is is scrolled so c is visible.
	 * Does nothing if nothing is a parent component of c is not a scroll panel.
	 *
	 * The action is executed in the event processing thread after a doLayout is invoked.
	 */
	public static void scrollCompToVisible(Component c)
	{
		// Runs after the events already queued; the task then calls doLayout on the panel before
		// scrolling.
		javax.swing.SwingUtilities.invokeLater(new ScrollTask(c));
	}

	private static void scrollCompToVisibleNow(Component c)
	{
		Dimension size = c.getSize();

		// The component's own bounds in its own coordinates, with origin (0,0).
		scrollRectToVisibleNow(c, new Rectangle(size.width, size.height));
	}


	/**
	 *
	 * Finds the enclosing scroll panel and request that is is scrolled so all the given components are visible.
	 * Does nothing if nothing is a parent component of c is not a scroll panel.
	 *
	 * The action is executed in the event processing thread after a doLayout is invoked.
	 *
	 */
	public static void scrollCompsToVisible(Component[] comps)
	{
		javax.swing.SwingUtilities.invokeLater(new ScrollTask(comps));
	}

	private static void scrollCompsToVisibleNow(Component[] comps)
	{
		// An empty array does nothing.
		if (comps.length > 0)
		{
			// Find the enclosing panel using the first component.  Assume the enclosing panel is the panel of the others.
			//
			NdScrollPanel panel = findEnclosingScrollPanel(comps[0]);

			if (panel != null)
			{
				panel.doLayout();

				int yMin = Integer.MAX_VALUE;
				int xMin = Integer.MAX_VALUE;
				int yMax = -Integer.MAX_VALUE;
				int xMax = -Integer.MAX_VALUE;

				for (int i = 0; i < comps.length; i++)
				{
					// A component outside the panel counts as offset (0,0).
					Point offset = offsetWithin(comps[i], panel);
					Rectangle bounds = comps[i].getBounds();

					yMin = Math.min(yMin, offset.y);
					xMin = Math.min(xMin, offset.x);

					yMax = Math.max(yMax, offset.y + bounds.height);
					xMax = Math.max(xMax, offset.x + bounds.width);
				}

				// The bounding box is padded by BORDER_INSET on every side. For example,
				// components at (10,20) 30x10 and (50,5) 20x20 give (6,1,68,33).
				panel.makeRectVisible(new Rectangle(xMin - BORDER_INSET, yMin - BORDER_INSET, xMax - xMin + BORDER_INSET + BORDER_INSET, yMax - yMin + BORDER_INSET + BORDER_INSET));

			}
		}

	}

	/**
	 * Finds the enclosing scroll panel and request that is is scrolled so the given rectangle is visible
	 * Does nothing if nothing is a parent component of c is not a scroll panel.
	 *
	 * The action is executed in the event processing thread after a doLayout is invoked.
	 */
	public static void scrollRectToVisible(Component c, Rectangle rectangle)
	{
		javax.swing.SwingUtilities.invokeLater(new ScrollTask(c, rectangle));
	}

	private static void scrollRectToVisibleNow(Component c, Rectangle aRect)
	{
		NdScrollPanel panel = findEnclosingScrollPanel(c);

		if (panel != null)
		{
			// Make sure the panel is up to date.
			panel.doLayout();

			// Do it
			Point offset = offsetWithin(c, panel);

			// aRect is in c's coordinates; it is shifted into panel coordinates and padded. For
			// example, (0,0,40,20) with offset (10,30) gives (6,26,48,28).
			panel.makeRectVisible(new Rectangle(aRect.x + offset.x - BORDER_INSET, aRect.y + offset.y - BORDER_INSET, aRect.width + BORDER_INSET + BORDER_INSET, aRect.height + BORDER_INSET + BORDER_INSET));
		}
	}

	public void sizeForContents()
	{
		revalidate();
	}

	public void scrollTo(int x, int y)
	{
		scrollToOffset(x, y);
	}

	public void centerOn(int x, int y)
	{
		int viewportWidth;
		int viewportHeight;

		synchronized(this)
		{
			viewportWidth = viewportSize.width;
			viewportHeight = viewportSize.height;
		}

		// For example, a 178x78 viewport centred on (300,200) scrolls to (211,161). updateLayout
		// clamps out-of-range values.
		scrollTo(x - viewportWidth / 2, y - viewportHeight / 2);
	}

	public java.awt.Rectangle getClipBounds()
	{
		return clipArea.getBounds();
	}

	public synchronized java.awt.Rectangle getVisibleRect()
	{
		// The position is in contents coordinates; the size is the clip area from the last layout.
		return new java.awt.Rectangle(scrollX, scrollY, viewportSize.width, viewportSize.height);
	}

	public void setScrollbarIncrements(int blockHorizontal, int lineHorizontal, int blockVertical, int lineVertical)
	{
		// Scrollbars are null in headless mode.
		if (!GraphicsEnvironment.isHeadless())
		{
			horizontalScrollbar.setBlockIncrement(blockHorizontal);
			horizontalScrollbar.setUnitIncrement(lineHorizontal);
			verticalScrollbar.setBlockIncrement(blockVertical);
			verticalScrollbar.setUnitIncrement(lineVertical);
		}
	}

	private class ClipPanel extends Panel
	{
		ClipPanel()
		{
			setLayout(null);
			setBackground(SystemColor.window);
		}

		public Dimension getMinimumSize()
		{
			return new Dimension(10, 10);
		}

		public void paintBackground(Graphics g, Rectangle r)
		{
			g.setColor(getBackground());
			g.fillRect(r.x, r.y, r.width, r.height);
		}
	}
}
