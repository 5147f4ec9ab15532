/*
 * Declares a styled polyline graphic object; subclasses supply its style provider and its point
 * count.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.ui.jkit.GFStyledPolylineGO;

public abstract class PolylineGOBase extends GFStyledPolylineGO
{
    protected PolylineGOBase()
    {
    }

    public abstract ElementProvider getPolylineStyle();

    public abstract int getPointCount();

}
