package com.quarilix.devtools.extensions.exchange.mbpa;

import com.quarilix.engines.rules.parser.IdentifierCharacters;
import com.quarilix.util.NdWrappedRuntimeException;

/**
 * Holds MBPA wizard state: the source, the project loaded by loadModels and the selected flow.
 */
public class NdMBPABaseWizardEditContext
{
    private NdMBPABaseSource source;
    private NdMBPAProjectInfo projectInfo;
    private NdMBPAProcessInfo selectedFlow;


    protected NdMBPABaseWizardEditContext(NdMBPABaseSource source)
    {
        this.source = source;
        // Runs during construction, so an overriding reset in a subclass executes before that
        // subclass's field initializers.
        this.reset();
    }


    protected void reset()
    {
        this.projectInfo            = null;
        selectedFlow         = null;
    }


    /**
     * True only after loadModels has returned without an exception.
     */
    protected boolean isInitialized()
    {
        return(projectInfo != null);
    }


    protected NdMBPABaseSource getSource()
    {
        return(source);
    }


    /**
     * Length is kept: a bad first character becomes 'X' and each later bad character becomes '_'.
     * If '2' cannot start an identifier and ' ' cannot appear in one, "2nd rule" becomes
     * "Xnd_rule". Empty input gives an empty string, and null throws.
     */
    protected String getLegalSrlIdentifier(String str)
    {
        char[] chars = str.toString().toCharArray();
        char[] len = new char[chars.length];

        if (chars.length > 0 && !IdentifierCharacters.isIdentifierStart(chars[0]))
        {
            len[0] = 'X';
        }
        else if (chars.length > 0)
        {
            len[0] = chars[0];
        }
        for (int i = 1; i < chars.length; i++)
        {
            if (!IdentifierCharacters.isIdentifierPart(chars[i]))
            {
                len[i] = '_';
            }
            else
            {
                len[i] = chars[i];
            }
        }
        return(new String(len));
    }


    protected NdMBPAProjectInfo loadModels(String path)
    {
        // Clears earlier state first, so a failed load leaves the context uninitialized and no
        // flow selected.
        reset();

        try
        {
            projectInfo = new NdMBPAProjectInfo(path);
        }

        catch (Exception err)
        {
            // Checked exceptions from building the project info reach the caller unchecked.
            throw(new NdWrappedRuntimeException(err));
        }
        return(projectInfo);
    }


    protected void setSelectedFlow(NdMBPAProcessInfo flow)
    {
        this.selectedFlow = flow;
    }


    protected NdMBPAProcessInfo getSelectedFlow()
    {
        return(selectedFlow);
    }


    /**
     * Hook with no default behaviour.
     */
    protected void loadWizardInformation()
    {
    }


    /**
     * Returns the current project's name.
     *
     * @return                  - String Name
     *
     */
    public String getProjectName()
    {
        // This and the other project getters need a successful loadModels; before that projectInfo
        // is null and the call throws.
        return(projectInfo.getProjectName());
    }


    /**
     * Returns the current product name.
     *
     * @return                  - String Name
     *
     */
    public String getProductName()
    {
        return(projectInfo.getProductName());
    }


 /**
     * Returns the current project's creation date.
     *
     * @return                  - String
     *
     */
    public String getCreatedOn()
    {
        return(projectInfo.getCreatedOn());
    }

 /**
     * Returns the current project's author name.
     *
     * @return                  - String Name
     *
     */
    public String getCreatedBy()
    {
        return(projectInfo.getCreatedBy());
    }


  /**
     * Returns the default package name of the project.
     *
     * @return                  - String Name
     *
     */
    public String getDefaultPackageName()
    {
        return(projectInfo.getDefaultPackageName());
    }


    /**
     * Returns the name of the operating system the project was deployed from.
     *
     * @return                  - String Name
     *
     */
    public String getDeployedFromOS()
    {
        return(projectInfo.getDeployedFromOS());
    }


    /**
     * Returns the project information object,
     * which is initialized by loadModels
     *
     * @return                  - NdMBPAProjectInfo object
     *
     */
    public NdMBPAProjectInfo getProjectInfo()
    {
        return projectInfo;
    }
}
