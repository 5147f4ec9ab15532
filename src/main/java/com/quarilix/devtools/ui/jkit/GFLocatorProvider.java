package com.quarilix.devtools.ui.jkit;

import com.objectshare.gf.connect.GFLocator;

/**
 * An interface to query a GraphicObject about the geometry of all the
 * potential connections to it.<P>
 *
 */
public interface GFLocatorProvider{
    /**
     * return the locator that represents an endpoint for the specified edge.
     * start is true if this should represent the endpoint as start of the
     * edge and false if the endpoint is the end of the edge.
	 * <P>
	 * primarily given for line
	 * <P>
	 * The offset tells how far out along the incoming or outgoing line the point should
	 * move to.
     */
	GFLocator getLineLocator(boolean start, float offset);

	/**
	 * yOffset shifts the sticker along the sticker direction. lWidth matters only when a
	 * concurrent locator is combined.
	 */
	GFLocator getStickerLocator( float yOffset, float lWidth);

	/**
	 * Returns a side code such as GFGOBase.EAST.
	 */
	int getStickerAttachment();

}
