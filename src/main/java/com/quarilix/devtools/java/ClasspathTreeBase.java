/*
 * Builds a tree branch listing the classpath entries gathered from four sources: the system
 * classpath, the project's additional entries, the class provider's entries and the builder
 * context's extensible class-loading context. All entries pass through
 * NdClassPathInfo.addUniqueEntryToClasspath into one vector, are sorted, and each becomes a
 * ClassPathNode under a labelled parent node. A failure in one source is reported through a modal
 * dialog and the remaining sources are still processed, so a partial list is returned rather than
 * none.
 */
package com.quarilix.devtools.java;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.OkDialog;
import com.quarilix.devtools.ui.NdClassPathInfo;
import com.quarilix.devtools.ui.StringListEditor;
import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.engines.rules.java.NdJavaClassProviderResource;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdArray;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdExtensibleClassLoader;
import com.quarilix.util.NdExtensibleClassLoadingContextBase;
import com.quarilix.util.NdWrappedExceptionSupport;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * ClasspathTreeBase is a common base class for class trees.
 * It provides the mechanism for listing all classpath entries as part of the class
 * tree. Common error handling is also provided.
 *
 * Derived classes call the following methods as needed:
 *
 * showError()
 * buildClasspathNode()
 */

public abstract class ClasspathTreeBase extends StringListEditor {
    /**
     * Flag used to display debugging info: stack traces, etc.
     */
    private boolean debugMode;

    /**
     * Prints the message and stack trace to standard error only in debug mode, but always beeps
     * and shows the dialog, with the exception's message appended on a new line.
     */
    protected void showError(String message, Exception e) {
        if (this.debugMode) {
            System.err.println(message);
            NdWrappedExceptionSupport.printStackTrace(e);
        }
        message = message + "\n" + NdWrappedExceptionSupport.getMessage(e);
        getToolkit().beep();
        new OkDialog(NdUtil.getFrame(this), message).showDialog2();
    }

    private void showClasspathError(Exception e) {
        showError(NdStrings.get("ErrorProcessingClasspathEntry"), e);
    }

    protected ClasspathTreeBase() {
    }

    public void setDebugModeEnabled(boolean enable) {
        debugMode = enable;
    }

    private void addClasspathEntries(Vector all, String[] array) throws IOException {
        for (int i = 0; i != array.length; ++i) {
            String entry;
            try {
                // Property references in each entry are replaced before it is added; an entry
                // whose replacement throws is dropped while the rest of the array is still
                // processed.
                entry = NdExtensibleClassLoader.replacePropertyReferences(array[i]);
            } catch (IOException e) {
                // Entries whose property references cannot be replaced are skipped.
                continue;
            }
            NdClassPathInfo.addUniqueEntryToClasspath(all, entry);
        }
    }

    /**
     * builderContext must not be null, while a null project or classProvider just skips that
     * source; java is passed on to every ClassPathNode created.
     */
    protected DefaultMutableTreeNode buildClasspathNode(NdProjectAttributes project,
            NdJavaClassProviderResource classProvider, NdAdvisorBuilderContext builderContext, boolean java) {
        final Vector all = new Vector();
        final DefaultMutableTreeNode classpathParent;
        {
            final JLabel label2 = new JLabel(NdStrings.get("ClasspathEntries"), NdClassPathInfo.CLASSPATH_ICON, JLabel.LEADING);
            classpathParent = new DefaultMutableTreeNode(label2);
        }

        // Each source sits in its own try block so that one failing source does not stop the
        // others.
        try {
            NdClassPathInfo.addSystemClasspathEntries(all);
        } catch (Exception e) {
            showClasspathError(e);
        }

        if (project != null) {
            final String[] externalClasspath = NdPromProjectUtil.getAllAdditionalClasspathEntries(project);
            if (externalClasspath != null) {
                try {
                    addClasspathEntries(all, externalClasspath);
                } catch (IOException e) {
                    showClasspathError(e);
                }
            }
        }

        if (classProvider != null) {
            final String[] jars = classProvider.getAdditionalClasspathEntries();
            if (jars != null) {
                try {
                    addClasspathEntries(all, jars);
                } catch (IOException e) {
                    showClasspathError(e);
                }
            }
        }

        final NdClassLoadingContext classLoading = builderContext.getClassLoading();
        // Only an extensible class-loading context exposes classpath entries; any other context
        // type, or none, contributes nothing.
        if (classLoading != null && classLoading instanceof NdExtensibleClassLoadingContextBase) {
            final NdExtensibleClassLoadingContextBase extensibleContext = (NdExtensibleClassLoadingContextBase) classLoading;
            final String[] jars = extensibleContext.getClasspathEntries();
            try {
                // These entries are added as given, without property-reference replacement.
                for (int i = 0; i != jars.length; ++i) {
                    NdClassPathInfo.addUniqueEntryToClasspath(all, jars[i]);
                }
            } catch (Exception e) {
                showClasspathError(e);
            }
        }

        // Sort and display the complete classpath collection.
        final NdArray cpArray = new NdArray(all, true);
        // Sorting happens once, after all sources are merged, so the displayed order does not
        // depend on which source supplied an entry.
        cpArray.sortQuick();
        final Vector names1 = cpArray.getVector();
        for (int i = 0; i != names1.size(); ++i) {
            final String name = (String) names1.elementAt(i);
            // The raw entry string serves both as the node's text and, wrapped in a File, as its
            // path.
            final ClassPathNode cpNode = new ClassPathNode(new File(name), name, java);
            classpathParent.add(cpNode);
        }

        return classpathParent;
    }
}
