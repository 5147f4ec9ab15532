package com.quarilix.devtools.extensions.exchange.mbpa.pmml;

import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.pmml.NdPmmlFunctionalSource;

import java.io.InputStream;

/**
 * Holds the models loaded for one source and the namespace prefix for qualified names.
 */
public abstract class NdMB4PAPMMLBaseWizardEditContext
{
    private NdMB4PAPMMLBaseSource source;
    private NdDynObjObject fsml;
    private String namespacePrefix;
    private NdPmmlFunctionalSource pmmlSource;

    protected NdMB4PAPMMLBaseWizardEditContext(NdMB4PAPMMLBaseSource source)
    {
        this.source = source;
        // Resetting here means pmmlSource is never null and the prefix is "", which ns relies on.
        reset();
    }

    protected void reset()
    {
        this.fsml = null;
        this.namespacePrefix = "";
        this.pmmlSource = new NdPmmlFunctionalSource();
    }

    protected boolean isInitialized()
    {
        // True only once a load has returned a non-null model object.
        return (fsml != null);
    }

    protected NdMB4PAPMMLBaseSource getSource()
    {
        return source;
    }

    /**
     * Requires the source's builder context to be set. Refreshing the used names on every load
     * lets the PMML source see the names already taken in the project scope.
     */
    protected NdDynObjObject loadModels(String fileName, InputStream fileDataStream)
    {
        // try and initialize with available names
        pmmlSource.updateUsedNames(source.getBuilderContext().getNameManager()
            .getNamesUsedInNamingScope(source.getBuilderContext().getProjectManager().getNamingScope()));

        fsml = pmmlSource.loadModels(fileName, fileDataStream);

        String[] warningMessages = pmmlSource.getWarningMessages();

        if(warningMessages.length > 0)
        {
            // All warnings go into one dialog, one per line.
            StringBuffer msg = new StringBuffer();
            for(int i = 0; i < warningMessages.length; i++)
            {
                msg.append(warningMessages[i] + "\n");
            }
            source.getBuilderContext().getDialogs().showWarningDialog(getSource().getBuilderContext().getMainFrame(), msg.toString());
            // Cleared so the next load reports only its own warnings.
            pmmlSource.resetWarningMessages();
        }
        return fsml;
    }

    public NdPmmlFunctionalSource getPmmlSource()
    {
        return pmmlSource;
    }

    protected abstract String getWizardTitle();

    /**
     * Qualifies a local name with the namespace prefix of this editing
     * context, if a prefix is set.
     * 
     * @param localName local name for a type in this namespace.
     * @return qualified name, or the local name when no prefix is set.
     */
    public String ns(String localName)
    {
        // Prefix "p" and name "Model" give "p:Model".
        return namespacePrefix.length() == 0 ? localName : namespacePrefix + ":" + localName;
    }

    /**
     * Subclasses implement this method to load the wizard information
     * from the given model source file.
     *
     * @param fsml model source file to read from
     */
    protected abstract void loadWizardInformation(NdMB4PAPMMLModelSourceFile fsml);

    protected NdDynObjObject getFsml()
    {
        return fsml;
    }
}
