/*
 * One test stores a ruleset holding one rule through a repository connection, opens the project
 * again over the same connection, and checks that the rule's body text survives.
 */
package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomConnectionManager;

public class NdDevRuleResourceTest
{
    /**
     * A rule body edited in the builder is written into the rule's content, stored with its
     * ruleset and read back, in a builder context over a memory repository.
     */
    @Test
    public void aBodySetInTheBuilderIsKeptThroughStoreAndReload() throws Exception
    {
        // m is kept so that the second open reads what the first project stored.
        NdRomConnectionManager m = NdDevMetaphorTemplateResourceTest.newRepository();
        NdDevProjectResource project = NdDevMetaphorTemplateResourceTest.open(m);
        NdDevResourceManager resources = project.getResourceManager();
        NdDevRulesetResource ruleset = new NdDevRulesetResource(resources);
        project.getResources()[0].addResource(ruleset);
        NdDevRuleResource rule = new NdDevRuleResource(resources);
        ruleset.addResource(rule);
        rule.setBody(new NdTextContent("if amount > 1000 then refer();"));
        // Only the ruleset is saved; the rule reaches the repository as part of it.
        resources.saveResource(ruleset);

        NdDevProjectResource reopened = NdDevMetaphorTemplateResourceTest.open(m);
        // Relies on the ruleset being the first entry of the project's first directory.
        NdPromItem stored = (NdPromItem) reopened.getPromProject().getAllDirectories()[0].getEntries()[0];
        // The resource is rebuilt from the stored item, so the body comes from stored content.
        NdDevResource storedRuleset = reopened.getResourceManager().getResourceFactory().toResource(stored);
        assertEquals("if amount > 1000 then refer();", ((NdDevRuleResource) storedRuleset.getResources()[0]).getBodyText());
    }
}
