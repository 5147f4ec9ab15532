/*
 * A rubber-band selection tool whose band and scrolling are limited by a GFBoundsProvider. Mouse
 * down starts a drag. It either keeps the current selection (shift held) or clears it, then adds a
 * bounded rubber handle to the editor. Each drag scrolls the view toward the pointer and reselects
 * what the band covers. Mouse up ends the drag and hands control back to the editor's idle tool.
 * The `dragging` flag lets selectAllInRubberband act only between a mouse down and mouse up of
 * this tool.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.ui.jkit.GFBoundedPanningGrabTool;
import com.quarilix.devtools.ui.jkit.GFBoundedRubberHandle;
import com.quarilix.devtools.ui.jkit.GFBoundsProvider;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.tool.GFRubberSelectionTool;
import com.objectshare.java.util.HashSet;

import java.awt.Rectangle;

public class 
FlowRubberSelectionTool extends GFRubberSelectionTool
{
	private FlowEditor editor;
	private GFBoundsProvider boundsProvider;

	private boolean selectionEnabled;
	private boolean dragging;

	public boolean
	isSelectionEnabled() 
	{
		return selectionEnabled;
	}
	public void
	setSelectionEnabled(boolean b) 
	{
		this.selectionEnabled = b;
	}
	protected void
	basicProcessMouseDown(GFDrawingMouseEvent event)
	{
		// A popup-trigger press is left unhandled and does not start a drag.
		if(event.isPopupDown())
			return;
		
		dragging = true;
		
		if(event.isShiftDown())
		{
			// With shift held, the editor's current selection is kept and objects in the band are
			// added to it.
			maintainedSelection = (HashSet)editor.getSelectedGOs();
		}
		else
		{
			maintainedSelection = new HashSet();
			editor.unselectAll();
		}
			
		rubberband = new GFBoundedRubberHandle(boundsProvider);
		editor.add(rubberband);

		processMouseDownInDelegate(rubberband,event);
		event.setHandled(true);
	}
	public void
	basicProcessMouseDrag(GFDrawingMouseEvent event)
	{
		int x = event.getViewX();
		int y = event.getViewY();
		
		Rectangle visible = editor.getViewPort();
		// bx and by are the pointer coordinates run through bound against the view port's edges;
		// their difference from the pointer is the scroll amount passed to scrollViewPort.
		int bx = GFBoundedPanningGrabTool.bound(x,visible.x,visible.x + visible.width);
		int by = GFBoundedPanningGrabTool.bound(y,visible.y,visible.y + visible.height);

		GFBoundedPanningGrabTool.scrollViewPort(
			editor,bx - x,by - y,boundsProvider);
			
		selectAllInRubberband();
		event.setHandled(true);
	}
	public void
	processMouseUp(GFDrawingMouseEvent event)
	{
		super.processMouseUp(event);
		// The flag is cleared only after the superclass has handled the release, so a
		// selectAllInRubberband call made during that handling still selects.
		dragging = false;
		if(editor.isToolOverridden())
			editor.fireSelectionChanged();
		// Control goes back to the editor's idle tool after every release.
		editor.resetIdleTool();
	}
	/**
	 * Selects only while a rubber band drag of this tool is in progress.
	 */
	public void
	selectAllInRubberband()
	{
		if(!dragging)
			return;
			
		super.selectAllInRubberband();
	}
	//=============================================================================
	//                    Constructors
	//=============================================================================
	public
	FlowRubberSelectionTool(FlowEditor editor,GFBoundsProvider boundsProvider)
	{
		this.editor = editor;
		this.boundsProvider = boundsProvider;
	}
}
