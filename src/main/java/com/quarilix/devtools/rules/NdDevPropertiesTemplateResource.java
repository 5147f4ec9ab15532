/*
 * Wraps a properties template from the template repository as a resource node. Loading builds one
 * child resource for each property content entry, in array order: a placeholder resource for
 * placeholder entries and a property resource for all others. Inserting or removing a wrapped
 * property content is mirrored into the template's properties content list, while other entities
 * go to the superclass. The remaining overrides give the type key, localized name, icon base name
 * and the child classes the node offers or accepts.
 */
package com.quarilix.devtools.rules;

/**
 * Contains all of the information about a properties template entity.
 *
 */

public class NdDevPropertiesTemplateResource extends NdDevTemplateResource {
    public NdDevPropertiesTemplateResource(NdDevResourceManager mngr) {
        // Creates a new template from the manager's resource factory, passing 25 to
        // createTemplate.
        super(mngr, mngr.getResourceFactory().createTemplate(25));
    }

    public NdDevPropertiesTemplateResource(NdDevResourceManager mngr, com.quarilix.template.repository.objects.NdPromTemplate tmpl) {
        super(mngr, tmpl);
    }

    @Override
    protected void loadResources() {
        super.loadResources();

        // The template's entity content must be an NdPromSrlPropertiesContent; any other type
        // makes this cast throw ClassCastException.
        com.quarilix.template.repository.objects.rules.NdPromSrlPropertiesContent content =
            (com.quarilix.template.repository.objects.rules.NdPromSrlPropertiesContent) getTemplate().getEntityContent();
        com.quarilix.template.repository.objects.rules.NdPromSrlPropertyRawContent[] properties =
            content.getSrlPropertyContents();
        for (int i = 0; i < properties.length; i++) {
            NdDevResource propertyEntity = null;
            // Placeholder entries are checked first; every other entry is cast to the concrete
            // property content class.
            if (properties[i] instanceof com.quarilix.template.repository.objects.rules.NdPromSrlPropertyContentPlaceholder) {
                propertyEntity =
                    new NdDevPropertyEntityPlaceholderResource(
                        getResourceManager(),
                        (com.quarilix.template.repository.objects.rules.NdPromSrlPropertyContentPlaceholder) properties[i]);
            } else {
                propertyEntity =
                    new NdDevSrlPropertyResource(
                        getResourceManager(),
                        (com.quarilix.template.repository.objects.rules.NdPromSrlPropertyContent) properties[i]);
            }
            com.quarilix.util.NdBaseObject.advAssert(propertyEntity != null);

            addResource(propertyEntity);
        }
    }

    @Override
    protected void syncWrappedEntityInsertAt(Object entity, int index) {
        // A raw property content is inserted into the template's list at the same index as the new
        // child, which keeps children and content entries aligned.
        if (entity instanceof com.quarilix.template.repository.objects.rules.NdPromSrlPropertyRawContent) {
            com.quarilix.template.repository.objects.rules.NdPromSrlPropertyRawContent nprop =
                (com.quarilix.template.repository.objects.rules.NdPromSrlPropertyRawContent) entity;
            com.quarilix.template.repository.objects.rules.NdPromSrlPropertiesContent conf =
                (com.quarilix.template.repository.objects.rules.NdPromSrlPropertiesContent) getTemplate().getEntityContent();

            conf.insertSrlPropertyContentAt(nprop, index);
        } else {
            super.syncWrappedEntityInsertAt(entity, index);
        }
    }

    @Override
    protected void syncWrappedEntityRemove(Object entityToRemove) {
        // Removal by object, not index, so the content entry that is removed is the one this child
        // wraps.
        if (entityToRemove instanceof com.quarilix.template.repository.objects.rules.NdPromSrlPropertyRawContent) {
            com.quarilix.template.repository.objects.rules.NdPromSrlPropertyRawContent property =
                (com.quarilix.template.repository.objects.rules.NdPromSrlPropertyRawContent) entityToRemove;
            com.quarilix.template.repository.objects.rules.NdPromSrlPropertiesContent properties =
                (com.quarilix.template.repository.objects.rules.NdPromSrlPropertiesContent) getTemplate().getEntityContent();

            properties.removeSrlPropertyContent(property);
        } else {
            super.syncWrappedEntityRemove(entityToRemove);
        }
    }

    @Override
    public Class[] getUserEditableResourceClasses() {
        return (new Class[] {
                   NdDevInnovatorParameterResource.class,
                   NdDevEntityPlaceholderResource.class,
                   NdDevSrlPropertyResource.class
               });
    }

    @Override
    public boolean canContainResourceClass(Class cls) {
        // The exact-class comparisons admit only these two classes, not their subclasses, beyond
        // what the superclass accepts.
        return (super.canContainResourceClass(cls) || NdDevEntityPlaceholderResource.class == cls || NdDevSrlPropertyResource.class == cls);
    }

    @Override
    public Class[] getExtraResourceClasses() {
        return (new Class[] { NdDevSrlPropertyResource.class });
    }

    @Override
    public String getEntityType() {
        // Fixed type key; the localized name below is looked up with the same key.
        return ("propertiesTemplate");
    }

    @Override
    public String getLocalizedEntityType() {
        return (NdStrings.get("propertiesTemplate"));
    }

    @Override
    protected String getImageBaseName() {
        return ("PropertiesTemplate");
    }
}
