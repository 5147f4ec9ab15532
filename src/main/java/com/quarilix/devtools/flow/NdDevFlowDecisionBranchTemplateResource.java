/*
 * A template resource whose template holds a decision branch. The constructors and clone call
 * initBranch, which starts the branch's rule-flow wrapper. Inserted or removed generic flow items
 * are written into the template's flow content, and every other child goes to the superclass. The
 * class also declares which block classes users may insert, which classes it can contain, and
 * finds its editor by name.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.flow.NdPromFlowFlowContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowGenericFlowItemContent;

/**
 * Templated version of NdDevDecisionBranchResource
 */
public class NdDevFlowDecisionBranchTemplateResource extends NdDevBranchTemplateResource {

    public NdDevFlowDecisionBranchTemplateResource(NdDevResourceManager resourceManager) {
        // The number passed to createTemplate selects which template the factory builds; this
        // constructor always uses the same one.
        super(resourceManager, resourceManager.getResourceFactory()
                .createTemplate(46));
        // Runs after super, because the branch resource comes from the template passed to the
        // superclass.
        initBranch();
    }


    public NdDevFlowDecisionBranchTemplateResource(NdDevResourceManager resourceManager,
                                                   NdPromTemplate promTemplate) {
        super(resourceManager, promTemplate);
        initBranch();
    }

    private void initBranch() {
        // The cast relies on the template holding a decision branch; any other branch resource
        // throws ClassCastException.
        NdDevDecisionBranchResource branch =
                (NdDevDecisionBranchResource) getBranchResource();
        branch.initRuleFlowWrapper();

    }


    protected void syncWrappedEntityInsertAt(Object child, int index) {
        // The template's entity content is cast to flow content, and the item is inserted at the
        // given index. Any other child type is handled by the superclass.
        if (child instanceof NdPromFlowGenericFlowItemContent) {
            NdPromTemplate template = getTemplate();
            NdPromFlowFlowContent flowFlowContent =
                    (NdPromFlowFlowContent) template.getEntityContent();
            flowFlowContent.insertFlowGenericFlowItemContentAt(((NdPromFlowGenericFlowItemContent) child), index);
        } else {
            super.syncWrappedEntityInsertAt(child, index);
        }
    }


    protected void syncWrappedEntityRemove(Object child) {
        // Mirrors the insert case for removal.
        if (child instanceof NdPromFlowGenericFlowItemContent) {
            NdPromTemplate template = getTemplate();
            NdPromFlowFlowContent flowFlowContent =
                    (NdPromFlowFlowContent) template.getEntityContent();
            flowFlowContent.removeFlowGenericFlowItemContent((NdPromFlowGenericFlowItemContent) child);
        } else {
            super.syncWrappedEntityRemove(child);
        }
    }


    /**
     * Returns a new array on each call: one parameter resource class plus six block classes.
     */
    public Class[] getUserEditableResourceClasses() {
        // the user-editable resources that may be inserted here
        return new Class[]{
                NdDevInnovatorParameterResource.class,
                NdDevPlaceholderBlockResource.class,
                NdDevTaskBlockResource.class, NdDevSubflowBlockResource.class,
                NdDevEventBlockResource.class, NdDevLoopBlockResource.class,
                NdDevDecisionBlockResource.class};
    }

    /**
     * Checks for exact class equality, so a subclass of these blocks is accepted only if the
     * superclass accepts it.
     */
    public boolean canContainResourceClass(Class resourceClass) {
        return super.canContainResourceClass(resourceClass)
                || NdDevPlaceholderBlockResource.class == resourceClass
                || NdDevTaskBlockResource.class == resourceClass
                || NdDevSubflowBlockResource.class == resourceClass
                || NdDevEventBlockResource.class == resourceClass
                || NdDevLoopBlockResource.class == resourceClass
                || NdDevDecisionBlockResource.class == resourceClass;
    }


    /**
     * Declares the decision branch class as an extra resource class.
     */
    public Class[] getExtraResourceClasses() {
        return new Class[]{NdDevDecisionBranchResource.class};
    }


    /**
     * Built by name, giving
     * "com.quarilix.devtools.flow.NdDevFlowDecisionBranchTemplateResourceEditor". Renaming either
     * class breaks the match.
     */
    public String getEditorClassName() {
        return NdDevFlowDecisionBranchTemplateResource.class.getName() + "Editor";
    }

    public String getEntityType() {
        return "flowDecisionBranchTemplate";
    }

    public String getLocalizedEntityType() {
        return NdStrings.lookup("BranchTemplate");
    }

    protected String getImageBaseName() {
        return "Branch";
    }


    /**
     * Clone runs no constructor, so initBranch is called again here to initialise the copy's
     * branch.
     */
    public Object clone() {
        NdDevFlowDecisionBranchTemplateResource copy =
                (NdDevFlowDecisionBranchTemplateResource) super.clone();
        copy.initBranch();
        return copy;
    }

}
