/*
 * Wraps a decision-branch placeholder content object as an editable resource and pairs it with a
 * companion entity-placeholder resource built over the same wrapped object. The constructor copies
 * the repository connection GUID onto the companion, and setParentResource keeps the companion's
 * parent in step with this one, so lookups made through the companion run in this resource's
 * context. Icon, tooltip, referenced resource and referenced parameter are all obtained through
 * the companion, while the label comes from the placeholder's display reference. Four inherited
 * name and placeholder sync hooks are overridden with empty bodies, so calls to them do nothing
 * here.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionBranchContentPlaceholder;

import java.awt.Image;

public class NdDevPlaceholderBranchResource extends NdDevBranchResource {

    /**
     * Companion resource over the same wrapped object, assigned in the constructor once the
     * superclass constructor has returned.
     */
    private NdDevRuleflowTemplateEntityPlaceholderResource entityPlaceholder = null;

    public NdDevPlaceholderBranchResource (NdDevResourceManager manager) {
        // Builds new placeholder content from an empty string and true, then hands it to the
        // two-argument constructor.
        this (manager, new NdPromFlowDecisionBranchContentPlaceholder ("", true));
    }

    public NdDevPlaceholderBranchResource (NdDevResourceManager manager, NdPromFlowDecisionBranchContentPlaceholder wrappedObject) {
        super (manager, wrappedObject);

        this.entityPlaceholder = new NdDevRuleflowTemplateEntityPlaceholderResource (manager, wrappedObject);
        // The GUID is read from this resource after super has run and copied once; nothing in this
        // class passes later GUID changes on to the companion.
        this.entityPlaceholder.setRepositoryConnectionGUID (this.getRepositoryConnectionGUID ());
    }

    public NdDevRuleflowTemplateEntityPlaceholderResource getEntityPlaceholder () {
        return this.entityPlaceholder;
    }

    public void setParentResource (NdDevResource parentResource) {
        super.setParentResource (parentResource);
        // The companion's parent matters: findReferencedParameter falls back to the companion's
        // parent project when the resource manager has none.
        this.entityPlaceholder.setParentResource (parentResource);
    }

    private NdPromFlowDecisionBranchContentPlaceholder getPlaceholderContent () {
        return (NdPromFlowDecisionBranchContentPlaceholder) this.getWrappedObject ();
    }

    protected Object cloneWrappedObject () {
        // Copies come from the typed content's own clone.
        return this.getPlaceholderContent ().clone ();
    }

    /**
     * Empty overrides: inherited name and placeholder synchronisation requests are ignored for
     * this resource.
     */
    protected void syncNameContent () {
    }

    protected void syncWrappedObjectName (NdTextContent content) {
    }

    protected void onPlaceholderSynced () {
    }

    protected void syncPlaceholderName (NdTextContent content) {
    }

    public String getLabel () {
        return ((NdPromFlowDecisionBranchContentPlaceholder) this.getWrappedObject ()).getPlaceholder ().getDisplayReference ();
    }

    /**
     * The placeholder allows no tags in its name, is never breakable, is edited as itself, and
     * always asks for a modal editor.
     */
    public boolean isTagAllowedInName (int tag) {
        return false;
    }

    public boolean isBreakable () {
        return false;
    }

    public NdDevResource getResourceToEdit () {
        return this;
    }

    public boolean isModalEditorRequired () {
        return true;
    }

    public NdDevResource findReferencedResource () {
        NdDevProjectResource project = this.getResourceManager ().getProjectResource ();
        // Returns null whenever the resource manager has no project; otherwise the project
        // resolves the resource that the companion refers to.
        if (project != null && this.entityPlaceholder != null) {
            return project.lookupResourceForParameterReference (this.entityPlaceholder);
        } else {
            return null;
        }
    }

    public NdDevInnovatorParameterResource findReferencedParameter () {
        NdTextContent value = this.entityPlaceholder.getValue ();
        // Only a non-null, non-empty companion value is looked up; anything else yields null.
        if (value != null && !value.isEmpty ()) {
            NdDevProjectResource project = this.getResourceManager ().getProjectResource ();
            if (project == null) {
                // Fallback when the manager has no project: use the project of the companion's
                // parent.
                project = ((NdDevResource) this.entityPlaceholder).getParentResource ().getProject ();
            }
            NdDevInnovatorParameterResource [] parameters = project.lookupParametersForParameterReference (this.entityPlaceholder);
            if (parameters.length > 0) {
                // When several parameters match, the last wins; with three matches, index 2 is
                // returned, and with none the method returns null.
                return parameters [parameters.length - 1];
            }
        }
        return null;
    }

    public Image getEnabledImage () {
        return this.entityPlaceholder.getEnabledImage ();
    }

    public String getEditorToolTipText () {
        return this.entityPlaceholder.getEditorToolTipText ();
    }

}
