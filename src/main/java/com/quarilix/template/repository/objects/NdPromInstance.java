package com.quarilix.template.repository.objects;

import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationFix;
import com.quarilix.template.engine.NdInstantiationFixer;
import com.quarilix.template.engine.NdInstantiationRuntimeException;
import com.quarilix.template.engine.NdStructureChangedEvent;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdValueChangedEvent;
import com.quarilix.template.metaphor.NdMetaphorRules;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.deploy.NdPromResolvedEntityException;

import java.util.ArrayList;
import java.util.Collections;

/**
 * An instance kept as an item of a project: an instantiation of the engine, of a template of
 * the project, whose values make the entity that the instance stands for.
 */
public class NdPromInstance extends NdInstantiation implements NdPromItemContent, NdPromNamed, com.quarilix.template.repository.NdPromItemStorageContent {
    private transient NdPromItem item;
    private transient NdPromProject project;
    private NdInstantiation instanceManagementProperties;
    private transient NdPromEntityContent resolvedEntityContent;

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
     * The entity that the instance makes: a copy of its template's entity content resolved with
     * the instance's values (NdPromEntityContent.resolve), a metaphor's with the rules of its
     * model in place of its "cases" (NdMetaphorRules), and named as the instance; a filter's is
     * its XML (see NdPromFilterContent). The instance is first given the additions that its
     * template's changes call for (NdInstantiationFixer: an element for each value holder added);
     * an element whose holder is gone keeps its value, to be removed only when the user accepts it
     * (as NdDevFlowInstanceResourceEditor.applyFixes asks).
     * It is made again after a change of the instance.
     *
     * @throws NdPromResolvedEntityException when it can't be resolved, with the content as far as it was
     */
    public NdPromEntityContent getResolvedEntityContent() throws NdRomException {
        NdPromTemplate template = getPromTemplate();
        if (resolvedEntityContent == null && template != null) {
            try {
                ArrayList<NdInstantiationFix> additions = new ArrayList<NdInstantiationFix>();
                for (NdInstantiationFix fix : NdInstantiationFixer.findNeededFixesInInstantiation(this))
                    if (fix.getKind() != NdInstantiationFix.REMOVE_ELEMENT)
                        additions.add(fix);
                // one that fails (a holder not typed yet) doesn't keep the others from being made
                NdInstantiationFixer.applyFixes(this, additions.toArray(new NdInstantiationFix[additions.size()]));
            } catch (NdInstantiationRuntimeException e) {
                // a holder not typed yet gets no element: the resolve misses it only where a text uses it
            }
            NdPromEntityContent templateContent = template.getEntityContent();
            if (templateContent != null) {
                NdPromEntityContent content = (NdPromEntityContent) templateContent.clone();
                content.setItem(item);
                try {
                    content.resolve(NdMetaphorRules.insert(this, template, content), new ArrayList<NdTemplate>(Collections.singletonList(template)));
                } catch (NdTemplateException e) {
                    throw new NdPromResolvedEntityException(content, e.getMessage(), e);
                }
                if (getName() != null) {
                    content.setNameContent(new NdPromTextContent(getName()));
                }
                resolvedEntityContent = content;
            } else if (template.getType() == 56) {
                resolvedEntityContent = new NdPromFilterContent(this);
            }
        }
        return resolvedEntityContent;
    }

    @Override
    protected void notifyValueChanged(NdValueChangedEvent event) {
        resetEntityContent();
        super.notifyValueChanged(event);
    }

    @Override
    protected void notifyStructureChanged(NdStructureChangedEvent event) {
        resetEntityContent();
        super.notifyStructureChanged(event);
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
