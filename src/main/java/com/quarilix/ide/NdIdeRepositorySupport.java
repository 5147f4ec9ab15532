package com.quarilix.ide;

import com.quarilix.devtools.rules.NdDevResource;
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

    /** An item may be written unless its repository entry is protected. */
    public static boolean canWrite(NdDevResource resource) throws NdRomException {
        NdRomEntry entry = resource.getRomEntry();
        return entry == null || !entry.isProtected();
    }
}
