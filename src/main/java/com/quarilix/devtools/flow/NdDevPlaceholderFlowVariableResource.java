/*
 * Wraps a flow variable placeholder content object as an editable resource, alongside a companion
 * entity-placeholder resource created over the same wrapped object. The constructor copies the
 * repository connection GUID to the companion, and setParentResource keeps the companion's parent
 * equal to this resource's, so the companion's lookups run in the same context. Icon, tooltip and
 * both reference lookups go through the companion, while the label is the placeholder's display
 * reference. Inherited hooks for name and placeholder synchronisation are overridden with empty
 * bodies and have no effect.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowVariableContentPlaceholder;

import java.awt.Image;

public class NdDevPlaceholderFlowVariableResource extends NdDevFlowVariableResource {

    /**
     * Companion built in the constructor over the wrapped variable placeholder, after the
     * superclass constructor returns.
     */
    private NdDevRuleflowTemplateEntityPlaceholderResource entityPlaceholder = null;

    public NdDevPlaceholderFlowVariableResource (NdDevResourceManager manager) {
        // Creates placeholder content from an empty string and true, then delegates to the full
        // constructor.
        this (manager, new NdPromFlowVariableContentPlaceholder ("", true));
    }

    public NdDevPlaceholderFlowVariableResource (NdDevResourceManager manager, NdPromFlowVariableContentPlaceholder wrappedObject) {
        super (manager, wrappedObject);

        this.entityPlaceholder = new NdDevRuleflowTemplateEntityPlaceholderResource (manager, wrappedObject);
        // One-time copy taken after super has run; this class forwards no later GUID changes to
        // the companion.
        this.entityPlaceholder.setRepositoryConnectionGUID (this.getRepositoryConnectionGUID ());
    }

    public NdDevRuleflowTemplateEntityPlaceholderResource getEntityPlaceholder () {
        return this.entityPlaceholder;
    }

    public void setParentResource (NdDevResource parentResource) {
        super.setParentResource (parentResource);
        // Keeps the companion's parent current, which findReferencedParameter uses when the
        // manager has no project.
        this.entityPlaceholder.setParentResource (parentResource);
    }

    private NdPromFlowVariableContentPlaceholder getPlaceholderContent () {
        return (NdPromFlowVariableContentPlaceholder) this.getWrappedObject ();
    }

    protected Object cloneWrappedObject () {
        return this.getPlaceholderContent ().clone ();
    }

    /**
     * Empty overrides make name and placeholder synchronisation calls do nothing for this
     * resource.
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
        return ((NdPromFlowVariableContentPlaceholder) this.getWrappedObject ()).getPlaceholder ().getDisplayReference ();
    }

    /**
     * Name tags are never allowed, the resource is never breakable, it edits itself, and its
     * editor is always modal.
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
        // Returns null without a project from the manager; otherwise the project looks up what the
        // companion refers to.
        if (project != null && this.entityPlaceholder != null) {
            return project.lookupResourceForParameterReference (this.entityPlaceholder);
        } else {
            return null;
        }
    }

    public NdDevInnovatorParameterResource findReferencedParameter () {
        NdTextContent value = this.entityPlaceholder.getValue ();
        // Skips the lookup and returns null when the companion's value is null or empty.
        if (value != null && !value.isEmpty ()) {
            NdDevProjectResource project = this.getResourceManager ().getProjectResource ();
            if (project == null) {
                // Falls back to the project reachable from the companion's parent.
                project = ((NdDevResource) this.entityPlaceholder).getParentResource ().getProject ();
            }
            NdDevInnovatorParameterResource [] parameters = project.lookupParametersForParameterReference (this.entityPlaceholder);
            if (parameters.length > 0) {
                // The last of several matches is returned, e.g. index 1 of two; no match gives
                // null.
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
