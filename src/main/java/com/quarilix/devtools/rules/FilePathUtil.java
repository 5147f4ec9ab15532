package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.util.NdSystemProperties;

import java.io.File;

/**
 * Utility class for source file name manipulation.
 */
public class FilePathUtil extends DefaultRuleOptions {
    /** The path separator character. */
    protected char separator;

    /**
     * Creates a new path utility.
     * 
     * @param builderContext
     *            The builder context to use
     */
    public FilePathUtil(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
        // Only the platform separator is recognised. On Windows a path written with '/' is treated
        // as having no directory part.
        separator = File.separatorChar;
    }

    /**
     * Returns the parent directory path of the given file name, or the
     * current working directory if there is no parent directory.
     * 
     * @param fileName
     *            the file name
     * @return The parent directory path
     */
    public String getParentDirectory(String fileName) {
        String dir = null;
        // For example, "a/b/c.txt" gives "a/b", and "/x" gives an empty string. A name without a
        // separator gives the "user.dir" property.
        int index = fileName.lastIndexOf(separator);
        if (index >= 0) {
            dir = fileName.substring(0, index);
        }
        else {
            dir = NdSystemProperties.getSystemProperty("user.dir");
        }

        return dir;
    }

    /**
     * Returns the pure file name (without leading path) of a path.
     * 
     * @param fileName
     *            the file name
     * @return The pure file name
     */
    public String getFileName(String fileName) {
        // For example, "a/b/c.txt" gives "c.txt". Without a separator, the input is returned as
        // is.
        int index = fileName.lastIndexOf(separator);
        if (index >= 0) {
            fileName = fileName.substring(index + 1);
        }
        return fileName;
    }

    /**
     * Returns the file extension of a path.
     * 
     * @param fileName
     *            the file name
     * @return The file extension (without leading "."), or an empty string if
     *         there is no extension
     */
    public String getExtension(String fileName) {
        // Uses the last dot. "c.tar.gz" gives "gz", and a trailing dot gives an empty string.
        int index = fileName.lastIndexOf('.');
        if (index > fileName.lastIndexOf(separator)) {
            fileName = fileName.substring(index + 1);
        }
        else {
            fileName = "";
        }
        return fileName;
    }

    /**
     * Returns the path without file extension.
     * 
     * @param fileName
     *            The original path.
     * @return The path without extension. If there was no extension, the input
     *         is returned unchanged.
     */
    public String getPathWithoutExtension(String fileName) {
        // Uses the last dot, so "c.tar.gz" gives "c.tar".
        int index = fileName.lastIndexOf('.');
        if (index > fileName.lastIndexOf(separator)) {
            fileName = fileName.substring(0, index);
        }

        return fileName;
    }

    /**
     * Makes sure that a Windows drive letter is lowercase.
     * 
     * @param path
     *            A Windows path (does not have to start with a drive letter, but
     *            if it does, it should not start with something like
     *            "location://").
     * @return The path with a lowercase drive letter.
     */
    public String normalizeDriveLetter(String path) {
        if (path.indexOf(":") == 1) {
            String driveLetter = path.substring(0, 1).toLowerCase();
            path = driveLetter + path.substring(1);
        }

        return path;
    }

}
