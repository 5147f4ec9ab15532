package com.quarilix.ui.base;

import com.quarilix.ui.util.NdUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.MouseEvent;

/**
 *
 * A javacomponent.
 * <p> This component Creates a viewport with scroll bars for contents that are larger than the component.
 * You may wish to turn off the scrollbars if the contents of the item are always visible. 
 * The component provides a scrolling interface to contents which are larger than the available viewing area.
 * You tell the item how that viewport, or visible space, and the component automatically adds
 * the scrollbars if needed.
 * You can override a number of methods to customize and draw your contents, as well as the contents's size.
 * The main methods you may wish to override are:
 * <pre>
 *    protected void drawContents(Graphics g, Rectangle area) - gets called to actually draw the contents.
 *    protected Dimension getContentsSize() - gets called to determine the total contents size, which 
 *              is needed when calculating viewport size and where scrollbar should be.
 *    protected void onContentsScrolled( ) - call whenever the contents are scrolled
 * </pre> 
 */
public class NdScrollComponent 
        extends NdComponent 
		implements NdScrollListener 
{
	/** Version ID  */	
	static public final String VERSION_ID = "$Revision$";

	/** Scrollbar display policy: 0 means never display */
	static public final int SB_DISPLAY_NEVER					= 0;

	/** Scrollbar display policy: 1 means always display */
	static public final int SB_DISPLAY_ALWAYS					= 1;

	/** Scrollbar display policy: 2 means dsplay as needed */
	static public final int SB_DISPLAY_AS_NEEDED				= 2;

	/* Size (in pixels) of the scrollbars, both horizontal and vertical. */
	private static final int SCROLLBAR_SIZE 					= 17;

	/** default border size, if none specified */
	private static final int DEFAULT_BORDER_SIZE = 2;
	
	/** default draw extension, can be overriden */
	private static final int DEFAULT_DRAW_EXTENSION = 50;

	/** display policy of horizontal scrollbar; controls when it displays. */
	private int hsbDisplayPolicy;

	/** display policy of vertical scrollbar; controls when it displays. */
	private int vsbDisplayPolicy;
	
	/** style of edge to display around scrollable area */
	private int borderStyle;
	/** number of pixels for border size of edge */
	private int borderSize;
	/** vertical scroll bar object */
	private CompatScrollBar verticalScrollbar;
	/** horizonatal scroll bar object */
	private CompatScrollBar horizontalScrollbar;
	/** contents size */
	private Dimension contentsSize;

	/** outer bounds; does not include any edge or scroll bar area */
	private Rectangle visibleRect;

	/** draw extension X/Y, number of pixels to extend the rendered contents by in case scrolling is occurring */
	private int drawExtension;

	/** existing drawn contents so we can reuse it during a scroll */
	private Rectangle cachedDrawRect;
	/** existing drawn contents so we can reuse it during a scroll */
	private transient Image cachedImage;
	/** Used during scrolling so we can avoid completely redraws */
	private Rectangle uncoveredRowRect, uncoveredColumnRect;

	/** If true, then we are in drag scrolling mode */
	private boolean dragging = false;
	/** starting mouse location on drag */
	private Point dragStartMouse;
	/** starting scroll offset on drag */
	private Point dragStartScroll;
	
	/**
	 * Stays false until the first doLayout. Until then refreshLayout and relayoutContents do
	 * nothing, so size and policy changes made earlier are picked up by that first layout.
	 */
	private boolean laidOut = false;
	
	
	public NdScrollComponent() {
		super();

		// No layout manager, because updateScrollbars positions the scrollbars by hand and nothing
		// else may move them.
		setLayout(null);
		
		borderStyle 			= 6;
		borderSize 				= DEFAULT_BORDER_SIZE;
		drawExtension			= DEFAULT_DRAW_EXTENSION;

		hsbDisplayPolicy = SB_DISPLAY_AS_NEEDED;
		vsbDisplayPolicy = SB_DISPLAY_AS_NEEDED;

		// Create empty contents size, visible rect, etc.
		contentsSize = new Dimension( );
		visibleRect = new Rectangle( );

		uncoveredRowRect = new Rectangle( );
		uncoveredColumnRect = new Rectangle( );
		
		// When headless, the scrollbars are never created and stay null. Every later use of them
		// is guarded by the same headless test or by a null check.
		if ( !GraphicsEnvironment.isHeadless()) {		
			verticalScrollbar = new CompatScrollBar(Scrollbar.VERTICAL);
			horizontalScrollbar = new CompatScrollBar(Scrollbar.HORIZONTAL);

			// For toolkit type 1, give the scrollbars this component's background color
			if ( NdUtil.getToolkitType() == 1 ) {
				verticalScrollbar.setBackground( getBackground() );
				horizontalScrollbar.setBackground( getBackground() );
			}

			this.add(verticalScrollbar);
			this.add(horizontalScrollbar);

			verticalScrollbar.addScrollListener(this);
			horizontalScrollbar.addScrollListener(this);
		}
	}

    /**
     * Returns true if rectangle r1 is contained in rectangle r2. Empty or negative rectangles
     * are ignored (returns true since a rectangle with no valid area is always contained).
     */
    private boolean containsRect(Rectangle r1, Rectangle r2) {
    	
    	// Rectangle.contains(x, y) excludes the right and bottom edges, so r2's far corner must
    	// lie strictly inside r1. For example, r1 (0,0,100,100) holds r2 (10,10,80,80) but not
    	// (10,10,90,90). r1 may be null only when r2 is empty.
    	boolean contains;
    	
    	if ( r2.isEmpty() )
    		contains = true;
    	else 
    		contains = r1.contains(r2.x, r2.y) && r1.contains(r2.x + r2.width, r2.y + r2.height);

    	return contains;
    }
    
    
	/**
	 * Update the scroll bars. This is called whenever there is an
	 * applicable event that should change the size or position of the scroll
	 * bars
	 */
	private void updateScrollbars() {
		int newMaxPosX = 0, newMaxPosY = 0;
		boolean vbar = false, hbar = false;

		Dimension contentsSize = null;
		Rectangle vr= null;
		int borderSizeTem = 0;
		// Sizes and the clamped offset are worked out under the lock and copied into vr and
		// borderSizeTem, so the scrollbar calls below run without holding it.
		synchronized ( this ) {
			
			// Get current maximum bounds, which is the total contents area
			contentsSize = getContentsSize();

			// Current bounds of this component
			Rectangle viewRect = this.getBounds();
			
			// This copy is the size that applyScrollPosition clamps against until the next layout.
			this.contentsSize = new Dimension( contentsSize );
				
			// Reduce the size of clipBounds by the size of the border so the visibleRect is 
			// what is left after the edges are applied
			visibleRect.width = viewRect.width - 2 * borderSize;
			visibleRect.height = viewRect.height - 2 * borderSize;

			// Two passes are needed because each bar takes space the other bar's test depends on.
			// The vbar and hbar flags stop a bar being subtracted twice. For example, visible area
			// 196x196 and contents 300x190: pass one adds only the horizontal bar (height becomes
			// 179), and pass two then adds the vertical bar because 190 > 179 (width becomes 179).
			for (int iteration = 0; iteration < 2; iteration++) {
				if (((vsbDisplayPolicy == SB_DISPLAY_ALWAYS) 
					 || (this.contentsSize.height > visibleRect.height)) 
					&& (vsbDisplayPolicy != SB_DISPLAY_NEVER) && !vbar) {
					visibleRect.width -= SCROLLBAR_SIZE;
					
					vbar = true;
				}
				if (((hsbDisplayPolicy == SB_DISPLAY_ALWAYS) 
					 || (this.contentsSize.width > visibleRect.width)) 
					&& (hsbDisplayPolicy != SB_DISPLAY_NEVER) && !hbar) {
					
					visibleRect.height -= SCROLLBAR_SIZE;
					
					hbar = true;
				}
			}

			// Calculate the current maximums
			if (this.contentsSize.width >= visibleRect.width)
				newMaxPosX = this.contentsSize.width - visibleRect.width;
			// The maximum offset is zero when the contents fit. For example, contents 500 high in
			// a 179 high view give a maximum of 321.
			if (this.contentsSize.height >= visibleRect.height)
				newMaxPosY = this.contentsSize.height - visibleRect.height;

			// Verify Offsets
			if (visibleRect.x < 0)
				visibleRect.x = 0;
			// Clamping pulls the view back inside 0..max when the component grows or the contents
			// shrink.
			if (visibleRect.x > newMaxPosX)
				visibleRect.x = newMaxPosX;
			if (visibleRect.y < 0)
				visibleRect.y = 0;
			if (visibleRect.y > newMaxPosY)
				visibleRect.y = newMaxPosY;
			
			vr = new Rectangle( visibleRect );
			borderSizeTem = borderSize;
		}	
		
		// Dont do scrollbar component updates if we are headless, since the scroll bars do not exist in
		// that case
		if ( !GraphicsEnvironment.isHeadless() ) {
			
			// Update the scroll bars
			if (vbar) {
				verticalScrollbar.setVisible(true);
				
				
				// The vertical bar sits right of the visible area and the horizontal bar below it.
				// When both show, the bottom-right corner square is left uncovered.
				verticalScrollbar.setBounds(borderSizeTem + vr.width,
						borderSizeTem, SCROLLBAR_SIZE, vr.height);
				// The bar is shown although the contents fit; with the two-pass test above this
				// only happens under SB_DISPLAY_ALWAYS.
				if (contentsSize.height < vr.height)
					verticalScrollbar.setValues(0, 0, 0, 0);
				else {
					// The maximum equals the contents height, and a java.awt.Scrollbar stops at
					// maximum minus visible amount. For example, contents 500 and view 179 give
					// setValues(y, 179, 0, 500) with a top value of 321. The block increment is
					// reset to one view, replacing any value from setScrollbarIncrements.
					verticalScrollbar.setValues(vr.y, vr.height, 0,
							newMaxPosY + vr.height);
					verticalScrollbar.setBlockIncrement(vr.height);
				}
			} else
				verticalScrollbar.setVisible(false);

			if (hbar) {
				horizontalScrollbar.setVisible(true);
				horizontalScrollbar.setBounds(borderSizeTem,
						borderSizeTem + vr.height, vr.width, SCROLLBAR_SIZE);
				if (contentsSize.width < vr.width)
					horizontalScrollbar.setValues(0, 0, 0, 0);
				else {
					horizontalScrollbar.setValues(vr.x, vr.width, 0,
							newMaxPosX + vr.width);
					horizontalScrollbar.setBlockIncrement(vr.width);
				}
			} else
				horizontalScrollbar.setVisible(false);
		}
	}

	/**
	 * Refresh the layout of the scrollable area. This is generally done because
	 * of an event that resulted in a change in the size of the scrollable area
	 */
	private void refreshLayout() {
		// Repaints without dropping the offscreen cache, unlike relayoutContents.
		if ( laidOut ) {
			updateScrollbars();
			repaintContents();
		}
	}

	private void applyScrollPosition(int xPos, int yPos) {
		
		// Save this boolean so we can do the refresh after we are done
		boolean visibleRectChanged = false;

		// Clamp the requested position to the valid scroll range
		synchronized ( this ) {
			// These are the contents size and view from the last updateScrollbars, not a fresh
			// getContentsSize call.
			int maxScrollX = contentsSize.width - visibleRect.width;
			int maxScrollY = contentsSize.height - visibleRect.height;
			
			// A zero or negative range pins this axis to 0, so contents that fit never scroll on
			// it.
			if ( xPos < 0 || maxScrollX <= 0 ) {
				xPos = 0;
			}
			else {
				if ( xPos > maxScrollX )
					xPos = maxScrollX;
			}

			if ( yPos < 0 || maxScrollY <= 0 ) {
				yPos = 0;
			}
			else {
				if ( yPos > maxScrollY )
					yPos = maxScrollY;
			}

			if (visibleRect.x != xPos || visibleRect.y != yPos) {
				visibleRect.x = xPos;
				visibleRect.y = yPos;
				visibleRectChanged = true;
			}
		}

		// Layout, repaint and the callback run outside the lock, and only when the offset actually
		// changed.
		if (visibleRectChanged) {
			refreshLayout();
			onContentsScrolled();
		}
	}

	/**
	 * Draws the contents of the object.
	 * <p>
	 * This can be called when the scrollable area needs to be drawn or redrawn.
	 * 
	 * @param g
	 *            Contains the graphics area to draw into. This represents the
	 *            total scrollable area, although only the items that fall into
	 *            the visible rectangle (i.e. those items inside rect) need to
	 *            be drawn.
	 * @param stuffToDrawRect
	 *            Indicates the rectangle that encloses the portion of the
	 *            scrollable area that needs to be drawn or re-drawn.
	 */
	protected void drawContents(Graphics g, Rectangle stuffToDrawRect) {
	}

	/**
	 * Override when the size of the contents changes.
	 * <p>
	 * Usually overridden when you have dynamically changed the contents size
	 * of the scrollable area.
	 */
	protected Dimension getContentsSize() {
		// An empty size means no scrollbars under SB_DISPLAY_AS_NEEDED and no scrolling at all.
		return (new Dimension());
	}

	/**
	 * Override when contents are scrolled somehow. This can be overridden so
	 * you can do additional "things" when the contents are scrolled.
	 */
	protected void onContentsScrolled() {
	}
	
	/**
	 * Override. Returns preferred size for this component.
	 */
	@Override
	public Dimension getPreferredSize() {

		// Preferred size is always the same as the contents size
		return ( getContentsSize() );
	}

	/**
	 * Override. Returns minimum size for this component.
	 */
	@Override
	public Dimension getMinimumSize() {

		// Set the minimum size something small so we don't create generate
		// negative contents
		return (new Dimension(10, 10));
	}

	/**
	 * Override. Reshape the scrollable area to be at the specified location and
	 * have specified width and height. After the reshasping has completed, the
	 * scrollable area is redrawn.
	 */
	@Override
	public void reshape(int newX, int newY, int newWidth, int newHeight) {
		// After the first layout, every move or resize recomputes the bars and flushes the cache;
		// before it, nothing happens here.
		super.reshape(newX, newY, newWidth, newHeight);

		relayoutContents();
	}

	/**
	 * Set the background color for this shape. Sets the background color
	 * attribute of the object and then causes the area defined by the
	 * scrollable area to be redrawn.
	 */
	@Override
	public void setBackground(Color c) {
		super.setBackground(c);

		// For toolkit type 1, give the scrollbars this component's background color
		if ( NdUtil.getToolkitType() == 1 && !GraphicsEnvironment.isHeadless() ) {
			verticalScrollbar.setBackground( getBackground() );
			horizontalScrollbar.setBackground( getBackground() );
		}
			
		// Flushes the offscreen cache, so the contents are rendered again instead of copied from
		// the image cached before the change.
		redrawContents();
	}

	/**
	 * Lays out this container.
	 */
	@Override
	public void doLayout() {
		
		// Position the scrollbars on the first layout only
		if ( !laidOut ) {
			// Later size changes reach the scrollbars through reshape and relayoutContents, not
			// through here.
			updateScrollbars();
			laidOut = true;
		}
	}
	
	/**
	 * Draw this object. This paints components within the object
	 * using the supplied graphics area. Whenever this method is
	 * called, it should redraw everything visible within the object.
	 *
	 * @param graphics Graphics to draw into.
	 * @param rect Rectangle that indicates which area needs to be drawn.
	 */
	@Override
	public void draw(Graphics graphics, Rectangle rect) {
		
		// Get the current size of the scrollable area
		Dimension size = getSize();
		
		// Determine the inner full size of the item
		Rectangle innerSize = new Rectangle(borderSize, borderSize, size.width
				- (2 * borderSize), size.height - (2 * borderSize));
		
		// Draw the border unless the requested area lies fully inside the inner area
		if (!rect.isEmpty()) {
			
			// After shrinking by one pixel, a rect that reaches the inner area's outermost pixel
			// ring also redraws the border.
			innerSize.grow(-1, -1);
			if ( ! containsRect(innerSize, rect) ) {
				
				// draw the border
				NdUtil.drawBorder( graphics, 0, 0, size.width, size.height, borderStyle, borderSize, Color.lightGray );
			}
		}
		
		// will hold the image that we draw contents into
		Image tmpImage;
		
		// will hold the graphics object that is associcate with tmpImage
		Graphics tmpG;
		
		// If the cache is not valid, or the current visible rect does not fit
		// into the cache
		if ((cachedImage == null)
				|| ! containsRect(cachedDrawRect, visibleRect) ) {
			
			// figure out "extended" area that we want to draw into, so we can
			// have some extra space in case the item is scrolled.
			Rectangle drawRect = getDrawRect();
				
			// The extra pixel is needed because containsRect excludes far edges. With a
			// drawExtension of 0, visible (0,0,300,200) would never fit inside drawRect
			// (0,0,300,200) and the cache would be rebuilt on every paint; 301x201 holds it. With
			// an extension of 50, visible (100,40,300,200) gives (50,-10,401,301).
			drawRect.width++;
			drawRect.height++;
			
			// create the new image to draw the contents into
			tmpImage = createImage(drawRect.width, drawRect.height);
			tmpG = tmpImage.getGraphics();
			
			// default clip to the entire area of the drawing rect
			tmpG.setClip(0, 0, drawRect.width, drawRect.height);
			
			// in this case we want to re-use pieces of the old image and then complete the rest
			// of the image
			if (cachedDrawRect != null && drawRect.intersects(cachedDrawRect)) {
				
				// set two rects that represent the rest of the image that we have to draw in this 
				// case, the uncoveredRowRect is the new view rows that have just been scrolled in.
				// uncoveredColumnRect is the new columns that have just been scrolled in.
				uncoveredRowRect.x = uncoveredColumnRect.x = drawRect.x;
				uncoveredRowRect.y = uncoveredColumnRect.y = drawRect.y;
				uncoveredRowRect.width = uncoveredColumnRect.width = drawRect.width;
				uncoveredRowRect.height = uncoveredColumnRect.height = drawRect.height;
					
				// reuse previous drawing if we can, by copying
				tmpG.drawImage( cachedImage, cachedDrawRect.x - drawRect.x, cachedDrawRect.y - drawRect.y, this );
				
				// If the old cache started higher, the missing rows are at the bottom. For
				// example, cached y 0 and drawRect y 30 with height 301 (rows 30..330) give a
				// strip at y 301 with height 30. If it started lower, the strip stays at the top
				// with the gap as its height. Equal y leaves the strip equal to drawRect, and the
				// equals test below skips it.
				if (cachedDrawRect.y < drawRect.y) {
					uncoveredRowRect.y = drawRect.y + drawRect.height
							- (drawRect.y - cachedDrawRect.y);
					uncoveredRowRect.height = drawRect.y - cachedDrawRect.y;
				} else if (cachedDrawRect.y > drawRect.y) {
					uncoveredRowRect.height = cachedDrawRect.y - drawRect.y;
				}

				// Same as for rows. The row strip spans the full width and the column strip the
				// full height, so a diagonal scroll draws the corner in both calls.
				if (cachedDrawRect.x < drawRect.x) {
					uncoveredColumnRect.x = drawRect.x + drawRect.width
							- (drawRect.x - cachedDrawRect.x);
					uncoveredColumnRect.width = drawRect.x - cachedDrawRect.x;
				} else if (cachedDrawRect.x > drawRect.x) {
					uncoveredColumnRect.width = cachedDrawRect.x - drawRect.x;
				}
				
				// The translate must come after the copy: drawImage above works in image pixels,
				// while drawContents below works in contents coordinates, with drawRect's corner
				// at image (0,0).
				tmpG.translate(-drawRect.x, -drawRect.y);
				
				// Only draw the uncovered parts
				if (!drawRect.equals(uncoveredRowRect))
					drawContents(tmpG, uncoveredRowRect);
				if (!drawRect.equals(uncoveredColumnRect))
					drawContents(tmpG, uncoveredColumnRect);
			} else { 
				tmpG.translate( -drawRect.x, -drawRect.y );
				drawContents( tmpG, drawRect );
			}
			
			// Need to clean up the old cache and re-create with new cache item
			//
			if ( cachedImage != null ) {
				// The old image is flushed only after its pixels have been copied into the new
				// one.
				cachedImage.flush();
			}
			
			// Cache the image and related rectangle
			cachedImage = tmpImage;
			cachedDrawRect = drawRect;
			
			// We are done with the temporary graphics
			tmpG.dispose();
		}

		// Keeps the extension pixels of the image off the border and the scrollbars.
		graphics.clipRect( borderSize, borderSize, visibleRect.width, visibleRect.height );
		
		// The translation is the visible offset minus the border. For example, visible.x 100,
		// border 2 and cached x 50 draw the image at -48, so contents x 100 lands at component x
		// 2.
		Point scrollTrans = getScrollTranslation();
			
		// Printing does not use the cached image; the contents are rendered straight into the
		// printer graphics.
		if ( graphics instanceof PrintGraphics ) {
 
			// First create a clipped copy of the graphics and then draw the contents directly
			// when we are printing
			Graphics tmp = graphics.create( borderSize, borderSize,
					visibleRect.width, visibleRect.height);
			tmp.translate( -visibleRect.x, -visibleRect.y );
			tmp.setClip( visibleRect.x, visibleRect.y, 	visibleRect.width, visibleRect.height );
			
			// Draw the contents into the printer
			drawContents( tmp, visibleRect );
			
			// Dispose residual object
			tmp.dispose();
		}
		else {
			// The scroll position gets turned into a translation and is then applied to get proper
			// scroll orientation. Then draw all contents
			graphics.drawImage( cachedImage, cachedDrawRect.x - scrollTrans.x, cachedDrawRect.y - scrollTrans.y, this );
		}
	}
	
	/**
	 * A mouse motion occured. We always check to see if dragging is enabled and
	 * if so, go ahead and handle it.
	 */
	@Override
	protected void processMouseMotionEvent( MouseEvent e ) {
		
		// Skip events that were already consumed
		if ( !e.isConsumed() ) {
			int id = e.getID();
		
			// Bundle up the commands to do while in the synchronized section so 
			// we do not keep it locked during actual drawing.
			Point xDragStartScroll = null;
			Point xDragStartMouse = null;
			boolean xDragging = false;
			
			// The drag state is copied under the lock; the scroll itself runs outside it.
			synchronized ( this ) {
				
				// Only do scroll if we are already have mouse draggin turned on
				if ( dragging ) {
					xDragging = true;
					xDragStartMouse = new Point( dragStartMouse );
					xDragStartScroll = new Point( dragStartScroll );
				}
			}
				
			switch (id) {
				case MouseEvent.MOUSE_DRAGGED:
					if ( xDragging ) {
						int xPos = e.getX();
						int yPos = e.getY();
		
						// The contents follow the pointer. For example, start scroll 100, start
						// mouse 50 and pointer now at 80 give newX 70, which applyScrollPosition
						// then clamps.
						int newX = xDragStartScroll.x - xPos + xDragStartMouse.x;
						int newY = xDragStartScroll.y - yPos + xDragStartMouse.y;
						applyScrollPosition( newX, newY );
						
						// Keep the move cursor while dragging
						setCursor(Cursor.MOVE_CURSOR);
					}
					break;
			}
		}
		
		// passthrough
		super.processMouseMotionEvent(e);
	}

	
	/**
	 * A mouse button was pressed or released; starts or ends drag scrolling and
	 * changes the cursor accordingly.
	 */
	@Override
	protected void processMouseEvent( MouseEvent e ) {
		
		// Skip events that were already consumed
		if ( !e.isConsumed() ) {
			
			int id = e.getID();
			int x = e.getX();
			int y = e.getY();
			
			Cursor newCursor = null;
			
			synchronized ( this ) {
				switch (id) {
					case MouseEvent.MOUSE_PRESSED:
						
						// Drag scrolling starts on the middle button only
						int modifiers = e.getModifiers();
						// In AWT BUTTON2_MASK has the same value as ALT_MASK, so a press of
						// another button with Alt held also passes this test.
						if ( (modifiers & MouseEvent.BUTTON2_MASK ) != 0 ) {
							dragging = true;

							dragStartMouse = new Point(x, y);
							dragStartScroll = new Point(visibleRect.x, visibleRect.y);
							newCursor = new Cursor(Cursor.MOVE_CURSOR);
						}
						break;
						
					case MouseEvent.MOUSE_RELEASED:
						// Any button release ends a drag, not only the middle one.
						if (dragging) {
							dragging = false;

							dragStartMouse = null;
							dragStartScroll = null;
							newCursor = new Cursor(Cursor.DEFAULT_CURSOR);
						}
						break;
				}
			}
			
			// The event is consumed only when a drag starts or ends; it is still passed to the
			// superclass below.
			if ( newCursor != null ) {
				setCursor( newCursor );		
				e.consume();
			}
		}

		// passthrough
		super.processMouseEvent(e);
	}
	
	
	/**
	 * Scrolls the contents to follow the scrollbar that raised the event.
	 * 
	 * @param evt
	 *            The scroll event.
	 */
	@Override
	public void onScrollEvent( NdScrollEvent evt ) {
		
		// Determine the current location
		Rectangle xClipBounds;
		
		synchronized ( this ) {
			// Scrolling one axis keeps the other at its current offset, and the scrollbar value is
			// clamped again in applyScrollPosition.
			xClipBounds = new Rectangle( visibleRect );
		}
				
		if (horizontalScrollbar != null && evt.getSource() == horizontalScrollbar)
			applyScrollPosition( horizontalScrollbar.getValue(), xClipBounds.y );
		
		else if (verticalScrollbar != null && evt.getSource() == verticalScrollbar)
			applyScrollPosition( xClipBounds.x, verticalScrollbar.getValue() );
	}
		
	/**
	 * Set the drawing extension (in pixels). 
     * <p>
     * This is used when rendering. Since there is an offscreen buffer used, including the "extended"
     * contents of the scroll area in the buffer causes the cache to not be flushed during a scroll or 
     * in a paint pass. This can significantly improve performance since if any piece of the buffer is covered
     * up (like when a window is dragged over it, whole contents have to be redraw).
	 * @param d amount of extension offcreen
	 */
	public void setDrawExtension( int d ) { 
		// No cache flush happens here; the value applies at the next cache rebuild, which makes an
		// image of the visible size plus 2 * d + 1 on each axis.
		this.drawExtension = d; 
	}

	/**
	 * Get the drawing extension (in pixels). This is used when rendering.
	 * @return Value of property drawExtension.
	 */
	public int getDrawExtension( ) { 
		return ( this.drawExtension ); 
	}
	
	/**
     * Set the border style. The style can be a raised border, sunken border, etc. or one of
     * the border styles that is allowed with the base NdComponent implementation. 
     * <p>
	 * @param newStyle style to set border
	 */
	public void setBorderStyle(int newStyle) {
		
		// If the new border style is different than the old, reset and
		// redraw scollable area.
		if (borderStyle != newStyle) {
			borderStyle = newStyle;
			redraw();
		}
	}

	/**
	 * Return the current style of the border of the scrollable area.
	 *
	 * @return Constant that represents the border style.
	 */
	public int getBorderStyle() {
		return (borderStyle);
	}

	/**
	 * Set the size of the border. The viewable area will be adjusted to account
	 * for the larger of smaller border.
	 *
	 * @param newSize New size of the border.
	 */
	public void setBorderSize(int newSize) {
		
		// Save this boolean so we can do the refresh after we are done
		boolean doRefresh = false;
			
		synchronized ( this ) {
		// If the border size has changed
			if ( borderSize != newSize ) {
				// Set the new border size

				// This will force the "visible" area of the scrollable area
				// to be redrawn.
				borderSize = newSize;
				doRefresh = true;
			}
		}
	
		if ( doRefresh ) {	
			// refreshLayout recomputes the visible area for the new border only after the first
			// layout; repaint runs either way.
			refreshLayout();
			repaint();
		}
	}

	/**
	 * Get the current size of the border that surrounds the scrollable area.
	 *
	 * @return Size of the border in pixels.
	 */
	public int getBorderSize() {
		return (borderSize);
	}

	/**
	 * Set the horizontal scrollbar display policy.
	 * <p>
	 * The policy controls when it the horizontal scrollbar should be
	 * displaying. Default is SB_DISPLAY_AS_NEEDED
	 *
	 * @param newPolicy Constant that specifies the new policy
	 */
	public void setHSBDisplayPolicy(int newPolicy) {

		// Save this boolean so we can do the refresh after we are done
		boolean doRefresh = false;
			
		synchronized ( this ) {
			// If the new policy is different
			if (hsbDisplayPolicy != newPolicy) {
				// Set the new policy
				hsbDisplayPolicy = newPolicy;

				doRefresh = true;
			}
		}	

		// Before the first layout the policy is only stored, and doLayout applies it.
		if ( doRefresh ) {	
			// Refresh the layout of the object
			refreshLayout();
		}
	}

	/**
	 * Return the horizontal scroller bar display policy.
	 * <p>
	 * The policy controls when the horizontal scrollbar should be displayed.
	 *
	 * @return Constant that specifies policy.
	 */
	public int getHSBDisplayPolicy() {
		return (hsbDisplayPolicy);
	}

	/**
	 * Set the vertical scrollbar display policy.
	 * <p>
	 * The policy controls when it the vertical scrollbar should be displaying.
	 * Default is SB_DISPLAY_AS_NEEDED
	 *
	 * @param newPolicy Constant that specifies the new policy
	 */
	public void setVSBDisplayPolicy(int newPolicy) {

		// Save this boolean so we can do the refresh after we are done
		boolean doRefresh = false;
			
		synchronized ( this ) {
			// If the new policy is different
			if (vsbDisplayPolicy != newPolicy) {
				// Set the new policy
				vsbDisplayPolicy = newPolicy;

				doRefresh = true;
			}
		}	

		if ( doRefresh ) {	
			// Refresh the layout of the object
			refreshLayout();
		}
	}

	/**
	 * Return the vertical scrollbar display policy.
	 * <p>
	 * The policy controls when the vertical scrollbar should be displayed.
	 *
	 * @return Constant that specifies policy.
	 */
	public int getVSBDisplayPolicy() {
		return (vsbDisplayPolicy);
	}

	/**
	 * Return the horizontal scroller bar associated with the scrollable area.
	 * Will return <code>null</code> if the scrollbar doesnt exist.
	 *
	 * @return Reference to the scrollbar object
	 */
	public Scrollbar getHorizontalScrollbar() {
		return (horizontalScrollbar);
	}

	/**
	 * Return the vertical scroller bar associated with the scrollable area.
	 * Will return <code>null</code> if the scrollbar doesnt exist.
	 *
	 * @return Reference to the scrollbar object.
	 */
	public Scrollbar getVerticalScrollbar() {
		return (verticalScrollbar);
	}

	/**
	 * Get the current scroll position offset (top left corner of the visible rectangle)
	 * @return the current top left corner of the scrollable area
	 */	
	public synchronized Point getScrollPosition( ) {
		return ( new Point( visibleRect.x, visibleRect.y ));
	}

	/**
	 * Get the horizontal and vertical translation from the origin to the
	 * top-left portion of the scrollable area.
	 * <p>
	 * This can be used in a draw routine for figuring out the correct
	 * translation.
	 *
	 * @return Point that contains the horizontal and vertical offset.
	 */
	public synchronized Point getScrollTranslation() {
		// Maps contents coordinates to component coordinates. For example, visible.x 100 and
		// border 2 give 98, so contents x is drawn at x - 98.
		return new Point(visibleRect.x - borderSize, visibleRect.y - borderSize);
	}

	/**
	 * Returns the absolute position (top left corner) of the scrollable area relative to 
     * the origin (0,0).
   	 * <p>This is the same as getScrollPosition().
     * <p><b>NOTE:</b> the getScrollPosition() returns the scroll position WITHOUT
     * taking into account the border size.
	 * @return Point that is the origin location of the scrollable area
	 */
	public synchronized Point getTranslation() {
		// Returns the same point as getScrollPosition, with no border subtracted.
		return ( getScrollPosition() );
	}

	/**
	 * Get the draw rect for the contents of the scrollable area. 
	 * <p>
	 * This will add the <i>draw extension</i> in pixels to the visible rectangle
	 * so that the contents of the scrollable area can be "extended" a little past view so the
	 * contents do not need to be re-drawn as much when scrolling
	 * @return draw rectangle for what will be rendered offscreen.
	 */
	public synchronized Rectangle getDrawRect() {
		Rectangle r = new Rectangle( visibleRect.x, visibleRect.y, visibleRect.width, visibleRect.height );
		// Grows on every side and may reach past the contents, even into negative coordinates. For
		// example, visible (100,40,300,200) with extension 50 gives (50,-10,400,300).
		r.grow( drawExtension, drawExtension );

		return ( r );
	}
	
	/**
	 * Make the rectangle visible at a specified position. If the specified
	 * rectange is already visible, then nothing will change. Otherwise,
	 * whatever calculations are necessary are performed.
	 *
	 * @param oItemRect Rectangle in the scrollable area that should be made
	 *		  visible.
	 */
	public void makeRectVisible(Rectangle oItemRect) {
		
		int xNewX, xNewY;
		
		synchronized ( this ) {
			
			// Scrolls as little as needed. A rect starting before the view is aligned left or top;
			// one ending past it is aligned right or bottom. For example, view x 100 width 300 and
			// rect x 350 width 100 give 150. A rect wider than the view that starts inside it ends
			// up right-aligned, and the result is clamped.
			xNewX = (oItemRect.x < visibleRect.x ? oItemRect.x
					: ((oItemRect.x + oItemRect.width) > (visibleRect.x + visibleRect.width))
							? oItemRect.x + oItemRect.width - visibleRect.width
							: visibleRect.x);
			xNewY = (oItemRect.y < visibleRect.y ? oItemRect.y
					: ((oItemRect.y + oItemRect.height > visibleRect.y
							+ visibleRect.height))
							? oItemRect.y + oItemRect.height - visibleRect.height
							: visibleRect.y);
		}			
		
		// Implement as scroll to
		applyScrollPosition( xNewX, xNewY );
	}


	/**
	 * Scroll to an upper left coordinate location.
	 *
	 * @param newX New top-left corner to position to.
	 * @param newY New top-left corner to position to.
	 */
	public void scrollTo(int newX, int newY) {
		applyScrollPosition(newX, newY);
	}
	
	/**
	 * Move the scroll position by a specified amount.
	 * <p>
	 * This positions the viewport area of the scrollable area by moving
	 * the current position by <code>xMove</code> in the x-axis, and
	 * <code>yMove</code> in the y-axis.
	 *
	 * @param xMove Delta x position to move; can be negative.
	 * @param yMove Delta y position to move; can be negative.
	 */
	public void scrollBy(int xMove, int yMove) {
		Point p = getScrollPosition();
		p.x += xMove;
		p.y += yMove;
			
		applyScrollPosition(p.x, p.y);
	}

	/**
	 * Center the visible area on a specified location.
	 *
	 * @param x Horizontal position to center on.
	 * @param y Vertical position to center on.
	 */
	public void centerOn(int x, int y) {
	
		Rectangle r = null;
		
		synchronized ( this ) {
			r = new Rectangle( visibleRect );
		}
		
		// For example, a 300x200 view centred on (500,400) asks for (350,300), before clamping.
		applyScrollPosition( x - (r.width / 2), y - (r.height / 2) );
	}
	
	/**
	 * Return the bounding rectangle of the scrollable area relative to the
	 * scrollable areas coordinate system. This rectangle reflects the current
	 * location of upper left corner of the scrollable area visible area.
	 *
	 * @return Rectangle that represents the visible location.
	 */
	public synchronized Rectangle getClipBounds() {
		// This is in component coordinates and always starts at the border offset, whatever the
		// scroll position.
		return new Rectangle(borderSize, borderSize, visibleRect.width,
				visibleRect.height);
	}

	/**
	 * Return the bounding rectangle of the scrollable area relative to the parent's 
     * coordinate system. This rectangle reflects the current location of upper left 
     * corner of the scrollable area relative to the origin (0,0).
     *
	 * @return Rectangle that represents absolute visible location.
	 */
	public synchronized Rectangle getVisibleRect() {
		return ( new Rectangle( visibleRect.x, visibleRect.y, visibleRect.width,
				visibleRect.height));
	}

	/**
	 * Set the unit and block scrollbar increments. This sets the size of one
	 * unit and block scroll for each of the scrollbars.
	 *
	 * @param xHorizontalBlock Value for a one block (page) scroll ovar over.
	 * @param xHorizontalUnit Value for a one unit (step) scroll over.
	 * @param xVerticalBlock Value for a one block (page) scroll over.
	 * @param xVerticalUnit Value for a one unit (step) scroll over.
	 */
	public void setScrollbarIncrements( int xHorizontalBlock,
			int xHorizontalUnit, int xVerticalBlock, int xVerticalUnit) 
	{
		// Dont allow increment sets if we are in headless mode
		if ( !GraphicsEnvironment.isHeadless() ) {
			// Block increments set here are replaced by the view size at the next updateScrollbars
			// whenever the contents at least fill the view.
			horizontalScrollbar.setBlockIncrement(xHorizontalBlock);
			horizontalScrollbar.setUnitIncrement(xHorizontalUnit);
			verticalScrollbar.setBlockIncrement( xVerticalBlock );
			verticalScrollbar.setUnitIncrement(xVerticalUnit);
		}
	}

	/**
	 * Repaint the contents of the area that appears in the visible area of the
	 * scrollable area.
	 * <p>
	 * This calls the repaintContents method with the visible rectangle.
	 * Note that repaints can sometimes be consolidated if they are called in a quick
	 * sucession.
	 * To redraw immediately use redrawContents(); 
	 */
	public void repaintContents( ) {
		repaintContents( visibleRect );
	}

	/**
	 * Repaint the contents of the a specified rectangle that appears in the
	 * scrollable area.
	 *
	 * @param xRepaintRect Valid area of scrollable area, relative to the
	 *		  scrollable areas coordinates, that should be repainted.
	 */
	public void repaintContents( Rectangle xRepaintRect ) {
		
		Rectangle r = null;
		
		synchronized ( this ) {
			
			// The given rectangle is relative to the origin of the scrollable area. But,
			// when the location is correctly reflected in any repaint or redraw routines, the
			// rectangle needs to be relative to objects top-left corner (at 0,0).
			r = new Rectangle( 
					borderSize + xRepaintRect.x - visibleRect.x,   
					borderSize + xRepaintRect.y - visibleRect.y, 
					xRepaintRect.width, 
					xRepaintRect.height );
		}			
		
		repaint( r );
	}

	/**
	 * Repaint a specified rectangle of this component.
	 * <p>
	 * Note that through offscreen caching implementation, the
	 * method drawContents might not be called if the redraw 
     * rectangle is fully contained in an already-redrawn 
     * and cached area.
	 *
	 * @param xRepaintRect Area, relative to this component's top-left corner,
	 *		  that should be repainted.
	 */
	public void repaint( Rectangle xRepaintRect ) {
		// Calls the superclass redraw directly, bypassing this class's override, so the offscreen
		// cache is kept and may be reused.
		super.redraw( xRepaintRect );
	}

	/**
	 * Completely redraw the contents of the entire current visible area.
	 * <p>
	 * This calls the redrawContents method with the visible rectangle.
	 */
	public void redrawContents( ) {
		redrawContents( visibleRect );
	}

	/**
	 * Redraw the contents of the a specified rectangle that appears in the
	 * the area.
	 * <p>
	 * Forces the cache to be flushed immediately and a new piece of the
	 * contents to be generated.
	 * 
	 * @param xRedrawRect Valid area of scrollable area, relative to the
	 *		  scrollable areas coordinates, that should be redrawn.
	 */
	public void redrawContents( Rectangle xRedrawRect ) {
		
		Rectangle r = null;
		
		synchronized ( this ) {
			
			// The given rectangle is relative to the origin of the scrollable area. But,
			// when the location is correctly reflected in any repaint or redraw routines, the
			// rectangle needs to be relative to objects top-left corner (at 0,0).
			r = new Rectangle( 
					borderSize + xRedrawRect.x - visibleRect.x,   
					borderSize + xRedrawRect.y - visibleRect.y, 
					xRedrawRect.width, 
					xRedrawRect.height );
		}			
			
		redraw( r );
	}
	
	/**
	 * Override the general rendering logic to flush the offscreen contents
	 * anytime the <code>redraw</code> method is called.
	 */
	@Override
	public void redraw( Rectangle r ) {
		super.redraw( r );

		synchronized ( this ) {
			// With cachedDrawRect null, the next draw skips reuse and calls drawContents on the
			// whole draw rect.
			cachedImage = null;
			cachedDrawRect = null;
		}			
	}
		
	/**
	 * Forces a redraw of the specified area of the contents; same as
	 * redrawContents( Rectangle ).
	 *
	 * @param xRedrawRect Area within the scrollable area that needs to be
	 *		  redrawn. Note this does not have to be exclusively the visible
	 *		  area of the scrollable area.
	 */
	public void forceRedrawContents( Rectangle xRedrawRect ) {
		redrawContents( xRedrawRect );
	}
	
	/**
	 * Recalulates the layout and redraws the entire actual area that 
     * is visible.
     * <p>
     * This forces the contents to be redrawn and offscreen content to be force flushed out.
	 * Generally this is caused by the contents size changing so much, that the scrollbars are
	 * effected and need to be relaid out.
	 */
	public void relayoutContents() {
		
		// Unlike refreshLayout, this flushes the offscreen cache; both do nothing before the first
		// layout.
		if ( laidOut ) {
			updateScrollbars();
			redrawContents();
		}
	}

}
