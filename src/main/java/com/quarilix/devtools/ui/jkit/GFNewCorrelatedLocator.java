package com.quarilix.devtools.ui.jkit;

import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.connect.GFLocator;

/** <p>A GFBiasedLocator representing a projection to the side of reference
    GFLocator that is specified at the time of construction. The side of the projection
    is specified by one of the four compass-directions. Other than the projection
    that occurs when "bias" is performed on nad incoming point value, this 
    GFLocator simply passes through all of the location logic to the reference
    locator.
 */
public class GFNewCorrelatedLocator extends GFBiasedLocator
{
    /**
     * The distance is applied along one axis only, chosen by direction.
     */
    private float offset;
    private int direction;
	
/** <p>This method places the location GF2DPoint to the side of the refLocator specified
    in the constructor returning the result.
    
    @param point The GF2DPoint to be adjusted based on the specified reference GFLocator.
    
    @return GF2DPoint representing the adjusted point value.
 */
    public GF2DPoint bias(GF2DPoint point)
    {
	// Direction 0 to 3 means left, up, right or down. "Up" subtracts from y. For example, offset 5
	// and direction 1 move (10, 10) to (10, 5).
	switch (direction) {
	case 0: // left
	    return new GF2DPoint(point.x - offset, point.y);
	case 1: // up
	    return new GF2DPoint(point.x, point.y - offset);
	case 2: // right
	    return new GF2DPoint(point.x + offset, point.y);
	case 3: // down
	    return new GF2DPoint(point.x, point.y + offset);
	}
	// should not happen
	return new GF2DPoint(point.x, point.y);
    }

/** <p>Copy <i>this</i> GFLocator to be used with <i>target</i> GFGO returning the
    result. If you simply want to change the GFGO to without otherwise altering
    the topology, you should override <i>copyForTarget</i> and attach this
    graphical object as the new <i>target</i> to the copy.
 */
    public GFLocator copyForTarget(GFGO target)
    {
	// Only the reference locator is retargeted. Offset and direction carry over, so the copy
	// projects the same way from the new target.
	GFLocator locator = _refLocator.copyForTarget(target);
	return new GFNewCorrelatedLocator(locator, offset, direction);
    }
    
/** <p>Construct a new correlated locator given the reference locator, selected compass direction,
    and offset.
    
    @param ref The Locator used as a reference point.
    @param offset The distance to the side of the reference Locator.
    @param direction The selected compass direction.
    
    @see GFLocator
 */
    public GFNewCorrelatedLocator(GFLocator ref, float offset, int direction)
    {
	super(ref);
	this.offset = offset;
	this.direction = direction;
    }	
}
