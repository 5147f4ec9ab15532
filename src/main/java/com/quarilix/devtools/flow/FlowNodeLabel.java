/*
 * Draws a text label for a placeholder branch element in a flow editor and positions the flow
 * element that follows it. The text comes from the branch placeholder's display reference. The
 * constructor then registers the label with the editor panel and applies a style read from the
 * environment properties. execute maps numeric action codes to layout, positioning, selection,
 * text refresh, style and breakpoint handlers. offsetNext moves the next branch's content one
 * spacing step along the layout direction, aligning by edge, by centre or with a label-width shift
 * depending on layout mode.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.text.EditorColors;
import com.quarilix.devtools.ui.jkit.GFGOBase;
import com.quarilix.devtools.ui.jkit.GFLabelGO;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowNode;
import com.quarilix.template.metaphor.ruleflow.PlaceholderBranchElement;
import com.quarilix.ui.util.NdUtil;
import com.objectshare.gf.base.GF2DGO;
import com.objectshare.gf.base.GFGraphics;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.base.geometry.GF2DDimension;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

public class FlowNodeLabel extends GFLabelGO implements FlowElementGO {
    private   FlowEditor              editor;

    /**
     * The branch this label stands for; checkSelection compares it by identity and updateText by
     * equals.
     */
    private PlaceholderBranchElement element;

    private FlowNodeEndpoint parent;

    /**
     * When set, the preferred width grows and display draws extra inner borders.
     */
    private boolean                   doubleBorder;

    /**
     * Each extra border takes SPACING pixels of width, so two borders add 8.
     */
    private static final int          EXTRA_BORDER_COUNT = 2;

    private static final int          SPACING            = 4;

    @Override
    public NdMetaphorFlowElement getElement()
    {
		return element;
    }

    public FlowNodeEndpoint getParent()
    {
	    return parent;
    }

    /**
     * The label is removed from its old parent before joining the new one, so it is never listed
     * under two endpoints; endpoint must be non-null.
     */
    protected void setParent(FlowNodeEndpoint endpoint)
    {
    	if (parent != null)
    	{
    		((FlowItemBase) parent).removeItem(this);
    	}
    	
    	parent = endpoint;
    	((FlowItemBase) parent).addItem(this);
    }
    
    public FlowElementGO getNext()
    {
        // Only parents that are not AbstractFlowNode are treated as decision figures. The next
        // element is the lane after this label's target index, so a label at index 0 leads to
        // branch arrow 1.
        if (parent != null && !(parent instanceof AbstractFlowNode))
        {
            DecisionFlowGO dfg = (DecisionFlowGO) parent;

            MarkerLane lane = dfg.getBranchArrow(dfg.indexOfTarget(this) + 1);

            // Null when the decision has no lane at that index.
            return lane == null ? null : (FlowElementGO) lane.getContent();
        }
        else
        {
            return null;
        }
    }

    @Override
    public void offsetNext()
    {
        FlowElementGO next = getNext();

        if (next == null)
        {
            return;
        }
        
        // The layout mode is reduced to an orthogonal direction, which decides whether horizontal
        // or vertical separation applies.
        int direction = GFGOBase.absOrthogonal(editor.getLayoutMode());

        // Half the drawing's separation in that direction; for example, a horizontal separation of
        // 40 gives 20.
        float offset = 0.0F;

		if (GFGOBase.isHorizontal(direction))
        {
            offset = editor.getFlowDrawing().getHorizontalSeparation() / 2.0F;
        }
        else
        {
            offset = editor.getFlowDrawing().getVerticalSeparation() / 2.0F;
        }
		
        // Under a decision parent, modes 0 and 2 align edges, while modes 1 and 3 shift by the
        // label width when it is positive. Every other case places the next element one
        // half-separation plus spacing away.
        if (getParent() instanceof DecisionFlowGO)
        {
            switch (editor.getLayoutMode())
            {
            case 0:
            case 2:
	            alignEdges(direction, this, next);
	            break;
                
            case 1:
            case 3:
            	int labelOffset = ((DecisionFlowGO) getParent()).getLabelWidth();
            	
            	if (labelOffset > 0)
            	{
            		positionWithOffset(direction, this, next, labelOffset);
            	}
            	else
            	{
		            placeAdjacentWithGap(direction, this, next, offset);
            	}
                break;
            
            default:    
                placeAdjacentWithGap(direction, this, next, offset);
            }
        }
        else
        {
            placeAdjacentWithGap(direction, this, next, offset);
        }
    }

    /**
     * The target's centre moves to the source centre plus gap along the cardinal direction. In a
     * horizontal direction the x value also gets the label offset.
     */
    protected void positionWithOffset(int direction, GF2DGO source, GF2DGO target, int offset)
    {
        float gap = GFGOBase.isHorizontal(direction) ? 
			    ((DecisionFlowGO) parent).horizontalSpacingBetween(source, target)
			    : ((DecisionFlowGO) parent).verticalSpacingBetween(source, target);
        GF2DPoint vector = GFGOBase.cardinalPoint(direction).multiply(gap);
        GF2DPoint targetCenter = target.displayCenter();
        GF2DPoint changeCenter = source.displayCenter().add(vector);

        if (GFGOBase.isHorizontal(direction))
        {
            changeCenter.x += offset;
        }

        // The translation is skipped when the target already sits at the computed point.
        if (changeCenter.x != targetCenter.x || changeCenter.y != targetCenter.y)
        {
            target.translateCenter(changeCenter);
        }
    }
    
    /**
     * In mode 0 the left-centre points are matched, in mode 2 the right-centre points, and in any
     * other mode the centres.
     */
    protected void alignEdges(int direction, GF2DGO source, GF2DGO target)
	{
	    float gap = GFGOBase.isHorizontal(direction) ? 
	          ((DecisionFlowGO) parent).horizontalSpacingBetween(source, target)
	          : ((DecisionFlowGO) parent).verticalSpacingBetween(source, target);
	    GF2DPoint vector = GFGOBase.cardinalPoint(direction).multiply(gap);
	    GF2DPoint targetCenter = target.displayCenter();
	    GF2DPoint changeCenter = source.displayCenter().add(vector);
	    GF2DPoint targetLeft = target.displayLeftCenter();
	    GF2DPoint changeLeft = source.displayLeftCenter().add(vector);
	    GF2DPoint targetRight = target.displayRightCenter();
	    GF2DPoint changeRight = source.displayRightCenter().add(vector);
	    
	    switch (editor.getLayoutMode())
	    {
	    case 0:
	    	if (changeLeft.x != targetLeft.x || changeLeft.y != targetLeft.y)
	    	{
	    	    alignLeftEdge(target, changeLeft.x, changeLeft.y);
	    	}
	        break;
	    case 2:
	    	if (changeRight.x != targetRight.x || changeRight.y != targetRight.y)
	    	{
	    	    alignRightEdge(target, changeRight.x, changeRight.y);
	    	}
	        break;
	    default:
	    	if (changeCenter.x != targetCenter.x || changeCenter.y != targetCenter.y)
	        {
	            target.translateCenter(changeCenter);
	        }
	    }
	}
    
    /**
     * Translates the target so its left-centre lands on (x, y). A left-centre at (10,5) moved to
     * (30,5) shifts the target by (20,0).
     */
    private void alignLeftEdge(GF2DGO target, float x, float y)
	{
	    GF2DPoint oldLeft = target.displayLeftCenter();
	    
	    target.translate(x - oldLeft.x, y - oldLeft.y);
	}
    
    /**
     * Same as alignLeftEdge but anchored on the right-centre point.
     */
    private void alignRightEdge(GF2DGO target, float x, float y)
	{
	    GF2DPoint oldLeft = target.displayRightCenter();
	    
	    target.translate(x - oldLeft.x, y - oldLeft.y);
	}

    /**
     * The total distance is the given gap plus the decision parent's spacing between source and
     * target, measured from the source centre.
     */
    protected void placeAdjacentWithGap(int direction, GF2DGO source, GF2DGO target, float gap)
    {
        float extra = GFGOBase.isHorizontal(direction) ? 
                    ((DecisionFlowGO) parent).horizontalSpacingBetween(source, target)
			        : ((DecisionFlowGO) parent).verticalSpacingBetween(source, target);
        GF2DPoint vector = GFGOBase.cardinalPoint(direction).multiply(gap + extra);
        GF2DPoint targetCenter = target.displayCenter();
        GF2DPoint changeCenter = source.displayCenter().add(vector);

        if (changeCenter.x != targetCenter.x || changeCenter.y != targetCenter.y)
        {
            target.translateCenter(changeCenter);
        }
    }

    /**
     * Uses the parent's spacing alone, with no added gap.
     */
    protected void placeAdjacent(int direction, GF2DGO source, GF2DGO target)
    {
        placeAdjacentWithGap(direction, source, target, 0.0f);
    }

    @Override
    public void resetBreakpointGOs(FlowVisitor visitor)
    {
        visitor.visitItem(this);
    }

    @Override
    public boolean isTransitionArrowed()
    {
        return false;
    }

    @Override
    public void execute(int action)
    {
        // Action codes not listed here are ignored.
        switch (action)
        {
            case 0:
                layout();
                break;

            case 1:
                offsetNext();
                break;

            case 9:
                select();
                break;

            case 11:
                unselect();
                break;

            case 14:
                updateText();
                break;

            case 17:
                checkCurrentSelection();
                break;

            case 18:
                applyStyle();
                break;

            case 19:
                visitBreakpoint();
                break;

            default:
                // No-op
        }
    }

    protected void visitBreakpoint()
    {
        if (editor.getEditorPanel() != null)
        {
            editor.getEditorPanel().visitNode(this);
        }
    }

    protected void updateText()
    {
        // Reacts only when the pending change is a node equal to this label's element. It then
        // resets the text, re-registers the label and asks for a new layout so the size change
        // spreads.
        NdMetaphorFlowElement changed = editor.getFlowDrawing().getPendingChange().getElement();

        if (changed instanceof NdMetaphorFlowNode && getElement().equals(changed))
        {
            setText(getDisplayText(changed));
            register();
            editor.getFlowDrawing().requestLayout();
        }
    }

    public void checkSelection(NumberedElementRef ref)
    {
        if (ref.getElementRef().getElement() == element)
        {
            // TODO: Need to set selection?
        }
    }

    public void checkCurrentSelection()
    {
        checkSelection(editor.getFlowDrawing().getPendingCommand());
    }

    @Override
    public void layout()
    {
    	// Redraw stays off while orientation and size change, so no half-updated state is painted.
    	editor.disableRedraw();
        applyOrientation();
        editor.enableRedraw();
    }

    protected void applyOrientation()
    {
        // Orientation follows the editor's layout mode, and sizeToFit then recomputes the bounds
        // for it.
        setOrientation(editor.getLayoutMode());
        sizeToFit();
    }

    @Override
    public void mouseEntered(GFDrawingMouseEvent e)
    {
        // Do nothing
    }

    @Override
    public void mouseExited(GFDrawingMouseEvent e)
    {
        // Do nothing
    }

    public void updateHighlight(GF2DPoint p)
    {
        // A null point, or one outside the image, clears the highlight.
        if (p != null && isInImage(p))
        {
            editor.getEditorLayout().highlightElement(element);
        }
        else
        {
            editor.getEditorLayout().clearHighlight(element);
        }
    }

    /**
     * Shadow, highlight and abbreviation length come from the properties, while background, border
     * colour and width are fixed.
     */
    protected void applyStyle()
    {
        NdDevEnvironmentProperties props = editor.getEnvironmentProperties();

        setShadowColor(NdFlowEditorOptionsUtil.getShadowColor(props));
        setShadowDepth(NdFlowEditorOptionsUtil.getShadowDepth(props));
        setHighlightColor(NdFlowEditorOptionsUtil.getHighlightColor(props));
        setMaxCharCount(NdFlowEditorOptionsUtil.getNodeAbbrevLength(props));
        applyFont(props);
        setBackground(EditorColors.warningBackground);
        setBorderColor(EditorColors.disabledText);
        setBorderWidth(1.0f);
        setShowSeparator(true);
    }
    
    private void applyFont(NdDevEnvironmentProperties props)
    {
        // The element's index in the editor picks the emphasis: 0 is bold, 2 or 3 is italic, and 1
        // uses the saturated deletion text colour. Any other index leaves the font as it is.
        int index = editor.getElementIndex(element);
        
        if (index == 0)
		{
		    setFont(NdUtil.getDerivedFont(getFont(), Font.BOLD));
		}
        else if (index == 3 || index == 2)
        {
        	setFont(NdUtil.getDerivedFont(getFont(), Font.ITALIC));
        }
		else if (index == 1)
		{
		    setForeground(NdUtil.getFullySaturatedColor(NdFlowEditorOptionsUtil.getDeletionTextColor(props)));
		}
    }

    protected void setDoubleBorder(boolean doubleBorder)
    {
        // The label is resized only when the flag actually changes.
        if (doubleBorder != this.doubleBorder)
        {
            this.doubleBorder = doubleBorder;
            sizeToFit();
        }
    }

    @Override
    protected GF2DDimension getPreferredSize()
    {
        GF2DDimension dimension = super.getPreferredSize();

        if (doubleBorder)
        {
            // For example, a preferred width of 60 becomes 68 with a double border.
            dimension.width += SPACING * EXTRA_BORDER_COUNT;
        }

        return dimension;
    }

    @Override
    public void display(GFGraphics g)
    {
        GF2DRectangle box = displayBox();

        // The shadow depth is taken off the box so the fill and border leave room for the shadow.
        box.width -= getShadowDepth();
        box.height -= getShadowDepth();

        Color bg = getBackground();

        if (bg != null)
        {
            g.setColor(bg);
            // The fill is inset by 1 so it stays inside the border line.
            g.fillRect(box.insetBy(1.0f, 1.0f));
        }

        drawText(g);

        Color border = getBorderColor();

        if (border != null)
        {
            g.setColor(border);

            GF2DDimension arc = new GF2DDimension(8.0f, 8.0f);

            g.drawRoundRect(box, arc);

            if (doubleBorder)
            {
                // Each extra border is 4 narrower than the one before and keeps the same left
                // edge. A width of 100 draws borders at 100, 96 and 92.
                for (int i = 0; i < EXTRA_BORDER_COUNT; i++)
                {
                    box.width -= SPACING;
                    g.drawRoundRect(box, arc);
                }
            }
        }
    }

    protected String getDisplayText(NdMetaphorFlowElement element)
    {
        if (element instanceof PlaceholderBranchElement)
        {
            return ((PlaceholderBranchElement) element).getBranch().getPlaceholder().getDisplayReference();
        }
        else
        {
            // Placeholder text for elements that are not placeholder branches.
            return "<?>";
        }
    }

    protected void register()
    {
        // Tells the editor panel that this label's text is set; the constructor and updateText
        // call it.
        editor.getEditorPanel().onLabelChanged(this);
    }

    /**
     * Hook for subclasses; resizeTo calls it with redraw turned off.
     */
    protected void onResize(GF2DRectangle bounds)
    {
        // Default to no-op
    }

    public void resizeTo(GF2DRectangle bounds)
    {
        editor.disableRedraw();
        onResize(bounds);
        editor.enableRedraw();
    }

    @Override
    public Object getTipText(Object region)
    {
        return editor.getEditorPanel().getLabelText(this);
    }

    @Override
    public Object getTipRegionId(Point tipPoint)
    {
        // The tip point is converted from view to world coordinates, and the graphic object under
        // it becomes the tip region.
        return graphicObjectContaining(getWorldViewTransform().view2World(tipPoint));
    }

    public FlowNodeLabel(FlowEditor editor, PlaceholderBranchElement branch)
    {
        super();
        this.editor = editor;
        element = branch;
        // The text is set before register so the panel sees it, and the style is applied last.
        setText(getDisplayText(element));
        register();
        applyStyle();
    }
}
