/*
 * Wraps an NdPromGroupContent as a resource that can hold other resources. It is built either with
 * new content of the project's default group type or around existing content. loadResources
 * creates one child resource for each entity item in the content, and each child copies the
 * group's read-only and synthetic flags. The sync methods keep the content's name, comment and
 * item list in step with the resource. Two class tests govern the allowed children: one lists the
 * types a user can create, the other decides which classes the group may contain.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.aai.NdDevAAIQuestionGroupResource;
import com.quarilix.devtools.flow.NdDevRuleflowBlockResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.group.NdPromGroupContent;
import com.quarilix.template.repository.objects.group.NdPromGroupContentFactory;
import com.quarilix.template.repository.objects.group.NdPromGroupItemContent;
import com.quarilix.util.NdBaseObject;

/**
 * This class represents a group.
 * 
 */
public class NdDevGroupResource extends NdDevResource
{

    /**
     * Constructor that creates a new group content of the default group type.
     * 
     * @param resourceManager
     *            The resource manager.
     */
    public NdDevGroupResource(NdDevResourceManager resourceManager)
    {
        // The default group type comes from the project resource, and the factory creates new,
        // empty group content of that type.
        super(resourceManager, NdPromGroupContentFactory.newGroupContent(resourceManager
                .getProjectManager2().getProjectResource().getDefaultGroupType()));
    }

    /**
     * Constructor that takes a prom group.
     * 
     * @param resourceManager
     *            The resource manager.
     * @param promGroup
     *            The group content.
     */
    public NdDevGroupResource(NdDevResourceManager resourceManager, NdPromGroupContent promGroup)
    {
        super(resourceManager, promGroup);
    }

    private NdPromGroupContent getGroupContent()
    {
        // Both constructors pass an NdPromGroupContent, and this cast depends on that.
        return (NdPromGroupContent) getWrappedObject();
    }

    @Override
    protected Object cloneWrappedObject()
    {
        NdPromGroupContent content = getGroupContent();
        // The copy is made with the content's own clone method.
        return content.clone();
    }

    @Override
    public boolean isEntryManagementPropertiesCapable()
    {
        return true;
    }

    @Override
    protected void loadResources()
    {
        // The superclass loads first, then the children built from the group items are appended.
        super.loadResources();
        NdDevResource resource;
        // The read-only flag is read once and applied to every child created below.
        boolean readOnly = isReadOnly();
        com.quarilix.devtools.iwb.NdDevResourceFactory factory = getResourceManager().getResourceFactory();
        NdPromGroupItemContent[] resourceContents = getGroupContent()
                .getGroupItemContents();
        for (int i = 0; i < resourceContents.length; i++)
        {
            // Items that are not entity content get no resource; for example, a group with three
            // items, one of them not an entity, yields two children.
            if (resourceContents[i] instanceof NdPromEntityContent)
            {
                resource = factory.createResourceForContent((NdPromEntityContent) resourceContents[i]);
                // Requires the factory to produce a resource for every entity content it is given.
                NdBaseObject.advAssert(resource != null);
                resource.setReadOnly(readOnly);
                resource.setSynthetic(isSynthetic());
                addResource(resource);

            }
        }
    }

    @Override
    protected NdDevResource[] getTypedResourcesForInsertion(NdDevResource group)
    {
        // we are a group so we can accept all our children.
        return getResources();
    }

    @Override
    protected void syncNameContent()
    {
        NdPromTextContent promTextContent = getGroupContent()
                .getNameContent();
        // The name shown for the resource is converted from the content's prom text by the entity
        // support.
        setName(getResourceManager().getPromEntitySupport().toText(
                promTextContent));
    }

    @Override
    protected void syncWrappedObjectName(NdTextContent nameContent)
    {
        NdPromTextContent nameTextContent = getResourceManager()
                .getPromEntitySupport().toPromText(nameContent);
        // Goes the other way: the edited name text is converted to prom text and stored in the
        // content.
        getGroupContent().setNameContent(nameTextContent);
    }

    @Override
    protected void syncCommentsContent()
    {
        NdPromTextContent commentsContent = getGroupContent()
                .getCommentContent();
        // The comments are converted from the content's prom text in the same way as the name.
        setComments(getResourceManager().getPromEntitySupport().toText(
                commentsContent));
    }

    @Override
    protected void syncWrappedObjectComment(NdTextContent commentContent)
    {
        NdPromTextContent commentTextContent = getResourceManager()
                .getPromEntitySupport().toPromText(commentContent);
        getGroupContent().setCommentContent(commentTextContent);
    }

    @Override
    protected void syncWrappedEntityInsertAt(Object item, int index)
    {
        if (item instanceof NdPromGroupItemContent)
        {
            // Group items are inserted into the group content at the same index; any other item
            // type is handled by the superclass.
            getGroupContent().insertGroupItemContentAt(
                    (NdPromGroupItemContent) item, index);
        }
        else
        {
            super.syncWrappedEntityInsertAt(item, index);
        }
    }

    @Override
    protected void syncWrappedEntityRemove(Object item)
    {
        if (item instanceof NdPromGroupItemContent)
        {
            // Group items are removed from the group content; any other item type is handled by
            // the superclass.
            getGroupContent().removeGroupItemContent(
                    (NdPromGroupItemContent) item);
        }
        else
        {
            super.syncWrappedEntityRemove(item);
        }
    }

    /**
     * Returns the user editable resource classes.
     * 
     * @return The resource classes.
     */
    @Override
    public Class[] getUserEditableResourceClasses()
    {
        // Twelve classes; the reason code list and static object entries use RESOURCE_CLASS
        // constants instead of class literals.
        return new Class[] { NdDevRuleflowBlockResource.class,
                NdDevRulesetResource.class,
                NdDevEventHandlerResource.class,
                NdDevFunctionResource.class,
                NdDevSrlClassResource.class,
                NdDevSrlEnumerationResource.class,
                NdDevReasonCodeListResource.RESOURCE_CLASS,
                NdDevStaticObjectResource.RESOURCE_CLASS,
                NdDevBomResource.class,
                NdDevAAIQuestionGroupResource.class,
                NdDevVariableResource.class,
                NdDevPatternResource.class };
    }

    @Override
    public boolean canContainResourceClass(Class resourceClass)
    {
        // Called before every containment check, ahead of the class comparisons.
        getResourceManager().getBuilderContext().getBuilderArgs().ensureTypesLoaded();
        // Event handler, reason code list, pattern and variable must match exactly, while the
        // other entries also accept subclasses; for example, a subclass of NdDevVariableResource
        // is refused, but any NdDevFunctionalResource subclass is accepted.
        return NdDevEventHandlerResource.class == resourceClass
                || NdDevFunctionalResource.class
                        .isAssignableFrom(resourceClass)
                || NdDevStructuredResource.class
                        .isAssignableFrom(resourceClass)
                || NdDevEnumerationResource.class
                        .isAssignableFrom(resourceClass)
                || NdDevReasonCodeListResource.RESOURCE_CLASS == resourceClass 
                || NdDevPatternResource.class == resourceClass 
                || NdDevVariableResource.class == resourceClass 
                || NdDevBomResource.class.isAssignableFrom(resourceClass) 
                || NdDevRuleflowBlockResource.class.isAssignableFrom(resourceClass) 
                || NdDevAAIQuestionGroupResource.class.isAssignableFrom(resourceClass);
    }

    @Override
    public int getNameFlags()
    {
        return 7;
    }

    @Override
    public String getEntityType()
    {
        // Fixed, non-localized type name, unlike getLocalizedEntityType.
        return "Group";
    }

    @Override
    public String getLocalizedEntityType()
    {
        return NdStrings.get("Group");
    }

    @Override
    public String getEditorClassName()
    {
        // This yields "com.quarilix.devtools.rules.NdDevGroupResourceEditor".
        return NdDevGroupResource.class.getName() + "Editor";
    }

    @Override
    public boolean isNameEditable()
    {
        return true;
    }

    @Override
    public boolean isTransferable()
    {
        return true;
    }

    @Override
    protected String getImageBaseName()
    {
        return "Group";
    }

    @Override
    public boolean isGroupResource()
    {
        return true;
    }

}
