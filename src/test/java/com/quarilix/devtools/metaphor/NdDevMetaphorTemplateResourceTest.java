package com.quarilix.devtools.metaphor;

import static org.junit.Assert.assertEquals;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.junit.Test;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.scoremodel.NdDevScoreModelTemplateResource;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.memory.NdMemoryRepositoryConnection;
import com.quarilix.template.metaphor.NdMetaphorInstanceModel;
import com.quarilix.template.metaphor.decgraph.NdDecGraphInstanceModel;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModelFactory;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.NdDecTableInstanceModel;
import com.quarilix.template.metaphor.dectable.NdDecTableModelFactory;
import com.quarilix.template.metaphor.dectree.NdDecTreeInstanceModel;
import com.quarilix.template.metaphor.dectree.NdDecTreeModelFactory;
import com.quarilix.template.metaphor.dectree.NdDecTreePath;
import com.quarilix.template.metaphor.graph.NdDAGNodeHandle;
import com.quarilix.template.metaphor.ruleflow.NdFlowEntityInstanceListInfo;
import com.quarilix.template.metaphor.ruleflow.NdRuleflowInstanceModel;
import com.quarilix.template.metaphor.ruleflow.NdRuleflowModelFactory;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelInstanceModel;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelModelFactory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;

/**
 * The "New decision entity" jobs behind the licence check, walked through a proxy builder context
 * over a memory repository: a template resource made as the New Template dialog and the metaphor
 * hosts make it (createTemplateResourceOfType), an instance made from it as generateInstance does,
 * both stored, then reopened in a new builder context through toResource, where the instance opens
 * in its kind's editor and the metaphor model reads what was drawn.
 */
public class NdDevMetaphorTemplateResourceTest
{
    private static final NdRepositoryEntryAttribute[] PROJECT = {
            new NdRepositoryEntryAttribute(NdRomProject.ITEM_TYPE_ATTRIBUTE, NdRomProject.PROJECT_ITEM_TYPE) };

    /** A memory repository holding the project /Loans/Loans, whose one folder is /Loans/Rules. */
    public static NdRomConnectionManager newRepository() throws Exception
    {
        NdMemoryRepositoryConnection c = new NdMemoryRepositoryConnection();
        c.setRepositoryName(NdDevMetaphorTemplateResourceTest.class.getName() + System.nanoTime());
        NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(c);
        m.connect();
        NdRomVersioningDirectory loans = (NdRomVersioningDirectory) m.getConnectionContext().getRoot().createDirectory("Loans", true);
        loans.createItem("Loans", "directory=/Loans/Rules\n", PROJECT, true);
        loans.createDirectory("Rules", true);
        ((NdRomVersioningDirectory) m.getConnectionContext().getRoot().createDirectory("system", true)).createItem("System Project", "", PROJECT, true);
        return m;
    }

    /** A builder context on the project /Loans/Loans, its one folder Rules first among its resources. */
    public static NdDevProjectResource open(NdRomConnectionManager m) throws Exception
    {
        return new ProxyBuilderContext("getTextCache").open(m, "/Loans/Loans");
    }

    private interface Drawing<M>
    {
        void draw(M model) throws Exception;
    }

    /** The template resource that the last walk reopened. */
    private NdDevResource reopenedTemplate;

    /**
     * The walk: a new template of that type and subtype, shaped and stored; an instance made from
     * it, drawn in a model of its kind and stored; both reopened, where the instance opens in the
     * editor named. Returns a model of that kind on the reopened instance.
     */
    private <M extends NdMetaphorInstanceModel> M walk(int type, int subType, Consumer<NdDevTemplateResource> shape, String editor,
            Supplier<M> models, Drawing<M> drawing) throws Exception
    {
        NdRomConnectionManager m = newRepository();
        NdDevProjectResource project = open(m);
        NdDevResourceManager resources = project.getResourceManager();
        NdDevResource rules = project.getResources()[0];
        NdDevTemplateResource template = (NdDevTemplateResource) resources.getResourceFactory().createTemplateResourceOfType(type, subType);
        shape.accept(template);
        rules.addResource(template);
        resources.saveResource(template);
        NdPromTemplate promTemplate = template.getTemplate();
        NdDevInnovatorInstanceFileResource instance = resources.getResourceFactory().createInstanceResource(
                (NdPromInstance) promTemplate.generateInstantiation("Loan", true, true), promTemplate.getType(), promTemplate.getSubType());
        rules.addResource(instance);
        M drawn = models.get();
        drawn.setMetaphorInstance(instance.getInstantiationElement());
        drawing.draw(drawn);
        resources.saveResource(instance);

        NdDevProjectResource reopened = open(m);
        NdDevInnovatorInstanceFileResource stored = null;
        for (NdPromEntry entry : reopened.getPromProject().getAllDirectories()[0].getEntries())
        {
            NdDevResource resource = reopened.getResourceManager().getResourceFactory().toResource((NdPromItem) entry);
            if (resource instanceof NdDevInnovatorInstanceFileResource)
                stored = (NdDevInnovatorInstanceFileResource) resource;
            else
                (reopenedTemplate = resource).getResources();
        }
        assertEquals(editor, stored.getEditorClassName());
        M model = models.get();
        model.setMetaphorInstance(stored.getInstantiationElement());
        return model;
    }

    @Test
    public void aNewRuleflowTemplatesInstanceKeepsItsDiagramAndOpensInTheFlowEditor() throws Exception
    {
        String[] task = new String[1];
        NdRuleflowInstanceModel model = walk(32, 0, t -> {}, "com.quarilix.devtools.flow.NdDevFlowInstanceResourceEditor",
                () -> (NdRuleflowInstanceModel) NdRuleflowModelFactory.createRuleflowModel(), drawn -> task[0] = drawn.insertFlowEntityAt("task", "main", 0));
        assertEquals(task[0], ((NdFlowEntityInstanceListInfo) model.getRuleflowInfo().getFlow().getFlowNodes()[0]).getFlowEntities()[0].getPath());
    }

    // A new decision table, tree, graph or score model template holds no section of its metaphor
    // yet; it builds, and a score model template keeps its options through store and reopen.

    @Test
    public void aNewDecisionTableTemplatesInstanceKeepsItsColumnsAndOpensInTheTableEditor() throws Exception
    {
        NdDecTableInstanceModel model = walk(16, 11, t -> {}, "com.quarilix.devtools.dectable.NdDevDecTableInstanceResourceEditor",
                () -> (NdDecTableInstanceModel) NdDecTableModelFactory.createDecTableModel(), drawn -> drawn.insertColumn(0, "Income"));
        assertEquals("Income", model.getColumnName(new NdDecTableCellCoordinates(0, 0)));
    }

    @Test
    public void aNewDecisionTreeTemplatesInstanceKeepsItsLinksAndOpensInTheTreeEditor() throws Exception
    {
        NdDecTreeInstanceModel model = walk(16, 12, t -> {}, "com.quarilix.devtools.dectree.NdDevDecTreeInstanceResourceEditor",
                () -> (NdDecTreeInstanceModel) NdDecTreeModelFactory.createDecTreeModel(), drawn -> drawn.addNewLink(new NdDecTreePath(), "Yes"));
        assertEquals("Yes", model.getNodeRenderingInformation(new NdDecTreePath("0")).getIncomingLinkLabel());
    }

    @Test
    public void aNewDecisionGraphTemplatesInstanceKeepsItsNodesAndOpensInTheGraphEditor() throws Exception
    {
        NdDAGNodeHandle[] approve = new NdDAGNodeHandle[1];
        NdDecGraphInstanceModel model = walk(16, 14, t -> {}, "com.quarilix.devtools.decgraph.NdDevDecGraphInstanceResourceEditor",
                () -> (NdDecGraphInstanceModel) NdDecGraphModelFactory.createDecGraphModel(), drawn -> approve[0] = drawn.addActionNode("Approve"));
        assertEquals("Approve", model.getNode(approve[0]).getLabel());
    }

    @Test
    public void aNewScoreModelTemplateKeepsItsOptionsAndItsInstanceItsCharacteristicsAndOpensInTheScoreModelEditor() throws Exception
    {
        NdScoreModelInstanceModel model = walk(16, 13, t -> ((NdDevScoreModelTemplateResource) t).getOptions().setInitialScore("600"),
                "com.quarilix.devtools.scoremodel.NdDevScoreModelInstanceResourceEditor",
                () -> (NdScoreModelInstanceModel) NdScoreModelModelFactory.createScoreModelModel(), drawn -> drawn.insertNewCharacteristic(0, "Age"));
        assertEquals("Age", model.getCharacteristicsRenderingInfo(0, -1)[0].getLabel());
        assertEquals("600", ((NdDevScoreModelTemplateResource) reopenedTemplate).getOptions().getInitialScore());
    }
}
