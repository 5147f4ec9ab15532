/*
 * Acts as the top folder of a repository tree and holds state shared by the resources beneath it.
 * It owns a resource lookup table and tracks a current folder, which starts as the root itself.
 * Its name comes from the directory's storage name. Renaming, transfer and undo are all refused.
 * The explorer tooltip is built once from the active repository connection and then cached.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.rules.NdDevResourceLookupTable;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.template.repository.NdRomVersioningDirectory;

public class NdDevRepositoryRootResource extends NdDevRepositoryFolderResource {
    /**
     * Starts as this root; callers move it with setCurrentFolder, and dispose sets it to null.
     */
    private NdDevRepositoryFolderResource currentFolder;
    /**
     * Each root has its own table, created in the constructor and emptied when the root is
     * disposed.
     */
    private NdDevResourceLookupTable lookupTable;
    private String tooltipText;

    public NdDevRepositoryRootResource(NdDevResourceManager p_resourceManager, NdRomVersioningDirectory p_dir) {
        super(p_resourceManager, p_dir);
        lookupTable = new NdDevResourceLookupTable();
        currentFolder = this;
    }

    /**
     * The self-reference in currentFolder is dropped before the parent dispose runs. The table is
     * cleared only afterwards, so the parent's disposal still sees the entries.
     */
    public void dispose() {
        currentFolder = null;
        super.dispose();
        lookupTable.clear();
    }

    public NdDevResourceLookupTable getResourceLookupTable() {
        return lookupTable;
    }

    @Override
    protected void syncNameContent() {
        setName(getDirectory().getStorageName());
    }

    @Override
    protected void syncWrappedObjectName(NdTextContent p_name) {
    }

    public String getEntityType() {
        return "RepositoryRoot";
    }

    public String getLocalizedEntityType() {
        return NdStrings.getString("RepositoryResourceType");
    }

    public boolean isNameEditable() {
        return false;
    }

    public boolean isTransferable() {
        return false;
    }

    public boolean isUndoSupported(int action) {
        return false;
    }

    public String getImageBaseName() {
        return "IRepository";
    }

    @Override
    public String getExplorerTooltipText() {
        // Computed on first request and cached, so later changes to the connection are not
        // reflected. File connections add their folder in brackets, for example a connection named
        // Main in folder F gives "Main [F]".
        if (tooltipText == null) {
            NdRepositoryConnection conn = getResourceManager().getRepositoryManager().getConnectionHolder().getRepositoryConnection();
            tooltipText = conn.getName();
            if (conn instanceof NdFileRepositoryConnection) {
                tooltipText += " [" + ((NdFileRepositoryConnection) conn).getRepositoryFolder() + "]";
            }
        }
        return tooltipText;
    }

    public NdDevRepositoryFolderResource getCurrentFolder() {
        return currentFolder;
    }

    public void setCurrentFolder(NdDevRepositoryFolderResource p_currentFolder) {
        currentFolder = p_currentFolder;
    }
}
