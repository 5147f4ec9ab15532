/*
 * Walks the locations recorded as created during a copy session and deletes each entry still
 * present in the copied project's tree.
 */
package com.quarilix.template.repository.impl;

import java.util.List;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromProjectCopierSessionData;
import com.quarilix.template.repository.NdPromProjectReverter;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomVersioningDirectory;

/**
 * Undoes a failed project copy: deletes what it created, the latest first.
 */
public class NdDefaultPromProjectReverter implements NdPromProjectReverter
{
    private final NdPromProject projectCopy;
    private final NdPromProjectCopierSessionData sessionData;

    public NdDefaultPromProjectReverter(NdPromProject projectCopy, NdPromProjectCopierSessionData sessionData)
    {
        this.projectCopy = projectCopy;
        this.sessionData = sessionData;
    }

    public void revertProject() throws NdRomException
    {
        List<NdLocation> created = sessionData.getCreated();
        // Runs from the last recorded location down to index 0, so entries are removed in the
        // reverse of the order they were recorded; an empty list deletes nothing.
        for (int i = created.size() - 1; i >= 0; i--)
        {
            NdRomEntry e = projectCopy.getRomRoot().lookupEntry(created.get(i));
            // The entry is already gone from the tree or was never made, so there is nothing to
            // undo.
            if (e == null)
                continue;
            NdRomDirectory parent = e.getParentDirectory();
            // Only entries whose parent is a versioning directory are deleted, by storage name;
            // any other entry is left in place.
            if (parent instanceof NdRomVersioningDirectory)
                ((NdRomVersioningDirectory) parent).deleteEntry(e.getStorageName());
        }
    }
}
