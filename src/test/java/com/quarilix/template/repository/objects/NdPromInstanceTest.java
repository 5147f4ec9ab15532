package com.quarilix.template.repository.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.engine.NdContentContainer;
import com.quarilix.template.engine.NdContentElement;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.engine.NdTemplateParameterList;
import com.quarilix.template.engine.NdText;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.deploy.NdPromResolvedEntityException;
import com.quarilix.template.repository.deploy.SrlRuleBaseWriter;
import com.quarilix.template.repository.objects.rules.NdPromSrlRuleContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetItemContentPlaceholder;

/**
 * The entity of an instance whose template holds an entity placeholder: a ruleset template whose
 * ruleset holds the placeholder of the list of rules "checks", each made by a rule template whose
 * name and body use its value holder "limit". Its instance makes one rule for each item, with the
 * item's value; a placeholder that names no element, an element of no rule template, or the
 * template itself fails with the ruleset as far as it was resolved.
 */
public class NdPromInstanceTest
{
    /** Sets the text to its parts, the odd ones the engine's placeholders of those value holders. */
    public static void set(NdPromTextContent text, String... textAndHolders)
    {
        NdContentContainer container = text.getContentContainer();
        for (NdContentElement e : container.getElements())
            container.removeChild(e);
        for (int i = 0; i < textAndHolders.length; i++)
        {
            NdNamedContent holder = new NdNamedContent(NdNamedContent.PARAMETER);
            holder.addAttribute(NdNamedContent.REF, textAndHolders[i]);
            container.addElement(i % 2 == 0 ? new NdText(textAndHolders[i]) : holder);
        }
    }

    @Test
    public void aPlaceholderIsReplacedByTheEntitiesOfItsElementsAndABadBindingFails() throws Exception
    {
        NdPromProject project = NdDevMetaphorTemplateResourceTest.newRepository().getConnectionContext().getProjectFactory()
                .createProject(NdLocationFactory.createLocation("/Loans/Loans"));
        NdTemplateManager templates = project.getTemplateManager();
        NdPromTemplate check = new NdPromTemplate(15, 0, false, project);
        check.addParameter(new NdTemplateParameter("limit", templates.getBuiltinTemplate(NdTemplateManager.BUILTIN_STRING).getReference()));
        NdPromSrlRuleContent rule = (NdPromSrlRuleContent) check.getEntityContent();
        rule.setNameContent(new NdPromTextContent());
        set(rule.getNameContent(), "over", "limit");
        set(rule.getSrlRuleBodyContent(), "if amount > ", "limit", " then refer();");

        NdPromTemplate checks = new NdPromTemplate(16, 0, false, project);
        checks.addParameter(new NdTemplateParameterList("checks", check.getReference()));
        checks.addParameter(new NdTemplateParameterList("inner", checks.getReference()));
        NdPromSrlRulesetItemContentPlaceholder placeholder = new NdPromSrlRulesetItemContentPlaceholder("checks", true);
        ((NdPromSrlRulesetContent) checks.getEntityContent()).insertSrlRulesetItemContentAt(placeholder, 0);
        NdPromInstance instance = (NdPromInstance) checks.generateInstantiation("Loans", true, true);
        for (String limit : new String[] { "1000", "2000" })
            ((NdValuedInstance) instance.lookup("checks").createItemOrSelectionForList().lookup("limit")).setValue(limit);
        instance.lookup("inner").createItemOrSelectionForList();

        SrlRuleBaseWriter writer = new SrlRuleBaseWriter();
        writer.write(instance.getResolvedEntityContent());
        assertEquals("ruleset Loans() is {\nrule over1000 is {\nif amount > 1000 then refer();\n}\n"
                + "rule over2000 is {\nif amount > 2000 then refer();\n}\n}\n", writer.getText());

        String[][] bad = { { "rules", "Missing binding <rules>" }, { "checks[0].limit", "Invalid binding type for <checks[0].limit>" },
                { "inner", "Recursive usage" } };
        for (String[] b : bad)
        {
            placeholder.setReference(b[0]);
            instance.resetEntityContent();
            try
            {
                instance.getResolvedEntityContent();
                fail(b[0]);
            }
            catch (NdPromResolvedEntityException e)
            {
                assertTrue(e.getMessage(), e.getMessage().startsWith(b[1]));
                assertTrue(e.getEntityContent() instanceof NdPromSrlRulesetContent);
            }
        }
    }
}
