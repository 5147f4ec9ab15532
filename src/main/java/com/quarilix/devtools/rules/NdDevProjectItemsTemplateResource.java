/*
 * Wraps a group template as a development resource whose children mirror the group's item
 * contents. loadResources turns each group item into a child resource, building placeholder
 * resources directly and asking the resource factory for all others, and gives each child the
 * template's read-only state. Later inserts and removals of children are applied to the underlying
 * group content by the sync overrides, so the child list and the group stay aligned. The remaining
 * methods state which resource classes the template may hold or offer for creation, and the names
 * used for its type, editor, icon and help.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.aai.NdDevAAIQuestionGroupResource;
import com.quarilix.devtools.flow.NdDevRuleflowBlockResource;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.group.NdPromGroupContent;
import com.quarilix.template.repository.objects.group.NdPromGroupItemContent;
import com.quarilix.template.repository.objects.group.NdPromGroupItemContentPlaceholder;
import com.quarilix.template.repository.util.NdRomSchemaSupport;
import com.quarilix.util.NdBaseObject;

public class NdDevProjectItemsTemplateResource extends NdDevTemplateResource
{
    public NdDevProjectItemsTemplateResource(NdDevResourceManager resourceManager)
    {
        // Builds a new template of type code 24 through the resource factory, for creating this
        // resource from scratch rather than wrapping an existing template.
        super(resourceManager, resourceManager.getResourceFactory().newTemplateOfType(24));
    }

    public NdDevProjectItemsTemplateResource(NdDevResourceManager resourceManager, NdPromTemplate template)
    {
        super(resourceManager, template);
    }

    protected void loadResources()
    {
        // Lets the superclass do its own loading before the group items are added as children.
        super.loadResources();

        // Read once and applied to every child below, so each child starts with the template's
        // read-only state.
        boolean readOnly = isReadOnly();

        com.quarilix.devtools.iwb.NdDevResourceFactory factory = getResourceManager().getResourceFactory();
        NdPromEntityContent content = getTemplate().getEntityContent();
        // Content that is not a group yields no item children.
        if (content instanceof NdPromGroupContent)
        {
            NdPromGroupItemContent items[] = ((NdPromGroupContent) content).getGroupItemContents();
            for (int i = 0; i < items.length; i++)
            {
                NdPromGroupItemContent groupItemContent = items[i];
                NdDevResource resource;
                // Placeholder items get their own resource type, built directly; every other item
                // is cast to entity content and handed to the factory.
                if (groupItemContent instanceof NdPromGroupItemContentPlaceholder)
                    resource = new NdDevTemplateEntityPlaceholderResource(
                        getResourceManager(),
                        (NdPromGroupItemContentPlaceholder) groupItemContent
                    );
                else
                    resource = factory.createResourceForContent((NdPromEntityContent) items[i]);
                // A null from the factory fails here, before setReadOnly would be called on it.
                NdBaseObject.advAssert(resource != null);
                resource.setReadOnly(readOnly);
                addResource(resource);
            }
        }
    }

    protected void syncWrappedEntityInsertAt(Object obj, int i)
    {
        // Mirrors a child insertion into the group: a group item inserted at index i goes in at
        // the same index of the group content, and other objects go to the superclass. The
        // template's content must be a group for this cast to succeed.
        if (obj instanceof NdPromGroupItemContent)
            ((NdPromGroupContent) getTemplate().getEntityContent()).insertGroupItemContentAt((NdPromGroupItemContent) obj, i);
        else
            super.syncWrappedEntityInsertAt(obj, i);
    }

    protected void syncWrappedEntityRemove(Object obj)
    {
        // Mirrors a child removal into the group content under the same rule as insertion; the
        // template's content must be a group for the cast.
        if (obj instanceof NdPromGroupItemContent)
            ((NdPromGroupContent) getTemplate().getEntityContent()).removeGroupItemContent((NdPromGroupItemContent) obj);
        else
            super.syncWrappedEntityRemove(obj);
    }

    public Class[] getUserEditableResourceClasses()
    {
        // Classes offered to the user for new children; two entries come from class constants on
        // other resources rather than class literals.
        return (new Class[] {
            NdDevInnovatorParameterResource.class, NdDevEntityPlaceholderResource.class, NdDevRuleflowBlockResource.class, NdDevRulesetResource.class, NdDevEventHandlerResource.class, NdDevFunctionResource.class, NdDevSrlClassResource.class, NdDevSrlEnumerationResource.class,
            NdDevReasonCodeListResource.RESOURCE_CLASS, NdDevStaticObjectResource.STATIC_OBJECT_CLASS, NdDevBomResource.class, NdDevAAIQuestionGroupResource.class, NdDevVariableResource.class, NdDevPatternResource.class
        });
    }

    public boolean canContainResourceClass(Class resourceClass)
    {
        // Accepts whatever the superclass accepts plus these. Some checks use exact class
        // equality, so a subclass of the placeholder, event handler, pattern, variable or
        // reason-code class is refused unless the superclass takes it, while the isAssignableFrom
        // checks also admit subclasses.
        return super.canContainResourceClass(resourceClass) || NdDevEntityPlaceholderResource.class == resourceClass || NdDevEventHandlerResource.class == resourceClass || (NdDevFunctionalResource.class.isAssignableFrom(resourceClass)) || (NdDevStructuredResource.class.isAssignableFrom(resourceClass)) || (NdDevEnumerationResource.class.isAssignableFrom(resourceClass)) || (NdDevReasonCodeListResource.RESOURCE_CLASS == resourceClass) || (NdDevPatternResource.class == resourceClass) || (NdDevVariableResource.class == resourceClass) || (NdDevBomResource.class.isAssignableFrom(resourceClass)) || (NdDevRuleflowBlockResource.class.isAssignableFrom(resourceClass)) || (NdDevAAIQuestionGroupResource.class.isAssignableFrom(resourceClass));
    }

    public Class[] getExtraResourceClasses()
    {
        // Extra classes reported alongside the user-editable ones, including the enumeration,
        // functional and structured families that canContainResourceClass matches with
        // isAssignableFrom.
        return (new Class[] {
            NdDevEnumerationResource.class, NdDevEventHandlerResource.class, NdDevFunctionalResource.class, NdDevStructuredResource.class, NdDevPatternResource.class, NdDevVariableResource.class
        });
    }

    public String getEntityType()
    {
        return "projectItemsTemplate";
    }

    public String getLocalizedEntityType()
    {
        return NdStrings.get("projectItemsTemplate");
    }

    public String getEditorClassName()
    {
        // Appends Editor to this class's fully qualified name, which yields
        // NdDevProjectItemsTemplateResourceEditor in this package; renaming either class breaks
        // the link.
        return NdDevProjectItemsTemplateResource.class.getName() + "Editor";
    }
    
	protected String getImageBaseName() {
		// When the template has a repository item, the icon name comes from the item's schema
		// type, subtype and content type; without a template or item the fixed name below is used.
		NdRomSchemaSupport schemaSupport = getResourceManager().getBuilderContext().getRepositories().getSchemaSupport();
		NdPromTemplate template = getTemplate();
		NdPromItem item = (template == null) ? null : template.getItem();
		if (item != null)
			return NdDevRepositoryItemSupport.getItemImageBaseName(
				schemaSupport.getType(item),
				schemaSupport.getSubType(item),
				schemaSupport.getContentType(item));
		return "ProjectItemsTemplate";
	}
    
    public String getHelpBaseName()
    {
        // Same help page name as the editor's getEditorHelpBaseName.
        return "GroupTemplateEditor";
    }
}
