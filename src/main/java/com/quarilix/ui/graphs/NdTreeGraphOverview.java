package com.quarilix.ui.graphs;

import com.quarilix.ui.base.NdComponent;
import com.quarilix.ui.util.NdUtil;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

//
//	Tree graph overview component.
//

public class NdTreeGraphOverview extends NdComponent {

		// 
		// Revision string.
		//

	public static final String VERSION_ID = "$Revision$";

		// Outline color of the thumb rectangle.

	private Color outlineColor = Color.yellow;

		// Border style for the component (see NdUtil.drawBorder).

	private int borderStyle = 6;

		// Border width in pixels.

	private int borderSize = 2;

		// Redraw optimization flag (only stored).

	private boolean optimizeRedraw = false;

		// Flag indicating whether to scroll the contents while the thumb
		// is dragged, or only when the mouse is released.

	private boolean scrollOnDrag = true;

		// Flag indicating that the graph contents are drawn into the
		// overview.

	private boolean drawContents = true;

		// Associated tree graph component. 

	private NdTreeGraph treeGraph;

		// Inner rectangle for component.

	private Rectangle innerBounds;

		// Rectangle bounded by inner bounds which reflects visible
		// part of the associated NdTreeGraph tree graph.

	private Rectangle thumbRect;

		// Focus rectangle used to mark an area in the associated
		// NdTreeGraph tree graph which has the input focus.

	private Rectangle focusRect;

		// Scale factor for contents in x direction.

	private float scaleX;

		// Scale factor for contents in y direction.

	private float scaleY;

		// Maximum x-dimension scale factor for contents.

	private float maxScaleX = 1.0f;

		// Maximum y-dimension scale factor for contents.

	private float maxScaleY = 1.0f;

		// Offscreen image buffer for thumbnail image.

	private Image overviewImage;
	private Graphics overviewGraphics;

		// Flag indicating if the thumb rectangle is being dragged by
		// the user.

	private boolean dragging;

		// Drag state -- record the starting thumb position.

	private Rectangle dragStartRect;

		// Drag state -- point where last drag event occurred.

	private Point lastDragPoint;

		// Cache of the preferred size.
		
	private Dimension preferredSizeCache;

		//
		// Public access methods
		//

		public NdTreeGraphOverview() {
			// Null layout: the overview has no child components to arrange.
			setLayout(null);
			setBuffered(true);
			// Needed so processMouseEvent and processMouseMotionEvent get events even when no
			// listeners are registered.
			enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		}

		public NdTreeGraphOverview(NdTreeGraph initTreeGraph) {
			this();
			setTreeGraph(initTreeGraph);
		}

	public void setBorderStyle(int newBorderStyle) {
		if (borderStyle != newBorderStyle) {
			borderStyle = newBorderStyle;
			// Uses justRedraw so the cached contents image is kept; the border lies outside that
			// image.
			justRedraw();
		}
	}

	public int getBorderStyle() {
		return borderStyle;
	}

	public void setBorderSize(int newBorderSize) {
		if (borderSize != newBorderSize) {
			borderSize = newBorderSize;
			// Re-layout first so innerBounds and the thumb reflect the new border before
			// repainting.
			layout();
			redraw();
		}
	}

	public int getBorderSize() {
		return borderSize;
	}

	public void setOutlineColor(Color newOutlineColor) {
		if (outlineColor != newOutlineColor) {
			outlineColor = newOutlineColor;
			// redraw() is overridden below, so this also discards the offscreen image.
			redraw(innerBounds); // redraw only the inner region...
		}
	}

	public Color getOutlineColor() {
		return outlineColor;
	}

	public void setOptimizeRedraw(boolean newOptimizeRedraw) {
		optimizeRedraw = newOptimizeRedraw;
	}

	public boolean getOptimizeRedraw() {
		return optimizeRedraw;
	}

	public void setScrollOnDrag(boolean newScrollOnDrag) {
		scrollOnDrag = newScrollOnDrag;
	}

	public boolean getScrollOnDrag() {
		return scrollOnDrag;
	}

	public void setDrawContents(boolean newDrawContents) {
		drawContents = newDrawContents;
	}

	public boolean getDrawContents() {
		return drawContents;
	}

		//
		//	Switch the tree graph into or out of overview mode.  Entering
		//		overview mode scales the tree graph by the overview's scale
		//		factors; leaving it undoes that scaling.
		//

		synchronized void setTreeInOverview(boolean treeInOverview) {

			if (treeGraph == null) {
				return;
			}

			// The guard keeps scaleBy and unscaleBy paired, so the graph is never scaled twice.
			if (treeGraph.isInOverview() == treeInOverview) {
				return;
			}

			treeGraph.setInOverview(treeInOverview);

			if (treeInOverview) {
				treeGraph.scaleBy(scaleX, scaleY);
			}

			else {
				treeGraph.unscaleBy(scaleX, scaleY);
			}

		}

		//
		//	Check if one rectangle is fully within another rectangle.
		//
		//		Returns 'true' iff the given 'qualify' rectangle is empty or
		//		wholly contained within the 'within' rectangle.
		//

		private boolean isFullyVisible(Rectangle within, Rectangle qualify) {

			if (qualify.isEmpty())
				return true;

			// inside() excludes the far edge. So within (0,0,10,10) and qualify (0,0,10,10) give
			// false: corner (10,10) is outside.
			return within.inside(qualify.x, qualify.y) &&
				   within.inside(qualify.x + qualify.width, qualify.y + qualify.height);
		}

		//
		//	Update the focus rectangle.
		//
		//		This fetches the tree graph's focus rectangle in overview
		//		coordinates and offsets it by the border.
		//

		synchronized private void updateFocusRect() {

			// Fetched while scaled so it is in overview pixels, then shifted by the border into
			// component coordinates.
			setTreeInOverview(true);
			focusRect = treeGraph.getFocusRect();
			setTreeInOverview(false);

			if (focusRect != null) {
				focusRect.translate(borderSize, borderSize);
			}

		}

		//
		//	Layout the thumb.
		//
		//		Recalculate the inner bounds, the scale factors and the
		//		thumb rectangle from the current size and tree graph.
		//

		synchronized private void layoutThumb() {

			// size() has origin 0,0. E.g. 200x100 with border 2 gives (2,2,196,96).
			innerBounds = new Rectangle(size());
			innerBounds.grow(-borderSize, -borderSize);

			//
			//	Don't do anything without a tree graph.
			//

			if (treeGraph == null) {
				return;
			}

			//
			// Calculate scaling factor by which the
			// contents will be scaled.
			//

			Dimension contentsSize = treeGraph.getContentsSize();

			// A floor of 1 keeps the divisions below from dividing by zero or producing a zero
			// scale.
			int contentsWidth = Math.max(1, contentsSize.width);
			int contentsHeight = Math.max(1, contentsSize.height);
			int innerBoundsWidth = Math.max(1, innerBounds.width);
			int innerBoundsHeight = Math.max(1, innerBounds.height);

			// E.g. inner width 196 and contents 980 give 0.2. The min below caps it at maxScaleX,
			// 1.0 unless saveScale changed it.
			float scaleFromWidth = (float) innerBoundsWidth / contentsWidth;
			float scaleFromHeight = (float) innerBoundsHeight / contentsHeight;

			// Each axis is scaled independently, so the aspect ratio is not kept.
			scaleX = Math.min(maxScaleX, scaleFromWidth);
			scaleY = Math.min(maxScaleY, scaleFromHeight);

			//
			//	Determine sizes of the thumb rectangle.
			//

			thumbRect = treeGraph.getVisibleRect();
			thumbRect.x = (int) (thumbRect.x * scaleX);
			thumbRect.y = (int) (thumbRect.y * scaleY);
			thumbRect.width = (int) (thumbRect.width * scaleX);
			thumbRect.height = (int) (thumbRect.height * scaleY);

			thumbRect.translate(borderSize, borderSize); // offset by the border

			//
			// Let the tree graph adjust the thumb rect
			// while in overview mode.
			//

			setTreeInOverview(true);
			// The graph may shift the thumb while in overview mode. The mode is restored right
			// after.
			treeGraph.centerInContents(thumbRect);
			setTreeInOverview(false);

			//
			//	If the whole contents are visible in a direction, the thumb
			//	spans the inner bounds in that direction.
			//

			if (treeGraph.getVisibleRect().width >= contentsSize.width) {
				thumbRect.x = innerBounds.x;
				thumbRect.width = innerBounds.width;
			}

			if (treeGraph.getVisibleRect().height >= contentsSize.height) {
				thumbRect.y = innerBounds.y;
				thumbRect.height = innerBounds.height;
			}

		}

		//
		//	Paint the overview.
		//

		synchronized private void paintOverview(Graphics g, Rectangle r) {

			//
			//	If the damage region is not fully inside the inner bounds,
			//	draw the border.
			//

			Rectangle tempInnerBounds;

			// A copy, so the grow below leaves innerBounds untouched.
			tempInnerBounds = new Rectangle(innerBounds.x, innerBounds.y, innerBounds.width, innerBounds.height);

			if (tempInnerBounds.intersects(r)) {
				// Shrinking by one pixel means damage touching the inner edge also repaints the
				// border.
				tempInnerBounds.grow(-1, -1);
				if (! isFullyVisible(tempInnerBounds, r)) {
					NdUtil.drawBorder(g, 0, 0, size().width, size().height, borderStyle, borderSize, Color.lightGray);
				}
			}

			//
			//	Don't do anything without a tree graph.
			//

			if (treeGraph == null) {
				return;
			}

			//
			//	Otherwise paint the image into the panel within the "inside
			//	rectangle", i.e. the bounds insetted by the border size.
			//

			if (overviewImage == null) {

				// Built lazily and rebuilt after redraw() or resetImage() clear it. At least 1x1
				// so createImage gets positive sizes.
				int overviewImageWidth = Math.max(1, innerBounds.width);
				int overviewImageHeight = Math.max(1, innerBounds.height);

				overviewImage = createImage(overviewImageWidth, overviewImageHeight);
				Graphics overviewGraphics = overviewImage.getGraphics();
				Rectangle r2 = new Rectangle(treeGraph.getContentsSize());

				overviewGraphics.setColor(getBackground());
				overviewGraphics.fillRect(0, 0, overviewImageWidth, overviewImageHeight);

				if (drawContents) {

					setTreeInOverview(true);
					// The whole contents are centered in overview mode so the image lines up with
					// the thumb coordinates.
					treeGraph.centerInContents(r2);
					treeGraph.drawContents(overviewGraphics, r2);
					setTreeInOverview(false);

				}

				overviewGraphics.dispose();

			}

			// Printing draws the contents directly into the print graphics instead of blitting the
			// cached image.
			if (g instanceof PrintGraphics) {

				Rectangle bds;
				Rectangle r2;

				bds = innerBounds;
				r2 = new Rectangle(treeGraph.getContentsSize());
				Graphics printGraphics = g.create(bds.x, bds.y, bds.width, bds.height);
				Rectangle clipRect = g.getClipBounds();
				// The clip is moved into the child graphics' coordinates, whose origin is
				// innerBounds' corner.
				clipRect.translate(-bds.x, -bds.y);
				printGraphics.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
				printGraphics.setColor(treeGraph.getBackground());
				printGraphics.fillRect(0, 0, bds.width, bds.height);

				if (drawContents) {

					setTreeInOverview(true);
					treeGraph.centerInContents(r2);
					treeGraph.drawContents(printGraphics, r2);
					setTreeInOverview(false);

				}

				printGraphics.dispose();

			}

			else {
				g.drawImage(overviewImage, innerBounds.x, innerBounds.y, this);
			}

			// Refreshed on every paint so it follows focus changes in the graph.
			updateFocusRect();

			if (focusRect != null) {
				// The focus outline extends one pixel past focusRect. Clipping keeps it off the
				// border.
				g.clipRect(innerBounds.x, innerBounds.y, innerBounds.width, innerBounds.height);
				g.setColor(treeGraph.getFocusColor());
				g.drawRect(focusRect.x - 1, focusRect.y - 1, focusRect.width + 1, focusRect.height + 1);
			}

			// Drawn last so the thumb sits on top of contents and focus outline.
			drawOutline(g, thumbRect, outlineColor);
		}
	//
	//	Handle scrolling of the contents.
	// 
		private void scrollContents(int dx, int dy) {
			// Dividing by the scale turns overview pixels into contents pixels, and Math.round rounds.
			// E.g. dx 10 at 0.25 scrolls 40.
			treeGraph.scrollBy(Math.round(dx / scaleX), Math.round(dy / scaleY));
		}

	//
	//	Private utility routines.
	//
		private void clampRect(Rectangle clamp, Rectangle within) {

			int clampMinX = within.x;
			// Largest x that keeps clamp fully inside. If clamp is wider than within, this is
			// below the minimum and wins.
			int clampMaxX = within.x + within.width - clamp.width;
			int clampMinY = within.y;
			int clampMaxY = within.y + within.height - clamp.height;

			if (clamp.x < clampMinX)
				clamp.x = clampMinX;

			if (clamp.x > clampMaxX)
				clamp.x = clampMaxX;

			if (clamp.y < clampMinY)
				clamp.y = clampMinY;

			if (clamp.y > clampMaxY)
				clamp.y = clampMaxY;

		}

		private void clampPoint(Point clamp, Rectangle within) {

			int clampMinX = within.x;
			// Points clamp to the last pixel (width - 1), unlike rectangles.
			int clampMaxX = within.x + within.width - 1;
			int clampMinY = within.y;
			int clampMaxY = within.y + within.height - 1;

			if (clamp.x < clampMinX)
				clamp.x = clampMinX;

			if (clamp.x > clampMaxX)
				clamp.x = clampMaxX;

			if (clamp.y < clampMinY)
				clamp.y = clampMinY;

			if (clamp.y > clampMaxY)
				clamp.y = clampMaxY;

		}

	//
	//	Overrides of the NdComponent mouse-events handler.
	//
		@Override
		protected void processMouseEvent(MouseEvent e) {

			//
			//	Without an associated tree graph, delegate mouse events
			//		to the superclass processMouseEvent() method.
			//

			if (treeGraph == null) {
				super.processMouseEvent(e);
				return;
			}

			switch (e.getID()) {

				case MouseEvent.MOUSE_PRESSED: {
					if (! dragging) {

						java.awt.Point mousePoint = e.getPoint();

						// A press on the thumb starts a drag. The break skips the click-to-center
						// below.
						if (thumbRect.inside(mousePoint.x, mousePoint.y)) { // let the user know that it is draggable
							dragStartRect = new Rectangle(thumbRect);
							lastDragPoint = mousePoint;
							dragging = true;
							setCursor(Frame.MOVE_CURSOR);
							break;
						}

						//
						//	Otherwise see if the click is within the inner bounds.
						//		If it is, center the contents at the point clicked.
						//

						if (innerBounds.inside(mousePoint.x, mousePoint.y)) {
							// Scrolls by the distance from the thumb center to the click, so the
							// thumb ends centered on it.
							int thumbX = (thumbRect.x + thumbRect.width / 2);
							int thumbY = (thumbRect.y + thumbRect.height / 2);
							int offsetX = mousePoint.x - thumbX;
							int offsetY = mousePoint.y - thumbY;
							scrollContents(offsetX, offsetY);
						}

					}
					break;
				}

				case MouseEvent.MOUSE_RELEASED: {
					if (dragging) {

						dragging = false;
						setCursor(Frame.DEFAULT_CURSOR);

						//
						// Move the view to the updated
						// thumb position.
						//

						if (! scrollOnDrag) {
							// Without scroll-on-drag, the view moves once, by the thumb's total
							// displacement.
							scrollContents(thumbRect.x - dragStartRect.x, thumbRect.y - dragStartRect.y);
						}

					}
					break;
				}

			}

			// Reached for every event ID, so registered mouse listeners still get handled events.
			super.processMouseEvent(e);

		}

	//
	//	Overrides of the NdComponent mouse-motion-events handler.
	//
		@Override
		protected void processMouseMotionEvent(MouseEvent e) {

			//
			//	Without an associated tree graph, delegate mouse motion
			//		events to the superclass.
			//

			if (treeGraph == null) {
				super.processMouseMotionEvent(e);
				return;
			}

			switch (e.getID()) {

				case MouseEvent.MOUSE_DRAGGED: {
					if (dragging) {

						Point mousePoint = e.getPoint();

						//
						//	Clamp the mouse point within the inner bounds.
						//

						clampPoint(mousePoint, innerBounds);

						//
						//	For scrolling on drag, update the view and
						//	the last "drag" point.
						//

						if (scrollOnDrag) {
							// The view scrolls; the thumb itself is not moved here.
							scrollContents(mousePoint.x - lastDragPoint.x, mousePoint.y - lastDragPoint.y);
						}

						//
						//	Otherwise move only the thumb and leave the
						//	view alone.
						//

						else {
							thumbRect.x += mousePoint.x - lastDragPoint.x;
							thumbRect.y += mousePoint.y - lastDragPoint.y;

							clampRect(thumbRect, innerBounds);
							// Only the thumb overlay changed, so the cached image is kept.
							justRedraw(innerBounds); // no offscreen updating 
						}

						// Deltas are measured from the previous drag event, not from the drag
						// start.
						lastDragPoint = mousePoint;

					}
					break;
				}

			}
			
			super.processMouseMotionEvent(e);
		}

		//
		//	Redraw call-backs for the attached NdTreeGraph component.
		//
		//		refreshThumb()		update the thumb
		//		updateOnScroll()	update handler for scroll events
		//		resetImage()		re-calculate entire image
		//

		void refreshThumb() {
			layoutThumb();
			justRedraw(innerBounds);
		}


		void updateOnScroll() {
			layoutThumb();
			justRedraw(innerBounds);
		}

		void resetImage() {
			layoutThumb();
			justRedraw(innerBounds);

			// discard the offscreen image
			overviewImage = null;
		}

		//
		//	Public access methods
		//
	public Rectangle getVisibleRect() {
		return innerBounds;
	}

	Image getOverviewImage() {
		return overviewImage;
	}

	//
	//	Keep the current scale factors as the maximum scale factors.
	//

	void saveScale() {

		// Freezes the current scale as the upper bound for later layouts. reshape resets it to
		// 1.0.
		maxScaleX = scaleX;
		maxScaleY = scaleY;

	}

		//
		//	Public methods section
		//
	@Override
	public Dimension preferredSize() {

		if (treeGraph == null) {
			// Fixed size when no graph is attached.
			return new Dimension(100, 100);
		}

			if (preferredSizeCache == null) {
				// Computed once and reused. Half the graph's preferred size, e.g. 600x400 gives
				// 300x200.
				preferredSizeCache = treeGraph.preferredSize();
				preferredSizeCache.width /= 2;
				preferredSizeCache.height /= 2;
			}

		return preferredSizeCache;
		}

	//
	//	Override of NdComponent layout handler.
	//
	@Override
	public void layout() {
		layoutThumb();
	}

		//
		//	Override of NdComponent reshape handler.
		//

	@Override
	public void reshape(int x, int y, int width, int height) {

		//
		//	Destroy the cached maxScale values when there is a resize
		//

		maxScaleX = 1.0f;
		maxScaleY = 1.0f;
		super.reshape(x, y, width, height);

		// Re-lays out the thumb and drops the image sized for the old bounds.
		resetImage();
	}

	//
	//	Override of NdComponent background setting handler.
	//

	@Override
	public void setBackground(Color c) {
		super.setBackground(c);
		resetImage();
	}

		//	
		//	Draw the overview into the given damage region.
		//

	@Override
	public void draw(Graphics g, Rectangle r) {
		paintOverview(g, r);
	}
				
	//
	//	Attach the tree graph and register this overview with it.
	//

	public synchronized void setTreeGraph(NdTreeGraph newTreeGraph) {

		if (treeGraph != newTreeGraph) {
			treeGraph = newTreeGraph;
			// The graph is handed this overview through setOverview, which receives the redraw
			// callbacks.
			newTreeGraph.setOverview(this);
			// Follows the graph's background. The setBackground override also resets the image.
			setBackground(newTreeGraph.getBackground());
		}

	}

	public synchronized NdTreeGraph getTreeGraph() {
		return treeGraph;
	}
	
		//
		//	drawOutline() -- draws a box outline (using 'drawRect()').
		//

	public void drawOutline(Graphics g, Rectangle r, Color outlineColor) {
		g.setColor(outlineColor);
		// Width and height minus 1 keep the outline inside r.
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
	}

		//
		//	Redraw the given rectangle -- bypass offscreen updating.
		//

	public void justRedraw(Rectangle rect) {
		super.redraw(rect);
	}

		//
		//	Redraw the component -- bypass offscreen updating.
		//

	public void justRedraw() {
		super.redraw();
	}

		//
		//	Redraw the given rectangle -- including offscreen updating.
		//

	@Override
	public void redraw(Rectangle rect) {
		justRedraw(rect);
		// Discarding the image makes the next paint rebuild the contents.
		overviewImage = null;
	}

		//
		//	Redraw the component -- including offscreen updating.
		//

	@Override
	public void redraw() {
		justRedraw();
		overviewImage = null;
	}
}
