/*
 * Tests a tree of flow content objects: a ruleflow Approve holding a task Score and a decision
 * Risk, which has a real branch High and a placeholder branch. The tests check parent links and
 * dotted full names, and that clone makes a deep copy with its own parent links. They also check
 * that a location taken from EntityNodeLocations finds the matching node in a clone, and how a
 * task derives its implementation type from text.
 */
package com.quarilix.template.repository.objects;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.objects.flow.NdPromFlowConstructContentFactory;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionBranchContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionBranchContentPlaceholder;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowFlowItemContentPlaceholder;
import com.quarilix.template.repository.objects.flow.NdPromFlowRuleflowContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowTaskContent;
import com.quarilix.template.repository.objects.rules.EntityNodeLocations;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class NdPromEntityContentTest {

    /**
     * Builds a fresh tree on each call, so every test works on its own objects.
     */
    private static NdPromFlowRuleflowContent ruleflow() {
        NdPromFlowRuleflowContent ruleflow = NdPromFlowConstructContentFactory.newFlowRuleflowContent(null);
        ruleflow.setNameContent(new NdPromTextContent("Approve"));
        NdPromFlowTaskContent task = NdPromFlowConstructContentFactory.newFlowTaskContent();
        task.setNameContent(new NdPromTextContent("Score"));
        NdPromFlowDecisionContent decision = new NdPromFlowDecisionContent();
        decision.setNameContent(new NdPromTextContent("Risk"));
        NdPromFlowDecisionBranchContent high = NdPromFlowConstructContentFactory.newFlowDecisionBranchContent();
        high.setNameContent(new NdPromTextContent("High"));
        decision.insertFlowGenericDecisionBranchContentAt(high, 0);
        // The placeholder stands at index 1 but is not counted among the decision's real branches.
        decision.insertFlowGenericDecisionBranchContentAt(new NdPromFlowDecisionBranchContentPlaceholder("branches.low", true), 1);
        ruleflow.getFlowFlowContent().insertFlowGenericFlowItemContentAt(task, 0);
        // The task goes in at index 0 and the decision at 1; the tests read them back by these
        // indexes.
        ruleflow.getFlowFlowContent().insertFlowGenericFlowItemContentAt(decision, 1);
        return ruleflow;
    }

    @Test
    public void partsKnowTheirParentsAndFullNames() {
        NdPromFlowRuleflowContent ruleflow = ruleflow();
        NdPromFlowDecisionContent decision = (NdPromFlowDecisionContent) ruleflow.getFlowFlowContent().getChildren()[1];
        NdPromFlowDecisionBranchContent high = (NdPromFlowDecisionBranchContent) decision.getFlowDecisionBranches()[0];
        assertSame(decision, high.getContainingFlowDecisionContent());
        // The full name joins the names up the parent chain with dots: Approve, then Risk, then
        // High.
        assertEquals("Approve.Risk.High", high.getFullName());
        // the placeholder is a branch of the decision but no real branch
        assertEquals(1, decision.getFlowDecisionBranches().length);
        // Removing the branch clears its parent link.
        decision.removeFlowGenericDecisionBranchContent(high);
        assertNull(high.getParent());
    }

    @Test
    public void aCloneSharesNoPartWithItsOriginal() {
        NdPromFlowRuleflowContent ruleflow = ruleflow();
        NdPromFlowRuleflowContent copy = (NdPromFlowRuleflowContent) ruleflow.clone();
        NdPromFlowTaskContent task = (NdPromFlowTaskContent) ruleflow.getFlowFlowContent().getChildren()[0];
        NdPromFlowTaskContent copiedTask = (NdPromFlowTaskContent) copy.getFlowFlowContent().getChildren()[0];
        assertNotSame(task, copiedTask);
        // The copied task's parent is the copy's own flow content, not the original's.
        assertSame(copy.getFlowFlowContent(), copiedTask.getParent());
        // Renaming the copied task leaves the original named Score, while the copy's full name
        // follows the new text.
        copiedTask.getNameContent().setText("Rescore");
        assertEquals("Score", task.getName());
        assertEquals("Approve.Rescore", copiedTask.getFullName());
    }

    @Test
    public void aNodeIsFoundAgainByItsLocationInACopy() {
        NdPromFlowRuleflowContent ruleflow = ruleflow();
        NdPromFlowDecisionContent decision = (NdPromFlowDecisionContent) ruleflow.getFlowFlowContent().getChildren()[1];
        NdPromEntityNode high = (NdPromEntityNode) decision.getFlowDecisionBranches()[0];
        // The location is taken from the original tree and then resolved against the clone, where
        // it finds the clone's own High branch.
        NdLocation location = EntityNodeLocations.locationOf(high);
        NdPromFlowRuleflowContent copy = (NdPromFlowRuleflowContent) ruleflow.clone();
        NdPromEntityNode found = EntityNodeLocations.resolveSubNode(copy, location);
        assertEquals("Approve.Risk.High", ((NdPromEntityContent) found).getFullName());
        assertNotSame(high, found);
    }

    @Test
    public void aTaskTellsWhatItRunsFromItsImplementationType() {
        NdPromFlowTaskContent task = NdPromFlowConstructContentFactory.newFlowTaskContent();
        // With no implementation type text set, the type is 0, and the text "ruleflow functional"
        // gives 3.
        assertEquals(0, task.getImplementationType());
        task.setImplementationTypeContent(new NdPromTextContent("ruleflow functional"));
        assertEquals(3, task.getImplementationType());
        // Spaces are stripped from the display text before comparing, so only the dotted name
        // inside the angle brackets is checked.
        assertEquals("<branches.low>", new NdPromFlowFlowItemContentPlaceholder(" branches . low ", false).getDisplayReference().replace(" ", ""));
    }
}
