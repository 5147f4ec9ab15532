package com.quarilix.devtools.ui.jkit;

import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.connect.GFLocator;

public class GFOffsetLocator extends GFBiasedLocator
{
    private GF2DPoint offset;

    public GF2DPoint bias(GF2DPoint point)
    {
	// For example, an offset of (3, -2) moves (10, 10) to (13, 8).
	return point.add(offset);
    }

/** <p>Copy <i>this</i> GFLocator to be used with <i>target</i> GFGO returning the
    result. If you simply want to change the GFGO to without otherwise altering
    the topology, you should override <i>copyForTarget</i> and attach this
    graphical object as the new <i>target</i> to the copy.
 */
    public GFLocator copyForTarget(GFGO target)
    {
	GFLocator locator = _refLocator.copyForTarget(target);
	// The copy holds the same offset point object as this locator.
	return new GFOffsetLocator(locator, offset);
    }
    
    public GFOffsetLocator(GFLocator ref, GF2DPoint offset)
    {
	super(ref);
	this.offset = offset;
    }	
}
