package com.quarilix.template.repository.util;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Checks the files that projects are exported to and imported from.
 */
public final class NdPromProjectCopyUtil
{
    private NdPromProjectCopyUtil()
    {
    }

    /** @return why the file cannot be imported as an exported project, or null when it can. */
    public static String getIllegalExportMessage(String path)
    {
        if (path == null || path.trim().length() == 0)
            return "No file is given";
        File f = new File(path);
        if (!f.isFile())
            return "The file " + path + " does not exist";
        try (ZipFile z = new ZipFile(f))
        {
            return z.size() == 0 ? "The file " + path + " holds no project" : null;
        }
        catch (IOException e)
        {
            return "The file " + path + " is not an exported project: " + e.getMessage();
        }
    }
}
