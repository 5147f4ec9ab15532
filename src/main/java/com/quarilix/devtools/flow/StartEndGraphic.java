/*
 * Draws a start or end node of a flow as a ringed circle with an optional drop shadow, and relays
 * mouse, tooltip and layout events to its owning flow node. Colours come from the editor's
 * environment properties in applyColors, and the radius lives in the style map under
 * STARTEND_RADIUS_KEY. The position is kept as the top-left corner in location, and displayBox and
 * display derive all sizes from radius, border width and shadow depth. The owner drives the
 * graphic through setConnectionStyle codes, and sticker placement depends on the orientation set
 * by layout.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.ui.jkit.GFGOBase;
import com.quarilix.devtools.ui.jkit.GFOffsetLocator;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.objectshare.gf.base.GFGraphics;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.gf.connect.GFDisplayBoxLocator;
import com.objectshare.gf.connect.GFLocator;

import java.awt.Color;
import java.awt.Point;

public class StartEndGraphic extends GFGOBase implements FlowConnectionOwner
{
    private FlowEditor context;
    private AbstractFlowNode handler;
    private boolean selectable;     

    public static final String STARTEND_RADIUS_KEY = "startend.radius";

    /**
     * Falls back to 6 when the style holds no radius.
     */
    public float getStartEndRadius()
    {
        return _style.getAsFloat(STARTEND_RADIUS_KEY, 6f);
    }

    public void setStartEndRadius(float value)
    {
        _style.set(STARTEND_RADIUS_KEY, value);
    }

    /**
     * Top-left corner of the node's display box; it starts at the origin and moves only through
     * basicTranslate.
     */
    private GF2DPoint location;

    protected void applyColors()
    {
        NdDevEnvironmentProperties esProps = getContext().getEnvironmentProperties();
        NdMetaphorFlowElement handlerElement = getFlowLayer().getElement();
        // An index of -1 means the element is not in the editor's element list, so the default
        // start/end background is used; otherwise the colour is chosen per index.
        int handlerIndex = context.getElementIndex(handlerElement);
        
        if (handlerIndex != -1)
        {
       		setBackground(NdFlowEditorOptionsUtil.getDiffQueryColor(
        		esProps, handlerIndex));
        }
        else
        {
        	setBackground(NdFlowEditorOptionsUtil.getStartEndBackgroundColor(esProps));		
        }
        
        
        setBorderColor(NdFlowEditorOptionsUtil.getStartEndFrameColor(esProps));
        // This fixed border width feeds displayBox and display; with the default radius 6 the
        // outer diameter is 2 * (6 + 4) = 20.
        setBorderWidth(4f);
        setShadowColor(NdFlowEditorOptionsUtil.getShadowColor(esProps));
        setShadowDepth(NdFlowEditorOptionsUtil.getShadowDepth(esProps));
        setHighlightColor(NdFlowEditorOptionsUtil.getHighlightColor(esProps));
    }

    protected void detach()
    {
        if (context.getEditorPanel() != null)
        {
            // Skipped when the editor has no panel.
            context.getEditorPanel().visitNode(this);
        }
    }

    @Override
    protected String getSwapColorKey()
    {
        return "base.color.border";
    }

    @Override
    protected Color getDefaultSwapColor()
    {
        return DEF_BORDER_COL;
    }

    @Override
    public FlowItemBase getFlowLayer()
    {
        return handler;
    }

    @Override
    public void setConnectionStyle(int targetCode)
    {
        // Only codes 18, 0, 19, 8 and 10 have an effect; any other code is ignored.
        switch (targetCode)
        {
            case 18:
                applyColors();
                break;
            case 0:
                layout();
                break;
            case 19:
                detach();
                break;
            case 8:
                select();
                break;
            case 10:
                unselect();
                break;
        }
    }

    @Override
    public void layout()
    {
        // Orientation follows the editor's layout mode, and it in turn selects the sticker
        // direction, attachment and locator.
        setOrientation(context.getLayoutMode());
    }

    @Override
    public void offsetNext()
    {
    }

    @Override
    public void mouseEntered(GFDrawingMouseEvent mouseEvent)
    {
        handler.mouseEntered(mouseEvent);
    }

    @Override
    public void mouseExited(GFDrawingMouseEvent mouseEvent)
    {
        handler.mouseExited(mouseEvent);
    }

    @Override
    public Object getTipText(Object mouseLocation)
    {
        return handler.getTipText(mouseLocation);
    }

    @Override
    public Object getTipRegionId(Point pt)
    {
        return graphicObjectContaining(
            getWorldViewTransform().view2World(pt));
    }

    @Override
    public GF2DRectangle displayUnshadowedBox()
    {
        return null;
    }

    @Override
    public GF2DRectangle displayBox()
    {
        // Example: radius 6, border 4 and shadow depth 3 give radius 10 and a square of 2 * 10 + 3
        // = 23 units from location, so the box covers both the ring and the offset shadow.
        float radius = getStartEndRadius() + getBorderWidth();
        float rad2 = 2f * radius + getShadowDepth();
        return new GF2DRectangle(location.x, location.y, rad2, rad2);
    }

    public boolean basicTranslate(float xa, float ya)
    {
        location = location.add(xa, ya);
        // Reports whether the position changed; a zero offset on both axes returns false.
        return xa != 0f || ya != 0f;
    }

    @Override
    public GFLocator getReferenceStickerLocator()
    {
        GFDisplayBoxLocator locator = null;
        // Orientation 3 anchors at the bottom centre and any other orientation at the top centre;
        // the anchor is then pushed 5 units toward the cardinal point of the sticker direction.
        if (getOrientation() == 3)
        {
            locator = GFDisplayBoxLocator.bottomCenterOf(this);
        }
        else
        {
            locator = GFDisplayBoxLocator.topCenterOf(this);
        }
        GF2DPoint pos = cardinalPoint(getStickerDirection()).multiply(5f);
        return new GFOffsetLocator(locator, pos);
    }

    @Override
    public GFLocator getConcurrentStickerLocator()
    {
        return null;
    }

    @Override
    public int getStickerDirection()
    {
        if (this.getOrientation() == 2)
        {
            return 0;
        }
        else
        {
            return 2;
        }
    }

    @Override
    public int getStickerAttachment()
    {
        // Orientations 0 and 1 share attachment 3; any value outside 0 to 3 yields -1.
        switch (getOrientation())
        {
            case 0:
                return 3;
            case 1:
                return 3;
            case 2:
                return 2;
            case 3:
                return 1;
        }
        return -1;
    }

    public void display(GFGraphics vg)
    {
        float radius          = getStartEndRadius();
        float diameter        = radius * 2f;
        float border          = getBorderWidth();
        float outerRadius     = radius + border;
        float outerDiameter   = 2f * outerRadius;
        float shadowDepth     = getShadowDepth();
        
        // The shadow is drawn first, offset down and right by its depth, so the ring paints over
        // it.
        if (shadowDepth > 0f)
        {
            vg.setColor(getShadowColor());
            vg.fillOval(
            	location.x + shadowDepth,
                location.y + shadowDepth, 
                outerDiameter, 
                outerDiameter);
            vg.drawOval(
                location.x + shadowDepth,
                location.y + shadowDepth,
                outerDiameter,
                outerDiameter);
        }

        vg.setColor(getBorderColor());
        vg.fillOval(location.x, location.y, outerDiameter, outerDiameter);

        // The inner disc is inset by outerRadius - radius, which is the border width: with border
        // 4 and radius 6 it starts 4 units in and is 12 across.
        float innerX = location.x + outerRadius - radius;
        float innerY = location.y + outerRadius - radius;

        vg.setColor(getBackground());
        vg.fillOval(innerX, innerY, diameter, diameter);
        vg.drawOval(
            innerX, 
            innerY,
            diameter,
            diameter);
    }

    @Override
    public void displayShape(GFGraphics vg)
    {
    }

    public StartEndGraphic(
        FlowEditor context,
        AbstractFlowNode handler,
        boolean selectable)
    {
        this.context = context;
        this.handler = handler;
        this.selectable = selectable;
        this.location = new GF2DPoint(0f, 0f);
        // The fields must be set before applyColors, which reads context and handler through
        // getContext and getFlowLayer; only after that does the graphic add itself to its handler.
        applyColors();
        handler.addItem(this);
    }

    protected FlowEditor getContext()
    {
        return context;
    }

    public boolean isSelectable()
    {
        return selectable;
    }
}
