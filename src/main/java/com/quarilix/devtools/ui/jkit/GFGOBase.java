package com.quarilix.devtools.ui.jkit;

import com.objectshare.gf.base.GF2DGraphicObject;
import com.objectshare.gf.base.GFGraphics;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.gf.connect.GFDisplayBoxLocator;
import com.objectshare.gf.connect.GFLocator;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This is the base class for the several GraphicObjects defined in this package.<P>
 *
 */

public abstract class GFGOBase extends GF2DGraphicObject implements PropertyChangeListener, GFLocatorProvider{

	// our style storage that looks up values by keys.
	protected GFStyle _style = new GFStyle(this, this);

	public static final String BG_COL_KEY = "base.color.background";
	public static final String FG_COL_KEY = "base.color.foreground";
	public static final String BORDER_COL_KEY = "base.color.border";
	public static final String BORDER_WIDTH_KEY = "base.borderwidth";
	public static final String SHADOW_COL_KEY = "base.color.shadow";
	public static final String SHADOW_DEPTH_KEY = "base.shadowdepth";
	public static final String HIGHLIGHT_COL_KEY = "base.color.highlight";
	public static final String HIGHLIGHTED_KEY = "base.highlighted";
	public static final String ORIENT_KEY = "base.orientation";
	public static final String VISIBLE_KEY = "base.visible";

	public static final Color DEF_BG_COL = Color.white;
	public static final Color DEF_FG_COL = Color.black;
	public static final Color DEF_BORDER_COL = Color.white;
	public static final Color DEF_SHADOW_COL = Color.lightGray;
	public static final Color DEF_HIGHLIGHT_COL = Color.white;

	/**
	 * Indexed by side code, so EAST, SOUTH, WEST and NORTH must stay 0 to 3. Rebuilt whenever the
	 * shadow depth changes.
	 */
	private GFLocator[] locators;

	// getters
	public Color getBackground(){return (Color) _style.get(BG_COL_KEY, DEF_BG_COL);}
	public Color getForeground(){return (Color) _style.get(FG_COL_KEY, DEF_FG_COL);}
	public Color getBorderColor(){ return (Color) _style.get(BORDER_COL_KEY, DEF_BORDER_COL);}
	public float getBorderWidth(){ return _style.getAsFloat(BORDER_WIDTH_KEY, 0.0f);}
	public Color getShadowColor(){return (Color) _style.get(SHADOW_COL_KEY, DEF_SHADOW_COL);}
	public float getShadowDepth(){ return _style.getAsFloat(SHADOW_DEPTH_KEY, 0.0f);}
	public Color getHighlightColor(){return (Color) _style.get(HIGHLIGHT_COL_KEY, DEF_HIGHLIGHT_COL);}
	public boolean isHighlighted(){ return _style.getAsBoolean(HIGHLIGHTED_KEY, false);}
	public int getOrientation(){ return _style.getAsInt(ORIENT_KEY,EAST);}
	public boolean isVisible(){return _style.getAsBoolean(VISIBLE_KEY, true);}


	/**
		take flip highlight and background colors in style, to keep selection marking in sync
		with actual background color.
	**/
	private void setColorKeepingHighlight(String key, Color c){
		// While highlighted, the highlight key and the swap key hold each other's colors.
		// Unhighlighting first puts the new color into its own slot, and highlighting again swaps
		// it back into place.
		boolean hilighted = isHighlighted();
		if (hilighted)
			setHighlighted(false);
		_style.set(key, c);
		if (hilighted)
			setHighlighted(true);
	}

	// setters
	public void setBackground(Color c){setColorKeepingHighlight(BG_COL_KEY, c);}
	public void setForeground(Color c){setColorKeepingHighlight(FG_COL_KEY, c);}
	public void setBorderColor(Color c){setColorKeepingHighlight(BORDER_COL_KEY, c);}
	public void setBorderWidth(float w){_style.set(BORDER_WIDTH_KEY, w);}
	public void setShadowColor(Color c){setColorKeepingHighlight(SHADOW_COL_KEY, c);}
	public void setShadowDepth(float w){ _style.set(SHADOW_DEPTH_KEY, w); rebuildLocators();}
	public void setHighlightColor(Color c){setColorKeepingHighlight(HIGHLIGHT_COL_KEY, c);}
	public void setHighlighted(boolean b){
		// Swaps only on a real change, so setting the same state twice does not swap the colors
		// back. The swap must run before the flag is stored, because the check reads the old flag.
		if (b != isHighlighted())
			swapHighlightColor();
		_style.set(HIGHLIGHTED_KEY, b);
	}
	public void setOrientation(int i){ _style.set(ORIENT_KEY,i);}
	public void setVisible(boolean vis){ _style.set(VISIBLE_KEY, vis);}


	// a utility routine to toggle the top level color between hilighted
	// and non-hilighted.
	protected void swapHighlightColor(){
		swapColors(GFGOBase.HIGHLIGHT_COL_KEY,
					GFGOBase.DEF_HIGHLIGHT_COL,
					getSwapColorKey(),
					getDefaultSwapColor());
	}

	protected abstract String getSwapColorKey();
	protected abstract Color getDefaultSwapColor();

	// a utility routine to swap the values stored under two keys.
	protected void swapColors(String key1, Color defCol1, String key2, Color defCol2){
		// Keys with no value are read with their defaults, so after a swap both keys hold an
		// explicit value.
		Color col1 = (Color)_style.get(key1, defCol1);
		Color col2 = (Color)_style.get(key2, defCol2);
		_style.set(key1, col2);
		_style.set(key2, col1);
	}

    //------- Event Processing ----------
	public void propertyChange(PropertyChangeEvent evt) {
		// Events from other sources are ignored. The empty damage bracket marks this object for
		// redraw.
		if (evt.getSource() != this)
			return;
		beginDamage();
		endDamage();
	}

    //------- Geometry --------

    public int getNearestSide(GF2DPoint pt){
		GF2DPoint offset = displayCenter();
		GF2DPoint nPt = new GF2DPoint(pt.x - offset.x, pt.y - offset.y);
		GF2DRectangle dBox = displayBox();
		// Tests the point against both diagonals of the display box. For a 100 by 50 box, offset
		// (40, 0) gives 2000 for both terms, hence EAST. Offset (0, 20) gives -2000 and 2000,
		// hence SOUTH. The center itself counts as EAST.
		boolean upperLeft = 	( (dBox.height * nPt.x) - (dBox.width * nPt.y) ) >= 0;
		boolean lowerLeft = 	( (dBox.height * nPt.x) + (dBox.width * nPt.y) ) >= 0;
		int side = -1;
		if (lowerLeft)
			side = upperLeft ? EAST : SOUTH;
		else
			side = upperLeft ? NORTH : WEST;
		return side;
    }

	/**
		return true if the given pt is east
		of the center of the node. return false
		otherwise.
	**/
	public boolean isEast(GF2DPoint endpt){
		GF2DPoint center = displayCenter();
		// A point level with the center counts as east.
		return endpt.x >= center.x;
	}


	/**
		return true if the given pt is south
		of the center of the node. return false
		otherwise.
	**/
	public boolean isSouth(GF2DPoint endpt){
		GF2DPoint center = displayCenter();
		// A point level with the center counts as south.
		return endpt.y >= center.y;
	}

	/**
		return the box of this node without shadow. subclasses must override
	**/
	public abstract GF2DRectangle displayUnshadowedBox();

	/**
		the displayBox is the unshadowed box plus shadow.
	**/
	public GF2DRectangle displayBox(){
		GF2DRectangle box = displayUnshadowedBox();
		float depth = getShadowDepth();
		// The shadow only extends the right and bottom edges, and the origin stays put. Depth 4 on
		// a 100 by 40 box gives 104 by 44.
		return new GF2DRectangle(box.x, box.y, box.width+depth, box.height+depth);
	}

	public void displayShape(GFGraphics arg1) {}


/**
	now with offsetlocators for the lines.
**/

	private void rebuildLocators(){
		float shad = getShadowDepth();
		locators = new GFLocator[4];
		// EAST and SOUTH anchors are pulled back by the shadow, and the mid-side anchors by half
		// of it, so lines meet the unshadowed body. With depth 4 and a 104 by 44 display box, EAST
		// lands at (100, 20) relative to the box.
		locators[EAST  ] = new GFDisplayBoxLocator(this, 1.0f, 0.5f, -shad, -(shad/2.0f));
		locators[SOUTH ] = new GFDisplayBoxLocator(this, 0.5f, 1.0f, -(shad/2.0f), -shad);
		locators[WEST  ] = new GFDisplayBoxLocator(this, 0.0f, 0.5f, 0.0f, -(shad/2.0f));
		locators[NORTH ] = new GFDisplayBoxLocator(this, 0.5f, 0.0f, -(shad/2.0f), 0.0f);
	}


    public GFLocator getLineLocator(int side, float offset){
		GFLocator locator = locators[side];
		// A zero offset returns the shared locator itself.
		if (offset == 0f) return locator;

		// The shift runs along the side and points only toward EAST or SOUTH, so opposite sides
		// shift the same way. For side EAST and offset 3 the vector is (0, -3); for SOUTH it is
		// (-3, 0).
		GF2DPoint orient = cardinalPoint(absOrthogonal(side));
		GF2DPoint vector = orient.multiply(-offset);
		return new GFOffsetLocator(locator, vector);
	}


	public abstract GFLocator getReferenceStickerLocator();
	public abstract GFLocator getConcurrentStickerLocator();
	public abstract int getStickerDirection();

	/**
		return the locator from which edges leaving this object
		travel, shifted by the given offset.
	**/
    public GFLocator getLineLocator(boolean outgoing, float offset){
		int myside = getOrientation();
		// Outgoing edges leave from the side opposite the orientation; incoming edges arrive on
		// the orientation side.
		return outgoing ? getLineLocator(GFGOBase.opposite(myside), offset) :
			getLineLocator(myside, offset);
	}


	/**
		return a locator for a sticker attached to this object.
	**/
	public GFLocator getStickerLocator( float yOffset, float lWidth) {
		GFLocator p = getReferenceStickerLocator();
		GFLocator q = getConcurrentStickerLocator();
		int dir = getStickerDirection();

		// Without a concurrent locator, the reference locator is used alone.
		if (q != null)
			p = new GFStepCorrelatedLocator(p,q,dir, 0f,0f, lWidth, false);

		// For direction EAST and yOffset 5 the shift is (5, 0).
		GF2DPoint vector = cardinalPoint(dir).multiply(yOffset);
		return new GFOffsetLocator(p, vector);
	}


	public abstract int getStickerAttachment();

    //------- Constructor --------
    protected GFGOBase(){
		// Built here because getLineLocator reads the array with no null check.
		rebuildLocators();
	}

	//_____________________________________________________________________________
	//  The next batch of static methods deal with the orientation codes for this
	//  GraphicObject class. Here are the methods. They deal with manipulating
	//  the directions.
	//
	//			orthogonal()
	//			opposite()
	//			absolute()
	//			oppOrthogonal()
	//			absOrthogonal()
	//			isHorizontal()
	//			sign()
	//			size()
	//
	//			cardinalCenter()		// quarter point on the box
	//_____________________________________________________________________________

	public static final int EAST	= 0;
	public static final int SOUTH	= 1;
	public static final int WEST	= 2;
	public static final int NORTH	= 3;

	/**
	 * Steps to the next code in the order EAST, SOUTH, WEST, NORTH, wrapping round. Unknown codes
	 * give -1.
	 */
	public static int orthogonal(int orient)
	{
		switch(orient) {
			case EAST:	return SOUTH;
			case SOUTH:	return WEST;
			case WEST:	return NORTH;
			case NORTH:	return EAST;
		}
		return -1;
	}

	public static int opposite(int orient)
	{
		switch(orient) {
			case EAST:	return WEST;
			case SOUTH:	return NORTH;
			case WEST:	return EAST;
			case NORTH:	return SOUTH;
		}
		return -1;
	}

	/**
	 * Folds each side onto EAST or SOUTH. Unknown codes give -1.
	 */
	public static int absolute(int orient)
	{
		switch(orient) {
			case EAST:	return EAST;
			case SOUTH:	return SOUTH;
			case WEST:	return EAST;
			case NORTH:	return SOUTH;
		}
		return -1;
	}

	public static int oppOrthogonal(int orient)
	{
		return opposite(orthogonal(orient));
	}

	public static int absOrthogonal(int orient)
	{
		return absolute(orthogonal(orient));
	}

	public static boolean isHorizontal(int orient)
	{
		switch(orient) {
			case EAST:	return true;
			case SOUTH:	return false;
			case WEST:	return true;
			case NORTH:	return false;
		}
		// Unknown codes count as horizontal.
		return true;
	}

	//	we return +/- 1 for the orientation, depending on whether we're east
	//	or south on on west or north
	public static int sign(int orient)
	{
		// EAST and SOUTH give 1; WEST and NORTH give -1.
		return (orient == absolute(orient)) ? 1 : -1;
	}

	// returns the size
	public static float size(int orient, GF2DRectangle box)
	{
		return isHorizontal(orient) ? box.width : box.height;
	}

	public static GF2DPoint cardinalCenter(int orient, GF2DRectangle box)
	{
		switch(orient) {
			case EAST:	return box.rightCenter();
			case SOUTH:	return box.bottomCenter();
			case WEST:	return box.leftCenter();
			case NORTH:	return box.topCenter();
		}
		return null;
	}

	/**
	 * A 2 by 2 box centered on the origin, so cardinalPoint yields unit vectors: EAST (1, 0),
	 * SOUTH (0, 1), WEST (-1, 0), NORTH (0, -1). An unknown code gives null.
	 */
	public static final GF2DRectangle cardinalBox =
		new GF2DRectangle(-1f, -1f, 2f, 2f);

	public static GF2DPoint origin()
	{
		return cardinalBox.center();
	}

	public static GF2DPoint cardinalPoint(int orient)
	{
		return cardinalCenter(orient, cardinalBox);
	}
}
