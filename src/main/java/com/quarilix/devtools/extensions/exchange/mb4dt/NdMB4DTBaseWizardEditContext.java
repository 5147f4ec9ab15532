package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.engines.rules.parser.IdentifierCharacters;
import com.quarilix.template.metaphor.decgraph.DecisionGraphSource;

/**
 * Information associated with the source 
 */
public abstract class NdMB4DTBaseWizardEditContext
{
    //------------------------------------------------------
    // Constructor
    //------------------------------------------------------
    /**
     * Constructor
     *
     * @param source MB4DT source 
     */
    protected NdMB4DTBaseWizardEditContext(NdMB4DTBaseSource source)
    {
        // Assigned before reset, so a subclass override of reset can already use getSource(). That
        // override runs before the subclass's own field initializers.
        this.source = source;
        reset();
    }
    
    //------------------------------------------------------
    // reset
    //------------------------------------------------------
    /**
     * Reset edit context
     */
    protected void reset()
    {
        // After a reset, isInitialized returns false until the next successful load.
        fsml = null;
    }


    //------------------------------------------------------
    // isFsmlValid
    //------------------------------------------------------
    /**
     * Checks if the current FSML Source is valid
     *
     * @return true if FSML ok
     */
    protected boolean isFsmlValid()
    {
        // Needs setFsmlSource to have been called, since validity is asked of the decision graph
        // source and not of fsml.
        return getFsmlSource().isValid();
    }

    
    //------------------------------------------------------
    // getInvalidReason
    //------------------------------------------------------
    /**
     * Returns message indicating why it is invalid
     *
     * @return invalid message
     */
    protected String getInvalidReason()
    {
        return getFsmlSource().getInvalidReason();
    }

    
    //------------------------------------------------------
    // isInitialized
    //------------------------------------------------------
    /**
     * Checks if the context is initialized
     *
     * @return true if an FSML model is loaded
     */
    protected boolean isInitialized()
    {
        // True only after a load has returned a non-null model. reset clears it.
        return (fsml != null);
    }

    
    //------------------------------------------------------
    // getSource
    //------------------------------------------------------
    /**
     * Returns source
     *
     * @return MB4DT source associated with the context
     */
    protected NdMB4DTBaseSource getSource()
    {
        return source;
    }

    //------------------------------------------------------
    // getLegalSrlIdentifier
    //------------------------------------------------------
    /**
     * Given a name, return a legal SRL identifier for it
     *
     * @param name name to turn into a legal identifier
     * @return legal SRL identifier
     */
    protected String getLegalSrlIdentifier(String name)
    {
        // Same rules as NdMB4DTBaseSource.getLegalSrlIdentifier: null is not accepted, the length
        // is kept, and a bad first character becomes 'X' while bad later ones become '_'.
        char [] chars = name.toString().toCharArray();
        char [] result = new char [chars.length];

        if (chars.length > 0)
        {
            if (IdentifierCharacters.isIdentifierStart(chars[0]) == false)
            {
                result[0] = 'X';
            }
            else if (chars.length > 0)
            {
                result[0] = chars[0];
            }
        }
        
        for (int i = 1; i < chars.length; i++)
        {
            // All characters after the first must be identifier parts, otherwise, replace them
            // with '_'.
            if (IdentifierCharacters.isIdentifierPart(chars[i]) == false)
            {
                result[i] = '_';
            }
            else
            {
                result[i] = chars[i];
            }
        }
        
        return new String(result);
    }

    //------------------------------------------------------
    // loadModels
    //------------------------------------------------------
    /**
     * Load models from the model bridge
     *
     * @param fsmlFileName name of FSML input file
     * @return FSML model which was loaded
     */
    protected NdDynObjObject loadModels(String fsmlFileName)
    {
        // Reset first, so a load that throws leaves fsml null instead of keeping the previous
        // model. In that case loadWizardInformation is not called.
        reset();

        fsml = getFsmlSource().loadModels(fsmlFileName);

        // Runs after fsml is assigned, so getFsml() inside the subclass already returns the new
        // model.
        loadWizardInformation();
        
        return fsml;
    }

    //------------------------------------------------------
    // getWizardTitle
    //------------------------------------------------------
    /**
     * Get title used for wizard UI elements 
     * 
     * @return wizard title
     */
    protected abstract String getWizardTitle();
    
    //------------------------------------------------------
    // loadWizardInformation
    //------------------------------------------------------
    /**
     * Load information for wizard 
     */
    protected abstract void loadWizardInformation();
    
    //------------------------------------------------------
    // getFsml
    //------------------------------------------------------
    /**
     * Get FSML model
     * 
     * @return FSML model
     */
    protected NdDynObjObject getFsml()
    {
        return fsml;
    }

    //------------------------------------------------------
    // getSourceApplication
    //------------------------------------------------------
    /**
     * Get source application
     *
     * @return application
     */
    protected String getSourceApplication()
    {
        return getFsmlSource().getApplication();
    }

    //------------------------------------------------------
    // getSourceProject
    //------------------------------------------------------
    /**
     * Get source project
     *
     * @return project
     */
    protected String getSourceProject()
    {
        return getFsmlSource().getProject();
    }

    //------------------------------------------------------
    // getSourceDescription
    //------------------------------------------------------
    /**
     * Get source description
     *
     * @return description
     */
    protected String getSourceDescription()
    {
        return getFsmlSource().getDescription();
    }

    //------------------------------------------------------
    // getFsmlSource
    //------------------------------------------------------
    /**
     * Gets the decision graph source
     *
     * @return decision graph source
     */
    protected DecisionGraphSource getFsmlSource()
    {
        // Null until setFsmlSource is called. Every source getter in this class dereferences it.
        return fsmlSource;
    }

    //------------------------------------------------------
    // setFsmlSource
    //------------------------------------------------------
    /**
     * Sets the decision graph source
     * 
     * @param fsmlSource to set
     */
    protected void setFsmlSource(DecisionGraphSource fsmlSource)
    {
        this.fsmlSource = fsmlSource;
    }

    //------------------------------------------------------
    // getFsmlFileName
    //------------------------------------------------------
    /**
     * Returns filename used in the source for the FSML 
     * 
     * @return filename in source
     */
    protected String getFsmlFileName()
    {
        return getFsmlSource().getFileName();
    }


    //------------------------------------------------------
    // Private data
    //------------------------------------------------------
    /**
     * MB4DT source associated with the context
     */
    private NdMB4DTBaseSource source;
    
    /**
     * FSML model that is being manipulated
     */
    private NdDynObjObject fsml;
    
    /**
     * Decision graph source with the FSML
     */
    private DecisionGraphSource fsmlSource;
}
