/*
 * Tests the editing operations of the ruleflow instance model, which address flow entities by path
 * strings and show their results through getRuleflowInfo. One test inserts a task, a decision and
 * a branch, copies and pastes the task, then removes the decision, checking paths and counts along
 * the way. Another loads a list limited to one entry and checks that a second insert is refused.
 * The last builds a model from a template instantiation, serializes it, reopens it and checks that
 * the drawn task keeps its path.
 */
package com.quarilix.template.metaphor.ruleflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.quarilix.devtools.flow.NdDevRuleflowTemplateResource;
import com.quarilix.repository.naming.NdReferenceFactory;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.flow.NdPromFlowConstructContentFactory;

import java.awt.datatransfer.Transferable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class NdRuleflowInstanceModelTest {

    @Test
    public void insertedDecisionBranchAndPastedTaskShowInTheInfo() {
        NdRuleflowInstanceModel flow = new NdRuleflowInstanceModel();
        // A new model already accepts inserts into the list at "main", and each insert returns the
        // new entity's path.
        String task = flow.insertFlowEntityAt("task", "main", 0);
        String decision = flow.insertFlowEntityAt("decision", "main", 1);
        NdFlowDecisionInstanceInfo d = (NdFlowDecisionInstanceInfo)
            ((NdFlowEntityInstanceListInfo) flow.getRuleflowInfo().getFlow().getFlowNodes()[0]).getFlowEntities()[1];
        // The decision comes with a branch list, and that list's path is where branches are
        // inserted.
        String branchList = ((NdFlowDecisionBranchInstanceListInfo) d.getDecisionBranches()[0]).getPath();
        String branch = flow.insertFlowDecisionBranchAt("x > 1", branchList, 0);

        Transferable copy = flow.copyFlowEntitiesToTransferable(new String[] {task});
        // The pasted copy must get its own path, not the task's.
        String[] pasted = flow.pasteFlowEntitiesFromTransferable(new String[] {"main"}, copy, 1);
        assertFalse(pasted[0].equals(task));

        NdFlowEntityInstanceListInfo main = (NdFlowEntityInstanceListInfo) flow.getRuleflowInfo().getFlow().getFlowNodes()[0];
        assertEquals(3, main.getCount());
        // After the paste there are 3 entities. The decision is still second and keeps both its
        // own path and the path returned for its branch.
        NdFlowDecisionInstanceInfo decisionInfo = (NdFlowDecisionInstanceInfo) main.getFlowEntities()[1];
        NdFlowDecisionBranchInstanceInfo b = ((NdFlowDecisionBranchInstanceListInfo) decisionInfo.getDecisionBranches()[0])
            .getFlowDecisionBranches()[0];
        assertEquals(branch, b.getPath());
        assertEquals("x > 1", b.getTest());
        assertEquals(decision, decisionInfo.getPath());

        // Removing the decision by path leaves the task and its pasted copy.
        flow.removeFlowEntities(new String[] {decision});
        assertEquals(2, ((NdFlowEntityInstanceListInfo) flow.getRuleflowInfo().getFlow().getFlowNodes()[0]).getCount());
    }

    @Test
    public void aFullListTakesNoMoreEntities() {
        NdRuleflowInstanceModel flow = new NdRuleflowInstanceModel();
        flow.load("<ruleflow><flow><list path=\"one\" min=\"1\" max=\"1\"/></flow></ruleflow>");
        // The empty list requires at least 1 entity, and check is expected to report a single
        // entry for it.
        assertEquals(1, flow.check().size());
        flow.insertFlowEntityAt("task", "one", 0);
        try {
            // The list's max is 1 and it is already full, so the insert throws.
            flow.insertFlowEntityAt("task", "one", 1);
            fail("a second entity went into a list of at most one");
        } catch (NdRuleflowModelException expected) {
        }
    }

    @Test
    public void anInstanceOfARuleflowTemplateKeepsWhatIsDrawnThroughStoreAndReload() throws Exception {
        // Derives a template from new ruleflow construct content and attaches a manager. The dev
        // resource wrapping it is created and not kept.
        NdPromTemplate template = NdPromTemplate.deriveTemplate(NdPromFlowConstructContentFactory.newFlowRuleflowContent(null), null);
        template.setManager(new NdTemplateManager(null, null, null, new NdReferenceFactory()));
        new NdDevRuleflowTemplateResource(null, template);
        NdRuleflowModel drawn = NdRuleflowModelFactory.createRuleflowModel();
        // The (true, true) instantiation becomes the drawn model's instance, and a task is
        // inserted at "main" index 0.
        NdRuleflowModelFactory.setRuleflowInstance(drawn, template.generateInstantiation(true, true));
        String task = drawn.insertFlowEntityAt("task", "main", 0);

        // stored serialized, as the repository keeps instances
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // Only the metaphor instance goes through Java object serialization. The reopened model is
        // then given the deserialized instance and must show the task at the same path.
        new ObjectOutputStream(stored).writeObject(((NdRuleflowInstanceModel) drawn).getMetaphorInstance());
        NdRuleflowModel reopened = NdRuleflowModelFactory.createRuleflowModel();
        NdRuleflowModelFactory.setRuleflowInstance(reopened, (NdInstantiation)
            new ObjectInputStream(new ByteArrayInputStream(stored.toByteArray())).readObject());
        NdFlowEntityInstanceListInfo main = (NdFlowEntityInstanceListInfo) reopened.getRuleflowInfo().getFlow().getFlowNodes()[0];
        assertEquals(task, main.getFlowEntities()[0].getPath());
    }
}
