/*
 * Represents a ruleset items template and keeps its child resources and the template's ruleset
 * item contents in step. loadResources turns each item content into a child resource, in the same
 * order. The two sync methods push later child inserts and removals back into the template
 * content, leaving other values to the base class. The class lists decide which resource kinds
 * users may create here and which this template may hold.
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetItemContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetItemContentPlaceholder;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetItemsContent;
import com.quarilix.util.NdBaseObject;

public class NdDevRulesetItemsTemplateResource
    extends NdDevTemplateResource
    implements NdDevSrlLocalsContainer
{
    public NdDevRulesetItemsTemplateResource(NdDevResourceManager manager)
    {
        // A fresh template comes from the manager's resource factory with type code 26; the other
        // constructor wraps an existing template instead.
        super(manager, manager.getResourceFactory().newTemplateOfType(26));
    }

    public NdDevRulesetItemsTemplateResource(NdDevResourceManager manager,
                                             NdPromTemplate      nd_template)
    {
        super(manager, nd_template);
    }

    protected void loadResources()
    {
        // The base class loads first; item children are added after it.
        super.loadResources();

        com.quarilix.devtools.iwb.NdDevResourceFactory resource_factory =
            getResourceManager().getResourceFactory();

        NdPromSrlRulesetItemsContent nd_contents =
            (NdPromSrlRulesetItemsContent) getTemplate().getEntityContent();
        NdPromSrlRulesetItemContent[] nd_items = nd_contents.getSrlRulesetItemContents();

        for (int i = 0; i < nd_items.length; i++) {
            NdPromSrlRulesetItemContent nd_content = nd_items[i];
            NdDevResource               child_resource;

            // Placeholder items get a dedicated placeholder resource. Every other item is cast to
            // entity content and built by the factory, and the assertion below requires that
            // result to be non-null.
            if (nd_content instanceof NdPromSrlRulesetItemContentPlaceholder) {
                NdPromSrlRulesetItemContentPlaceholder nd_placeholder =
                    (NdPromSrlRulesetItemContentPlaceholder) nd_content;

                child_resource =
                    new NdDevRulesetTemplateEntityPlaceholderResource(getResourceManager(), nd_placeholder);
            } else {
                child_resource =
                    resource_factory.createResourceForContent((NdPromEntityContent) nd_items[i]);
            }

            NdBaseObject.advAssert(child_resource != null);

            addResource(child_resource);
        }
    }

    protected void syncWrappedEntityInsertAt(Object nd_value, final int at)
    {
        // Only ruleset item contents are mirrored into the template content at the same index. For
        // example, inserting an item content at 2 calls insertSrlRulesetItemContentAt with 2.
        // Other values go to the base class.
        if (nd_value instanceof NdPromSrlRulesetItemContent) {
            NdPromSrlRulesetItemsContent nd_contents =
                (NdPromSrlRulesetItemsContent) getTemplate().getEntityContent();

            nd_contents.insertSrlRulesetItemContentAt((NdPromSrlRulesetItemContent) nd_value, at);
        } else
            super.syncWrappedEntityInsertAt(nd_value, at);
    }

    protected void syncWrappedEntityRemove(Object nd_value)
    {
        // Same split as insertion: item contents are removed from the template content, and
        // anything else is handled by the base class.
        if (nd_value instanceof NdPromSrlRulesetItemContent) {
            NdPromSrlRulesetItemsContent nd_contents =
                (NdPromSrlRulesetItemsContent) getTemplate().getEntityContent();

            nd_contents.removeSrlRulesetItemContent((NdPromSrlRulesetItemContent) nd_value);
        } else
            super.syncWrappedEntityRemove(nd_value);
    }

    /**
     * Lists what users may create here. It differs from canContainResourceClass, which accepts
     * NdDevInnovatorParameterResource only through the base class check.
     */
    public Class[] getUserEditableResourceClasses()
    {
        return new Class[] {
            NdDevInnovatorParameterResource.class,
            NdDevEntityPlaceholderResource.class,
            NdDevStaticObjectResource.class,
            NdDevVariableResource.class,
            NdDevPatternResource.class,
            NdDevRuleResource.class,
            NdDevEventHandlerResource.class,
        };
    }

    public boolean canContainResourceClass(Class resource_class)
    {
        // Matches by exact class equality, so a subclass of a listed class is accepted only if the
        // base class accepts it.
        return (super.canContainResourceClass(resource_class)
                || NdDevEntityPlaceholderResource.class == resource_class
                || NdDevEventHandlerResource.class == resource_class
                || NdDevStaticObjectResource.class == resource_class
                || NdDevPatternResource.class == resource_class
                || NdDevRuleResource.class == resource_class
                || NdDevVariableResource.class == resource_class);
    }

    public Class[] getExtraResourceClasses()
    {
        return new Class[] {
            NdDevEventHandlerResource.class,
            NdDevPatternResource.class,
            NdDevRuleResource.class,
            NdDevStaticObjectResource.class,
            NdDevVariableResource.class,
        };
    }

    /**
     * Fixed, untranslated identifier; getLocalizedEntityType gives the display text.
     */
    public String getEntityType()
    {
        return "rulesetItemsTemplate"; //$NON-NLS-1$
    }

    public String getLocalizedEntityType()
    {
        return NdStrings.get("rulesetItemsTemplate");
    }

    protected String getImageBaseName()
    {
        return "RulesetItemsTemplate"; //$NON-NLS-1$
    }
}
