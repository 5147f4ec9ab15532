/*
 * Turns a properties file into an NdRmaGenerationConfig and keeps no state between calls, so the
 * shared default instance can be reused. Missing keys leave the name and war location null and
 * both flags false. validateRmaGenerationConfig then rejects a missing name or location.
 */
package com.quarilix.template.repository.component;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads generation settings from a properties file: webProjectName, warLocation,
 * deleteExistingProject, overwriteExistingWar and buildPathEntry (entries separated by the path
 * separator).
 */
public class NdRmaGenerationConfigLoader
{
    private static final NdRmaGenerationConfigLoader DEFAULT = new NdRmaGenerationConfigLoader();

    public static NdRmaGenerationConfigLoader getDefaultRmaGenerationConfigLoader()
    {
        return DEFAULT;
    }

    public NdRmaGenerationConfig load(String path) throws NdWebProjectGenerationException
    {
        Properties p = new Properties();
        // Any failure to open or read the file is rethrown with the path.
        try (InputStream in = new FileInputStream(path))
        {
            p.load(in);
        }
        catch (IOException e)
        {
            throw new NdWebProjectGenerationException("Cannot read the generation settings " + path, e);
        }
        NdRmaGenerationConfig c = new NdRmaGenerationConfig();
        c.setWebProjectName(p.getProperty("webProjectName"));
        c.setWarLocation(p.getProperty("warLocation"));
        // Boolean.parseBoolean is true only for "true", in any case. A missing or other value
        // gives false.
        c.setDeleteExistingProject(Boolean.parseBoolean(p.getProperty("deleteExistingProject")));
        c.setOverwriteExistingWar(Boolean.parseBoolean(p.getProperty("overwriteExistingWar")));
        String b = p.getProperty("buildPathEntry");
        // Split on the platform's path separator, so "a.jar:b.jar" gives two entries on Unix. An
        // empty value gives an empty array rather than one empty entry, which "".split would
        // return.
        c.setBuildPathEntry(b == null || b.length() == 0 ? new String[0] : b.split(java.io.File.pathSeparator));
        return c;
    }
}
