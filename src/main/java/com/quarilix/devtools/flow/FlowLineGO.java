/*
 * Draws a plain flow line for an arrow line, dashed and without arrowheads. It reports zero
 * points, no locators and no tooltip text. Its connector, reconnect and detach hooks do nothing,
 * so the line never attaches to or follows other figures.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.ElementProvider;
import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.connect.GFLocator;

import java.awt.Point;

public class FlowLineGO extends FlowConnectionGO
{
  public FlowLineGO(FlowEditor context, FlowArrowLine arrowLine)
  {
    // Passes null for both ends, then registers this line with its arrow line.
    super(context, null, null, arrowLine);
    arrowLine.addItem(this);
  }

  public ElementProvider getPolylineStyle()
  {
    return (FlowArrowLine) flowLayer;
  }

  public GFGO copyForCreation()
  {
    // Uses the protected no-argument constructor, which does not register the copy with any arrow
    // line.
    return copyForCreationInto(new FlowLineGO());
  }

  protected void createConnectors()
  {
  }

  protected void applyEditorStyle()
  {
    super.applyEditorStyle();
    // Set after the base styling so these two values override it.
    setLineDashUnit(3);
    setArrowed(false);
  }

  protected FlowLineGO()
  {
  }

  public int getPointCount()
  {
    return 0;
  }

  public void commandConnectors(int command)
  {
  }

  public void enableConnectors()
  {
  }

  public void disableConnectors()
  {
  }

  public GFLocator getSourceLocator()
  {
    return null;
  }

  public GFLocator getDestinationLocator()
  {
    return null;
  }

  public void reconnect()
  {
  }

  protected void detachEnds()
  {
  }

  protected void updateStepSettings()
  {
  }

  public Object getTipText(Object whichTip)
  {
    return null;
  }

  public Object getTipRegionId(Point viewPoint)
  {
    return graphicObjectContaining(getWorldViewTransform().view2World(viewPoint));
  }

}
