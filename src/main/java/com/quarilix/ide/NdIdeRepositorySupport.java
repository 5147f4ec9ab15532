package com.quarilix.ide;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.repository.base.NdRepositoryAuthorizationException;
import com.quarilix.repository.base.NdRepositoryAuthorizationManager;
import com.quarilix.repository.base.NdRepositoryDirectory;
import com.quarilix.repository.base.NdRepositoryDirectoryEntryAddAuthorizationRequest;
import com.quarilix.repository.base.NdRepositoryItem;
import com.quarilix.repository.base.NdRepositoryItemContentWriteAuthorizationRequest;
import com.quarilix.repository.base.internal.NdStoreWorkspace;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;

import java.io.FileNotFoundException;
import java.nio.file.NoSuchFileException;

/**
 * Repository facts the builder's explorers and editors need.
 */
public final class NdIdeRepositorySupport {
    /** Storage names of folders that keep the sub-instances of an item in files of their own end so. */
    public static final String SUB_INSTANCES_FOLDER_SUFFIX = ".instances";
    /** Storage names of the repository's own folders start so. */
    public static final String SYSTEM_FOLDER_PREFIX = ".";

    private NdIdeRepositorySupport() {
    }

    public static boolean isStorageFolderForSubInstancesStoredSeparately(NdRomEntry entry) {
        return entry instanceof NdRomDirectory && entry.getStorageName() != null
                && entry.getStorageName().endsWith(SUB_INSTANCES_FOLDER_SUFFIX);
    }

    public static boolean isSystemDirectory(NdPromDirectory directory) {
        return directory.getStorageName() != null && directory.getStorageName().startsWith(SYSTEM_FOLDER_PREFIX);
    }

    /** True when the exception, or one of its causes, says that a file is missing. */
    public static boolean isFileNotFoundException(Throwable exception) {
        for (Throwable t = exception; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (t instanceof FileNotFoundException || t instanceof NoSuchFileException)
                return true;
        }
        return false;
    }

    /**
     * An item may be written unless its repository entry is protected or the workspace's
     * authorization manager refuses the user the writing of its content (checkWriteAuthorized).
     */
    public static boolean canWrite(NdDevResource resource) throws NdRomException {
        NdRomEntry entry = resource.getRomEntry();
        return !isWriteRefused(resource) && (entry == null || !entry.isProtected());
    }

    /** True when the workspace's authorization manager refuses the user the writing of the item's content (checkWriteAuthorized). */
    public static boolean isWriteRefused(NdDevResource resource) throws NdRomException {
        try {
            checkWriteAuthorized(resource);
            return false;
        } catch (NdRomException e) {
            if (e.getException() instanceof NdRepositoryAuthorizationException)
                return true;
            throw e;
        }
    }

    /**
     * Throws the refusal of the workspace's authorization manager to let the user write the item's
     * content (of a folder, add entries), as the workspace throws it when the item is saved.
     */
    public static void checkWriteAuthorized(NdDevResource resource) throws NdRomException {
        NdRomEntry entry = resource.getRomEntry();
        NdRepositoryAuthorizationManager manager = entry != null && entry.getWorkspace() instanceof NdStoreWorkspace
                ? ((NdStoreWorkspace) entry.getWorkspace()).getAuthorizationManager() : null;
        try {
            if (manager != null && entry.getWorkspaceEntry() instanceof NdRepositoryItem)
                manager.checkAuthorizationRequest(new NdRepositoryItemContentWriteAuthorizationRequest(entry.getWorkspace(), (NdRepositoryItem) entry.getWorkspaceEntry()));
            else if (manager != null && entry.getWorkspaceEntry() instanceof NdRepositoryDirectory)
                manager.checkAuthorizationRequest(new NdRepositoryDirectoryEntryAddAuthorizationRequest(entry.getWorkspace(), (NdRepositoryDirectory) entry.getWorkspaceEntry()));
        } catch (NdRepositoryAuthorizationException e) {
            throw new NdRomException(e);
        }
    }
}
