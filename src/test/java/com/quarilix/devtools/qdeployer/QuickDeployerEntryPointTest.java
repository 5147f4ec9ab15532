/*
 * Adds two rulesets, Pricing and Eligibility, to the Loans project of a new shipped admin
 * repository, and points the Java deployer details at that project. For each ruleset the details'
 * extractor reports, it makes one entry point named "invoke" plus the method name the combo-box
 * utilities derive, with a matching invocation functional. It then starts a service with those
 * entry points and checks two things: the file generator's entry-point list, and that validation
 * returns no problems.
 */
package com.quarilix.devtools.qdeployer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevRulesetResource;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.deploy.rules.NdSrlInvocationFunctional;
import com.quarilix.server.qdeployer.NdQDeployerJavaDetails;
import com.quarilix.server.qdeployer.filegen.NdQDeployerFileGenerator;
import com.quarilix.template.repository.NdPromRulesProject;

/**
 * The Java quick deployer's entry points for a project's rulesets, made as the ruleset invoker page
 * makes them from its choices (behind the licence check, without the page's widgets).
 */
public class QuickDeployerEntryPointTest
{
    @Test
    public void eachEntryPointNamesItsRuleset() throws Exception
    {
        NdAdvisorBuilderContext context = ShippedAdminRepository.context(ShippedAdminRepository.newRepository(), "/Loans/Loans", null);
        NdDevProjectResource project = context.getProjectManager().getProjectResource();
        // Each ruleset goes under the project's first resource and is saved through the context's
        // resource manager before the extractor is asked for rulesets.
        for (String name : new String[] { "Pricing", "Eligibility" })
        {
            NdDevRulesetResource ruleset = new NdDevRulesetResource(context.getResources());
            ruleset.setName(name);
            project.getResources()[0].addResource(ruleset);
            context.getResources().saveResource(ruleset);
        }
        NdQDeployerJavaDetails details = new NdQDeployerJavaDetails();
        details.setProject((NdPromRulesProject) project.getPromProject());
        // The utilities wrap the same details and turn a ruleset name from the extractor into the
        // method name and parameter types used below.
        NdQDeployerComboBoxUtils choices = new NdQDeployerComboBoxUtils(details);

        String[] rulesets = details.getExtractor().getRulesetsForProject();
        NdDeployRulesServiceEntryPointConfig[] entryPoints = new NdDeployRulesServiceEntryPointConfig[rulesets.length];
        for (int i = 0; i < rulesets.length; i++)
        {
            // NdQDeployerInvokerPage: createEntryPointId, then validatePage
            entryPoints[i] = new NdDeployRulesServiceEntryPointConfig("invoke" + choices.getMethodNameFromChoiceObject(rulesets[i]));
            // The functional repeats the ruleset's method name and adds its argument types, so the
            // entry point names which SRL method it invokes.
            NdSrlInvocationFunctional functional = new NdSrlInvocationFunctional();
            functional.setSrlName(choices.getMethodNameFromChoiceObject(rulesets[i]));
            functional.setSrlArgumentType(choices.getMethodParamsFromChoiceObject(rulesets[i]));
            entryPoints[i].setSrlInvocationFunctional(functional);
        }
        details.initializeNewService("LoanService", null, 1, entryPoints);

        // The generator quotes each entry-point id and joins them with ", " in extractor order, so
        // Pricing then Eligibility gives "invokePricing", "invokeEligibility".
        assertEquals("\"invokePricing\", \"invokeEligibility\"", new NdQDeployerFileGenerator(details).getValues().get("entryPoints"));
        // A zero-length array from validateEntryPoints means no entry point of the server config
        // was reported.
        assertEquals(0, details.getExtractor().validateEntryPoints(details.getServerConfig()).length);
    }
}
