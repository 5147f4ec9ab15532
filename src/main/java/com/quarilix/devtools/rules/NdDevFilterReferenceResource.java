/*
 * Represents a link to a filter instance file in the resource tree, with its own image and one
 * comments object shared by every instance. Deletion requires a parent that is not read-only and,
 * when a project is open, write access to the project's filter location. A ROM error during that
 * check is shown and denies deletion.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;

public class NdDevFilterReferenceResource extends NdDevReferenceResource {
    /**
     * One static content object serves every instance, so no instance carries comments of its own.
     */
    private static final NdTextContent comments = new NdTextContent();

    public NdDevFilterReferenceResource(NdDevResourceManager resourceManager,
                                        NdDevInnovatorInstanceFileResource fileResource) {
        super(resourceManager, fileResource);
    }
    public NdDevFilterReferenceResource(NdDevResourceManager resourceManager, NdLocation location) {
        super(resourceManager, location);
    }

    /**
     * The target is cast, so it must be an instance file resource.
     */
    public NdDevInnovatorInstanceFileResource getInstanceResource() {
        return (NdDevInnovatorInstanceFileResource)getTarget();
    }

    @Override
    public boolean canDelete() {
        // A link with no parent cannot be deleted.
        NdDevResource parent = getParentResource();
        if (parent == null)
            return false;

        try {
            NdDevProjectResource projectResource =
                    getResourceManager().getProjectManager2().getProjectResource();
            if (projectResource != null) {
                NdPromProject project = projectResource.getPromProject();
                if (project != null) {
                    // When both a project resource and its PROM project exist, write access to the
                    // filter location is required; otherwise the check is skipped and the parent's
                    // read-only state decides.
                    NdLocation write_filter_loc = project.getFilterLocation();
                    if (!projectResource.isWriteAuthorized(write_filter_loc))
                        return false;
                }
            }
        } catch (NdRomException e) {
            getResourceManager().showException(e);
            return false;
        }

        return ! parent.isReadOnly();
    }

    /**
     * @return "ProjectFilterReference"
     */
    @Override
    public String getImageBaseName() {
        return "ProjectFilterReference";
    }

    /**
     * @return blank comments' content; this resource has no comments field
     */
    @Override
    public NdTextContent getCommentsContent() {
        return comments;
    }
}
