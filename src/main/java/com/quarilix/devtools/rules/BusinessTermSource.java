package com.quarilix.devtools.rules;

import java.util.Vector;

import javax.swing.Icon;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * The builder's source of business terms: finds the code templates (condition, action and
 * expression, see NdDevCodeTemplateResource) that a business term resource (a class, property or
 * external method, see BusinessTermResource) holds among its child resources, and the icons and
 * tree children that show them. load(..) reads a folder's resources in, limited to those a filter
 * set by loadFiltered(..) allows; reset() drops the filter.
 * <p>
 * Where a method takes an enabledOnly flag, true counts only templates whose type info is enabled
 * (a template without type info counts as enabled).
 */
public class BusinessTermSource {

    private NdDevResourceFilter filter = NdDevResourceFilter.ALLOW_ALL;

    /** The builder hands in its context; the lookups need nothing of it but the resources. */
    public BusinessTermSource(NdAdvisorBuilderContext builderContext) {
    }

    /** Allows every resource again. */
    public void reset() {
        filter = NdDevResourceFilter.ALLOW_ALL;
    }

    /** Called when the builder closes. */
    public void dispose() {
        reset();
    }

    /** Limits the resources that load(..) and the template lookups take in. */
    public void loadFiltered(NdDevResourceFilter resourceFilter) {
        filter = (resourceFilter == null) ? NdDevResourceFilter.ALLOW_ALL : resourceFilter;
    }

    /** Reads in the child resources of the folder, and theirs, that the filter allows. */
    public void load(NdDevResource folder) {
        if (folder == null || !filter.isResourceAllowed(folder)) {
            return;
        }
        NdDevResource[] children = folder.getResources();
        for (int i = 0; i < children.length; i++) {
            load(children[i]);
        }
    }

    /** The business term templates among the resource's children, in their order. */
    public NdDevCodeTemplateResource[] getCodeTemplates(NdDevResource resource) {
        Vector found = new Vector();
        collectTemplates(resource, found);
        return toArray(found);
    }

    /**
     * The business term templates of the resource and of the business term resources it holds
     * (the properties and methods of a class).
     */
    public NdDevCodeTemplateResource[] findCodeTemplates(NdDevResource resource) {
        Vector found = new Vector();
        collectTemplates(resource, found);
        if (resource != null) {
            NdDevResource[] children = resource.getResources();
            for (int i = 0; i < children.length; i++) {
                if (children[i] instanceof BusinessTermResource) {
                    collectTemplates(children[i], found);
                }
            }
        }
        return toArray(found);
    }

    /** True when the resource, or a business term it holds, has business term templates. */
    public boolean isClassBased(NdDevResource resource) {
        return findCodeTemplates(resource).length > 0;
    }

    /** The resource's templates of one kind ("condition", "action" or "expression"). */
    public NdDevResource[] loadResources(NdDevResource resource, String kind) {
        NdDevCodeTemplateResource[] templates = getCodeTemplates(resource);
        Vector found = new Vector();
        for (int i = 0; i < templates.length; i++) {
            if (kind != null && kind.equals(templates[i].getTemplateKind())) {
                found.addElement(templates[i]);
            }
        }
        NdDevResource[] result = new NdDevResource[found.size()];
        found.copyInto(result);
        return result;
    }

    public boolean isConditionTemplate(NdDevResource resource, boolean enabledOnly) {
        return hasTemplate(resource, "condition", enabledOnly);
    }

    public boolean isActionTemplate(NdDevResource resource, boolean enabledOnly) {
        return hasTemplate(resource, "action", enabledOnly);
    }

    public boolean isExpressionTemplate(NdDevResource resource, boolean enabledOnly) {
        return hasTemplate(resource, "expression", enabledOnly);
    }

    /**
     * The icon of the first kind of template the term has, in the order condition, action,
     * expression; null when it has none.
     */
    public Icon getTermIcon(BusinessTermResource term, boolean enabledOnly) {
        if (!(term instanceof NdDevResource)) {
            return null;
        }
        NdDevResource resource = (NdDevResource) term;
        if (isConditionTemplate(resource, enabledOnly)) {
            return NdDevImage.getIcon(NdDevCodeTemplateResource.CONDITION_TEMPLATE_NAME);
        }
        if (isActionTemplate(resource, enabledOnly)) {
            return NdDevImage.getIcon(NdDevCodeTemplateResource.ACTION_TEMPLATE_NAME);
        }
        if (isExpressionTemplate(resource, enabledOnly)) {
            return NdDevImage.getIcon(NdDevCodeTemplateResource.EXPRESSION_TEMPLATE_NAME);
        }
        return null;
    }

    public Icon getIcon(BusinessTermResource term, boolean enabledOnly) {
        return getTermIcon(term, enabledOnly);
    }

    public Icon getResourceIcon(BusinessTermResource term, boolean enabledOnly) {
        return getTermIcon(term, enabledOnly);
    }

    private boolean hasTemplate(NdDevResource resource, String kind, boolean enabledOnly) {
        NdDevCodeTemplateResource[] templates = getCodeTemplates(resource);
        for (int i = 0; i < templates.length; i++) {
            if (kind.equals(templates[i].getTemplateKind())
                    && (!enabledOnly || templates[i].getTypeInfo() == null || templates[i].getTypeInfo().isEnabled())) {
                return true;
            }
        }
        return false;
    }

    private void collectTemplates(NdDevResource resource, Vector found) {
        if (resource == null || !filter.isResourceAllowed(resource)) {
            return;
        }
        NdDevResource[] children = resource.getResources(NdDevCodeTemplateResource.class);
        for (int i = 0; i < children.length; i++) {
            NdDevCodeTemplateResource template = (NdDevCodeTemplateResource) children[i];
            if (template.isBusinessTerm() && filter.isResourceAllowed(template) && !found.contains(template)) {
                found.addElement(template);
            }
        }
    }

    private static NdDevCodeTemplateResource[] toArray(Vector found) {
        NdDevCodeTemplateResource[] result = new NdDevCodeTemplateResource[found.size()];
        found.copyInto(result);
        return result;
    }
}
