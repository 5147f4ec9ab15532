/*
 * Lists what a class path contains. Each entry is opened as a zip or jar archive, or, failing
 * that, read as a directory. Class files are parsed with NdClass, and only those that pass
 * isValidClass are reported, as dotted package or class names from archives, or as one-level file
 * names from directories. Helpers also split the running class path into entries, dropping
 * duplicates and anything that is not an existing directory or .jar/.zip file. Every method is
 * static except the constructors and the accessors for the stored classPath string.
 */
package com.quarilix.devtools.ui;

import com.quarilix.util.NdArray;
import com.quarilix.util.NdIOUtil;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.license.NdClass;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class NdClassPathInfo {
    /**
     * Each icon is loaded once, when the class initializes, through NdIOUtil.getResource relative
     * to this class.
     */
    public static final Icon CLASSPATH_ICON = new ImageIcon(NdIOUtil.getResource(NdClassPathInfo.class, "classpath.gif", "NdAdvisorBuilder"));
    public static final Icon DIRECTORY_ICON = new ImageIcon(NdIOUtil.getResource(NdClassPathInfo.class, "directory.gif", "NdAdvisorBuilder"));
    public static final Icon CLASS_ICON = new ImageIcon(NdIOUtil.getResource(NdClassPathInfo.class, "class.gif", "NdAdvisorBuilder"));
    public static final Icon PACKAGE_ICON = new ImageIcon(NdIOUtil.getResource(NdClassPathInfo.class, "package.gif", "NdAdvisorBuilder"));
    public static final Icon ZIPJAR_ICON = new ImageIcon(NdIOUtil.getResource(NdClassPathInfo.class, "zipjar.gif", "NdAdvisorBuilder"));

    public static final String ZIP_EXTENTION = ".zip";
    public static final String JAR_EXTENTION = ".jar";
    public static final String CLASS_EXTENTION = ".class";

    /**
     * Read once at class load, so later changes to the java.class.path property are not seen.
     */
    private static final String systemClassPath = NdSystemProperties.getSystemProperty("java.class.path");

    /**
     * Gives an empty path when isRunningInEclipse() is true, so addSystemClasspathEntries then
     * adds nothing; otherwise gives the captured java.class.path.
     */
    private static String getEffectiveClassPath() {
        return (NdSystemProperties.isRunningInEclipse() ? "" : systemClassPath);
    }

    private String classPath;

    public NdClassPathInfo() {
        this(getEffectiveClassPath());
    }

    public NdClassPathInfo(String classPath) {
        setClassPath(classPath);
    }

    public String getClassPath() {
        return classPath;
    }

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }

    /**
     * Closing the DataInputStream also closes the stream passed in, so after a successful parse
     * the caller's stream is already closed.
     */
    private static NdClass readClass(InputStream inp) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(inp));
        NdClass clazz = new NdClass(in);
        in.close();
        return clazz;
    }

    /**
     * Any IOException while opening or parsing the entry counts as invalid instead of propagating.
     */
    private static boolean isValidClassEntry(ZipFile zipFile, ZipEntry zipEntry) {
        boolean isValid = true;

        try {
            NdClass clazz = readClass(zipFile.getInputStream(zipEntry));
            if (!clazz.isValidClass()) {
                isValid = false;
            }
        } catch (IOException ioe) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * True only if the file parses as a valid class and its path below rootPath, minus ".class",
     * matches the class name with '/' read as the file separator. The match ignores case. E.g.
     * root "C:\cls", file "C:\cls\a\B.class", class "a/B": "a\B" equals "a\B".
     */
    private static boolean isClassFileInRoot(File classFile, String rootPath) {
        FileInputStream in = null;
        boolean isValid = true;

        try {
            in = new FileInputStream(classFile);
            NdClass clazz = readClass(in);
            if (clazz.isValidClass()) {
                String className = clazz.getClassName();
                String fileName = classFile.getAbsolutePath();
                // This is a containment test, not a prefix test; the substring below then cuts
                // rootPath.length() characters from the front.
                if (fileName.indexOf(rootPath) == -1) {
                    isValid = false;
                } else {
                    // A root ending in a separator, such as "/", loses just its own length, so
                    // "/a/B.class" becomes "a/B.class"; otherwise one more character is cut to
                    // skip the separator after the root.
                    if (rootPath.endsWith(File.separator))
                        fileName = fileName.substring(rootPath.length(), fileName.length());
                    else
                        fileName = fileName.substring(rootPath.length() + 1, fileName.length());
                    // Dropping the last six characters removes ".class" before the comparison.
                    if (fileName.substring(0, fileName.length() - 6).equalsIgnoreCase(className.replace('/', File.separatorChar))) {
                        isValid = true;
                    } else {
                        isValid = false;
                    }
                }
            } else
                isValid = false;
        } catch (IOException ioe) {
            isValid = false;
        } finally {
            NdIOUtil.closeSafely(in);
        }

        return isValid;
    }

    /**
     * The entry is tried as a zip/jar first; any IOException falls back to a directory listing
     * with the entry itself as the root. Returns null if it is neither. Closing the zip in
     * finally is harmless because the names were already copied into a Vector.
     */
    public static Enumeration getPackageOrClassInAClassPathEntry(String classPathEntry, boolean getPackages) {
        Enumeration enumeration = null;
        ZipFile zipFile = null;

        try {
            // The ZipFile constructor throws an IOException for a missing file or for one that is
            // not a zip archive, which sends directory entries to the catch block.
            zipFile = new ZipFile(classPathEntry);
            enumeration = getPackageOrClassInAZipFile(zipFile, getPackages);
        } catch (IOException ioe) {
            File packageDir = new File(classPathEntry);
            if (packageDir.exists() && packageDir.isDirectory()) {
                // Null here can also mean an empty directory, because the directory listing
                // returns null when nothing qualifies; an archive always yields an enumeration,
                // even an empty one.
                enumeration = getPackageOrClassInADirectory(packageDir, packageDir.getAbsolutePath(), getPackages);
            }
        } finally {
            NdIOUtil.closeSafely(zipFile);
        }

        return enumeration;
    }

    /**
     * Reads one level only and returns bare file names. Every subdirectory is included; a .class
     * file (extension matched ignoring case) is included only if isClassFileInRoot accepts it
     * against rootPath. In package mode a class file stands for its package, so each call adds at
     * most one class file name, and none when directory is rootPath itself. Returns null when
     * nothing qualifies; otherwise the names are sorted by NdArray.sortQuick.
     */
    public static Enumeration getPackageOrClassInADirectory(File directory, String rootPath, boolean getPackages) {
        File currentDir = null;
        Vector v = new Vector();
        Vector packagesAdded = new Vector();
        String[] fileInit = directory.list();
        if (fileInit != null) {
            String qualifiedName;
            String className;
            for (int i = 0; i < fileInit.length; i++) {
                currentDir = new File(directory, fileInit[i]);
                qualifiedName = currentDir.getAbsolutePath();
                if (currentDir.isFile()) {
                    if (qualifiedName.toLowerCase().endsWith(CLASS_EXTENTION) && isClassFileInRoot(currentDir, rootPath)) {
                        if (getPackages) {
                            className = qualifiedName;
                            // Cuts the file name off to get the parent directory. After a drive
                            // letter the separator is kept, so "C:\B.class" yields "C:\" rather
                            // than "C:".
                            int idx = className.lastIndexOf(File.separatorChar);
                            if (idx > 0) {
                                // add package only if not already added
                                if (className.charAt(idx - 1) == ':')
                                    className = className.substring(0, idx + 1);
                                else
                                    className = className.substring(0, idx);
                                // With root "C:\cls", the first valid B.class in "C:\cls\a"
                                // records "C:\cls\a" and adds "B.class". A later C.class finds
                                // that path already recorded and is skipped.
                                if (!className.equalsIgnoreCase(rootPath) && !findString(packagesAdded, className)) {
                                    packagesAdded.addElement(className);
                                    v.addElement(fileInit[i]);
                                }
                            }
                        } else {
                            v.addElement(fileInit[i]);
                        }
                    }
                } else if (currentDir.isDirectory()) {
                    // whether we find packages or classes, we still provide
                    // directories
                    v.addElement(fileInit[i]);
                }
            }
        }

        if (v.size() == 0)
            return null;

        NdArray narray = new NdArray(v, true);
        narray.sortQuick();
        return narray.getVector().elements();
    }

    /**
     * Skips directory entries and keeps valid .class entries. For "com/x/A.class", package mode
     * gives "com.x" and class mode gives "com.x.A". A root-level "A.class" is dropped in package
     * mode and kept as "A" in class mode. Duplicates are removed ignoring case, so many classes in
     * one package yield one package name.
     */
    public static Enumeration getPackageOrClassInAZipFile(ZipFile zipFile, boolean getPackages) {
        Vector v = new Vector();
        ZipEntry zipEntry = null;

        Enumeration enumeration = zipFile.entries();
        while (enumeration.hasMoreElements()) {
            zipEntry = (ZipEntry) enumeration.nextElement();
            if (zipEntry.isDirectory())
                continue;

            String fname = zipEntry.getName();
            if (fname.toLowerCase().endsWith(CLASS_EXTENTION) && isValidClassEntry(zipFile, zipEntry)) {
                fname = fname.substring(0, fname.length() - 6);
                String className = fname;

                String delimiter = ".";
                int lastOff = fname.lastIndexOf("/");
                if (lastOff != -1) {
                    if (getPackages)
                        className = fname.substring(0, lastOff).replace('/', '.');
                    else
                        className = fname.replace('/', '.');
                } else {
                    if (getPackages)
                        continue;
                }

                if (!findString(v, className)) {
                    v.addElement(className);
                }
            }
        }

        NdArray narray = new NdArray(v, true);
        narray.sortQuick();
        return narray.getVector().elements();
    }

    /**
     * Turns "." into the canonical current directory. Strips one trailing separator unless the
     * path is a drive root such as "C:\" or a single character such as "/". The entry is added
     * only if no element matches it ignoring case and it names an existing directory or an
     * existing .jar or .zip file; anything else is silently dropped. IOException from
     * getCanonicalPath propagates.
     */
    public static void addUniqueEntryToClasspath(Vector entriesVector, String newEntry) throws IOException {
        newEntry = NdIOUtil.getNormalizedPath(newEntry);
        File givenDir = new File(newEntry);
        if (newEntry.equals("."))
            newEntry = givenDir.getCanonicalPath();
        if (newEntry.charAt(newEntry.length() - 1) == File.separatorChar &&
                !newEntry.endsWith(":" + File.separator) &&
                newEntry.length() != 1)
            newEntry = newEntry.substring(0, newEntry.length() - 1);
        if (!findString(entriesVector, newEntry)) {
            if (givenDir.isDirectory() ||
                    (givenDir.isFile() && (givenDir.getName().toLowerCase().endsWith(JAR_EXTENTION) || givenDir.getName().toLowerCase().endsWith(ZIP_EXTENTION)))) {
                entriesVector.addElement(newEntry);
            }
        }
    }

    /**
     * Each trimmed token is passed to addUniqueEntryToClasspath in class path order, so the first
     * occurrence of a path wins.
     */
    public static void addSystemClasspathEntries(Vector entriesVector) throws IOException {
        StringTokenizer st;
        st = new StringTokenizer(getEffectiveClassPath(), File.pathSeparator);
        while (st.hasMoreElements()) {
            addUniqueEntryToClasspath(entriesVector, st.nextToken().trim());
        }
    }

    /**
     * Returns the filtered entries of a fresh Vector as an array; the array is empty when the
     * effective class path is empty.
     */
    public static String[] getSystemClasspathEntries() throws IOException {
        Vector v = new Vector();

        addSystemClasspathEntries(v);

        // Now create array
        String[] entries = new String[v.size()];

        v.copyInto(entries);

        return entries;
    }

    /**
     * Case-insensitive linear search used for all deduplication in this class; each element must
     * be a String or the cast throws ClassCastException.
     */
    public static boolean findString(Vector vec, String key) {
        for (int i = 0; i < vec.size(); i++) {
            if (((String) vec.elementAt(i)).equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }
}
