/*
 * Presents a repository entry that is not held in the local project as a resource, carrying its
 * location, versioning directory, version result set and parent resource. The label comes from the
 * version result set's display name, then the repository entry's display name, then the last
 * location component. Entries named "__Items for__…", and the entries directly inside them, have
 * that label rewritten around the display name of a related repository entry. The image name
 * follows the entry type from the version result set.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomVersioningDirectory;

public class NdDevNonLocalResource extends NdDevResource {
    private static final String SEPARATOR = "/";
    private NdLocation location;
    private NdRomVersioningDirectory versioningDirectory;
    private NdRepositoryVersionResultSet versionResultSet;
    private NdDevResource parentResource;

    public NdDevNonLocalResource(NdDevResourceManager resourceManager, NdLocation location, NdRomEntry romEntry, NdRomVersioningDirectory versioningDirectory, NdRepositoryVersionResultSet versionResultSet, NdDevResource parentResource) {
        super(resourceManager, romEntry);
        this.location = location;
        this.versioningDirectory = versioningDirectory;
        this.versionResultSet = versionResultSet;
        this.parentResource = parentResource;
    }

    /**
     * Label of a "__Items for__X" folder is "RuleInstancesFor" formatted with X's display name; an
     * entry inside such a folder is prefixed "X/". Single-component locations keep the plain
     * display label.
     */
    @Override
    public String getLabel() {
        String label = getDisplayLabel();
        String folderName = "";
        String[] nameComponents = location.getComponents();
        if (nameComponents.length > 1) {
            boolean isParent = false;
            boolean isChild = false;
            // The last component is checked first, so when both of the last two components carry
            // the prefix, the entry is treated as the folder itself.
            if (nameComponents[nameComponents.length - 1].startsWith("__Items for__")) {
                isParent = true;
                folderName = nameComponents[nameComponents.length - 1];
            } else if (nameComponents[nameComponents.length - 2].startsWith("__Items for__")) {
                isChild = true;
                folderName = nameComponents[nameComponents.length - 2];
            }
            if (isParent || isChild) {
                String parentDisplayName = "";
                try {
                    // Drops two components and appends the name after the prefix; for a child at
                    // [a, "__Items for__R1", x] this looks up [a, R1], the folder's sibling.
                    NdLocation parentLocation = location.removeLastExternalComponent().removeLastExternalComponent().appendExternalComponent((folderName.substring("__Items for__".length())));
                    NdRomEntry parent = getResourceManager().getRepositoryManager().getRepository().getRoot().lookupEntry(parentLocation);
                    // Lookup failures and a missing entry leave the name empty, which selects the
                    // folder-name fallback below.
                    if (parent != null) {
                        parentDisplayName = parent.getDisplayName();
                    }
                } catch (NdRepositoryException e) {
                } catch (NdRomException e) {
                }
                if (parentDisplayName != null && parentDisplayName.length() > 0) {
                    if (isChild) {
                        label = parentDisplayName + "/" + label;
                    } else {
                        label = NdStrings.getFormattedString("RuleInstancesFor", parentDisplayName);
                    }
                } else {
                    // there is no "Display Name" attribute
                    // extract the name from the folder name
                    folderName = folderName.substring("__Items for__".length());
                    if (isChild) {
                        label = folderName + "/" + label;
                    } else {
                        label = NdStrings.getFormattedString("RuleInstancesFor", folderName);
                    }
                }
            }
        }
        return label;
    }

    /**
     * Tries the version result set's name, then the repository entry's name; an empty name, a null
     * entry or a lookup error falls back to the last location component.
     */
    private String getDisplayLabel() {
        String displayName = versionResultSet.getDisplayName();
        if (displayName == null || displayName.length() <= 0) {
            try {
                NdRomEntry romEntry = getRomEntry();
                if (romEntry != null) {
                    displayName = romEntry.getDisplayName();
                    if (displayName == null || displayName.length() <= 0) {
                        displayName = location.getComponent(location.getComponentLength() - 1);
                    }
                } else {
                    displayName = location.getComponent(location.getComponentLength() - 1);
                }
            } catch (NdRomException e) {
                displayName = location.getComponent(location.getComponentLength() - 1);
            }
        }
        return displayName;
    }

    public NdLocation getLocation() {
        return location;
    }

    /**
     * @return the resource of the open project at this entry's location, or null when no project
     * is open or it holds none there
     */
    public NdDevResource getLocalResource() {
        NdDevProjectResource project = getResourceManager().getProjectManager2().getProjectResource();
        return project == null ? null : NdDevResourceManager.findResourceAtLocation(project, location);
    }

    public NdRomVersioningDirectory getVersioningDirectory() {
        return versioningDirectory;
    }

    public NdDevResource getParentResource() {
        return parentResource;
    }

    @Override
    public String getImageBaseName() {
        // Entries of type 2 get a folder image, with a separate name when the builder runs under
        // Eclipse; every other type gets "File".
        if (versionResultSet.getEntryType() == 2) {
            if (getResourceManager().getBuilderContext().getBuilderArgs().isEclipse()) {
                return "Folder_Eclipse";
            }
            return "Folder";
        }
        return "File";
    }
}
