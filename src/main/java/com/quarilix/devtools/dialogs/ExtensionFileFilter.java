/*
 * Filters a Swing file chooser by file extension. accept lets every folder through, and lets
 * through any file whose lowercased last extension was registered with addExtension. Extensions
 * are stored as lowercase keys of a Hashtable. getDescription builds its label from those keys and
 * the optional description, and caches the text until an extension, the description or the append
 * flag changes.
 */
package com.quarilix.devtools.dialogs;

import com.quarilix.devtools.ui.RepositoryFileView;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
* ExtensionFileFilter is a file postFilter. It accepts all directories
* and all items with a file name that includes a supplied extension.
*
*  USAGE:
*    ExtensionFileFilter filter = new ExtensionFileFilter();
*    filter.addExtension("jpg");
*    filter.addExtension("gif");
*    filter.setDescription("JPEG & GIF Images");
*    fileChooser.addChoosableFileFilter(filter);
*
*  There is a default constuctor available that creates a file postFilter
*  which is empty. You must call the addExtension() method to create a working
*  postFilter.
*/

public class ExtensionFileFilter extends FileFilter {

    /**
     * Keys are lowercased extensions without the dot. The value is always this filter and is never
     * read, so only whether a key is present matters.
     */
    private Hashtable extensions = null;
    private String description = null;
    /**
     * Text returned by getDescription; every mutator resets it to null so that the next call
     * rebuilds it.
     */
    private String cachedDescription = null;
    /**
     * When true, getDescription appends the extension list after the description; a null
     * description forces the list even when this is false.
     */
    private boolean appendExtensions = true;

    public ExtensionFileFilter(){
        this.extensions = new Hashtable();
    }

    public ExtensionFileFilter(String extension)
    {
        this(extension,null);
    }

    public ExtensionFileFilter(String extension, String description)
    {
        this();
        if(extension != null)
        {
            addExtension(extension);
        }
        if(description != null)
        {
            setDescription(description);
        }
    }

    public ExtensionFileFilter(String[] fileExtensions)
    {
        this(fileExtensions,null);
    }

    /**
     * The array must not be null, since its length is read directly; a null element fails when
     * addExtension lowercases it.
     */
    public ExtensionFileFilter(String[] fileExtensions, String description)
    {
        this();
        for (int i = 0; i < fileExtensions.length; i++)
        {

            addExtension(fileExtensions[i]);
        }
        if(description!= null)
        {
            setDescription(description);
        }
    }

    public boolean accept(File file)
    {
        if(file != null)
        {
            // Folders pass whatever their name, so the user can still navigate into them.
            if(RepositoryFileView.isFolder(file))
            {
                return true;
            }
            String extension = getExtension(file);
            if(extension != null)
            {

                // Both sides are lowercase, so "Photo.JPG" matches a filter built with
                // addExtension("jpg").
                if((this.extensions.get(extension)) != null)
                {
                    return true;
                }
            }
        }
        return false;
    }

    public String getExtension(File file){
        if(file != null) {
            String filename = file.getName();
            int i = filename.lastIndexOf('.');
            // Only a dot that is neither first nor last counts: "a.tar.GZ" gives "gz", while
            // ".profile" and "notes." give null and are rejected.
            if(i>0 && i<filename.length()-1) {
                return filename.substring(i+1).toLowerCase();
            }
        }
        return null;
    }

    public void addExtension(String extension)
    {
        if(this.extensions == null)
        {
            this.extensions = new Hashtable(5);
        }
        // Adding the same extension twice just replaces the entry; the argument must not be null.
        this.extensions.put(extension.toLowerCase(), this);
        this.cachedDescription = null;
    }

    public String getDescription()
    {
        if(this.cachedDescription == null)
        {
            if((this.description != null) && (! isAppendExtensions()) )
            {
                this.cachedDescription = this.description;
            }
            else
            {
                // With description "Images" and extensions jpg and gif this yields "Images (*.jpg;
                // *.gif)", possibly with the two swapped, because the order comes from the
                // Hashtable and not from the order of addExtension calls. With no extensions it
                // yields "Images ()".
                this.cachedDescription = (this.description==null) ? "(" : this.description+" (";
                // build the description from the extension list
                Enumeration extensions = this.extensions.keys();
                if(extensions != null && extensions.hasMoreElements())
                {
                    this.cachedDescription += "*." + (String) extensions.nextElement();
                    while (extensions.hasMoreElements())
                    {
                        this.cachedDescription += "; *." + (String) extensions.nextElement();
                    }
                }
                this.cachedDescription += ")";
            }
        }
        return this.cachedDescription;
    }

    public void setDescription(String description)
    {
        this.description = description;
        this.cachedDescription = null;
    }

    public void setAppendExtensions(boolean value)
    {
        this.appendExtensions = value;
        this.cachedDescription = null;
    }

    public boolean isAppendExtensions()
    {
        return this.appendExtensions;
    }
}
