/*
 * An editor tool for inserting flow items, shown with a crosshair cursor. Its node and line colors
 * and its insert size live in a GFStyle under option keys. They are filled from the editor's
 * environment properties when the tool is built. Mouse moves track which connection is under the
 * pointer, so that each connection receives one enter and one exit notice. The insert kind and
 * active flag are only stored for callers.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.ui.jkit.GFStyle;
import com.quarilix.template.metaphor.ruleflow.NdFlowEditorOptionNames;
import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.tool.GFTool;

import java.awt.Color;
import java.awt.Cursor;

public class InsertTool extends GFTool implements NdFlowEditorOptionNames
{
  private FlowEditor context;
  private int insertKind;
  private boolean insertActive;

  private GFStyle style;

  public Color getNodeColor()
  {
    return (Color) style.get("ruleflow.graphics.general.insert.color.node");
  }

  public Color getLineColor()
  {
    return (Color) style.get("ruleflow.graphics.general.insert.color.line");
  }

  public float getWidth()
  {
    // Returns 0 when the style has no value under this key.
    return style.getAsFloat("ruleflow.graphics.general.insert.size.width", 0);
  }

  public float getHeight()
  {
    return style.getAsFloat("ruleflow.graphics.general.insert.size.height", 0);
  }

  public GF2DPoint getInsertSize()
  {
    // Builds a new point on every call, with x taken from the width and y from the height.
    return new GF2DPoint(getWidth(), getHeight());
  }

  public void setNodeColor(Color color)
  {
    style.set("ruleflow.graphics.general.insert.color.node", color);
  }

  public void setLineColor(Color color)
  {
    style.set("ruleflow.graphics.general.insert.color.line", color);
  }

  public void setWidth(float width)
  {
    style.set("ruleflow.graphics.general.insert.size.width", width);
  }

  public void setHeight(float height)
  {
    style.set("ruleflow.graphics.general.insert.size.height", height);
  }

  protected void loadInsertDefaults()
  {
    // Writes four environment values into the style, so the style must already exist; the
    // constructor creates it first.
    NdDevEnvironmentProperties props = context.getEnvironmentProperties();
    setNodeColor(NdFlowEditorOptionsUtil.getInsertNodeColor(props));
    setLineColor(NdFlowEditorOptionsUtil.getInsertLineColor(props));
    setWidth(NdFlowEditorOptionsUtil.getInsertWidth(props));
    setHeight(NdFlowEditorOptionsUtil.getInsertHeight(props));
  }

  public int getInsertKind() {return insertKind;}

  public void setInsertKind(int insertKind) {this.insertKind = insertKind;}

  public boolean isInsertActive() {return insertActive;}

  public void setInsertActive(boolean insertStarted) {this.insertActive = insertStarted;}

  public Cursor getDefaultCursor()
  {
    return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
  }

  //---------------------------MOUSE-----------------------------

  //handle the case of hovering over objects
  private FlowConnectionGO hoveredObject;

  protected void basicProcessMouseMove(GFDrawingMouseEvent evt)
  {
    // overriding
    GFGO go = evt.getGraphicObject();
    if (go == hoveredObject)
    {
      // Still over the same object, or still over empty space when both are null. The method
      // returns before marking the event handled.
      return; // motion within object
    }
    if (hoveredObject != null)
    {
      // The old object gets its exit before any new object gets its enter.
      hoveredObject.mouseExited(evt);
      hoveredObject = null;
    }
    if (go != null)
    {
      // Any other graphic object clears the hover without becoming the hovered object.
      if (go instanceof FlowConnectionGO)
      {
        hoveredObject = (FlowConnectionGO) go;
        hoveredObject.mouseEntered(evt);
      }
    }
    evt.setHandled(true);
  }

  protected void basicProcessMouseDown(GFDrawingMouseEvent evt)
  {
    if (evt.isPopupDown()) return;
  }

  public InsertTool(FlowEditor context)
  {
    super();
    this.context = context;
    // The style is created before loadInsertDefaults, which writes into it.
    style = new GFStyle(this);
    loadInsertDefaults();
  }

  /**
   * State codes 0 and 2 through 8; no code 1 is defined.
   */
  public static final int STATE_0 = 0;
  public static final int STATE_2 = 2;
  public static final int STATE_3 = 3;
  public static final int STATE_4 = 4;
  public static final int STATE_5 = 5;
  public static final int STATE_6 = 6;
  public static final int STATE_7 = 7;
  public static final int STATE_8 = 8;

  /**
   * Gray node and line colors and a 25 by 15 insert size as default values.
   */
  public static final Color DEFAULT_NODE_COLOR = Color.lightGray;
  public static final Color DEFAULT_LINE_COLOR = Color.lightGray;
  public static final float DEFAULT_WIDTH = 25;
  public static final float DEFAULT_HEIGHT = 15;

}
