/*
 * Supplies the world-space rectangle of a drawing's content.
 */
package com.quarilix.devtools.ui.jkit;

import com.objectshare.gf.base.geometry.GF2DRectangle;

public interface GFBoundsProvider {
  public GF2DRectangle getDrawingBounds();
}
