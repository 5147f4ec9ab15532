package com.quarilix.template.repository.objects;

import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;

/**
 * An instance kept as an item of a project: an instantiation of the engine, of a template of
 * the project, whose values make the entity that the instance stands for.
 */
public class NdPromInstance extends NdInstantiation implements NdPromItemContent, NdPromNamed, com.quarilix.template.repository.NdPromItemStorageContent {
    private transient NdPromItem item;
    private transient NdPromProject project;
    private NdInstantiation instanceManagementProperties;
    private NdPromEntityContent resolvedEntityContent;

    public NdPromInstance(NdTemplate template) {
        super(template);
    }

    @Override
    protected NdInstantiation newCopy(NdTemplate template) {
        NdPromInstance copy = new NdPromInstance(template);
        copy.project = getProject();
        return copy;
    }

    public NdPromItem getItem() {
        return item;
    }

    public void setItem(NdPromItem item) {
        this.item = item;
    }

    /** The project of the instance's item, or the project the instance was made in. */
    public NdPromProject getProject() {
        return project != null ? project : (item != null ? item.getProject() : null);
    }

    public void setProject(NdPromProject project) {
        this.project = project;
    }

    /** The item type of the entity that the instance makes: the type of its template. */
    public int getType() {
        NdPromTemplate template = getPromTemplate();
        return template != null ? template.getType() : 0;
    }

    public int getSubType() {
        NdPromTemplate template = getPromTemplate();
        return template != null ? template.getSubType() : 0;
    }

    /** The instance's template when it is a template of a project, else null (also when it cannot be read). */
    private NdPromTemplate getPromTemplate() {
        try {
            return getTemplate() instanceof NdPromTemplate ? (NdPromTemplate) getTemplate() : null;
        } catch (NdTemplateException e) {
            return null;
        }
    }

    public NdInstantiation getInstanceManagementProperties() throws NdRomException {
        return instanceManagementProperties;
    }

    public void setInstanceManagementProperties(NdInstantiation properties) {
        this.instanceManagementProperties = properties;
    }

    /**
     * The entity that the instance makes. Until an entity was resolved with the instance's values,
     * it is a copy of the template's entity content; a filter's is its XML (see NdPromFilterContent).
     */
    public NdPromEntityContent getResolvedEntityContent() throws NdRomException {
        NdPromTemplate template = getPromTemplate();
        if (resolvedEntityContent == null && template != null) {
            NdPromEntityContent templateContent = template.getEntityContent();
            if (templateContent != null) {
                resolvedEntityContent = (NdPromEntityContent) templateContent.clone();
                resolvedEntityContent.setItem(item);
            } else if (template.getType() == 56) {
                resolvedEntityContent = new NdPromFilterContent(this);
            }
        }
        return resolvedEntityContent;
    }

    /** Forgets the entity made from the instance, so that it is made anew from the current values. */
    public void resetEntityContent() {
        resolvedEntityContent = null;
    }

    public void setResolvedEntityContent(NdPromEntityContent content) {
        this.resolvedEntityContent = content;
    }

    public NdPromEntity getResolvedEntity() throws NdRomException {
        return getResolvedEntityContent();
    }
}
