/*
 * Draws the add-branch icon beside a decision, placed from the box of the decision's in-arrow
 * shape and the current orientation. When that shape's tip comes before its base, the opposite
 * orientation is used. The constructor registers the icon with the decision, and mouse enter and
 * exit are forwarded to the decision so hovering acts as on the decision itself. The image size is
 * measured once, and displayUnshadowedBox and display place the icon with the same per-orientation
 * rules.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.ui.jkit.GFGOBase;
import com.quarilix.ui.util.NdUtil;
import com.objectshare.gf.base.GFGraphics;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.gf.connect.GFDisplayBoxLocator;
import com.objectshare.gf.connect.GFLocator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;

/**
 * AddBranchGO is the graphic object that shows the AddBranch icon image
 * next to a decision.
 *
 */
public class AddBranchGO extends GFGOBase implements FlowConnectionOwner
{
    private FlowEditor editor;
    private DecisionFlowGO decision;
    private Image image;
    private float imageWidth;
    private float imageHeight;
    /**
     * Space in world units between the decision box and the icon.
     */
    private float gap = 2.f;
    /**
     * Shared AWT component, used only as the image observer for loading and measuring the icon.
     */
    private static final Component OBSERVER = new Panel();
  
    public AddBranchGO(FlowEditor editor, DecisionFlowGO decision)
    {
        this.editor = editor;
        this.decision = decision;
        image = NdDevImage.getImage("AddBranch");
        // The size is known before the icon is added to the decision, so its box can be computed
        // from then on.
        loadImageSize();
        onRefresh();
        decision.addItem(this);
    }
  
    protected FlowEditor getFlowEditor()
    {
        return editor;
    }

    public DecisionFlowGO getDecision()
    {
        return decision;
    }
    
    // ConnectionOwner interface
    @Override
    public FlowItemBase getFlowLayer()
    {
        return decision;
    }

    /**
     * Implements FlowConnectionOwner method
     */
    @Override
    public void setConnectionStyle(int commandFlag)
    {
    // Unlisted flags are ignored. Selection uses flags 8 and 10 here, while
    // AbstractFlowNodeGO.execute uses 9 and 11.
    switch (commandFlag)
    {
    case 0:
        layout();
        break;
    case 8:
        select();
        break;
    case 10:
        unselect();
        break;
    case 18:
        onRefresh();
        break;
    case 19:
        registerBreakpoint();
        break;
    }
    }

    // Extend breakpoint behavior
    protected void registerBreakpoint()
    {
        if (editor.getEditorPanel() != null)
            editor.getEditorPanel().visitNode(this);
    }

    @Override
    protected String getSwapColorKey()
    {
        return "base.color.background";
    }

    @Override
    protected Color getDefaultSwapColor()
    {
        return DEF_BG_COL;
    }
    
    /**
     * Empty here; the constructor calls it once.
     */
    protected void onRefresh()
    {
    }
    
    @Override
    public void layout()
    {
    // Only the orientation is stored; the position is recomputed from the decision whenever it is
    // needed.
    setOrientation(editor.getLayoutMode());
    }
    
    @Override
    public void offsetNext()
    {
    }

    @Override
    public void mouseEntered(GFDrawingMouseEvent e)
    {
        decision.mouseEntered(e);
    }
    
    @Override
    public void mouseExited(GFDrawingMouseEvent e)
    {
        decision.mouseExited(e);
    }

    @Override
    public Object getTipText(Object context)
    {
        return NdStrings.lookup("AddBranchInstance");
    }

    @Override
    public Object getTipRegionId(Point pt)
    {
    // Converts the view point to world coordinates and returns the graphic object under it as the
    // region.
    return graphicObjectContaining(getWorldViewTransform().view2World(pt));
    }

    // Implements GFActiveSticker method for preferred location
    @Override
    public GFLocator getReferenceStickerLocator()
    {
        int orientation = getOrientation();
        // Vertical orientations and horizontal orientations other than 0 anchor at the left-top
        // corner; orientation 0 anchors at the right-top corner.
        if (!isHorizontal(orientation))
        return GFDisplayBoxLocator.leftTopOf(this);

        if (orientation == 0)
        return GFDisplayBoxLocator.rightTopOf(this);
        else
        return GFDisplayBoxLocator.leftTopOf(this);
    }
    
    // Implements GFActiveSticker method for concurrent stickers
    @Override
    public GFLocator getConcurrentStickerLocator()
    {
        return null;
    }
    
    // Implements GFActiveSticker method for getting preferred direction
    @Override
    public int getStickerDirection()
    {
        // Orientation 2 gives direction 0; every other orientation gives 2.
        if (getOrientation() == 2)
        return 0;
        
        return 2;
    }
  
    // Implements GFActiveSticker method for sticker connection
    @Override
    public int getStickerAttachment()
    {
        // Orientations 0 and 1 share attachment 3; an unknown orientation yields -1.
        switch (getOrientation())
        {
    case 0:
    case 1:
        return 3;
    case 2:
        return 2;
    case 3:
        return 1;
    default:
        return -1;
        }
    }
    
    private void loadImageSize()
    {
    // Loading fully first makes getWidth and getHeight return real sizes. A negative (unknown)
    // size collapses both dimensions to 0, giving an empty box instead of a negative one.
    NdUtil.fullyLoadImage(image, OBSERVER);
    imageWidth = (float) image.getWidth(OBSERVER);
    imageHeight = (float) image.getHeight(OBSERVER);

    if (imageWidth < 0 || imageHeight < 0)
    {
        imageHeight = imageWidth = 0f;
    }
    }
    
    /**
     * Returns 0 when there is no decision. For example, with orientation 1, a decision right edge
     * at x=100 and gap 2, left is 102. When the tip precedes the base, the opposite orientation's
     * rule applies.
     */
    private float computeX()
    {
        float left = 0.f;
        if (decision != null) {
            DecisionShape shape = (DecisionShape) decision.getInArrow().getContent();
            GF2DRectangle decBounds = shape.displayUnshadowedBox();
            // If tip is before base, use the opposite orientation
            int orientation = getOrientation();
            if(shape.isTipBeforeBase())
                orientation = opposite(orientation);
            switch(orientation)
            {
                case 0:
                    left = decBounds.leftBottom().x;
                    break;
                    
                case 1:
                    left = decBounds.rightTop().x + gap;
                    break;
                    
                case 2:
                    left = decBounds.rightBottom().x - imageWidth;
                    break;
                    
                case 3:
                    left = decBounds.rightBottom().x + gap;
                    break;
            }
        }
        return left;
    }
    
    /**
     * For example, with orientation 3, a bottom edge at y=50 and an image height of 16, top is 34.
     * An unknown orientation leaves top at 0.
     */
    private float computeY()
    {
        float top = 0.f;
        if (decision != null) {
            DecisionShape shape = (DecisionShape) decision.getInArrow().getContent();
            GF2DRectangle decBounds = shape.displayUnshadowedBox();
            // If tip is before base, use the opposite orientation
            int orientation = getOrientation();
            if(shape.isTipBeforeBase())
                orientation = opposite(orientation);
            switch(orientation)
            {
                case 0:
                    top = decBounds.leftBottom().y + gap;
                    break;
                    
                case 1:
                    top = decBounds.rightTop().y;
                    break;
                    
                case 2:
                    top = decBounds.rightBottom().y + gap;
                    break;
                    
                case 3:
                    top = decBounds.rightBottom().y - imageHeight;
                    break;
            }
        }
        return top;
    }
    
    @Override
    public GF2DRectangle displayUnshadowedBox()
    {
    // Uses the same placement as display, so hit testing matches what is drawn.
    return new GF2DRectangle(computeX(), computeY(), imageWidth, imageHeight);
    }

    public Point getViewLocation()
    {
    // The view location is taken from the box's left-bottom corner.
    return worldToView(displayLeftBottom());
    }
    
    public void display(GFGraphics grp)
    {
        if (decision == null) return;

        DecisionShape shape = (DecisionShape) decision.getInArrow().getContent();
        GF2DRectangle decBounds = shape.displayUnshadowedBox();
        // If tip is before base, use the opposite orientation
        int orientation = getOrientation();
        if(shape.isTipBeforeBase())
            orientation = opposite(orientation);
        float left = 0.f;
        float top = 0.f;
        // Repeats the case table of computeX and computeY, and the three must be changed together.
        // An unknown orientation draws at 0,0.
        switch(orientation)
        {
            case 0:
                left = decBounds.leftBottom().x;
                top = decBounds.leftBottom().y + gap;
                break;
                
            case 1:
                left = decBounds.rightTop().x + gap;
                top = decBounds.rightTop().y;
                break;
                
            case 2:
                left = decBounds.rightBottom().x - imageWidth;
                top = decBounds.rightBottom().y + gap;
                break;
                
            case 3:
                left = decBounds.rightBottom().x + gap;
                top = decBounds.rightBottom().y - imageHeight;
                break;
        }
        grp.drawImage(image, left, top, OBSERVER);
    }
}
