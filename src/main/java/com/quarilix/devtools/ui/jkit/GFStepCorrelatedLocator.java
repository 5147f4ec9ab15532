package com.quarilix.devtools.ui.jkit;

import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.connect.GFLocator;

/** <p>
    This class represents a two-part locator consisting of an arbitrary GFLocator
    and a second GFLocator. The second GFLocator is intended to be used as a 
    concurrent reference but no harm is done if it is not concurrent. The 
    refining that is done  to the reference point that is passed in by the 
    second GFLocator (or by the context of the system) is defined by the 
    direction of the step - it is applied in the relevent dimension.
    
    @see GFLocator
 */
public class GFStepCorrelatedLocator extends GFCorrelatedLocator
{
    private int direction;
    private float fraction;
    private float firstOffset;
    private float secondOffset;
    private boolean reversed;
    
    private float stepTowards(float value, float first, float second, boolean forward)
    {
	// The sign of direction points a forward step one way and a backward step the other.
	int retval = forward ? GFGOBase.sign(direction) : -GFGOBase.sign(direction);
	
	float check = forward ? first + retval * firstOffset : second + retval * secondOffset;
	// A forward step keeps the value at least firstOffset beyond first, and a backward step keeps
	// it at least secondOffset short of second. Which of max or min applies depends on the step's
	// sign.
	return (retval == 1) ? Math.max(value, check) : Math.min(value, check);
    }
	
/** <p>This method applies processing to two GFLocators. Both locators are used in the
    concurrent location of an object.
    
    @param ref First GF2DPoint specifying a reference location.
    @param concur Second GF2DPoint specifying a concurrent reference location.
    
    @return GF2DPoint representing the final location
 */
    public GF2DPoint compromise(GF2DPoint ref, GF2DPoint concur)
    {
	// The axis that is not stepped keeps the midpoint of the two points.
	float x = (ref.x + concur.x) / 2f;
	float y = (ref.y + concur.y) / 2f;
		
	float dx = concur.x - ref.x;
	float dy = concur.y - ref.y;

	if (GFGOBase.isHorizontal(direction)) {
	    // For example, with fraction 0.05, ref.x 0, concur.x 100, a positive direction and both
	    // offsets 10: x = 5, then the first pass raises it to 10 and the second pass leaves it,
	    // since 10 is below 90.
	    x = ref.x + fraction * dx;
	    x = stepTowards(x, ref.x, concur.x, !reversed);	    
	    // When the two limits cross, this second pass decides.
	    x = stepTowards(x, ref.x, concur.x, reversed);	    
	} else {
	    y = ref.y + fraction * dy;
	    y = stepTowards(y, ref.y, concur.y, !reversed);	    
	    y = stepTowards(y, ref.y, concur.y, reversed);	    
	}	
	
	return new GF2DPoint(x, y);
    }
    
/** <p>Copy <i>this</i> GFLocator to be used with <i>target</i> GFGO returning the
    result. If you simply want to change the GFGO to without otherwise altering
    the topology, you should override <i>copyForTarget</i> and attach this
    graphical object as the new <i>target</i> to the copy.
 */
    public GFLocator copyForTarget(GFGO target)
    {		
	GFLocator locator = _refLocator.copyForTarget(target);
	// Only the reference locator is retargeted. The concurrent locator is shared with this
	// locator.
	return new GFStepCorrelatedLocator(locator, _concurLocator,
	    direction, fraction, firstOffset, secondOffset, reversed);
    }

/** <p>
    Construct a GFStepCorrelatedLocator given the necessary information to the locator
    to compute a compromise location as required.
    
    @see GFLocator
 */
    public GFStepCorrelatedLocator(
	GFLocator ref,
	GFLocator concur, 
	int direction,
	float fraction, 
	float firstOffset, 
	float secondOffset,
	boolean reversed)
    {
	super(ref, concur);
		
	this.direction = direction;
	this.fraction = fraction;
	this.firstOffset = firstOffset;
	this.secondOffset = secondOffset;
	
	this.reversed = reversed;
    }
}
