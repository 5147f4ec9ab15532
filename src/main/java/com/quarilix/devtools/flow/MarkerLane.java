/*
 * Composite shape that wraps a flow layout node and tracks what is attached to it. Connection
 * items are kept in two Vectors, one for the left side and one for the right, and stickers are
 * kept in a Hashtable keyed by instance name. Layout, offsetNext and every locator call are passed
 * on to the wrapped content. The offset methods turn an item's position in its list, or a marker's
 * position in the table's enumeration order, into the distance the content's locator needs. Within
 * this class, the lists change only through addItem and removeItem, and the table only through
 * registerMarker and unregisterMarker.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevImage;
import com.objectshare.gf.base.GFCompositeGO;
import com.objectshare.gf.connect.GFLocator;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class 
MarkerLane extends GFCompositeGO implements FlowLayoutNode, FlowLayoutConstants
{
	private FlowEditor editor;
	private FlowLayoutNode content;
	private Vector leftItems;
	private Vector rightItems;
	/**
	 * Keyed by each sticker's instance name; removeMarker looks up with the same string markerKey
	 * produces.
	 */
	private Hashtable markersByKey;
	private FlowItemBase markerStyle;
	
	public FlowLayoutNode
	getContent()
	{
		return content;
	}
	public void
	setContent(FlowLayoutNode content)
	{
		// Redraw is held off while the new content is moved to the old content's center, so the
		// new content appears in the old one's place; the old content must still be set.
		editor.disableRedraw();
		
		content.translateCenter(this.content.displayCenter());
		
		editor.enableRedraw();
		remove(this.content);
		this.content = content;
		add(content);
	}
	public FlowConnectionGO
	getItem(int i,boolean left)
	{
		Vector target = left ? leftItems : rightItems;
		// An index outside the chosen list returns null instead of throwing.
		if(i < 0 || i >= target.size())
			return null;
		return (FlowConnectionGO)target.elementAt(i);
	}
	public int
	indexOfItem(FlowConnectionGO item,boolean left)
	{
		Vector target = left ? leftItems : rightItems;
		return target.indexOf(item);
	}
	public int
	getItemCount(boolean left)
	{
		Vector target = left ? leftItems : rightItems;
		return target.size();
	}
	public int
	indexOfMarker(FlowStickerGO marker)
	{
		int i = 0;
		Enumeration stickers = markersByKey.elements();
		while(stickers.hasMoreElements())
		{
			if(stickers.nextElement() == marker)
				return i;
			else
				i++;
		}
		return -1;
	}
	public int
	getMarkerCount()
	{
		return markersByKey.size();
	}
	public void
	setMarkerStyle(FlowItemBase markerStyle)
	{
		this.markerStyle = markerStyle;
	}
	public void
	connectTo(MarkerLane next)
	{
		// The connection is built from this lane to next with the current marker style, and
		// attaches itself.
		new FlowConnectionGO(editor,this,next,markerStyle).attach();
	}
	protected void
	addItem(FlowConnectionGO item,boolean left)
	{
		Vector target = left ? leftItems : rightItems;
		target.addElement(item);
	}
	protected void
	removeItem(FlowConnectionGO item,boolean left)
	{
		Vector target = left ? leftItems : rightItems;
		target.removeElement(item);
	}
	//---------------------------------------------------------------------------
	//              Lane operations
	//---------------------------------------------------------------------------
	public void
	refreshAll()
	{
		// Sends STATE_6 to every connection in the right-side list.
		refreshItems(STATE_6);
	}
	public void
	refreshItems(int action)
	{
		// STATE_13 iterates over a copy of the list
		Vector right = action == STATE_13 ? (Vector)rightItems.clone() : rightItems;
		// Walking the copy lets dispatched items add or remove entries in rightItems without
		// moving this loop's indices.
		for(int i = 0;i < right.size();i++)
		{
			FlowConnectionGO item = (FlowConnectionGO)right.elementAt(i);
			item.dispatchAction(action);
		}
	}
	public float
	getItemOffset(FlowConnectionGO item,boolean left)
	{
		// Items are spread evenly around the line's center: with 3 items d0 = 1, so indexes 0, 1
		// and 2 give +1, 0 and -1 offset units.
		float i = indexOfItem(item,left);
		float c = getItemCount(left);
		float d0 = (c - 1)/(float)2;
		
		return (d0 - i)*item.getLineOffsetUnit();
	}
	public float
	getItemSpread(FlowConnectionGO item,boolean left)
	{
		float i = indexOfItem(item,left);
		float c = getItemCount(left);
		
		float d0 = (c - 1)/(float)2;	
		// d1 is the item's distance from the nearer end of the list: with 4 items d0 = 1.5, so
		// indexes 0 to 3 give spreads of 0, 2, 2 and 0 units.
		float d1 = d0 - Math.abs(d0 - i);
		
		return 2*d1*item.getLineOffsetUnit();
	}
	public float
	getSpan(boolean left)
	{
		int c = getItemCount(left);
		// An empty side returns 0 before elementAt(0) is reached; otherwise the first item's unit
		// is used, so 3 items span 2 units.
		if(c == 0)
			return 0;
		
		float d0 = (c - 1)/(float)2;	
		FlowConnectionGO item = (FlowConnectionGO)
			(left ? leftItems : rightItems).elementAt(0);
		
		return 2*d0*item.getLineOffsetUnit();
	}
	//---------------------------------------------------------------------------
	//              Marker operations
	//---------------------------------------------------------------------------
	public FlowStickerGO
	addMarker(String type,String description,Image image)
	{
		// The new sticker attaches itself; it joins markersByKey through registerMarker.
		FlowStickerGO go = new FlowStickerGO(editor,this,markerStyle,type,description,image);
		go.attach();
		return go;
	}
	protected void
	registerMarker(FlowStickerGO go)
	{
		markersByKey.put(go.getInstanceName(),go);
	}
	protected void
	unregisterMarker(FlowStickerGO go)
	{
		markersByKey.remove(go.getInstanceName());
	}
	public void
	removeMarker(String type)
	{
		FlowStickerGO go = (FlowStickerGO)markersByKey.get(type);

		// An unknown key does nothing.
		if(go != null)
			go.remove();
	}
	public void
	refreshAllMarkers()
	{
		refreshMarkers(STATE_13);
	}
	public void
	refreshMarkers(int action)
	{
		Hashtable markersClone;
		
		// STATE_13 walks a snapshot, so stickers that register or unregister during handleCommand
		// do not disturb the walk.
		if(action == STATE_13)
			markersClone = (Hashtable)markersByKey.clone();
		else
			markersClone = markersByKey;
		
		Enumeration stickers = markersClone.elements();
		while(stickers.hasMoreElements())
		{
			FlowStickerGO go = (FlowStickerGO)stickers.nextElement();
			go.handleCommand(action);
		}
	}
	public float
	getMarkerOffset(FlowStickerGO target)
	{
		// The result is the sum of widths of the stickers enumerated before the target: widths 10
		// and 20 ahead of it give 30. A marker that is not found also gives 0.
		float result = 0;
		Enumeration stickers = markersByKey.elements();
		while(stickers.hasMoreElements())
		{
			FlowStickerGO sticker = (FlowStickerGO)stickers.nextElement();
			if(sticker == target)
				return result;
			
			result += sticker.displayBox().width;
		}
		return 0;
	}
	public float
	getTotalMarkerWidth()
	{
		float result = 0;
		Enumeration stickers = markersByKey.elements();
		while(stickers.hasMoreElements())
		{
			FlowStickerGO sticker = (FlowStickerGO)stickers.nextElement();
			result += sticker.displayBox().width;
		}
		return result;
	}
	public void
	applyCurrentMarker()
	{
		// With no pending command nothing happens; command number STATE_0 adds a marker for the
		// element and refreshes all markers with STATE_0, STATE_1 removes it, and any other number
		// is ignored.
		NumberedElementRef eRef = editor.getFlowDrawing().getPendingCommand();
		if(eRef == null)
			return;
		
		ElementIndexPair element = eRef.getElementRef();
		
		switch(eRef.getNumber()) 
		{
            case STATE_0:
                addMarkerFor(element);
                refreshMarkers(STATE_0);
				break;
			case STATE_1:
				removeMarkerFor(element);
				break;
		}
	}
	public FlowStickerGO
	addMarkerFor(ElementIndexPair selector)
	{
		return addMarker(markerKey(selector),null,markerImage(selector));
	}
	public void
	removeMarkerFor(ElementIndexPair selector)
	{
		removeMarker(markerKey(selector));
	}
	private String
	markerKey(ElementIndexPair selector)
	{
		// Index STATE_0 maps to "break", STATE_1 to "trace", and anything else to "unknown";
		// markerImage uses the same mapping and returns null for other indexes.
		switch(selector.getIndex()) 
		{
			case STATE_0:
				return "break";
			case STATE_1:
				return "trace";
		}
		return "unknown";
	}
	private Image
	markerImage(ElementIndexPair selector)
	{
		switch(selector.getIndex()) 
		{
			case STATE_0:
				return NdDevImage.getImage("BreakpointMarker");
			case STATE_1:
				return NdDevImage.getImage("TraceMarker");
		}
		return null;
	}
	public void
	layout()
	{
		content.layout();
	}
	public void
	offsetNext()
	{
		content.offsetNext();
	}
	public GFLocator
	getLineLocator(boolean left,float offset)
	{
		return content.getLineLocator(left,offset);
	}
	public GFLocator
	getStickerLocator(float offset,float width)
	{
		return content.getStickerLocator(offset,width);
	}
	public int
	getStickerAttachment()
	{
		return content.getStickerAttachment();
	}
	public GFLocator
	getItemLocator(FlowConnectionGO item,boolean left)
	{
		// The item's position from getItemOffset becomes the offset passed to the content's line
		// locator.
		return getLineLocator(left,getItemOffset(item,left));
	}
	public GFLocator
	getMarkerLocator(FlowStickerGO marker)
	{
		// Each marker is placed by its running offset within the total width of all markers.
		return getStickerLocator(getMarkerOffset(marker),getTotalMarkerWidth());
	}
	public
	MarkerLane(FlowEditor editor,FlowLayoutNode content,FlowItemBase markerStyle)
	{
		this.editor = editor;
		this.content = content;
		// The content is added as a child before the lists exist, so no item or marker can be
		// registered until construction finishes.
		this.add(content);
		this.markerStyle = markerStyle;
		
		leftItems = new Vector();
		rightItems = new Vector();
		markersByKey = new Hashtable();
	}
	protected FlowEditor
	getEditor()
	{
		return editor;
	}
}
