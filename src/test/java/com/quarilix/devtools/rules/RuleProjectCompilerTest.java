/*
 * Builds a small rule project in a new repository and checks three things: the rule source text
 * the deployer writes for it, the read error reported when the stored ruleset is cut short, and
 * the messages a compile reports, each traced back to the entity at its source position. Each test
 * builds its project through the shared project helper, which varies only in the second rule's
 * body, so a test can pass in a broken rule. The compile helper runs through the deployment
 * support's rule agent proxy and reads the messages back from that proxy.
 */
package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.engines.rules.NdCompilationMessage;
import com.quarilix.engines.rules.NdRuleBaseResource;
import com.quarilix.engines.rules.NdRulebaseCompilationMessage;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomMutableItem;
import com.quarilix.template.repository.deploy.ResourceDeployer;

/**
 * Show SRL and Compile behind the licence check, on a project holding a variable, a ruleset with
 * two rules and a function, stored through the builder in a memory repository: its rule base as
 * the rule source view reads it, and a compile as the compiler makes it (the deployment support's
 * rule agent, compiled through compileWithProxy), each message placed through the editor manager.
 */
public class RuleProjectCompilerTest
{
    /**
     * The variable, ruleset and function go into the project's first folder in that order, which
     * is the order the expected rule source lists them in.
     */
    private NdDevProjectResource project(String secondRuleBody) throws Exception
    {
        NdDevProjectResource project = NdDevMetaphorTemplateResourceTest.open(NdDevMetaphorTemplateResourceTest.newRepository());
        NdDevResourceManager resources = project.getResourceManager();
        NdDevVariableResource limit = new NdDevVariableResource(resources);
        limit.setName("limit");
        limit.setContent(new NdTextContent("integer"));
        limit.setInitialValue("1000");
        NdDevRulesetResource checks = new NdDevRulesetResource(resources);
        checks.setName("checks");
        NdDevFunctionResource refer = new NdDevFunctionResource(resources);
        refer.setName("refer");
        refer.setBody("print(\"referred\");");
        for (NdDevResource entity : new NdDevResource[] { limit, checks, refer })
            project.getResources()[0].addResource(entity);
        String[][] rules = { { "first", "if amount > limit then refer();" }, { "second", secondRuleBody } };
        for (String[] r : rules)
        {
            NdDevRuleResource rule = new NdDevRuleResource(resources);
            rule.setName(r[0]);
            checks.addResource(rule);
            rule.setBody(new NdTextContent(r[1]));
        }
        // Only the three top-level entities are saved, after both rules are in place; the rules
        // reach the rule source as part of checks.
        for (NdDevResource entity : new NdDevResource[] { limit, checks, refer })
            resources.saveResource(entity);
        return project;
    }

    @Test
    public void theSrlShownForAProjectHoldsItsEntities() throws Exception
    {
        NdDevProjectResource project = project("if amount > 2 * limit then refer();");
        // The deployer's rule base is read through its first resource, which the cast takes to be
        // the text rule base.
        NdRuleBaseResource ruleBase = (NdRuleBaseResource) new ResourceDeployer(null, null)
                .getRuleBase((NdPromRulesProject) project.getPromProject()).getResources()[0];
        // The variable's content and initial value give "limit is a integer initially 1000.", and
        // each rule body appears verbatim inside its rule block.
        assertEquals("limit is a integer initially 1000.\n"
                + "ruleset checks() is {\nrule first is {\nif amount > limit then refer();\n}\n"
                + "rule second is {\nif amount > 2 * limit then refer();\n}\n}\n"
                + "function refer() is {\nprint(\"referred\");\n}\n", ruleBase.getText());
    }

    @Test
    public void theSrlOfAProjectWithADamagedItemReportsItsReadFailure() throws Exception
    {
        NdDevProjectResource project = project("if amount > 2 * limit then refer();");
        NdDevResource checks = project.getResources()[0].lookupResourceByName("checks", NdDevRulesetResource.class);
        NdRomMutableItem stored = (NdRomMutableItem) checks.getRomEntry();
        // Cuts the stored ruleset to its first 400 characters, so the stored content must be at
        // least that long or substring throws. The synchronize call makes the item see the
        // shortened content, and the read then reports EOFException.
        stored.setContent(stored.getContent().substring(0, 400));
        checks.getPromItem().synchronize();
        try
        {
            new ResourceDeployer(null, null).getRuleBase((NdPromRulesProject) project.getPromProject());
            // This line is reached only if reading the damaged project succeeds.
            fail();
        }
        catch (NdRomException e)
        {
            assertEquals("Cannot read the content of " + checks.getPromItem() + ": java.io.EOFException", e.getMessage());
        }
    }

    @Test
    public void aCompileReportsAnUnterminatedStringInItsRuleAndAGoodProjectNothing() throws Exception
    {
        assertEquals("", compile(project("if amount > 2 * limit then refer();")));
        // The opening quote before refer is never closed, so the compile reports one message, and
        // the tree model places it in rule second.
        assertEquals("Loans(7): Unterminated string in second\n", compile(project("if amount > limit then reason = \"refer;")));
    }

    /** Each message of a compile of the project, with the entity the editor manager finds at its place. */
    private String compile(NdDevProjectResource project) throws Exception
    {
        NdAdvisorBuilderContext base = project.getResourceManager().getBuilderContext();
        NdAdvisorBuilderContext context = ProxyBuilderContext.over(base, "getCheckManager", "getEditEvents", "getResourceEvents", "getSessionEvents",
                "getFilters", "getScriptManager", "getSessions", "getTreeModel").make();
        NdDevDeploymentSupport deployment = new NdDevDeploymentSupport(context);
        NdRuleAgentDevProxy proxy = deployment.createRuleAgentProxy(deployment.createDeploymentResource());
        // The loop below reads getCompilationException with no null check, so the clean project's
        // case relies on it holding an empty message list.
        RuleProjectCompiler.compileWithProxy(proxy, null);
        StringBuilder messages = new StringBuilder();
        // Each message is cast for its source position, and the tree model turns that position
        // into the entity's name, giving lines such as "Loans(7): Unterminated string in second".
        for (NdCompilationMessage m : proxy.getCompilationException().getMessages())
            messages.append(m.getText()).append(" in ").append(
                    context.getTreeModel().getEntityAt(((NdRulebaseCompilationMessage) m).getSourcePosition()).getName()).append('\n');
        return messages.toString();
    }
}
