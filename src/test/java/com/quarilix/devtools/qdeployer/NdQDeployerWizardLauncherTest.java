package com.quarilix.devtools.qdeployer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarilix.devtools.JobRun;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.rules.NdDevRuleResource;
import com.quarilix.devtools.rules.NdDevRulesetResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.util.NdImporterExporterUtil;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdQDeployerWizardLauncherTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The launcher makes a builder context before any wizard, which the licence check refuses: exit 1. */
    @Test
    public void theLauncherEndsInTheLicenceRefusal() throws Exception
    {
        String adv = folder.newFile("Loans.adv").getPath();

        JobRun run = JobRun.main(NdQDeployerWizardLauncher.class, true, "-j", adv);

        assertEquals(run.out + run.err, 1, run.status);
        assertTrue(run.err, run.err.contains("NdDevLicenseRuntimeException"));
    }

    /** The launcher's process (its compile, then the wizard), on the location and option given. */
    public static void main(String[] args)
    {
        new NdQDeployerWizardLauncher().process(args[0], args[1]);
    }

    /** A project file holding the ruleset checks, whose one rule has the body given. */
    private String adv(String name, String body) throws Exception
    {
        NdDevProjectResource project = NdDevMetaphorTemplateResourceTest.open(NdDevMetaphorTemplateResourceTest.newRepository());
        NdDevRulesetResource checks = new NdDevRulesetResource(project.getResourceManager());
        checks.setName("checks");
        project.getResources()[0].addResource(checks);
        NdDevRuleResource rule = new NdDevRuleResource(project.getResourceManager());
        rule.setName("check");
        checks.addResource(rule);
        rule.setBody(new NdTextContent(body));
        project.getResourceManager().saveResource(checks);
        String path = new File(folder.getRoot(), name).getPath();
        NdImporterExporterUtil.exportToAdvisorProject(project.getPromProject(), path);
        return path;
    }

    /**
     * The compile before the wizard reads the project file, by path or file URL, and ends on
     * its errors with status 1; a good project goes on to the wizard, whose class the licence check refuses.
     */
    @Test
    public void theCompileReportsTheErrorsOfTheProjectFile() throws Exception
    {
        String bad = adv("Bad.adv", "if amount > 1000 then reason = \"refer;");
        for (String location : new String[] { bad, new File(bad).toURI().toString() })
        {
            JobRun run = JobRun.main(getClass(), true, location, "-j");
            assertTrue(run.err, run.err.contains("1 message(s), 1 error(s)\n\tat com.quarilix.engines.rules.NdRuleAgent.compile"));
            assertEquals(run.err, 1, run.status);
        }
        JobRun run = JobRun.main(getClass(), true, adv("Good.adv", "if amount > 1000 then reason = \"refer\";"), "-j");
        assertTrue(run.err, run.err.contains("No licence") && !run.err.contains("error(s)"));
    }
}
