package com.quarilix.repository.tools;

import java.io.File;

/**
 * Questions about folders that repositories are kept in.
 */
public final class NdRepositoryUtil
{
    private NdRepositoryUtil()
    {
    }

    /** @return whether the folder is (inside) a Subversion working copy. */
    public static boolean isSvnWorkingCopyDirectory(String path)
    {
        for (File f = path == null ? null : new File(path).getAbsoluteFile(); f != null; f = f.getParentFile())
            if (new File(f, ".svn").isDirectory())
                return true;
        return false;
    }
}
