/*
 * Joins a 2D graphic object and a locator provider with the layout and offsetNext hooks that flow
 * layout calls.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.ui.jkit.GFLocatorProvider;
import com.objectshare.gf.base.GF2DGO;

public interface FlowLayoutNode extends GF2DGO, GFLocatorProvider
{
  public void layout();

  public void offsetNext();
}
