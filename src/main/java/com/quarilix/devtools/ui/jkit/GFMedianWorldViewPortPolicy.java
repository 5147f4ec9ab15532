package com.quarilix.devtools.ui.jkit;

import com.objectshare.gf.base.GFDrawingManager;
import com.objectshare.gf.base.GFWorldViewPortPolicy;
import com.objectshare.gf.base.geometry.GF2DRectangle;

import java.awt.Rectangle;

/** <p>
    This class represents a specification for how the world view port of a drawing
    manager should respond to displays view port resizing, specifically educing to
    the boundaries of a specified GFBoundsProvider and centering the world when it
    is smaller than the visible extents of the display.
 */
public class GFMedianWorldViewPortPolicy extends GFWorldViewPortPolicy
{
    private GFBoundsProvider boundsProvider;
    private boolean adjusting;
    private Rectangle viewRect;

    /**
     * The bounds may come in either order, and the smaller one becomes the lower limit. For
     * example, clamp(12, 10, 0) gives 10 and clamp(5, 10, 0) gives 5.
     */
    private float clamp(float value, float bound1, float bound2)
    {
	float min = Math.min(bound1, bound2);
	float max = Math.max(bound1, bound2);
	if (value < min)
	    value = min;
	if (value > max)
	    value = max;
	return value;
    }

/** <p>Apply the policy to the drawing manager to which it is attached.
 */
    public void apply()
    {
	// Until a display size is known, or while its width or height is zero, the world port is left
	// as it is.
	if (viewRect == null || viewRect.width * viewRect.height == 0)
	    return;
	
	GFDrawingManager manager = getManager();
	GF2DRectangle worldPort = manager.getWorldPort();
	GF2DRectangle bounds = boundsProvider.getDrawingBounds();
	float newX = worldPort.x;
	// The world width follows from the saved scale, so the zoom holds while the display resizes.
	// For example, scaleX 2 and a view 300 wide give a port 600 wide.
	float newWidth = scaleX * viewRect.width;
	if (newWidth < bounds.width) {
	    // The world view is smaller than the bounds - keep it *within* the
	    // bounds.	    
	    newX = clamp(newX, bounds.x, bounds.x + bounds.width - newWidth);  
	} else {
	    // The world view is larger than the bounds - make it the same center
	    // as the bounds.	    
	    newX = bounds.x + bounds.width / 2f - newWidth / 2f;
	}
	
	float newY = worldPort.y;
	float newHeight = scaleY * viewRect.height;
	if (newHeight < bounds.height) {
	    // The world view is smaller than the bounds - keep it *within* the bounds.
	    newY = clamp(newY, bounds.y, bounds.y + bounds.height - newHeight);  
	} else {
	    // The world view is larger than the bounds - make it the same center
	    // as the bounds.	    
	    newY = bounds.y + bounds.height / 2f - newHeight / 2f;
	}	
	
	// While this is set, worldPortResized returns at once, so the port set here does not change
	// scaleX and scaleY.
	adjusting = true;
	manager.getWorldViewTransform().setViewPort(viewRect);
	manager.setWorldPort(new GF2DRectangle(newX, newY, newWidth, newHeight));
	adjusting = false;
    }
    
    protected void displaySystemResized(Rectangle viewPort)
    {
	viewRect = viewPort;
	apply();
    }
    
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    
    protected void worldPortResized(GF2DRectangle worldPort)
    {
	if (adjusting)
	    return;
		
	// Save current scaling
	
	Rectangle viewPort = getManager().getViewPort(); 	
	if (viewPort.width == 0 || viewPort.height == 0)
	    return;
	// This is world units per view pixel. A world port 600 wide over a view 300 wide gives 2.
	scaleX = worldPort.width / viewPort.width;
	scaleY = worldPort.height / viewPort.height;
    }
    
/** <p>Construct a median world view port policy. During adjustment of the world-port, it
    will be educed to the bounds as specified by <code>boundsProvider</code>.
 */
    public GFMedianWorldViewPortPolicy(GFBoundsProvider boundsProvider)
    {
	super();
	
	this.boundsProvider = boundsProvider;	
    }
}
