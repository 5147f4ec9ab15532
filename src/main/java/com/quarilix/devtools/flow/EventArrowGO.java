/*
 * Draws the short arrow that points into an event wait body. Both ends are found from the
 * destination lane alone. The destination sits on the body's line locator, pulled back by the
 * inset. The source lies a further arrowLength2 along the same cardinal direction. With defaults
 * of 5 and 20, the source ends up 15 units along that direction from the line locator.
 * applyEditorStyle sets colors from editor options, and copies are re-initialized with the same
 * lanes and owner layer.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.ElementProvider;
import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.ui.jkit.GFGOBase;
import com.quarilix.devtools.ui.jkit.GFOffsetLocator;
import com.quarilix.template.metaphor.ruleflow.NdFlowNodeInfo;
import com.quarilix.template.metaphor.ruleflow.NdInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowEventset;
import com.quarilix.ui.util.NdUtil;
import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.connect.GFLocator;

import java.awt.Color;
import java.awt.Point;

public class EventArrowGO extends FlowConnectionGO {

  public static final String ARROW_LENGTH_KEY = "eventarrow.length";
  public static final String ARROW_INSET_KEY  = "eventarrow.inset";

  public float getArrowLength2() {
    return _style.getAsFloat(ARROW_LENGTH_KEY, 20f);
  }

  public float getArrowInset() {
    return _style.getAsFloat(ARROW_INSET_KEY, 5f);
  }

  public void setArrowLength2(float len) {
    _style.set(ARROW_LENGTH_KEY, len);
  }

  public void setArrowInset(float len) {
    _style.set(ARROW_INSET_KEY, len);
  }

  @Override
  protected void applyEditorStyle() {
    NdDevEnvironmentProperties props     = editor.getEnvironmentProperties();
    NdMetaphorFlowEventset        model     = (NdMetaphorFlowEventset) flowLayer.getElement();
    int                     idx       = editor.getElementIndex(model);
    // The event background color is kept unless the editor finds an index for the model, in which
    // case the diff query color for that index is used.
    Color                   lineColor = NdFlowEditorOptionsUtil.getEventBackgroundColor(props); // we're an event: use ours.

    if (idx != -1) {
      lineColor = NdFlowEditorOptionsUtil.getDiffQueryColor(props, idx);
    }

    setLineColor(lineColor);
    setLineWidth(2f);

    setArrowed(true);
    setArrowColor(lineColor);
    setArrowWidth(6f);
    setArrowLength(9f);

    NdMetaphorFlowElement eventLayerElement = flowLayer.getElement();
    // Plain node infos, but not instances, have their line and head mixed with white.
    if (eventLayerElement instanceof NdFlowNodeInfo && !(eventLayerElement instanceof NdInstanceInfo)) {
      setLineColor(NdUtil.getMixedColor(getLineColor(), Color.white));
      setArrowColor(NdUtil.getMixedColor(getArrowColor(), Color.white));
    }
  }

  @Override
  public boolean isAnchorHidden() {
    return false;
  }

  @Override
  public ElementProvider getPolylineStyle() {
    return null;
  }

  @Override
  public int getPointCount() {
    return -1;
  }

  // Cardinal direction code passed to GFGOBase, depending on orientation.
  private int getArrowSide() {
    return GFGOBase.isHorizontal(getOrientation()) ? 3 : 2;
  }

  private GFLocator getLineLocatorFor(MarkerLane item) {
    return ((GFGOBase) item.getContent()).getLineLocator(getArrowSide(), 0f);
  }

  @Override
  public GFLocator getSourceLocator() {
    // The source is built from the destination locator, so moving the destination moves both ends
    // together.
    GFLocator locator = getDestinationLocator();

    GF2DPoint inset = GFGOBase.cardinalPoint(getArrowSide()).multiply(getArrowLength2());

    return new GFOffsetLocator(locator, inset);
  }

  @Override
  public GFLocator getDestinationLocator() {
    GFLocator locator = getLineLocatorFor(destinationLane);

    // The negative inset moves the head back against the cardinal direction by getArrowInset(), 5
    // units by default.
    GF2DPoint inset = GFGOBase.cardinalPoint(getArrowSide()).multiply(-getArrowInset());

    return new GFOffsetLocator(locator, inset);
  }

  @Override
  public void refreshLayoutStyle() {
    setLineStyle(0);
    setOrientation(this.editor.getLayoutMode());
  }

  @Override
  public Object getTipText(Object tip) {
    // The cast holds only when the destination lane's content is an EventWaitGO.
    EventWaitGO object = (EventWaitGO) destinationLane.getContent();
    return object.getTipText(tip);
  }

  @Override
  public Object getTipRegionId(Point viewPoint) {
    return graphicObjectContaining(getWorldViewTransform().view2World(viewPoint));
  }

  public EventArrowGO(FlowEditor editor, MarkerLane start, EventsetGraphicObject owner) {
    // The start lane serves as both source and destination, since both locators come from the
    // destination lane.
    super(editor, start, start, owner);
  }

  protected EventArrowGO() {
  }

  @Override
  protected GFGO copyForCreationInto(GFGO copy) {
    super.copyForCreationInto(copy);

    EventArrowGO arrowCopy = (EventArrowGO) copy;
    // The copy is bound to the same lanes and layer as this arrow.
    arrowCopy.init(editor, sourceLane, destinationLane, flowLayer);
    return arrowCopy;
  }

  @Override
  public GFGO copyForCreation() {
    return copyForCreationInto(new EventArrowGO());
  }
}
