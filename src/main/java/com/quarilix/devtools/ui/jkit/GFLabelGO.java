package com.quarilix.devtools.ui.jkit;

import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;
import com.objectshare.gf.base.GFGraphics;
import com.objectshare.gf.base.geometry.GF2DDimension;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.gf.connect.GFDisplayBoxLocator;
import com.objectshare.gf.connect.GFLocator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;

/**<P>
 * This is a GraphicObject that displays a string of text centered horizontally in the
 * node and centered vertically along the top. It's size is driven by the size and
 * font of the text.
 *
 */

public class GFLabelGO extends GFGOBase{

	// the bounds of this node and the text item drawn inside it.
	private GF2DRectangle bounds;
	/**
	 * Created in the constructor after super(), and read by nearly every setter and geometry
	 * method.
	 */
	private GFItem item;

	// this boolean is true if the preferred size of the text item is greater than the
	// allocated space within this node.
	private boolean overflowing;

	private final static Font dialogFont = new Font("Dialog", Font.PLAIN, 12);
	private final static Font timesFont = new Font("TimesRoman", Font.PLAIN, 12);

	// so we can easily switch style keys (for optimization) later if we'd like.
	public static final String TEXT_KEY = "label.text";
	public static final String FONT_KEY = "label.font";
	public static final String IMAGE_KEY = "label.image";
	public static final String ALIGN_KEY = "label.alignment";
	public static final String INTERN_GAP_KEY = "label.internalgap";
	public static final String MAX_CHAR_KEY = "label.maxcharcount";
	public static final String SEPARATOR_KEY = "label.separator";

	public static Font getDefaultFont() {
		boolean isMacOS = (NdSystemProperties.getJavaVendorType() == NdSystemProperties.JAVA_VENDOR_APPLE);
		return isMacOS ? timesFont : dialogFont;
	}

	// padding in pixels kept between the border and the text item on each side.
	private final static float EXTRA_PADDING = 2f;

	public String getText(){ return (String) _style.get(TEXT_KEY);}
	public Font getFont(){ return (Font) _style.get(FONT_KEY, getDefaultFont());}
	public Image getImage(){ return (Image) _style.get(IMAGE_KEY);}
	public int getAlignment(){ return _style.getAsInt(ALIGN_KEY, 1);}
	public int getInternalGap(){ return _style.getAsInt(INTERN_GAP_KEY, 5);}
	public int getMaxCharCount(){ return _style.getAsInt(MAX_CHAR_KEY, 0);}
	public boolean getShowSeparator(){ return _style.getAsBoolean(SEPARATOR_KEY, false);}
	public boolean isLabelAbbreviated(){
		if ( !item.getText().equals(item.getLabel()) )
			return true;
		else
			return false;
	}

	public void setText(String str){
		_style.set(TEXT_KEY, str);
		item.setText(str);
		updateOverflowState();
	}
	/**
	 * Each setter stores the value and updates the item before recomputing overflow, because the
	 * overflow check measures the item.
	 */
	public void setFont(Font f){_style.set(FONT_KEY, f); item.setFont(f);updateOverflowState();}
	public void setImage(Image img){_style.set(IMAGE_KEY, img); item.setImage(img);updateOverflowState();}
	public void setAlignment(int align){_style.set(ALIGN_KEY, align); item.setAlignment(align);updateOverflowState();}
	public void setInternalGap(int gap){_style.set(INTERN_GAP_KEY, gap); item.setInternalGap(gap);updateOverflowState();}
	public void setShowSeparator(boolean showSeparator){_style.set(SEPARATOR_KEY, showSeparator); item.setShowSeparator(showSeparator);}
	public void setMaxCharCount(int count){ _style.set(MAX_CHAR_KEY, count);item.setMaxCharCount(count);updateOverflowState();}

	/**
	 * Highlighting swaps the border color with the highlight color.
	 */
	protected String getSwapColorKey(){ return BORDER_COL_KEY;}
	protected Color getDefaultSwapColor(){ return DEF_BORDER_COL;}

	public Frame getFrame() {
		return NdUtil.getFrame(getManager().getCanvas());
	}

	public boolean isInImage(GF2DPoint localPoint)
		{ return item.isInImage(localPoint, getWorldViewTransform()); }

	private void updateOverflowState(){
		GF2DRectangle space = item.getAllocatedBox();
		Dimension us = item.getItemUsedSize();
		// The flag is taken against the box allocated before sizeToFit runs.
		overflowing = (us.width > space.width) || (us.height > space.height);
		sizeToFit();
	}

	//-------- Geometry ----------
	/**
		return the box of this node without shadow.
	**/
	public GF2DRectangle displayUnshadowedBox(){ return null;}

		/**
			the displayBox is the unshadowed box plus shadow.
		**/
		public GF2DRectangle displayBox(){ return new GF2DRectangle(bounds); }

		public boolean basicReshape(float x, float y, float w, float h){
			// bounds must be set first, since getInnerBox reads it through displayBox.
			bounds = new GF2DRectangle(x,y,w,h);
			GF2DRectangle inbox = getInnerBox();
			item.setAllocatedBox(inbox);
			Dimension us = item.getItemUsedSize();
			overflowing = (us.width > inbox.width) || (us.height > inbox.height);
			return true;
		}

		public Point getLocation(){
			Component cc = getManager().getCanvas();
			float border = getBorderWidth();
			// getLocationOnScreen throws if the canvas is not showing. The result lies just past
			// the lower right of the item's used area plus padding and border.
			java.awt.Point loc = cc.getLocationOnScreen();
			GF2DRectangle usedBox = item.getItemUsedBounds();
			java.awt.Point p = getWorldViewTransform().world2View(displayLeftTop());
			Dimension d = getWorldViewTransform().world2View( new GF2DDimension(usedBox.width+EXTRA_PADDING+border, usedBox.height+EXTRA_PADDING+border) );
			loc.translate(p.x + d.width, p.y + d.height);
			return loc;
		}

		// the area we get to work in is the bounds, inset by the border and the padding.
		protected GF2DRectangle getInnerBox(){
			float inset = getBorderWidth();
			float insetting = inset + EXTRA_PADDING;
			// For bounds of 100 by 40 with border 1 and shadow 3, the inset is 3 and the outset 9,
			// giving (x+3, y+3, 91, 31). Width and height go negative when the bounds are smaller
			// than the outset.
			float outset = getShadowDepth() + (2 * inset) + (EXTRA_PADDING * 2);
			GF2DRectangle box = displayBox();
			return new GF2DRectangle(box.x + insetting, box.y + insetting, box.width - outset, box.height - outset);
		}

		public boolean basicTranslate(float x, float y){
			// no actual movement, so let's bail out early.
			if ((x == 0.0f) && (y == 0.0f))
				return false;
			// The size does not change, so the overflow flag stays valid; only the item box moves.
			bounds = bounds.translateBy(x,y);
			// set inner box as allocated box to the text item.
			GF2DRectangle inbox = getInnerBox();
			item.setAllocatedBox(inbox);
			return true;
		}

	public void sizeToFit(){
		GF2DDimension d = getPreferredSize();
		GF2DRectangle box = displayBox();
		// Keeps the current x and y, and resizes only when the size differs.
		if ((box.width != d.width) || (box.height != d.height)) {
			reshape(box.x, box.y, d.width, d.height);
		}
	}

	// the size used by the item plus padding, border and shadow
	protected GF2DDimension getPreferredSize(){

		Dimension d = item.getItemUsedSize();
		// give a little breathing room around the text.

		float corners = (EXTRA_PADDING*2) + (getBorderWidth()*2) + getShadowDepth();
		// Adds the same amount that getInnerBox removes, so a label sized to fit is never flagged
		// overflowing. An item of 50 by 14 with border 1 and shadow 3 gives 59 by 23.
		return new GF2DDimension(d.width + corners, d.height + corners);
	}

	//-------- Edge Rules ----------
	public GFLocator getReferenceStickerLocator(){
		// An unknown orientation gives null.
		switch( getOrientation() ){
			case EAST:
			case SOUTH :
				return GFDisplayBoxLocator.leftTopOf(this);

			case WEST:
				return GFDisplayBoxLocator.rightTopOf(this);

			case NORTH:
				return GFDisplayBoxLocator.leftBottomOf(this);

			default:
				return null;
		}
	}

	public GFLocator getConcurrentStickerLocator(){
		int orient = getOrientation();
		// Only vertical orientations get a second anchor. Horizontal ones leave getStickerLocator
		// with the reference locator alone.
		if (isHorizontal(orient))
			return null;
		GFDisplayBoxLocator l = orient == NORTH ? GFDisplayBoxLocator.bottomCenterOf(this) :
			GFDisplayBoxLocator.topCenterOf(this);
		GF2DPoint orth = cardinalPoint(WEST);
		// cardinalPoint(WEST) times 5 gives (-5, 0).
		GF2DPoint vec = orth.multiply(5f);	// five points of space in between side stickers
		return new GFOffsetLocator(l, vec);
	}

	public int getStickerDirection(){

		// Every orientation except WEST stacks stickers toward EAST.
		if ( getOrientation() == WEST)
			return WEST;
		return EAST;
	}

	public int getStickerAttachment()
	{
		// An unknown orientation gives -1.
		switch( getOrientation() ){
			case EAST:
			case SOUTH :
				return WEST;

			case WEST:
				return NORTH;

			case NORTH:
				return EAST;

			default:
				return -1;
		}
	}


	//-------- Drawing ----------

	/**
		we want to display the background and border mostly for now.
	**/
	public void display(GFGraphics g){
		float shadow = getShadowDepth();
		GF2DRectangle box = displayBox();
		// The display box includes the shadow; removing it leaves the body that the border frames.
		GF2DRectangle displayBox = new GF2DRectangle(box.x, box.y, box.width-shadow, box.height-shadow);
		float bWidth = getBorderWidth();
		Color color = getBackground();
		// if there's a background color, paint it there.
		if (color != null){
			g.setColor(color);
			GF2DRectangle internalBox = displayBox.insetBy(bWidth, bWidth);
			g.fillRect(internalBox);
		}

		// then go back and draw the label on top of the background

		drawText(g);

		// paint the border of the node
		color = getBorderColor();
		// The border is painted after the text, so it covers any text reaching into the border
		// strips.
		if (color != null){
			g.setColor(color);
			g.fillRect(displayBox.x, displayBox.y, bWidth, displayBox.height);	// left
			g.fillRect(displayBox.x+displayBox.width-bWidth, displayBox.y, bWidth, displayBox.height);	// right
			g.fillRect(displayBox.x, displayBox.y, displayBox.width, bWidth);	// top
			g.fillRect(displayBox.x, displayBox.y+displayBox.height-bWidth, displayBox.width, bWidth);	// bottom
		}

		// draw a shadow this much down and across from the box.
		if (shadow > 0.0f){
			// The two strips form an L offset by the depth. The right strip runs from y+shadow to
			// y+height+shadow, and the bottom strip from x+shadow to x+width.
			color = getShadowColor();
			g.setColor(color);
			// fill in missing down the right side of the row
			g.fillRect(displayBox.x+displayBox.width, displayBox.y+shadow, shadow, displayBox.height);
			// fill in missing down the bottom of the row.
			g.fillRect(displayBox.x+shadow, displayBox.y+displayBox.height, displayBox.width-shadow, shadow);
		}
	}


	/**
		call this method to draw the label only. We assume that the current bounds
		is where the text should be drawn.
	**/
	protected void drawText(GFGraphics g){
		Color color = getForeground();
		g.setColor(color);
		item.draw(g);
	}


	//	------- Constructors --------
	public GFLabelGO(){
		this("");
	}

	public GFLabelGO(String label){
		super();

		// The item must exist before sizeToFit, which measures it. bounds must be non-null because
		// displayBox reads it.
		item = new GFItem(label, null);
		// Ellipses let the item shorten text that does not fit, and isLabelAbbreviated detects
		// this by comparing text and label.
		item.setUseEllipses(true);
		item.setAlignment(getAlignment());
		item.setInternalGap(getInternalGap());
		bounds = new GF2DRectangle(0.0f,0.0f,0.0f,0.0f);
		sizeToFit();
	}
}
