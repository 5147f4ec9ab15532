/*
 * Exposes a reason code list stored in SRL content as a developer resource whose children are
 * reason code resources. Loading creates one child per stored reason code. Child inserts and
 * removals are mirrored back into the wrapped list content through the sync hooks, keeping
 * children and content in the same order. The containment and user-editable class lists are
 * widened so users can add reason codes.
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.repository.objects.rules.NdPromSrlConstructContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlReasonCodeContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlReasonCodeListContent;
import com.quarilix.util.NdBaseObject;

public class NdDevReasonCodeListResource extends NdDevSrlResource
{

    /**
     * RESOURCE_TYPE is the same class object as RESOURCE_CLASS; its name also derives the editor
     * class name.
     */
    public static final Class RESOURCE_CLASS = NdDevReasonCodeListResource.class;
    public static final Class RESOURCE_TYPE = RESOURCE_CLASS;

    /**
     * Creates fresh list content for the current project and marks it with the list's content
     * string.
     */
    public NdDevReasonCodeListResource(NdDevResourceManager parent)
    {
        super(parent, NdPromSrlConstructContentFactory.newSrlReasonCodeListContent(parent.getProjectManager2().getProjectResource().getPromProject()));
        setContentString("NdReasonCodeList");
    }

    public NdDevReasonCodeListResource(NdDevResourceManager parent, NdPromSrlReasonCodeListContent contentObject)
    {
        super(parent, contentObject);
    }

    @Override
    public String getEditorClassName()
    {
        return RESOURCE_CLASS.getName() + "Editor";
    }

    @Override
    public boolean isTagAllowedInName(int tag)
    {
        return super.isTagAllowedInName(tag);
    }

    /**
     * Children are built before the superclass loads its own resources, each inheriting this
     * list's read-only and synthetic flags; a null content array adds no children.
     */
    @Override
    public void loadResources()
    {
        NdPromSrlReasonCodeContent[] reasonCodeContents = getReasonCodeListContent().getSrlReasonCodeContents();

        NdDevResourceManager resourceManager = getResourceManager();
        NdDevResource resource = null;
        final boolean readOnly = isReadOnly();

        // add the Codes from the EO
        for (int i = 0; reasonCodeContents != null && i < reasonCodeContents.length; i++)
        {
            NdPromSrlReasonCodeContent reasonCodeContent = reasonCodeContents[i];
            resource = new NdDevReasonCodeResource(resourceManager, reasonCodeContent);
            NdBaseObject.advAssert(resource != null);
            resource.setReadOnly(readOnly);
            resource.setSynthetic(isSynthetic());
            addResource(resource);
        }
        
        super.loadResources();
    }

    private NdPromSrlReasonCodeListContent getReasonCodeListContent()
    {
        return (NdPromSrlReasonCodeListContent) getWrappedObject();
    }

    /**
     * Places the reason code at the same index in the wrapped content so both orders stay aligned.
     */
    @Override
    protected void syncWrappedEntityInsertAt(Object wrappedObject, int index)
    {
        NdPromSrlReasonCodeContent reasonCodeContent = (NdPromSrlReasonCodeContent) wrappedObject;
        getReasonCodeListContent().insertSrlReasonCodeContentAt(reasonCodeContent, index);
    }

    @Override
    protected void syncWrappedEntityRemove(Object wrappedObject)
    {
        NdPromSrlReasonCodeContent reasonCodeContent = (NdPromSrlReasonCodeContent) wrappedObject;
        getReasonCodeListContent().removeSrlReasonCodeContent(reasonCodeContent);
    }

    // --------------------------------------------------------------------------------
    // Sub resource accessors
    // --------------------------------------------------------------------------------

    public void addReasonCodeResource(NdDevReasonCodeResource reasonCodeResource)
    {
        addResource(reasonCodeResource);
    }

    public void removeReasonCodeResource(NdDevReasonCodeResource reasonCodeResource)
    {
        removeResource(reasonCodeResource);
    }

    /**
     * The result is a new array, so changing it does not reorder or remove children.
     */
    public NdDevReasonCodeResource[] getReasonCodeResources()
    {
        NdDevResource devResources[] = getResources(NdDevReasonCodeResource.class);
        NdDevReasonCodeResource ndDevResources[] = new NdDevReasonCodeResource[devResources.length];
        System.arraycopy(devResources, 0, ndDevResources, 0, devResources.length);

        return ndDevResources;
    }

    @Override
    public String getEntityType()
    {
        return "reasoncodelist";
    }

    @Override
    public String getLocalizedEntityType()
    {
        return NdStrings.get("reasoncodelist");
    }

    @Override
    protected String getImageBaseName()
    {
        return "ReasonCodeList";
    }

    @Override
    public String getLabel()
    {
        return getName();
    }


    @Override
    public boolean isTransferable()
    {
        return true;
    }


    /**
     * Content management properties are unavailable when this list sits inside an SRL template
     * resource, and available under any other parent or none.
     */
    @Override
    public boolean isEntityContentManagementPropertiesCapable()
    {
        NdDevResource parentResource = getParentResource();
        return !(parentResource instanceof NdDevSrlTemplateResource);
    }

    @Override
    public boolean canContainResourceClass(Class resourceClass)
    {
        return super.canContainResourceClass(resourceClass) || NdDevReasonCodeResource.class == resourceClass;
    }

    /**
     * Returns the superclass's classes followed by the reason code class, in a new array one
     * longer.
     */
    @Override
    public Class[] getUserEditableResourceClasses()
    {

        Class[] sc = super.getUserEditableResourceClasses();
        Class[] myc = new Class[]{NdDevReasonCodeResource.class};
        Class[] c = new Class[sc.length + myc.length];
        System.arraycopy(sc, 0, c, 0, sc.length);
        System.arraycopy(myc, 0, c, sc.length, myc.length);
        return c;
    }


}
