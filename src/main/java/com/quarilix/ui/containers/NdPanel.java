package com.quarilix.ui.containers;

import com.quarilix.ui.base.NdComponent;

/**
 * The panel that the library's containers build on: an NdComponent that draws itself through
 * draw(Graphics, Rectangle), which by default draws nothing, so the panel shows its background and
 * its children.
 */
public class NdPanel extends NdComponent
{
    public NdPanel()
    {
    }
}
