package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.rules.TextUtils;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlow;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecisionBranch;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.ui.util.NdUtil;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;

/**
 * A flow node for one decision branch. The branch's flow sits in a container in the slot, with a
 * true start/end marker before it and a false marker after it.
 */
public class DecisionBranchElement extends AbstractFlowNode
{

    /** The NdMetaphorFlowDecisionBranch associated with this entry. */
    private NdMetaphorFlowDecisionBranch decisionBranch;


    /* Holds the marker lanes for controlling lines */
    private MarkerLane trueEntry, falseEntry;




    // **********************
    // ElementProvider
    // **********************

    /**
     * Get the Rule Flow element.
     */
    @Override
    public NdMetaphorFlowElement getElement()
    {
        return decisionBranch;
    }

    /**
     * Get the index of this entry in the container to which it is
     * attached.
     */
    @Override
    public int getPortIndex()
    {
        // Needs an attached link. The result is -1 when no lane in that container holds this
        // element.
        return getAttachedLink().indexOfElement(this);
    }

    public void refresh(NdMetaphorFlow newFlow)
    {
        trueEntry.refreshAll();
    }

    @Override
    protected void layoutContent()
    {
        // Both markers are laid out before placement, so their sizes are known when they are set
        // around the slot.
        trueEntry.getContent().layout();
        falseEntry.getContent().layout();

        // place the true marker before the slot.
        placeAtCardinalIfPresent(editor.getLayoutMode(), trueEntry,
                getSlot());

        // place the false marker.
        placeAtCardinalIfPresent(editor.getLayoutMode(), getSlot(),
                falseEntry);
    }

    @Override
    public MarkerLane getConnector(boolean isTrue)
    {
        return isTrue ? trueEntry : falseEntry;
    }

    @Override
    public Object getTipText(Object pointedRegion)
    {
        return "";
    }

    @Override
    public Object getTipRegionId(Point viewPoint)
    {
        return graphicObjectContaining(getWorldViewTransform().
                view2World(viewPoint));
    }

    private void buildChildren()
    {
        // The branch flow is always built as a root container and never reuses views from an
        // earlier one.
        FlowContainer container = FlowContainer.
                createRootContainer(editor, decisionBranch.getFlow());
        // slot must be assigned before the markers are connected through getSlot().
        slot = new MarkerLane(editor, container, this);
        add(slot);

        // Let the container know what its parent is
        container.setParentElement(this);

        // create the start labels & add them to entries, then connect
        // them to the flow entry.
        StartEndGraphic trueEp = new StartEndGraphic(editor, this, true);
        StartEndGraphic falseEp = new StartEndGraphic(editor, this, false);
        trueEntry = new MarkerLane(editor, trueEp, this);
        add(trueEntry);
        falseEntry = new MarkerLane(editor, falseEp, this);
        add(falseEntry);

        MarkerLane flowEntry = getSlot();
        flowEntry.getContent();
        // The chain runs from the true marker to the flow slot to the false marker.
        trueEntry.connectTo(flowEntry);
        flowEntry.connectTo(falseEntry);

        // reset breakpoints if there is an editor panel
        if (editor.getEditorPanel() != null)
            resetBreakpointGOs(getEditor().getEditorPanel());
        resetAllState();
    }

    /**
     * Compute the width of the condition label. The width is 0 if
     * no labels are to be displayed.
     * @return the width in pixels.
     */
    public int computeLabelWidth()
    {
        // Returns 0 when condition display is off. Otherwise it returns the pixel width of the
        // test text in TaskNodeFigure's default font, after TextUtils.collapseWhitespace with the
        // abbreviation length. A null branch measures the empty string.
        NdDevEnvironmentProperties props = getEditor().getEnvironmentProperties();
        int width = 0;
        int labelWidth = 0;
        int maxLabelSize = NdFlowEditorOptionsUtil.getConditionAbbrevLength(props);
        if (NdFlowEditorOptionsUtil.isDisplayCondition(props))
        {
            String pretty =
                    TextUtils.collapseWhitespace((decisionBranch != null)?
                            decisionBranch.getTest() : "",
                            maxLabelSize);
            Font font = TaskNodeFigure.getDefaultFont();
            FontMetrics metrics = NdUtil.getFontMetrics(font);
            labelWidth = metrics.stringWidth(pretty);
            width = labelWidth > width ? labelWidth : width;
        }

        return width;
    }



    /**
     * Constructor.
     * @param editor the editor in which this entry is being shown.
     * @param decisionBranch the decision branch represented by this
     * entry.
     */
    public DecisionBranchElement(FlowEditor editor,
                                 NdMetaphorFlowDecisionBranch decisionBranch)
    {
        super(editor);
        this.decisionBranch = decisionBranch;
        // buildChildren reads the branch's flow, so decisionBranch must be set first.
        buildChildren();
    }

}
