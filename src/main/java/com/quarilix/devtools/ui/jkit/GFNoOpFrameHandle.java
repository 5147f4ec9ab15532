package com.quarilix.devtools.ui.jkit;

import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.GFGraphics;
import com.objectshare.gf.base.GFHandle;
import com.objectshare.gf.base.geometry.GF2DDimension;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.gf.connect.GFDisplayBoxLocator;

import java.awt.Color;

/**
 * This handle only draws a dashed frame around its owner. containsPoint is always false, so it
 * never takes a pick.
 */
public class GFNoOpFrameHandle extends GFHandle
{
    public static final float HORIZONTAL_MARGIN = 2f;
    public static final float VERTICAL_MARGIN = 2f;
    
    private float dashLength;
    
    public GF2DRectangle getFrameBox()
    {
	// The frame is the owner's display box grown by the 2-unit margins.
	return getOwner().displayBox().expandBy(HORIZONTAL_MARGIN, VERTICAL_MARGIN);
    }
    
    public GF2DRectangle displayBox() {
	// The reported box is one unit beyond the frame, so the frame line itself falls inside it.
	return getFrameBox().expandBy(1, 1);
    }
    
    public GF2DDimension displayExtent() 
    { 
	return displayBox().extent();
    }
    
    public boolean containsPoint(GF2DPoint worldPt) { return false; }
    
    public void display(GFGraphics graphics)
    {		
	// Render a dashed box
	graphics.setLineWidth(0);
	// Dashes and gaps have the same length.
	graphics.setDashArray(new float[] { dashLength, dashLength });
	graphics.setColor(Color.lightGray);
	// In XOR mode, drawing the same frame a second time restores the pixels beneath it.
	graphics.setXORMode(Color.white);
	
	GF2DRectangle rect = getFrameBox();
	
	// The first corner is repeated as the fifth point to close the rectangle.
	GF2DPoint[] points = new GF2DPoint[5];
	points[0] = rect.leftTop();
	points[1] = rect.rightTop();
	points[2] = rect.rightBottom();
	points[3] = rect.leftBottom();
	points[4] = rect.leftTop();
	graphics.drawPolygon(points, 5);
	
	// Paint mode is restored so that later drawing on this graphics is not XORed.
	graphics.setPaintMode();
    } // end display method 
    
    public void displayShape(GFGraphics graphics) {}
    
    /**
     * This constructor exists only for copying. It has no locator, and copyForOwnerInto fills in
     * the state.
     */
    protected GFNoOpFrameHandle()
    {
	super(null);
    }
    
/** <p>Create a handle for a given GFGO owner.
    
    @param owner Owner for which this handle provides access.
    @param dashLength Length of the dashes and gaps of the frame.
 */
    public GFNoOpFrameHandle(GFGO owner, float dashLength)
    {
	// The handle is located at the center of the owner.
	super(GFDisplayBoxLocator.centerOf(owner));
	this.dashLength = dashLength;
    }
	
/** <p>Copy <i>this</i> GFHandle given a new GFGO for which to be used as the
    owner. 
    
    @param owner GFGO that will be the owner of the resulting GFHandle.
    @return Copy of <i>this</i>.
 */
    public GFHandle copyForOwner(GFGO owner)
    {
	return copyForOwnerInto(new GFNoOpFrameHandle(), owner);
    }

/** <p>Copy <i>this</i> GFHandle given an object to be used as the container
    of the results.
    
    @param copy The GFHandle object to receive information of this object.
    @return Copy of <i>this</i>.
 */ 
    protected GFHandle copyForOwnerInto(GFHandle copy)
    {
	GFNoOpFrameHandle nos = (GFNoOpFrameHandle)copy;
	
	super.copyForOwnerInto(nos);
	
	// dashLength is the only state this class adds to GFHandle.
	nos.dashLength = dashLength;
	
	return nos;	
    }
}
