/*
 * Placeholder-block node drawn as a rounded box with a warning background and a disabled-text
 * border, with two extra narrower outlines when stacked. Its label is the placeholder's display
 * reference, and label changes and tooltips go through the editor panel.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.text.EditorColors;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowNode;
import com.quarilix.template.metaphor.ruleflow.PlaceholderBlockElement;
import com.objectshare.gf.base.GFGraphics;
import com.objectshare.gf.base.geometry.GF2DDimension;
import com.objectshare.gf.base.geometry.GF2DRectangle;

import java.awt.Color;
import java.awt.Point;

public class BorderedFlowNodeGO extends AbstractFlowNodeGO
{
    private boolean stacked;
    
    private static final int STACK_LAYERS = 2;
    private static final int STACK_SHIFT = 4;
    
    @Override
    protected void refreshStyle()
    {
        // The superclass styles first, then the fixed colours and border here replace its colours.
        super.refreshStyle();
        setBackground(EditorColors.warningBackground);
        setBorderColor(EditorColors.disabledText);
        setBorderWidth(1.f);
        setShowSeparator(true);
    }
    
    protected void setStacked(boolean set)
    {
        // Resizes only when the flag actually changes.
        if (set != stacked)
        {
            stacked = set;
            sizeToFit();
        }
    }

    @Override
    protected GF2DDimension getPreferredSize()
    {
        GF2DDimension pref = super.getPreferredSize();
        if (stacked)
            pref.width += (STACK_LAYERS << 2);
        return pref;
    }
    
    @Override
    public void display(GFGraphics grp)
    {
        GF2DRectangle box = displayBox();
        // Offset area for shadow.
        box.width -= getShadowDepth();
        box.height -= getShadowDepth();

        Color bg = getBackground();
        if (bg != null)
        {
            grp.setColor(bg);
            grp.fillRect(box.insetBy(1.f, 1.f));
        }
        
        // Draw text, etc. to middle
        drawText(grp);

        Color fg = getBorderColor();
        if (fg != null)
        {
            grp.setColor(fg);
            
            // Draw box
            GF2DDimension roundness = new GF2DDimension(8.f, 8.f);
            grp.drawRoundRect(box, roundness);

            // If stacked, draw extra boxes
            if (stacked)
            {
                // Each extra outline narrows the same box by 4 with the left edge fixed; for width
                // w, the outlines have widths w-4 and w-8.
                for (int stackCount = 0; stackCount < STACK_LAYERS; stackCount++)
                {
                    // Shift back for next box
                    box.width -= STACK_SHIFT;
                    grp.drawRoundRect(box, roundness);
                }
            }
        }
    }
    
    @Override
    protected String getDisplayName(NdMetaphorFlowNode node)
    {
        if (node instanceof PlaceholderBlockElement)
        {
            PlaceholderBlockElement block = (PlaceholderBlockElement) node;
            return block.getBlock().getPlaceholder().getDisplayReference();
        }
        return "<?>";
    }
    
    /**
     * The editor panel must be a non-null FlowLabelListener, because this also runs during
     * construction.
     */
    @Override
    protected void updateAfterBind()
    {
        flowContext.getEditorPanel().onLabelChanged(this);
    }
    
    @Override
    public Object getTipText(Object context)
    {
        return flowContext.getEditorPanel().getLabelText(this);
    }

    @Override
    public Object getTipRegionId(Point pt)
    {
        return graphicObjectContaining(getWorldViewTransform().view2World(pt));
    }
    
    public BorderedFlowNodeGO(FlowEditor view, PlaceholderBlockElement block) {
        super(view, block);
    }
}
