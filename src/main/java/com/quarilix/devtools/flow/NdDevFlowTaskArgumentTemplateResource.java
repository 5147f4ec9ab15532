/*
 * Wraps a template whose entity content becomes a single contained resource, and forwards most
 * questions about type, image, editing and content management to that argument resource.
 * loadResources must run before the accessors, because getArgumentResource reads the first
 * argument-type resource from the loaded list. The set of user-editable classes is computed once
 * and cached.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevEntityPlaceholderResource;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.util.NdBaseObject;

import java.util.Vector;

public class NdDevFlowTaskArgumentTemplateResource extends NdDevTemplateResource
{
    /**
     * Cache filled by the first getUserEditableResourceClasses call and never cleared afterwards.
     */
    private Class userEditableClasses[];

    public NdDevFlowTaskArgumentTemplateResource(NdDevResourceManager ndDevResourceManager, NdPromTemplate ndPromTemplate)
    {
        super(ndDevResourceManager, ndPromTemplate);
    }

    protected void loadResources()
    {
        super.loadResources();
        NdPromEntityContent ndPromEntityContent = getTemplate().getEntityContent();
        // Entity content must exist; the assertion runs before createResource dereferences it.
        NdBaseObject.advAssert(ndPromEntityContent != null);
        NdDevResource ndDevResource = createResource(ndPromEntityContent);
        // When the factory returns null, nothing is added to the template.
        if(ndDevResource != null)
        {
            // The new resource takes on the template's read-only state before it is added.
            ndDevResource.setReadOnly(isReadOnly());
            addResource(ndDevResource);
        }
    }

    protected NdDevResource createResource(NdPromEntityContent ndPromEntityContent)
    {
        return getResourceManager().getResourceFactory().createResourceFromContent(ndPromEntityContent.getType(), ndPromEntityContent.getSubType(), ndPromEntityContent);
    }

    public NdDevFlowTaskArgumentResource getArgumentResource()
    {
        // Takes element 0 of the returned array, so at least one argument resource must have been
        // loaded.
        return (NdDevFlowTaskArgumentResource)getResources(NdDevFlowTaskArgumentResource.class)[0];
    }

    public Class[] getUserEditableResourceClasses()
    {
        // The list is built in this order: parameter resources, entity placeholders, then the
        // argument's own editable classes minus entity placeholder, which is skipped so it appears
        // once. For an argument listing A and the placeholder class, the result is parameter,
        // placeholder, A.
        if(userEditableClasses == null)
        {
            Vector vector = new Vector();
            vector.addElement(NdDevInnovatorParameterResource.class);
            vector.addElement(NdDevEntityPlaceholderResource.class);
            Class argumentClasses[] = getArgumentResource().getUserEditableResourceClasses();
            for(int i = 0; i < argumentClasses.length; i++)
                if(argumentClasses[i] != NdDevEntityPlaceholderResource.class)
                    vector.addElement(argumentClasses[i]);

            userEditableClasses = new Class[vector.size()];
            vector.copyInto(userEditableClasses);
        }
        return userEditableClasses;
    }

    public boolean canContainResourceClass(Class resourceClass)
    {
        // A class is accepted when either the template or its argument accepts it.
        return super.canContainResourceClass(resourceClass) || getArgumentResource().canContainResourceClass(resourceClass);
    }

    @Override
    public Class[] getExtraResourceClasses()
    {
        com.quarilix.devtools.flow.NdDevFlowTaskArgumentResource ndDevFlowTaskArgumentResource = getArgumentResource();
        // Uses the argument's runtime class, so a subclass instance yields the subclass.
        java.lang.Class argumentClass = ndDevFlowTaskArgumentResource.getClass();
        return (new Class[] {
            argumentClass
        });
    }

    public String getEntityType()
    {
        // The argument's entity type with "Template" appended; for example, "x" becomes
        // "xTemplate".
        return (new StringBuilder()).append(getArgumentResource().getEntityType()).append("Template").toString();
    }

    public String getLocalizedEntityType()
    {
        return NdStrings.lookup(getEntityType());
    }

    protected String getImageBaseName()
    {
        return getArgumentResource().getImageBaseName();
    }

    public String getEditorClassName()
    {
        // The editor name is this class's fully qualified name plus "Editor", which names the
        // editor class in the same package.
        return (new StringBuilder()).append(NdDevFlowTaskArgumentTemplateResource.class.getName()).append("Editor").toString();
    }

    public boolean isEntityContentManagementPropertiesCapable()
    {
        return true;
    }

    public NdInstantiationElement getEntityContentManagementProperties()
    {
        return getArgumentResource().getEntityContentManagementProperties();
    }
}
