package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.quarilix.devtools.iwag.NdDisplayPlaceholderDescriptor;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.rules.CursorManager;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevSrlTemplateResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.NdDevTextOperatorResource;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.rules.ResourceCellEditor;
import com.quarilix.ide.text.ParameterMap;
import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateValueProvider;
import com.quarilix.template.repository.provider.NdLinkedInstantiationElementProvider;

/**
 * The attributes panel of a display placeholder in a template, made and bound as the edit manager
 * makes it, over a memory repository.
 */
public class NdDevIwagAttributesEditorPanelTest
{
    /** A provider of linked instances, named as a user names a custom provider class. */
    public static class Linked extends NdTemplateValueProvider implements NdLinkedInstantiationElementProvider
    {
        public NdTemplate getTemplate(NdProviderContext context)
        {
            return null;
        }
    }

    /**
     * A new template in the folder Rules of a project over a memory repository, as the New Template
     * command makes it.
     */
    static NdDevTemplateResource template() throws Exception
    {
        // the cursor shown busy while the tree expands: no builder frame here
        NdDevResource rules = new ProxyBuilderContext("getSelectionManager", "getTextCache", "getManagementProperties", "getErrors")
                .with("getLogManager", c -> new CursorManager(c) {
                    public synchronized void showBusyCursor2() {}
                    public synchronized void showDefaultCursor2() {}
                }).with("getCacheManager", c -> new ResourceCellEditor(c) {}).openSelected(NdDevMetaphorTemplateResourceTest.newRepository(), "/Loans/Loans");
        return (NdDevTemplateResource) commands(rules).createEntityResource(NdDevSrlTemplateResource.class, null, 16, 0, rules);
    }

    private static NdDevInnovatorEntitiesCommands commands(NdDevResource r)
    {
        return (NdDevInnovatorEntitiesCommands) r.getResourceManager().getBuilderContext().getCommandManager().getInnovatorEntitiesCommands();
    }

    /** A parameter of the template typed by a new provider of that class in it, as New Provider and New Value Holder make them. */
    static NdDevInnovatorParameterResource parameter(NdDevTemplateResource template, String provider) throws Exception
    {
        NdDevProviderResource type = (NdDevProviderResource) commands(template).createEntityResource(NdDevProviderResource.class, provider, 104, 0, template);
        NdDevInnovatorParameterResource p = new NdDevInnovatorParameterResource(template.getResourceManager());
        template.addResource(p);
        p.setName("p" + template.getParameterResources().length);
        p.setTemplateReference2(type.getProviderReference());
        return p;
    }

    /** A display placeholder on that parameter of the template. */
    static NdDevTextOperatorResource placeholder(NdDevTemplateResource template, NdDevInnovatorParameterResource p)
    {
        NdDevTextOperatorResource placeholder = new NdDevTextOperatorResource(template.getResourceManager(), 13);
        ParameterMap attributes = new ParameterMap();
        attributes.put("ref", p.getReference3().toString());
        placeholder.setParameters(attributes);
        return placeholder;
    }

    /** The selection method's choices while a placeholder on that parameter is edited. */
    private static String choices(NdDevTemplateResource template, NdDevInnovatorParameterResource p)
    {
        NdDevTextOperatorResource placeholder = placeholder(template, p);
        NdDevIwagAttributesEditorPanel panel = new NdDevIwagAttributesEditorPanel(template.getResourceManager().getBuilderContext(), placeholder);
        panel.bindAttributeResources(placeholder);
        panel.updateResource(placeholder, template, template);
        return Arrays.toString(NdDisplayPlaceholderDescriptor.radioAttrDescriptor.getChoices());
    }

    /** A placeholder on a linked provider's parameter offers the two choice boxes; the next, on a string, every style again. */
    @Test
    public void aLinkedProvidersParameterTakesNoChoiceFromTheNextPlaceholder() throws Exception
    {
        NdDevTemplateResource template = template();
        NdDevInnovatorParameterResource linked = parameter(template, Linked.class.getName());
        NdDevInnovatorParameterResource name = parameter(template, "com.quarilix.template.engine.provider.NdStringProvider");
        assertEquals("[useChoiceBox, useDhtmlChoiceBox]", choices(template, linked));
        assertEquals("[useRadioButtons, useChoiceBox, useDhtmlChoiceBox, useMiniDhtmlChoiceBox]", choices(template, name));
    }
}
