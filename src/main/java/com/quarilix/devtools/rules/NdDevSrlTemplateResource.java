package com.quarilix.devtools.rules;

import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.util.NdBaseObject;

import java.util.Vector;

/**
 * TEA resource corresponding SRL template
 */
public class NdDevSrlTemplateResource extends NdDevTemplateResource {
    /**
     * Filled on the first call to getUserEditableResourceClasses and kept from then on.
     */
    private Class[] userEditableClasses;

    /**
     * Construct a resource over a decoded Template Object
     *
     * @param resourceManager the Resource Manager
     * @param wrappedObject   the Template Object to be wrapped
     */
    public NdDevSrlTemplateResource(NdDevResourceManager resourceManager, NdPromTemplate wrappedObject) {
        super(resourceManager, wrappedObject);
    }

    /**
     * Load the embedded resources
     */
    @Override
    protected void loadResources() {

        // Call super
        super.loadResources();

        // Add the SRL resource for the entity content,
        // unless the content is of type 54
        NdPromEntityContent content = getTemplate().getEntityContent();
        // The template must carry entity content, so this is asserted before its type is read.
        NdBaseObject.advAssert(content != null);
        // Content of type 54 gets no SRL child resource.
        if (content.getType() != 54) {
            NdDevResource resource = createResource(content);
            if (resource != null) {
                // The child takes the template's read-only state as it is at load time.
                resource.setReadOnly(isReadOnly());
                addResource(resource);
            }
        }
    }

    /**
     * Create the SRL resource.
     */
    protected NdDevResource createResource(NdPromEntityContent content) {
        // Create resource, if appropriate
        return getResourceManager().getResourceFactory().createResource(content.getType(), content.getSubType(), content);
    }

    /**
     * Return the SRL resource
     */
    public NdDevResource getSrlResource() {
        // Relies on loadResources having added an SRL child; if there are several, the first is
        // used.
        return getResources(NdDevSrlResource.class)[0];
    }

    /**
     * Return the user editable resource classes
     */
    @Override
    public Class[] getUserEditableResourceClasses() {

        // Initialize as needed
        if (userEditableClasses == null) {

            // Add our own classes first
            Vector vc = new Vector();
            // The template's own classes come first, ahead of those from the SRL child.
            vc.addElement(NdDevInnovatorParameterResource.class);
            vc.addElement(NdDevEntityPlaceholderResource.class);

            // Add inner ones, being careful not to add
            // excluded classes
            Class[] srlClasses =
                    getSrlResource().getUserEditableResourceClasses();
            for (int i = 0; i < srlClasses.length; i++) {
                // The placeholder class is already in the list, so it is skipped here to avoid
                // listing it twice.
                if (srlClasses[i] != NdDevEntityPlaceholderResource.class)
                    vc.addElement(srlClasses[i]);
            }

            // Cache resolved local copy
            userEditableClasses = new Class[vc.size()];
            vc.copyInto(userEditableClasses);
        }

        // Return local copy
        return userEditableClasses;
    }

    /**
     * Returns a flag indicating whether the resource
     * can contain resources of the given class.
     */
    @Override
    public boolean canContainResourceClass(Class rc) {
        // A class is accepted if either the template or its SRL child can hold it.
        return super.canContainResourceClass(rc) ||
                getSrlResource().canContainResourceClass(rc);
    }

    /**
     * Return any extra resource classes supported by the template.
     */
    @Override
    public Class[] getExtraResourceClasses() {
        Class rca[] = new Class[1];
        // Uses the child's runtime class, so a subclass is reported rather than NdDevSrlResource.
        rca[0] = getSrlResource().getClass();
        return rca;
    }

    /**
     * Returns the entity type name for this object,
     * the SRL resource's entity type with the
     * "Template" suffix
     */
    @Override
    public String getEntityType() {
        // For example, a child type "Rule" gives "RuleTemplate"; getLocalizedEntityType also uses
        // the result as its string key.
        return getSrlResource().getEntityType() + "Template";
    }

    /**
     * Returns the localized entity type name for this object.
     */
    @Override
    public String getLocalizedEntityType() {
        return NdStrings.get(getEntityType());
    }

    /**
     * Return the base image name
     */
    @Override
    protected String getImageBaseName() {
        return getSrlResource().getImageBaseName();
    }

    /**
     * Returns the resource editor class for the resource class,
     * formed by appending "Editor" to the full name of the
     * resource class.
     */
    @Override
    public String getEditorClassName() {
        // Uses this class's name rather than getClass(), so subclasses resolve to the same
        // NdDevSrlTemplateResourceEditor.
        return NdDevSrlTemplateResource.class.getName() + "Editor";
    }

    /**
     * Returns flag indicating if the resource supports
     * entity content management properties.
     */
    @Override
    public boolean isEntityContentManagementPropertiesCapable() {
        return true;
    }

    /**
     * Returns the entity content management properties of the SRL resource.
     */
    @Override
    public NdInstantiationElement getEntityContentManagementProperties() {
        // Delegated to the SRL child rather than read from the template.
        return getSrlResource().getEntityContentManagementProperties();
    }


}
