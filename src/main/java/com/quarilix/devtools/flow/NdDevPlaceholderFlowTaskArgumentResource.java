/*
 * Wraps a flow task argument placeholder content object as an editable resource, paired with a
 * companion entity-placeholder resource built on the same wrapped object. The repository
 * connection GUID is copied to the companion at construction, and setParentResource forwards each
 * new parent to it, so the companion resolves references in the same context as this resource.
 * Icon, tooltip, referenced resource and referenced parameter all come from the companion, and the
 * label is the placeholder's display reference. The four sync hooks for names and placeholders are
 * overridden with empty bodies and do nothing.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowTaskArgumentContentPlaceholder;

import java.awt.Image;

public class NdDevPlaceholderFlowTaskArgumentResource extends NdDevFlowTaskArgumentResource {

    /**
     * Companion sharing this resource's wrapped object; set in the constructor after the
     * superclass constructor finishes.
     */
    private NdDevRuleflowTemplateEntityPlaceholderResource entityPlaceholder = null;

    public NdDevPlaceholderFlowTaskArgumentResource (NdDevResourceManager manager) {
        // New placeholder content is built from an empty string and true and passed to the full
        // constructor.
        this (manager, new NdPromFlowTaskArgumentContentPlaceholder ("", true));
    }

    public NdDevPlaceholderFlowTaskArgumentResource (NdDevResourceManager manager, NdPromFlowTaskArgumentContentPlaceholder wrappedObject) {
        super (manager, wrappedObject);

        this.entityPlaceholder = new NdDevRuleflowTemplateEntityPlaceholderResource (manager, wrappedObject);
        // Copied once after super has run; later GUID changes on this resource are not forwarded
        // by this class.
        this.entityPlaceholder.setRepositoryConnectionGUID (this.getRepositoryConnectionGUID ());
    }

    public NdDevRuleflowTemplateEntityPlaceholderResource getEntityPlaceholder () {
        return this.entityPlaceholder;
    }

    public void setParentResource (NdDevResource parentResource) {
        super.setParentResource (parentResource);
        // findReferencedParameter reaches the project through the companion's parent when the
        // manager has none, so the parent must be forwarded.
        this.entityPlaceholder.setParentResource (parentResource);
    }

    private NdPromFlowTaskArgumentContentPlaceholder getPlaceholderContent () {
        return (NdPromFlowTaskArgumentContentPlaceholder) this.getWrappedObject ();
    }

    protected Object cloneWrappedObject () {
        return this.getPlaceholderContent ().clone ();
    }

    protected void syncNameContent () {
    }

    protected void syncWrappedObjectName (NdTextContent content) {
    }

    /**
     * The sync hooks here have empty bodies, so name and placeholder synchronisation is skipped.
     */
    protected void onPlaceholderSynced () {
    }

    protected void syncPlaceholderName (NdTextContent content) {
    }

    public String getLabel () {
        return ((NdPromFlowTaskArgumentContentPlaceholder) this.getWrappedObject ()).getPlaceholder ().getDisplayReference ();
    }

    /**
     * No name tags allowed, never breakable, edits itself, and always needs a modal editor.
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
        // Yields null if the manager has no project; otherwise the project resolves the
        // companion's reference.
        if (project != null && this.entityPlaceholder != null) {
            return project.lookupResourceForParameterReference (this.entityPlaceholder);
        } else {
            return null;
        }
    }

    public NdDevInnovatorParameterResource findReferencedParameter () {
        NdTextContent value = this.entityPlaceholder.getValue ();
        // A null or empty companion value skips the lookup and returns null.
        if (value != null && !value.isEmpty ()) {
            NdDevProjectResource project = this.getResourceManager ().getProjectResource ();
            if (project == null) {
                // Without a project from the manager, the companion's parent supplies it.
                project = ((NdDevResource) this.entityPlaceholder).getParentResource ().getProject ();
            }
            NdDevInnovatorParameterResource [] parameters = project.lookupParametersForParameterReference (this.entityPlaceholder);
            if (parameters.length > 0) {
                // The last match wins: four matches return index 3; an empty result falls through
                // to null.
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
