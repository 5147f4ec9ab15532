package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.flow.NdDevDecisionBlockResource;
import com.quarilix.devtools.flow.NdDevDecisionBranchResource;
import com.quarilix.devtools.flow.NdDevFlowResourceManager;
import com.quarilix.devtools.flow.NdDevRuleflowBlockResource;
import com.quarilix.devtools.flow.NdDevSubprocessBlockResource;
import com.quarilix.devtools.flow.NdDevTaskBlockResource;
import com.quarilix.engines.rules.NdRuleBaseResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlow;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.deploy.ResourceDeployer;

/**
 * New Ruleset, New Ruleflow and New Pattern behind the licence check, in a repository made from the
 * shipped admin repository: what the commands make (createEntity into the selected folder Rules),
 * given what the editors set (their fields, and the resource events the editors fire), the flow's
 * blocks inserted as NdDevFlowEditor.onToolEvent inserts them, stored, reopened in a new builder
 * context, written into the project's rule source and run. An exception the builder would show
 * fails the test.
 */
public class RuleflowAndPatternJobsTest
{
    private final NdRomConnectionManager repository;
    private NdAdvisorBuilderContext context;

    public RuleflowAndPatternJobsTest() throws Exception
    {
        repository = ShippedAdminRepository.newRepository();
    }

    /** A new builder context with /Loans/Loans open and its folder Rules selected; returns Rules. */
    private NdDevResource open() throws Exception
    {
        ProxyBuilderContext builder = new ProxyBuilderContext("getEditEvents", "getSessionEvents", "getBreakpointEvents", "getCheckManager",
                "getSelectionManager", "getTaskManager", "getFlowResources", "getResourceChangeHandler", "getFilters", "getTools", "getScriptManager",
                "getDeploymentSupport", "getBreakpoints", "getSessions", "getQueryManager")
                // the editor manager keeps the undo of the editors, which are behind the licence: it hears no event here
                .with("getTreeModel", c -> {
                    EditorManager editors = new EditorManager(c);
                    c.getResourceEvents().removeListener(editors);
                    c.getEditEvents().removeListener(editors);
                    return editors;
                });
        NdDevResource rules = builder.openSelected(repository, "/Loans/Loans");
        context = builder.context;
        return rules;
    }

    /** Sets the field as the editor does, and tells the builder of it. */
    private void set(NdDevResource resource, NdDevTextResourceField field, String value)
    {
        NdTextContent old = field.getFieldValue(resource);
        field.setFieldValue(resource, new NdTextContent(value));
        context.getResourceEvents().fireFieldEvent(this, resource, field, old, field.getFieldValue(resource));
    }

    /** Inserts the block at the end of the flow (on the connection to its end), as NdDevFlowEditor.onToolEvent does. */
    private NdDevResource insert(NdMetaphorFlow flow, NdDevResource block)
    {
        NdDevResource target = context.getFlowResources().getResourceForFlow(flow);
        block.setName(context.getNameManager().generateNewUniqueName(block, target));
        target.insertResourceAt(block, target.getResources().length);
        context.getResourceEvents().fireFlagEvent(this, block, false);
        return block;
    }

    /** A task running the ruleset, inserted into the flow. */
    private void task(NdMetaphorFlow flow, String ruleset)
    {
        NdDevTaskBlockResource task = (NdDevTaskBlockResource) insert(flow, new NdDevTaskBlockResource(context.getResources()));
        task.setImplementationType(NdDevTaskBlockResource.RULESET_TYPE);
        set(task, NdDevTaskBlockResource.IMPLEMENTATION_FIELD, ruleset);
    }

    private static String describe(NdDevResource r)
    {
        StringBuilder s = new StringBuilder(r instanceof NdDevDecisionBranchResource ? ((NdDevDecisionBranchResource) r).getTestText().toString() : r.getName());
        if (r instanceof NdDevTaskBlockResource)
            s.append(" runs ").append(((NdDevTaskBlockResource) r).getImplementationType()).append(' ').append(((NdDevTaskBlockResource) r).getImplementationName());
        for (NdDevResource child : r.getResources())
            s.append(child == r.getResources()[0] ? "(" : ", ").append(describe(child));
        return s.append(r.getResources().length > 0 ? ")" : "").toString();
    }

    private String srl() throws Exception
    {
        return ((NdRuleBaseResource) new ResourceDeployer(null, null).getRuleBase((NdPromRulesProject) context.getProjectManager().getProjectResource().getPromProject())
                .getResources()[0]).getText();
    }

    /**
     * A ruleflow main of a task running intake, then a split whose branch applicant.score > 50
     * runs pricing and whose otherwise branch runs closing, made with the flow editor's insertions
     * (a task, a split) and the task and branch editors' fields, is stored and reopens whole; the
     * rule source declares it as its tasks and decisions, and Run of the project (whose entry
     * point is main) stops at the breakpoint on the rule of pricing, which its task runs.
     */
    @Test
    public void aRuleflowMadeInTheEditorIsStoredWrittenAndRunThroughItsTasks() throws Exception
    {
        NdDevResource rules = open();
        NdDevSrlEntitiesCommands commands = (NdDevSrlEntitiesCommands) context.getCommandManager().getResourceListCommands();
        for (String name : new String[] { "intake", "pricing", "closing" })
        {
            NdDevRuleResource rule = new NdDevRuleResource(context.getResources());
            rule.setName(name + "Rule");
            ProxyBuilderContext.create(commands.getFifthCommand(), rules, name).addResource(rule);
            rule.setBody(new NdTextContent("print(\"" + name + "\");"));
        }
        NdMetaphorFlow main = ((NdDevRuleflowBlockResource) ProxyBuilderContext.create(commands.getFourthCommand(), rules, "main")).getMetaphorRuleflow().getFlow();
        task(main, "intake");
        // Insert Split (option 4): a decision with two branches, each testing true
        NdDevDecisionBlockResource split = new NdDevDecisionBlockResource(context.getResources());
        for (int i = 0; i < 2; i++)
        {
            NdDevDecisionBranchResource branch = new NdDevDecisionBranchResource(context.getResources());
            branch.setTestText(new NdTextContent("true"));
            split.addResource(branch);
        }
        insert(main, split);
        NdDevFlowResourceManager flows = (NdDevFlowResourceManager) context.getFlowResources();
        String[][] branches = { { "applicant.score > 50", "pricing" }, { "otherwise", "closing" } };
        for (int i = 0; i < 2; i++)
        {
            set(split.getResources()[i], NdDevDecisionBranchResource.testField, branches[i][0]);
            task(flows.getMetaphorFlow(split.getResources()[i]), branches[i][1]);
        }
        for (NdDevResource entity : rules.getResources())
            context.getResources().saveResource(entity);

        NdDevResource[] reopened = open().getResources();
        assertEquals("main(Task1 runs ruleset intake, Split1(applicant.score > 50(Task1 runs ruleset pricing), otherwise(Task1 runs ruleset closing)))",
                describe(reopened[3]));
        assertTrue(srl(), srl().endsWith("}\nruleflow main is {\ntask Task1 runs ruleset intake.\ndecision Split1 is {\n"
                + "applicant.score > 50: {\ntask Task1 runs ruleset pricing.\n}\notherwise: {\ntask Task1 runs ruleset closing.\n}\n}\n}\n"));

        NdDevSessionManager sessions = context.getSessions();
        sessions.setFocusOnStop(false);
        List<String> stops = new CopyOnWriteArrayList<String>();
        context.getSessionEvents().addListener(e -> {
            if (e.getId() == SessionEvent.SUSPENDED)
                stops.add(e.getBreakpoint() == null ? "end" : e.getBreakpoint().getResource().getName());
        });
        context.getBreakpoints().addBreakpoint(reopened[1].getResources()[0].newBreakpoint());
        RuleProjectCompiler.compileWithProxy(context.getDeploymentSupport().createRuleAgentProxy(context.getDeploymentSupport().createDeploymentResource()), null);
        SwingUtilities.invokeAndWait(() -> sessions.processBreakpoint(null));
        try
        {
            for (int i = 0; i < 500 && stops.isEmpty(); i++)
                Thread.sleep(20);
            assertEquals("[pricingRule]", stops.toString());
        }
        finally
        {
            sessions.terminateSession();
        }
    }

    /**
     * Choosing ruleflow inner for a subprocess of outer is recursive (the subprocess combo asks
     * before it keeps it) when a branch of inner's split runs outer as a subprocess.
     */
    @Test
    public void aSubprocessInASplitBranchMakesTheChoiceRecursive() throws Exception
    {
        NdDevResource rules = open();
        NdDevSrlEntitiesCommands commands = (NdDevSrlEntitiesCommands) context.getCommandManager().getResourceListCommands();
        NdDevResource outer = ProxyBuilderContext.create(commands.getFourthCommand(), rules, "outer");
        NdMetaphorFlow inner = ((NdDevRuleflowBlockResource) ProxyBuilderContext.create(commands.getFourthCommand(), rules, "inner")).getMetaphorRuleflow().getFlow();
        NdDevDecisionBlockResource split = new NdDevDecisionBlockResource(context.getResources());
        split.addResource(new NdDevDecisionBranchResource(context.getResources()));
        insert(inner, split);
        NdDevSubprocessBlockResource call = (NdDevSubprocessBlockResource) insert(
                ((NdDevFlowResourceManager) context.getFlowResources()).getMetaphorFlow(split.getResources()[0]), new NdDevSubprocessBlockResource(context.getResources()));
        call.setRuleflowNameTextContent(new NdTextContent("outer"));
        assertTrue(context.getFlowResources().isRecursive(outer, "inner"));
    }

    /** A pattern made with New Pattern and given a type and a constraint in its editor is written with them. */
    @Test
    public void aPatternIsWrittenWithItsTypeAndConstraint() throws Exception
    {
        NdDevResource rules = open();
        NdDevResource pattern = ProxyBuilderContext.create(((NdDevSrlEntitiesCommands) context.getCommandManager().getResourceListCommands()).getThirteenthCommand(), rules, "bigOrder");
        set(pattern, NdDevSrlResource.TYPE_FIELD, "Order");
        set(pattern, NdDevPatternResource.CONSTRAINT_FIELD, "bigOrder.total > limit");
        context.getResources().saveResource(pattern);
        open();
        assertEquals("bigOrder is any Order such that bigOrder.total > limit.\n", srl());
    }
}
