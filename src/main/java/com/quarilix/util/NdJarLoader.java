package com.quarilix.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the entries of a jar or zip archive.
 */
public class NdJarLoader
{
    private final String archiveName;

    public NdJarLoader(String archiveName)
    {
        this.archiveName = archiveName;
    }

    /**
     * @return the bytes of the entry, or null when the archive has no such entry.
     */
    public byte[] getEntryBytes(String entryName) throws IOException
    {
        ZipFile zip = new ZipFile(archiveName);
        try
        {
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null)
                return null;
            InputStream in = zip.getInputStream(entry);
            try
            {
                return NdIOUtil.readAllBytes(in);
            }
            finally
            {
                NdIOUtil.closeSafely(in);
            }
        }
        finally
        {
            zip.close();
        }
    }
}
