/*
 * A clickable column header that draws a caption and optional image inside a border that looks
 * raised, or pressed while a press is in progress, plus an optional sort marker and a focus
 * marquee. Every setting lives in a BoldLabelStyle held in the inherited state field, and each
 * setter calls stateChanged after writing it. The shared TextImageLabel renderer is reconfigured
 * from that state each time before it measures or paints. Enter, Space or a mouse click posts an
 * action event.
 */
package com.quarilix.ui.controls;

import com.quarilix.ui.base.TextImageLabel;
import com.quarilix.ui.util.NdImageMaker;
import com.quarilix.ui.util.NdUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class NdColHeader extends NdControl {
/**
 * $Revision$
 */
public static final
	String VERSION_ID ="$Revision$";

	/**
	 * Helper that lays out and paints the caption and image; it holds no settings of its own, so
	 * callers configure it just before each use.
	 */
	private TextImageLabel renderer;

	public
	NdColHeader(){
		super();
		// Every accessor casts state to BoldLabelStyle, so it must be assigned before any setter
		// runs; the String constructor relies on this by calling setLabel after this().
		state = new BoldLabelStyle();
		renderer = new TextImageLabel(this);
	}

	public
	NdColHeader(String label){
		this();
		setLabel(label);
	}

	protected Color
	getDefaultBackground(){
		if(getParent() != null){
			return getParent().getBackground();
		}
		else {
			return SystemColor.control;
		}
	}

	protected Color
	getDefaultForeground(){
		return SystemColor.controlText;
	}

	protected Font
	getDefaultFont()
	{
		return NdUtil.getDefaultBoldFont();
	}

	public int getAlignment(){ return ((BoldLabelStyle) state).gap; }
	public synchronized void
		setAlignment(int style){
			((BoldLabelStyle) state).gap = style;
			stateChanged();
		}

	public String getLabel(){ return ((BoldLabelStyle) state).caption; }
	public synchronized void setLabel(String label){
		((BoldLabelStyle) state).caption = label;
		stateChanged();
	}

	public Image getImage(){ return ((BoldLabelStyle) state).icon; }
	public synchronized void setImage(Image image){
		((BoldLabelStyle) state).icon = image;
		stateChanged();
	}

	/**
	 * The sort value lives in the style's align field; draw shows no marker for 0, the up image
	 * for a positive value and the down image for a negative one.
	 */
	public int getSort(){ return ((BoldLabelStyle) state).align; }
	public synchronized void setSort(int sort){
		((BoldLabelStyle) state).align = sort;
		stateChanged();
	}

	/**
	 * Created lazily and cached in the style, so later calls reuse it; setting null makes the next
	 * call create it again.
	 */
	public Image
	getUpImage(){
		BoldLabelStyle style =
			(BoldLabelStyle) state;
			if(style.normalImage == null){
				style.normalImage =
					NdImageMaker.createImage(12, this);
			}
			return style.normalImage;
	}

	public synchronized void
	setUpImage(Image normalImage){
			((BoldLabelStyle)state).normalImage = normalImage;
			stateChanged();
	}

	/**
	 * Lazily created and cached the same way as the up image.
	 */
	public Image
	getDownImage(){
		BoldLabelStyle style =
			(BoldLabelStyle) state;
		if(style.hoverImage == null){
			style.hoverImage =
				NdImageMaker.createImage(13, this);
		}
		return style.hoverImage;
	}

	public synchronized void
	setDownImage(Image hoverImage){
			((BoldLabelStyle)state).hoverImage = hoverImage;
			stateChanged();
	}

	/**
	 * Pressing Enter or Space shows the pressed look, and releasing either key clears it and posts
	 * the action; the event is then always passed to super so other key handling still runs.
	 */
	protected void processKeyEvent(KeyEvent e){
		int id = e.getID();
		int key = e.getKeyCode();
		BoldLabelStyle style =
			(BoldLabelStyle) state;

		if(id == KeyEvent.KEY_PRESSED){
			if(key == KeyEvent.VK_ENTER
					|| key == KeyEvent.VK_SPACE
				)
			{
				style.underlined = true;
				redraw();
			}
		}

		else
			if(id == KeyEvent.KEY_RELEASED){
				if(key == KeyEvent.VK_ENTER
						|| key == KeyEvent.VK_SPACE
				)
				{
					style.underlined = false;
					postActionEvent();
					redraw();
				}
			}

		super.processKeyEvent(e);
	}

	/**
	 * Coordinates are relative to this component, so only the width and height from getBounds
	 * matter; for example, x equal to the width already counts as outside.
	 */
	private boolean
	isInside(int x, int y){
				Rectangle bounds = getBounds();
				if(x < 0 || x >= bounds.width){
					return false;
				}
				if(y < 0 || y >= bounds.height){
					return false;
				}
				return true;
	}

	/**
	 * A release posts the action only while the pointer is still inside, so dragging off before
	 * releasing cancels the click but still clears the pressed look.
	 */
	protected void processMouseEvent(MouseEvent e){
		int id = e.getID();
		BoldLabelStyle style =
			(BoldLabelStyle) state;

		if(id == MouseEvent.MOUSE_PRESSED){
			style.underlined = true;
			redraw();
		}

		else
			if(id == MouseEvent.MOUSE_RELEASED){
				style.underlined = false;
				if(isInside(e.getX(), e.getY())){
					postActionEvent();
				}
				redraw();
			}

		super.processMouseEvent(e);

	}



	/**
	 * Adds 16 to the text width and makes the height at least the image width plus 4; for example,
	 * a 20-pixel-wide image with a 15-pixel text height gives a height of 24.
	 */
	public Dimension
	getDefaultMinimumSize(){
		renderer.configure
			(getLabel(), getFont(), getImage(), getAlignment(), 3, 2, 0);
		Dimension size = renderer.getPreferredSize();
		size.width += 16;
		Image image = getImage();
		if(image != null){
			int w = 4 + image.getWidth(this);
			if(w > size.height) size.height = w;
		}
		return size;
	}

	public void draw(Graphics gr, Rectangle clip){
		Color back = getBackground();
		Color fore = getForeground();
		BoldLabelStyle style =
			(BoldLabelStyle) state;

		Rectangle bounds = new Rectangle(getSize());

		if(style.underlined){
			// Pressed uses border style 4 and the normal look style 3, both 2 pixels thick, which
			// is why the inner area below is inset by 2 on each side.
			drawBorder(gr, bounds, 4, 2, back);
		}

		else {
			drawBorder(gr, bounds, 3, 2, back);
		}


		Rectangle inner = new Rectangle
				( bounds.x + 2,
				  bounds.y + 2,
				  bounds.width - 4,
				  bounds.height - 4
				);

		gr.setColor(back);
		gr.fillRect(inner.x, inner.y, inner.width, inner.height);

		// Example: inner x 2 and width 100 put the marker at x 90 with width 10, and the caption
		// width shrinks to 86; headers 20 pixels wide or less get no marker.
		if(getSort() != 0 && inner.width > 20){
			Rectangle r = new Rectangle();
			r.x = inner.x + inner.width - 8 - 4;
			r.y = inner.y;
			r.width = 10;
			r.height = inner.height;
			if(getSort() > 0){
				NdUtil.drawImage(gr, getUpImage(), r, 2, 0, this);
			}
			else {
				NdUtil.drawImage(gr, getDownImage(), r, 2, 0, this);
			}
			inner.width -= (10 + 4);
		}



		if(isControlInFocus())
		{
			NdUtil.drawMarquee
				( gr,
				  inner.x + 1,
				  inner.y + 1,
				  inner.width - 2,
				  inner.height - 2,
				  Color.black,
				  back
				);
		}

		// Reconfigured here because the state may have changed since the renderer was last
		// measured.
		gr.setColor(fore);
		renderer.configure(getLabel(), getFont(),
			getImage(), getAlignment(), 3, 2, 0);
		renderer.setBounds(inner);
		renderer.paint(gr);
	}

}
