package com.quarilix.ui.controls;

import com.quarilix.ui.util.NdImageMaker;
import com.quarilix.ui.util.NdUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * An NdRowHeader displays icons and/or text in a parent row header or column
 * header.<p>
 */
public class NdRowHeader extends NdControl
{
	public static final String VERSION_ID = "" +
		"$Revision$";

//--P r i v a t e   F i e l d s------------------------------------

	// Constants:

	/**
	 * Don't draw a graphic
	 */
	public final static int GRAPHIC_NONE = 0;
	
	/**
	 * Draw an arrow pointing to the right
	 */
	public final static int GRAPHIC_ARROW = GRAPHIC_NONE + 1;

//--C o n s t r u c t o r------------------------------------------------------

	/**
	 * Default constructor
	 */
	public NdRowHeader()
	{
		super();
		// Every accessor casts state to IconLabelStyle, so state must keep this type for the life
		// of the control.
		state = new IconLabelStyle();
		IconLabelStyle currentIconLabel = (IconLabelStyle) state;
		currentIconLabel.selected = false;
		// This generated image is the arrow drawn for GRAPHIC_ARROW until setArrowImage replaces
		// it.
		currentIconLabel.hoverIcon = NdImageMaker.createImage
			(8, this);

	} //<PUBLIC> NdRowHeader()


	/**
	 * Calls <code>setLabel(label)</code>
	 */
	public NdRowHeader(String label)
	{
		this();
		setLabel(label);
	
	} //<PUBLIC> NdRowHeader(String label)



//--P u b l i c   M e t h o d s--------------------------------------------

	/**
	 * Gets default background color (same as parent or SystemColor.control).
	 */
	protected Color getDefaultBackground()
	{
		// Following the parent lets the header blend with the row or column header it sits in;
		// SystemColor.control applies only while there is no parent.
		if (getParent() != null) {
			return getParent().getBackground();
		} else {
			return SystemColor.control;
		}
	
	} //<PROTECTED> getDefaultBackground()



	/**
	 * Default color for the foreground is SystemColor.controlText
	 */
	protected Color getDefaultForeground()
	{
		return SystemColor.controlText;
	}



	/**
	 * Returns the horizontal alignment
	 */
	public int getAlignment()
	{
		IconLabelStyle currentIconLabel = (IconLabelStyle) state;
		return currentIconLabel.alignment;
	
	} //<PUBLIC> getAlignment()



	/**
	 * Sets the horizontal alignment
	 */
	public synchronized void setAlignment(int alignment)
	{
		IconLabelStyle currentIconLabel = (IconLabelStyle) state;
		currentIconLabel.alignment = alignment;
		stateChanged();

	} //<PUBLIC> setAlignment(int)



	/**
	 * Returns the text of this control
	 */
	public String getLabel()
	{
		IconLabelStyle currentIconLabel = (IconLabelStyle) state;
		return currentIconLabel.caption;
	
	} //<PUBLIC> getLabel()



	/**
	 * Sets the text of this control.
	 */
	public synchronized void setLabel(String label)
	{
		IconLabelStyle currentIconLabel = (IconLabelStyle) state;
		currentIconLabel.caption = label;
		stateChanged();

	} //<PUBLIC> setLabel(String label)



	/**
	 * Returns the image that this control displays, if any.
	 */
	public Image getImage()
	{
		IconLabelStyle currentIconLabel = (IconLabelStyle) state;
		return currentIconLabel.icon;
	
	} //<PUBLIC> getImage()



	/**
	 * Sets the image to be displayed.
	 */
	public synchronized void setImage(Image image)
	{
		IconLabelStyle currentIconLabel = (IconLabelStyle) state;
		currentIconLabel.icon = image;
		stateChanged();

	} //<PUBLIC> setImage(Image)



	/**
	 * Returns the arrow image
	 */
	public Image getArrowImage()
	{
		IconLabelStyle currentIconLabel = (IconLabelStyle) state;
		return currentIconLabel.hoverIcon;
	
	} //<PUBLIC> getArrowImage()



	/**
	 * Sets the arrow image
	 */
	public synchronized void setArrowImage(Image arrowImage)
	{
		IconLabelStyle currentIconLabel = (IconLabelStyle) state;
		currentIconLabel.hoverIcon = arrowImage;
		stateChanged();

	} //<PUBLIC> setArrowImage(Image)



	/**
	 * Returns the type of graphic. Graphics are a small icon at the far right
	 * side of the control.
	 */
	public int getGraphic()
	{
		IconLabelStyle currentIconLabel = (IconLabelStyle) state;
		return currentIconLabel.graphic;
	
	} //<PUBLIC> getGraphic()



	/**
	 * Sets the type of graphic (GRAPHIC_...).
	 */
	public synchronized void setGraphic(int graphic)
	{
		IconLabelStyle currentIconLabel = (IconLabelStyle) state;
		currentIconLabel.graphic = graphic;
		stateChanged();

	} //<PUBLIC> setGraphic(int)



	/**
	 * This method is overriden to handle key actions.
	 *
	 * @param event KeyEvent
	 */
	protected void processKeyEvent(KeyEvent event)
	{
		int id = event.getID();
		int keyCode = event.getKeyCode();

		IconLabelStyle currentIconLabel = (IconLabelStyle) state;

		// Pressing only shows the pressed look; the action is posted on release, so auto-repeated
		// KEY_PRESSED events never post extra actions.
		if (id == KeyEvent.KEY_PRESSED) {

			if (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_SPACE) {
				currentIconLabel.selected = true;
				redraw();
			}
		
		} else if (id == KeyEvent.KEY_RELEASED) {

			if (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_SPACE) {
				currentIconLabel.selected = false;
				postActionEvent();
				redraw();
			}
		}
					
		// Handled keys still go to super, so other key processing sees them too.
		super.processKeyEvent(event);
		
	} //<PROTECTED> processKeyEvent(KeyEvent)

	/**
	* Tests if a specified point is inside the bounds of this control
	*/
	private boolean containsPoint(int x, int y)
	{
		Rectangle currentBounds = getBounds();
	
		// x and y are relative to this control, so only the width and height of getBounds matter
		// here.
		if ((x < 0) || (x >= currentBounds.width) ||
			(y < 0) || (y >= currentBounds.height))
			return false;
	
		return true;
	
	} //<PRIVATE> containsPoint(int, int)



	/**
	 * This method is overriden to handle a mouse actions.
	 *
	 * @param event MouseEvent
	 */
	protected void processMouseEvent(MouseEvent event)
	{
		int id = event.getID();

		IconLabelStyle currentIconLabel = (IconLabelStyle) state;

		if (id == MouseEvent.MOUSE_PRESSED) {
			currentIconLabel.selected = true;
			redraw();

		} else if (id == MouseEvent.MOUSE_RELEASED) {
			currentIconLabel.selected = false;
			// A release outside the control clears the pressed look but posts no action, so
			// dragging off cancels the click.
			if (containsPoint(event.getX(), event.getY())) {
				postActionEvent();
			}
			redraw();

		}

		super.processMouseEvent(event);
	
	} //<PROTECTED> processMouseEvent(MouseEvent)



	/**
	 * Draws the control
	 *
	 * @param g java.awt.Graphics
	 * @param clipRect java.awt.Rectangle
	 */
	public void draw(Graphics g, Rectangle clipRect)
	{
		Color bc = getBackground();
		Color fc = getForeground();
		IconLabelStyle currentIconLabel = (IconLabelStyle) state;

		Rectangle boundsRect = new Rectangle(getSize());

		// Only the border style differs between the pressed and normal look.
		if (currentIconLabel.selected)
			drawBorder(g, boundsRect, 4, 2, bc);
		else
			drawBorder(g, boundsRect, 3, 2, bc);

		// Inset by 2 on each side, so the fill below leaves the border intact; a 100x20 control
		// gives an inner rectangle of (2,2,96,16).
		Rectangle innerRect = new Rectangle
			(boundsRect.x+2, boundsRect.y+2,
			boundsRect.width-4, boundsRect.height-4);

		g.setColor(bc);
		g.fillRect(innerRect.x, innerRect.y, innerRect.width, innerRect.height);

		// The graphic takes a 14-pixel strip at the right. With inner width 96 the strip starts at
		// x 84, and text and icon get the remaining 82.
		if (getGraphic() != GRAPHIC_NONE && innerRect.width >= 14) {
			Rectangle rightRect = new Rectangle();
			rightRect.x = innerRect.x + innerRect.width - 14;
			rightRect.width = 14;
			rightRect.y = innerRect.y;
			rightRect.height = innerRect.height;

			if (getGraphic() == GRAPHIC_ARROW)
				NdUtil.drawImage(g, getArrowImage(), rightRect,
					2, 0, this);

			innerRect.width -= 14;
			if (innerRect.width < 0)
				return;
		}

		// The focus marquee sits one pixel inside the text area and never covers the graphic
		// strip.
		if (isControlInFocus())
			NdUtil.drawMarquee(g, innerRect.x+1, innerRect.y+1,
				innerRect.width-2, innerRect.height-2, Color.black, bc);

		g.setColor(fc);

		NdUtil.drawIcon
			(g, getImage(), getLabel(), innerRect, getFont(),
			getAlignment(), 3, 0, this);

	} //<PUBLIC> draw(Graphics, Rectangle)

	
}
