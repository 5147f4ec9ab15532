/*
 * Draws a connector polyline between a source and a destination MarkerLane inside a flow item,
 * styled from the editor's environment properties. The constructor runs init, which stores the
 * editor, both lanes and the flow item, then applies colours. attach registers the line with both
 * lanes and then adds it to the flow item; remove undoes both once. layout refreshes line style,
 * orientation and the arrow flag from the editor before the base layout runs. Connections whose
 * flow item is a DecisionFlowGO or DecisionBranchElement also draw the branch condition as a label
 * and widen their display box to hold it.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.ElementProvider;
import com.quarilix.devtools.base.PolylineGOBase;
import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.rules.TextUtils;
import com.quarilix.devtools.ui.jkit.GFActiveGO;
import com.quarilix.template.metaphor.ruleflow.NdFlowEntityInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowEntityInstanceListInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowNodeInfo;
import com.quarilix.template.metaphor.ruleflow.NdInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlow;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecisionBranch;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.ui.controls.NdTooltipProvider;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;
import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.GFGraphics;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.gf.connect.GFLocator;
import com.objectshare.gf.go.GFPolylineGO;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

/**
 * A line to be drawn with an arrow in-between two boxes.
 */
public class FlowConnectionGO extends PolylineGOBase
  implements FlowLayoutConstants, GFActiveGO, NdTooltipProvider
{
  protected FlowEditor editor;
  protected MarkerLane sourceLane;
  protected MarkerLane destinationLane;
  protected FlowItemBase flowLayer;
  public static final String LINE_ABSOL_MIN_STEP = "line.absolminstep";
  public static final String LINE_OFFSET_UNIT = "line.offsetunit";
  public static final Color BLACK_COLOR = Color.black;
  public static final Color BLUE_COLOR = Color.blue;
  public static final float DEFAULT_ARROW_SIZE = 15.0F;

  /**
   * Guards attach and remove so repeated calls do nothing; set on attach, cleared on remove.
   */
  private boolean added;

  /**
   * Reads the style entry under LINE_ABSOL_MIN_STEP, falling back to 0 when unset;
   * updateStepSettings builds on this value.
   */
  public float getLineAbsolMinStep() {
    return _style.getAsFloat(LINE_ABSOL_MIN_STEP, 0.0F);
  }

  /**
   * Falls back to 3 when the style has no LINE_OFFSET_UNIT entry.
   */
  public float getLineOffsetUnit() {
    return _style.getAsFloat(LINE_OFFSET_UNIT, 3.0F);
  }

  public void setLineAbsolMinStep(float f) {
    _style.set(LINE_ABSOL_MIN_STEP, f);
  }

  public void setLineOffsetUnit(float f) {
    _style.set(LINE_OFFSET_UNIT, f);
  }

  /**
   * Later steps override earlier ones: base colours from the properties, then a darker per-element
   * colour when the editor indexes the styling element, then both colours mixed with white when
   * the flow item's element is a node info but not an instance info.
   */
  protected void applyEditorStyle() {
    NdDevEnvironmentProperties prop = getEditor().getEnvironmentProperties();
    setLineColor(NdFlowEditorOptionsUtil.getLineColor(prop));
    setArrowColor(NdFlowEditorOptionsUtil.getLineArrowColor(prop));
    setLineAbsolMinStep(NdFlowEditorOptionsUtil.getAbsoluteMinStep(prop));

    ElementProvider polylinedStyle = getPolylineStyle();
    if (polylinedStyle != null) {
      NdMetaphorFlowElement ndfe = polylinedStyle.getElement();
      if (ndfe != null) {
        // A whole flow is looked up by its flow container, so the index below refers to the
        // container.
        if (ndfe instanceof NdMetaphorFlow) ndfe = (NdMetaphorFlowElement) (((NdMetaphorFlow) ndfe).getFlowContainer());

        int index = editor.getElementIndex(ndfe);
        // An index of -1 means the editor does not list the element, so the base colours from the
        // properties stay.
        if (index != -1) {
          Color color = NdFlowEditorOptionsUtil.getDiffQueryColor(prop, index).darker();
          setLineColor(color);
          setArrowColor(color);
        }
      }
    }

    NdMetaphorFlowElement el = flowLayer.getElement();
    if (el instanceof NdFlowNodeInfo && !(el instanceof NdInstanceInfo)) {
      setLineColor(NdUtil.getMixedColor(getLineColor(), Color.white));
      setArrowColor(NdUtil.getMixedColor(getArrowColor(), Color.white));
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent ev) {
    // Events fired by other objects are ignored entirely, even by the base handler.
    if (ev.getSource() != this) return;

    super.propertyChange(ev);

    // Layout is requested for every non-colour change and for the arrow colour; for example, a
    // line colour change from black to blue has Color old and new values and another name, so no
    // layout is requested.
    if (!((ev.getOldValue() instanceof Color) || (ev.getNewValue() instanceof Color)) ||
      "line.arrow.color".equals(ev.getPropertyName())) {
      editor.getFlowDrawing().requestLayout();
    }
  }

  public FlowItemBase getFlowItem() {
    return flowLayer;
  }

  public boolean canAcceptTransition() {
    return true;
  }

  /** Connections hide their anchor; EventArrowGO shows it. */
  public boolean isAnchorHidden() {
    return true;
  }

  /**
   * Priority is a destination container, then a source container, then the link attached to a
   * destination endpoint; anything else yields null.
   */
  @Override
  public ElementProvider getPolylineStyle() {
    FlowLayoutNode dst = destinationLane.getContent();
    if (dst instanceof FlowContainer) return (FlowContainer) dst;

    FlowLayoutNode src = sourceLane.getContent();
    if (src instanceof FlowContainer) return (FlowContainer) src;

    return dst instanceof FlowNodeEndpoint ? ((FlowNodeEndpoint) dst).getAttachedLink() : null;
  }

  /**
   * A destination container gives 0 and a source container gives its entry count; otherwise the
   * destination must be a FlowNodeEndpoint, or the cast throws ClassCastException.
   */
  @Override
  public int getPointCount() {
    FlowLayoutNode dst;

    if ((dst = destinationLane.getContent()) instanceof FlowContainer) return 0;

    FlowLayoutNode src;
    if ((src = sourceLane.getContent()) instanceof FlowContainer) return ((FlowContainer) src).getEntryCount();

    return ((FlowNodeEndpoint) dst).getPortIndex();
  }

  /**
   * An instance endpoint yields the list that contains it and a list endpoint yields itself; a
   * missing destination lane or any other content yields null.
   */
  public NdFlowEntityInstanceListInfo getInstanceListInfo() {
    if (destinationLane == null) return null;
    FlowLayoutNode ln = destinationLane.getContent();
    if (ln instanceof FlowNodeEndpoint) {
      NdMetaphorFlowElement el = ((FlowNodeEndpoint) ln).getElement();
      if (el instanceof NdFlowEntityInstanceInfo) return ((NdFlowEntityInstanceInfo) el).getContainingInstanceListInfo();
      if (el instanceof NdFlowEntityInstanceListInfo) return (NdFlowEntityInstanceListInfo) el;
    }
    return null;
  }

  public NdFlowEntityInstanceInfo getInstanceInfo() {
    if (destinationLane == null) return null;
    FlowLayoutNode ln = destinationLane.getContent();
    if (ln instanceof FlowNodeEndpoint) {
      NdMetaphorFlowElement el = ((FlowNodeEndpoint) ln).getElement();
      if (el instanceof NdFlowEntityInstanceInfo) return (NdFlowEntityInstanceInfo) el;
    }
    return null;
  }

  /**
   * Builds a separate polyline on this connection's polygon, adding the arrow line end (at
   * position -1) only when this line is arrowed.
   */
  public GFPolylineGO createArrowedPolyline(Color color) {
    GFPolylineGO ret = new GFPolylineGO(polygon);
    ret.setLineColor(color);
    if (isArrowed()) ret.setLineEnd(-1, createArrowLineEnd(color));
    return ret;
  }

  /**
   * Maps action codes to lifecycle, selection and styling operations; codes not listed fall
   * through and do nothing.
   */
  public void dispatchAction(int actionLabel) {
    switch (actionLabel) {
      case 0:
        layout();
        break;
      case 12:
        attach();
        break;
      case 13:
        remove();
        break;
      case 6:
        reconnect();
        break;
      case 2:
        enableConnectors();
        break;
      case 4:
        disableConnectors();
        break;
      case 8:
        select();
        break;
      case 10:
        unselect();
        break;
      case 18:
        applyEditorStyle();
        break;
    }
  }

  /**
   * The boolean passed to the lanes selects the end: false for the source, true for the
   * destination, matching removeItem, getItemLocator and getItemSpread.
   */
  protected void registerWithLanes() {
    sourceLane.addItem(this, false);
    destinationLane.addItem(this, true);
  }

  /**
   * The item is registered before being added as a child, and bringToFront keeps the line drawn
   * above its siblings.
   */
  protected void addToFlow() {
    flowLayer.registerItem(this, -1, true, true, false);
    flowLayer.add(this);
    bringToFront();
  }

  public void attach() {
    if (!added) {
      added = true;
      registerWithLanes();
      addToFlow();
    }
  }

  /**
   * Connectors are disconnected before the lanes drop the line.
   */
  protected void detachEnds() {
    disconnectAllConnectors();
    sourceLane.removeItem(this, false);
    destinationLane.removeItem(this, true);
  }


  protected boolean removeFromFlow() {
    flowLayer.removeItem(this);
    return super.remove();
  }

  /**
   * Returns false when the line was not attached; otherwise returns the base class's remove result
   * after the line leaves both lanes and the flow item.
   */
  @Override
  public boolean remove() {
    if (added) {
      added = false;
      detachEnds();
      return removeFromFlow();
    }
    return false;
  }

  @Override
  public GFLocator getSourceLocator() {
    return sourceLane.getItemLocator(this, false);
  }

  @Override
  public GFLocator getDestinationLocator() {
    return destinationLane.getItemLocator(this, true);
  }

  /**
   * The step weight is 0.5 by default, 0 when leaving a DecisionShape and 1 when entering a
   * DecisionGO, with the lane spread added to the minimal step; the source check wins if both
   * apply. Example: an absolute minimum step of 4 and a source spread of 6 give weight 0 and a
   * minimal step of 10.
   */
  protected void updateStepSettings() {
    float stepWeight = 0.5F;
    float minStep = getLineAbsolMinStep();

    if (sourceLane.getContent() instanceof DecisionShape) {
      stepWeight = 0.0F;
      minStep += sourceLane.getItemSpread(this, false);
    }
    else if (destinationLane.getContent() instanceof DecisionGO) {
      stepWeight = 1.0F;
      minStep += destinationLane.getItemSpread(this, true);
    }
    setStepWeight(stepWeight);
    setMinimalStepWidth(minStep);
  }

  @Override
  public void setLineStyle(int form) {
    // Only style 1 recomputes step settings, and it does so before the base class applies the
    // style.
    if (form == 1) updateStepSettings();
    super.setLineStyle(form);
  }

  protected void updateArrowed() {
    boolean isArrowed = true;

    FlowLayoutNode dst = destinationLane.getContent();
    // The && binds tighter than ||, so any FlowArrowLine destination, or a FlowElementGO
    // destination whose own transition is arrowed, suppresses this line's arrow.
    if (dst instanceof FlowArrowLine ||
        dst instanceof FlowElementGO && ((FlowElementGO) dst).isTransitionArrowed()) isArrowed = false;

    setArrowed(isArrowed);
  }

  /** Whether a handle on this connection hands the new transition on to the editor; the decision connector's edges do not. */
  public boolean isAutoTransition() {
    return true;
  }

  /** Whether this connection is drawn as an arrowed transition. */
  public boolean isTransitionArrowed() {
    return isArrowed();
  }

  /**
   * Line style is set first because style 1 recomputes step settings from the lanes; the arrow
   * flag follows the destination's current content.
   */
  public void refreshLayoutStyle() {
    setLineStyle(editor.getLayoutOption());
    setOrientation(editor.getLayoutMode());
    updateArrowed();
  }

  @Override
  public void layout() {
    // Redraw is suppressed while style and geometry change, so the line is not painted
    // half-updated.
    editor.disableRedraw();
    refreshLayoutStyle();
    super.layout();
    editor.enableRedraw();
  }

  @Override
  public void mouseEntered(GFDrawingMouseEvent ev) {
    switch (editor.getMode()) {
      // In mode 0 the event is forwarded to the owning flow item only while the editor's tool is
      // overridden.
      case 0: {
        if (editor.isToolOverridden()) getFlowItem().mouseEntered(ev);
        break;
      }
      case 2:
        // In mode 2 the editor's tool must be an InsertTool or the cast throws; the handle is
        // added to the editor, registered as a delegate of the tool and kept for mouseExited.
        if (canAcceptTransition()) {
          InsertTool tool = (InsertTool) editor.getTool();
          dragInteraction = new TransitionHandle(editor, tool, this, ev);
          editor.add(dragInteraction);
          tool.addDelegate(dragInteraction);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void mouseExited(GFDrawingMouseEvent ev) {
    switch (editor.getMode()) {
      case 0: {
        if (editor.isToolOverridden()) getFlowItem().mouseExited(ev);
        break;
      }
      case 2:
        // Completes and drops the handle created on entry; nothing happens if none was created.
        if (dragInteraction != null) {
          dragInteraction.complete();
          dragInteraction = null;
        }
        break;
      default:
        break;
    }
  }

  /**
   * For a DecisionFlowGO the tip is the 1-based branch number, followed by a colon and the test
   * when the destination is a container. Example: target index 0 with test "x > 1" gives "1", the
   * colon, then "x > 1"; a container source gives just "1". For a DecisionBranchElement a
   * container destination gives the test; every other case returns null.
   */
  @Override
  public Object getTipText(Object tipId) {
    if (this.flowLayer instanceof DecisionFlowGO) {
      DecisionFlowGO ndfgo = (DecisionFlowGO) this.flowLayer;
      FlowLayoutNode fln = destinationLane.getContent();
      if (fln instanceof FlowContainer) {
        int index = ndfgo.indexOfTarget((FlowContainer) fln);
        NdMetaphorFlowDecisionBranch branch = ndfgo.getBranch(index);
        // A missing branch leaves an empty test, so the tip still shows the number.
        String test = branch != null ? branch.getTest() : "";
        return (index + 1) + NdLocalizedConstants.getColon() + test;
      }
      else {
        fln = sourceLane.getContent();
        if (fln instanceof FlowContainer) {
          int index = ndfgo.indexOfTarget((FlowContainer) fln);
          return "" + (index + 1);
        }
      }
    } else if(this.flowLayer instanceof DecisionBranchElement) {
      if (destinationLane.getContent() instanceof FlowContainer) {
          DecisionBranchElement decisionBranchElement = (DecisionBranchElement) this.flowLayer;
          NdMetaphorFlowDecisionBranch ndBranch = (NdMetaphorFlowDecisionBranch)decisionBranchElement.getElement();
          // instanceof is also false for null, so a missing branch yields an empty string.
          return ndBranch instanceof NdMetaphorFlowDecisionBranch ? ndBranch.getTest() : "";
      }
    }
    return null;
  }

  @Override
  public Object getTipRegionId(Point p) {
    // The view point is converted to world coordinates before the hit test, so the region id is
    // the graphic object under the pointer.
    return graphicObjectContaining(getWorldViewTransform().view2World(p));
  }

  @Override
  public void display(GFGraphics g) {
    // Plain connections draw only the line; decision connections may draw the condition label
    // first, so the line is painted over it.
    if (!(this.flowLayer instanceof DecisionFlowGO) && !(this.flowLayer instanceof DecisionBranchElement)) {
      super.display(g);
    }
    else {
      NdDevEnvironmentProperties prop = getEditor().getEnvironmentProperties();
      // A label is drawn only when conditions are shown and the abbreviation length is positive; a
      // limit of 0 skips label drawing.
      int tipLimit = NdFlowEditorOptionsUtil.isDisplayCondition(prop) ?
                            NdFlowEditorOptionsUtil.getConditionAbbrevLength(prop) : 0;
      if (tipLimit > 0) {
        String test = "";
        // The graphics colour and font are saved here and restored after drawing, so later
        // painting is unaffected.
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        Font font = TaskNodeFigure.getDefaultFont();
        g.setColor(Color.black);
        g.setFont(font);
        int mode = editor.getLayoutMode();
        if (this.flowLayer instanceof DecisionFlowGO) {
          FlowLayoutNode fln = destinationLane.getContent();
          DecisionFlowGO ndfgo = (DecisionFlowGO) this.flowLayer;
          if (fln instanceof FlowContainer) {
            NdMetaphorFlowDecisionBranch branch = ndfgo.getBranch(ndfgo.indexOfTarget((FlowContainer) fln));
            test = branch != null ? branch.getTest() : "";
          }
        } else if (this.flowLayer instanceof DecisionBranchElement) {
          if (destinationLane.getContent() instanceof FlowContainer) {
              DecisionBranchElement decisionBranchElement = (DecisionBranchElement) this.flowLayer;
              NdMetaphorFlowDecisionBranch ndBranch = (NdMetaphorFlowDecisionBranch)decisionBranchElement.getElement();
              test = ndBranch instanceof NdMetaphorFlowDecisionBranch ? ndBranch.getTest() : "";
          }
        }
        // The test is passed with tipLimit as its length limit; labelSize below measures the
        // resulting text.
        String tipText = TextUtils.collapseWhitespace(test, tipLimit);
        int hs = (int) NdFlowEditorOptionsUtil.getHorizontalSeparation(prop);
        NdFlowEditorOptionsUtil.getVerticalSeparation(prop);

        FontMetrics metrics = NdUtil.getFontMetrics(font);
        int labelSize = metrics.stringWidth(tipText);

        Point destPt = getDestinationLocator().toPoint().toPoint();
        Point srcPt = getSourceLocator().toPoint().toPoint();
        double sx = srcPt.x;
        double dx = destPt.x;
        double dy = destPt.y;
        // The label is placed beside the destination lane, depending on the layout mode
        switch (mode) {
          case 0: {
            Point dp = destinationLane.displayBox().leftCenter().toPoint();
            // Integer division applies: with hs 30 and sx 100, hs * 2 / 3 is 20, so the label
            // starts at x 125.
            g.drawString(tipText, (float) (sx + hs * 2 / 3 + 5.0), dp.y - 5);
            break;
          }
          case 1: {
            Point dp = destinationLane.displayBox().topCenter().toPoint();
            g.drawString(tipText, dp.x + 5, dp.y - 5);
            break;
          }
          case 2: {
            Point dp = destinationLane.displayBox().rightCenter().toPoint();
            // The label is shifted left by its own width so it ends before the source; with sx
            // 200, hs 30 and a 40-pixel label, x is 200 - 10 - 40 - 5 = 145.
            g.drawString(tipText, (float) (sx - hs * 1 / 3 - labelSize - 5), dp.y - 5);
            break;
          }
          case 3: {
            Point dp = destinationLane.displayBox().bottomCenter().toPoint();
            g.drawString(tipText, dp.x + 5, dp.y + 10);
            break;
          }
          default: g.drawString(tipText, (float) (dx - 10.0), (float) (dy - 10.0));
        }

        g.setColor(oldColor);
        g.setFont(oldFont);
      }
      super.display(g);
    }
  }

  @Override
  public GF2DRectangle displayBox() {
    GF2DRectangle rect = super.displayBox();
    if (!(this.flowLayer instanceof DecisionFlowGO) && !(this.flowLayer instanceof DecisionBranchElement)) {
      return rect;
    }
    switch (editor.getLayoutMode()) {
      case 0:
      case 2:
        NdDevEnvironmentProperties prop = getEditor().getEnvironmentProperties();
        if (NdFlowEditorOptionsUtil.isDisplayCondition(prop)) {
          FontMetrics metrics = NdUtil.getFontMetrics(TaskNodeFigure.getDefaultFont());
          // With a maximum ascent of 12 the box moves up by 22 and grows 22 taller, making room
          // for the label above.
          int delta = metrics.getMaxAscent() + 10;
          rect = new GF2DRectangle(rect.x, rect.y - delta, rect.width, rect.height + delta);
        }
        break;
      case 1:
      case 3:
        // In modes 1 and 3 the box widens to the right by the label width; a width of 0 leaves it
        // unchanged.
        int labelWidth = 0;
        if (this.flowLayer instanceof DecisionFlowGO) {
          DecisionFlowGO ndfgo = (DecisionFlowGO) this.flowLayer;
          labelWidth = ndfgo.getLabelWidth();
        } else if (this.flowLayer instanceof DecisionBranchElement) {
          DecisionBranchElement decisionBranchElement = (DecisionBranchElement) this.flowLayer;
          labelWidth = decisionBranchElement.computeLabelWidth();
        }
        if (labelWidth > 0)
          rect = new GF2DRectangle(rect.x, rect.y, rect.width + labelWidth, rect.height);
        break;
    }
    return rect;
  }

  /**
   * Shared by the public constructor and by copying; the fields must be set before
   * applyEditorStyle, which reads the editor and the flow item.
   */
  protected void init(FlowEditor ed, MarkerLane sr, MarkerLane dst, FlowItemBase layer) {
    editor = ed;
    sourceLane = sr;
    destinationLane = dst;
    flowLayer = layer;
    applyEditorStyle();
  }

  /**
   * Creates a connection between two lanes.
   *
   * @param editor the flow editor this object belongs to
   * @param src    the lane this line starts at
   * @param dst    the lane this line ends at
   * @param layer  the flow item holding the line
   */
  public FlowConnectionGO(FlowEditor editor, MarkerLane src, MarkerLane dst, FlowItemBase layer) {
    init(editor, src, dst, layer);
  }

  @Override
  protected GFGO copyForCreationInto(GFGO newObject) {
    super.copyForCreationInto(newObject);
    // The copy shares this connection's editor, lanes and flow item rather than new ones.
    FlowConnectionGO con = (FlowConnectionGO) newObject;
    con.init(editor, sourceLane, destinationLane, flowLayer);
    return con;
  }

  /**
   * Leaves every field null; copyForCreation fills them through copyForCreationInto.
   */
  protected FlowConnectionGO() {
  }

  public GFGO copyForCreation() {
    return copyForCreationInto(new FlowConnectionGO());
  }

  @Override
  protected int getStyleNewStraightTooltipLimit() {
    // These hooks feed the base class's straight-style settings from the editor properties; the
    // separations are cast to int, dropping any fraction.
    return NdFlowEditorOptionsUtil.getConditionAbbrevLength(getEditor().getEnvironmentProperties());
  }

  @Override
  protected int getStyleNewStraightHorizontalSeparation() {
    return (int) NdFlowEditorOptionsUtil.getHorizontalSeparation(getEditor().getEnvironmentProperties());
  }

  @Override
  protected int getStyleNewStraightVerticalSeparation() {
    return (int) NdFlowEditorOptionsUtil.getVerticalSeparation(getEditor().getEnvironmentProperties());
  }

  protected FlowEditor getEditor() {
    return editor;
  }

  /**
   * Non-null only between entering in mode 2 with an accepted transition and the next exit in mode
   * 2.
   */
  private TransitionHandle dragInteraction;

}
