package com.quarilix.template.repository.component;

/**
 * Knows the archives that a web project's build path takes.
 */
public class NdWebProjectPublisher
{
    public static final String[] ARCHIVE_EXTENSIONS = { "jar", "zip", "war", "ear" };

    public boolean isArchive(String path)
    {
        if (path == null)
            return false;
        String p = path.toLowerCase();
        for (String e : ARCHIVE_EXTENSIONS)
            if (p.endsWith("." + e))
                return true;
        return false;
    }
}
