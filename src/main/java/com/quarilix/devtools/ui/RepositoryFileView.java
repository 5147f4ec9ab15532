package com.quarilix.devtools.ui;

import com.quarilix.devtools.rules.NdDevImage;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

/**
 * A file view for returning information about a directory, for use
 * with a JFileChooser component.
 */
public class RepositoryFileView extends FileView {

    /** File name for a repository JSP initialization file.*/
    public static final String JSP_INIT_FILE = "initRepository.jsp";
    /** File name for a repository ASPX initialization file.*/
    public static final String ASPX_INIT_FILE = "initRepository.aspx";
    /** File name for a repository configuration file.*/
    public static final String PROPERTIES_FILE = "NdRma.properties";
    /** relative path for a client-side RMA code file*/
    public static final String RMA_LOADER_PATH = "/rma/framework/rma/RmaLoader.js";

    private static final String RMA_ICON_NAME = "Rma";
    /**
     * Parallel lists: the icon at index i belongs to the name at index i. Both are static and
     * shared by every instance.
     */
    private static final Vector fileNames = new Vector();
    private static final Vector fileIcons = new Vector();



    /**
     * Constructor.
     */
    public RepositoryFileView() {
        // Each construction appends the four defaults again. Lookup stops at the first match, so
        // repeats do not change which icon is returned.
        fileNames.addElement(JSP_INIT_FILE);
        fileIcons.addElement(NdDevImage.getIcon(RMA_ICON_NAME));
        fileNames.addElement(ASPX_INIT_FILE);
        fileIcons.addElement(NdDevImage.getIcon(RMA_ICON_NAME));
        fileNames.addElement(PROPERTIES_FILE);
        fileIcons.addElement(NdDevImage.getIcon(RMA_ICON_NAME));
        // This name begins with "/" but is still resolved under the directory passed to
        // containsFile.
        fileNames.addElement(RMA_LOADER_PATH);
        fileIcons.addElement(NdDevImage.getIcon(RMA_ICON_NAME));
    }



    /**
     * Added pairs are checked after the defaults, in insertion order.
     */
    public static synchronized void addFileIcon(String filename, Icon icon) {
        fileNames.addElement(filename);
        fileIcons.addElement(icon);
    }



    public static boolean containsFile( File directory, String filename ) {
        if ( !isFolder( directory ) ) {
            return false;
        }
        return new File(directory, filename).exists();
    }



    public static boolean isFolder( File file ) {
        // Gives false for a path that is neither a file nor a directory, such as one that does not
        // exist.
        return file.isFile() ? false : file.isDirectory();
    }



    /**
     * Starts at the parent, so the directory itself is not checked. Returns the nearest ancestor
     * holding filename, or null when none does or there is no parent.
     */
    public static String findAncestorDirectory( File directory, String filename ) {
        String parentPath = directory.getParent();
        while ( parentPath != null ) {
            File parentDirectory = new File( parentPath );
            if ( containsFile( parentDirectory, filename ) ) {
                String canonicalDirectory = null;
                try {
                    canonicalDirectory = parentDirectory.getCanonicalPath();
                }
                catch ( IOException eio ) {
                    // eat this error
                }
                finally {
                    // Falls back to the plain path when canonicalization fails.
                    if ( canonicalDirectory == null )
                        canonicalDirectory = parentDirectory.getPath();
                }
                return canonicalDirectory;
            }
            // go up another level
            parentPath = parentDirectory.getParent();
        }
        return null;
    }




    /**
     * Returns null, because names are not offered.
     * @param f File
     * @return String null
     */

    @Override
    public String getName(File f) {
        return null;
    }



    /**
     * Returns null, since descriptions are not provided.
     * @param f File The file.
     * @return String null
     */

    @Override
    public String getDescription(File f) {
        return null;
    }



    /**
     * Returns null, since the system look&feel handles this.
     * @param f File The file.
     * @return Boolean null
     */

    @Override
    public Boolean isTraversable(File f) {
        return null;
    }



    /**
     * Returns null, since type descriptions are not provided.
     *
     * @param f File The file.
     *
     * @return String null
     */

    @Override
    public String getTypeDescription(File f) {
        return null;
    }



    /**
     * Tries to find icon for the specified directory "file." If neither the
     * directory nor one of its ancestors contains a known file then <code>
     * null </code> will be returned.
     *
     * @param directory File that might have a known repository file in it.
     *
     * @return Icon The icon registered for the found file.
     */

    @Override
    public Icon getIcon(File directory) {
        // Null makes the chooser use its default icon.
        Icon icon = null;
        int max = fileNames.size();
        for ( int i=0; i<max; i++ ) {
            // A folder gets the icon when it or any ancestor holds a registered file, so every
            // folder below such a root shows it. The first registered name that matches wins.
            if ( containsFile( directory, (String)fileNames.elementAt(i) ) ||
                 findAncestorDirectory( directory, (String)fileNames.elementAt(i) ) != null ) {
                icon = (Icon)fileIcons.elementAt(i);
                break;
            }
        }
        return icon;
    }
}
