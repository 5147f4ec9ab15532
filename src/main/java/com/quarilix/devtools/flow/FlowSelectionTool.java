/*
 * The editor's default selection tool. Each mouse move checks the object under the pointer and,
 * when it changes, sends mouseExited to the old object and mouseEntered to the new one if they are
 * GFActiveGO. A press the superclass leaves unhandled clears the selection. A double click records
 * its world location as the click point before the superclass handles it. Pressing Enter with
 * exactly one object selected clears the click point and double-clicks that object.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.ui.jkit.GFActiveGO;
import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.event.GFDrawingKeyEvent;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.tool.GFSelectionTool;
import com.objectshare.java.util.Set;

/**
 * Deliver mouse moves to the graphic objects, like buttons
 */
public class 
FlowSelectionTool extends GFSelectionTool
{
	private FlowEditor editor;

	/**
	 * The object last seen under the pointer; null until the first move and whenever the pointer
	 * is over no object.
	 */
	private GFGO hoveredObject = null;

	private GF2DPoint clickPoint;

	protected void
	basicProcessMouseMove(GFDrawingMouseEvent event)
	{
		GFGO target = event.getGraphicObject();
		// Enter and exit are sent only when the object under the pointer changes; a repeat move
		// over the same object is left unhandled.
		if(target == hoveredObject)
			return;
			
		if(hoveredObject != null && hoveredObject instanceof GFActiveGO)
			((GFActiveGO)hoveredObject).mouseExited(event);
			
		if(target != null && target instanceof GFActiveGO)
			((GFActiveGO)target).mouseEntered(event);
			
		hoveredObject = target;
		event.setHandled(true);
	}
	protected void
	basicProcessMouseDown(GFDrawingMouseEvent event)
	{
		if(event.isPopupDown())return;
		super.basicProcessMouseDown(event);
		// If the superclass did not handle the press, the press hit nothing it acts on, so the
		// selection is cleared.
		if(event.isHandled()) 
			return;
			
		editor.unselectAll();
	}
	public void
	processMouseUp(GFDrawingMouseEvent event)
	{
		super.processMouseUp(event);
		editor.resetIdleTool();
	}
	public GF2DPoint
	getClickPoint()
	{
		return clickPoint;
	}
	public void
	setClickPoint(GF2DPoint clickPoint)
	{
		this.clickPoint = clickPoint;
	}
	protected void
	basicProcessMouseClick(GFDrawingMouseEvent event)
	{
		if(event.isPopupDown())
			return;
		
		// The point is stored before the superclass dispatch, so handlers run during that dispatch
		// can read it.
		if(event.getClickCount() == 2)
			this.clickPoint = event.getWorldLocation();
			
		super.basicProcessMouseClick(event);
		if(event.isHandled()) 
			return;
		
		// A double click that nothing handled only repaints the flow.
		if(event.getClickCount() == 2)
			editor.repaintFlow();
	}
	protected void
	basicProcessKeyTyped(GFDrawingKeyEvent event)
	{
		// Only a carriage return triggers the action; every other key is ignored and left
		// unhandled.
		if(event.getKeyChar() != '\r')
			return;
		
		Set selection = editor.getSelectedGOs();
		if(selection.size() != 1)
			return;
		
		GFGO selected = (GFGO)selection.iterator().next();
		// The click point is cleared so a location left over from an earlier mouse double click is
		// not used for this keyboard action.
		this.clickPoint = null;
		selected.doubleClicked();
		event.setHandled(true);
	}
	public
	FlowSelectionTool(FlowEditor editor)
	{
		super();
		this.editor = editor;
	}
}
