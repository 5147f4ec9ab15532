/*
 * Checks that the static compiled report of a builder project lists the entities stored through
 * the builder's resource manager. A class, an enumeration, a variable and a ruleset holding three
 * rules are added to the project and saved, and then the report is finished into a page in a
 * temporary folder. The page counts each kind and lists by name the kinds given an entityDisplay
 * entry.
 */
package com.quarilix.template.repository.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevRuleResource;
import com.quarilix.devtools.rules.NdDevRulesetResource;
import com.quarilix.devtools.rules.NdDevSrlClassResource;
import com.quarilix.devtools.rules.NdDevSrlEnumerationResource;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.reports.stat.NdStaticCompiledReportDetails;
import com.quarilix.template.repository.reports.stat.NdStaticReportDetails;

/** The static report of a project whose entities the builder stored (behind the licence check). */
public class StaticReportEntitiesTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theReportListsTheEntitiesTheBuilderStoredByTheirNames() throws Exception
    {
        NdAdvisorBuilderContext base = ShippedAdminRepository.context(ShippedAdminRepository.newRepository(), "/Loans/Loans", null);
        // the builder's name validator, which a class's lookups ask
        NdDevResourceManager resources = ProxyBuilderContext.over(base, "getTaskManager", "getResources").make().getResources();
        // The project resource is built on the context's project and made active before its
        // entities are created.
        NdDevProjectResource project = new NdDevProjectResource(resources, base.getProjectManager().getProjectResource().getPromProject());
        base.getProjectManager().setActiveProject(project);
        NdDevSrlClassResource loan = new NdDevSrlClassResource(resources);
        loan.setName("Loan");
        NdDevSrlEnumerationResource grade = new NdDevSrlEnumerationResource(resources);
        grade.setName("Grade");
        NdDevVariableResource limit = new NdDevVariableResource(resources);
        limit.setName("limit");
        limit.setContent(new NdTextContent("integer"));
        NdDevRulesetResource checks = new NdDevRulesetResource(resources);
        checks.setName("checks");
        // The four top-level entities go into the project's first resource folder.
        for (NdDevResource entity : new NdDevResource[] { loan, grade, limit, checks })
            project.getResources()[0].addResource(entity);
        for (String name : new String[] { "first", "second", "third" })
        {
            NdDevRuleResource rule = new NdDevRuleResource(resources);
            rule.setName(name);
            // The rules are added to the checks ruleset, not to the folder.
            checks.addResource(rule);
            rule.setBody(new NdTextContent("if amount > limit then refer();"));
        }
        // Only the four top-level entities are saved; the rules get no save call of their own.
        for (NdDevResource entity : new NdDevResource[] { loan, grade, limit, checks })
            resources.saveResource(entity);

        NdReportConfig config = new NdReportConfig();
        config.setProperty("prefix", "CreditReport");
        config.setProperty("location", folder.getRoot().getPath());
        // Empty entityDisplay entries for class and variable; the page is expected to list these
        // two kinds by name.
        config.setCompoundProperty("entityDisplay", "class", new Vector<Object>());
        config.setCompoundProperty("entityDisplay", "variable", new Vector<Object>());
        NdStaticReportDetails details = new NdStaticCompiledReportDetails(project.getPromProject(), config);
        details.finish();

        // Kinds map to entity names, and the rules inside checks appear under no kind of their
        // own.
        assertEquals("{class=[Loan], enumeration=[Grade], ruleset=[checks], variable=[limit]}", details.getEntitiesByKind().toString());
        String page = new String(Files.readAllBytes(new File(folder.getRoot(), "CreditReport.html").toPath()), StandardCharsets.UTF_8);
        for (String row : Arrays.asList("class", "enumeration", "ruleset", "variable"))
            assertTrue(page, page.contains("<tr><td>" + row + "</td><td>1</td></tr>"));
        assertTrue(page, page.contains("<li>Loan</li>") && page.contains("<li>limit</li>"));
    }
}
