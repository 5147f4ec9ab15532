package com.quarilix.devtools.java;

import com.quarilix.devtools.ui.NdClassPathInfo;
import com.quarilix.util.NdArray;
import com.quarilix.util.NdIOUtil;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipFile;

import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * One class path entry (a directory, .jar or .zip) in a class tree. Its children, read on first
 * demand, are leaves named by the dotted names of the classes it holds, or of their packages.
 */
class ClassPathNode extends DefaultMutableTreeNode {
    private final File entry;
    private final boolean packages;
    private boolean loaded;

    /**
     * @param entry the class path entry
     * @param name the entry as the class path names it, shown for the node
     * @param packages true to list packages, false to list classes
     */
    ClassPathNode(File entry, String name, boolean packages) {
        super(new JLabel(name, entry.isDirectory() ? NdClassPathInfo.DIRECTORY_ICON : NdClassPathInfo.ZIPJAR_ICON,
                JLabel.LEADING));
        this.entry = entry;
        this.packages = packages;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public int getChildCount() {
        load();
        return super.getChildCount();
    }

    @Override
    public Enumeration children() {
        load();
        return super.children();
    }

    private void load() {
        if (loaded)
            return;
        loaded = true;
        Vector names = new Vector();
        if (entry.isDirectory()) {
            collect(entry, "", names);
        } else {
            ZipFile zip = null;
            try {
                zip = new ZipFile(entry);
                for (Enumeration e = NdClassPathInfo.getPackageOrClassInAZipFile(zip, packages); e.hasMoreElements();)
                    names.addElement(e.nextElement());
            } catch (IOException e) {
                // not an archive that can be read: the entry stays empty
            } finally {
                NdIOUtil.closeSafely(zip);
            }
        }
        NdArray sorted = new NdArray(names, true);
        sorted.sortQuick();
        for (Enumeration e = sorted.getVector().elements(); e.hasMoreElements();)
            super.add(new DefaultMutableTreeNode(e.nextElement(), false));
    }

    /** Adds the dotted names found in the directory and below it; prefix is its package. */
    private void collect(File dir, String prefix, Vector names) {
        String[] files = dir.list();
        if (files == null)
            return;
        boolean hasClass = false;
        for (int i = 0; i < files.length; i++) {
            File f = new File(dir, files[i]);
            if (f.isDirectory()) {
                collect(f, prefix + files[i] + ".", names);
            } else if (files[i].toLowerCase().endsWith(NdClassPathInfo.CLASS_EXTENTION) && files[i].indexOf('$') < 0) {
                hasClass = true;
                if (!packages)
                    names.addElement(prefix + files[i].substring(0, files[i].length() - 6));
            }
        }
        if (packages && hasClass && prefix.length() > 0)
            names.addElement(prefix.substring(0, prefix.length() - 1));
    }
}
