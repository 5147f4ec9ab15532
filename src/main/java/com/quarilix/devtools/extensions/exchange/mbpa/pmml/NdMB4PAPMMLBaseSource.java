/*
 * Imports PMML model files into the builder, either by launching a wizard or, through
 * importFilesWithoutWizard, by loading given files and zip archives straight into the edit
 * context. Subclasses supply the edit context through createEditContext, which both the
 * constructor and initialize call, so each call replaces the previous context. The builder context
 * must be stored before any models load, because the edit context reads the name manager, naming
 * scope and dialogs from it. The proceed flag is what isValid reports. It is set through
 * setProceed or by the import path, and terminate clears it and copies the collected messages into
 * the builder's state store.
 */
package com.quarilix.devtools.extensions.exchange.mbpa.pmml;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerBaseSourceFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.rules.StyledText;
import com.quarilix.engines.rules.parser.IdentifierCharacters;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class NdMB4PAPMMLBaseSource
{
        /**
         * Model type codes: -1 marks an invalid type, and 0 to 12 each name one kind of model.
         */
        public static final int INVALID_MODEL_TYPE = -1;
    public static final int NEURAL_NETWORK_TYPE = 0;
    public static final int ADDITIVE_MODEL_TYPE = 1;
    public static final int LINEAR_REGRESSION_TYPE = 2;
    public static final int LOGISTIC_REGRESSION_TYPE = 3;
    public static final int REASON_CODE_LIST_TYPE = 4;
    public static final int TREE_MODEL_TYPE = 5;
    public static final int DEPENDENT_MODEL_TYPE = 6;
    public static final int UNSUPPORTED_REGRESSION_MODEL_TYPE = 7;
    public static final int UNSUPPORTED_NEURAL_NETWORK_MODEL_TYPE = 8;
    public static final int REGRESSION_MODEL_TYPE = 9;
    public static final int EXTENSIBLE_MODEL_TYPE = 10;
    public static final int SCORECARD_MODEL_TYPE = 11;
    public static final int MINING_MODEL_TYPE = 12;
    // Types of variable classes
    public static final int VARIABLES_CLASS_TYPE_INPUT = 0;
    public static final int VARIABLES_CLASS_TYPE_OUTPUT = 1;
    /**
     * Holds information about context for which this object has been
     * created.
     */
    private NdAdvisorBuilderContext builderContext;
    /**
     * Edit context.
     */
    private NdMB4PAPMMLBaseWizardEditContext editContext;
    /**
     * Set to true to continue, false otherwise.
     */
    private boolean proceed = false;
    /**
     * Holds messages encountered when building target.
     */
    private Vector messages;

    /**
     * Created anew by initialize or importFilesWithoutWizard, and null until one of them runs.
     */
    protected NdMB4PAPMMLWizardHandler wizardHandler;

    public NdMB4PAPMMLBaseSource(NdRuleExchangerBaseSourceFactory factory)
    {
        messages = new Vector();
        // Built here as well as in initialize, so getEditContext returns a context even before
        // initialize is called.
        editContext = createEditContext();
    }

    public void initialize(NdAdvisorBuilderContext builderContext)
        throws NdRuleExchangerException
    {
        this.builderContext = builderContext;

        // Replaces the context made in the constructor, discarding whatever the earlier context
        // had loaded before the wizard starts.
        editContext = createEditContext();

        wizardHandler = new NdMB4PAPMMLWizardHandler(this);
        wizardHandler.launchWizard();
    }

    public void importFilesWithoutWizard(NdAdvisorBuilderContext context, String[] sourceFilesOrEntitiesToGenerate)
        throws NdRuleExchangerException, IOException
    {
        // Must be set before any loadModels call, because the edit context reads the name manager,
        // the project naming scope and the dialogs from this context.
        this.builderContext = context;
        String pmmlFile;

        for(int i = 0; i < sourceFilesOrEntitiesToGenerate.length; i++)
        {
            pmmlFile = sourceFilesOrEntitiesToGenerate[i];
            // Example: for "models.zip" holding "a.pmml" and "notes.txt", only a.pmml is loaded,
            // labelled "a.pmml (models.zip)". A path not ending in .zip is passed as is with a
            // null stream.
            if(pmmlFile.endsWith(".zip"))
            {
                ZipFile zipFile = new ZipFile(pmmlFile);
                try
                {
                    Enumeration entries = zipFile.entries();
                    while(entries.hasMoreElements())
                    {
                        ZipEntry entry = (ZipEntry)entries.nextElement();
                        String entryName = entry.getName();
                        if(!entryName.endsWith(".pmml") && !entryName.endsWith(".fiml") && !entryName.endsWith(".xml"))
                        {
                            continue;
                        }
                        
                        InputStream zipStream = zipFile.getInputStream(entry);
                        editContext.loadModels(entryName + " (" + pmmlFile + ")", zipStream);
                    }
                }
                finally
                {
                    // The finally block closes the archive even when loadModels throws, and
                    // closing a ZipFile also closes the entry streams it handed out.
                    if(zipFile != null)
                    {
                        zipFile.close();
                    }
                }
            }
            else
            {
                editContext.loadModels(pmmlFile, null);
            }
        }

        // Runs the entity-selection step directly instead of showing the wizard, then marks the
        // import ready so that isValid returns true.
        wizardHandler = new NdMB4PAPMMLWizardHandler(this);
        wizardHandler.processEntitySelection();
        this.setProceed(true);
    }

    protected abstract NdMB4PAPMMLBaseWizardEditContext createEditContext();

    public void setProceed(boolean proceed)
    {
        this.proceed = proceed;
    }

    /**
     * The argument is not used; the result is only the proceed flag.
     */
    public boolean isValid(NdAdvisorBuilderContext builderContext)
    {
        return this.proceed;
    }

    public void terminate(NdAdvisorBuilderContext context)
        throws NdRuleExchangerException
    {
        // Cleared first, so isValid reports false after termination until proceed is set again.
        proceed = false;
        String[] msgs = getMsgs();
        for(int i = 0; i < msgs.length; i++)
        {
            context.getStateStore().addMessage(new StyledText(msgs[i]));
        }
    }

    public NdAdvisorBuilderContext getBuilderContext()
    {
        return builderContext;
    }

    /**
     * Add a message to the collection of messages for this source.
     *
     * @param msg a message describing a result from this source.
     */
    protected void addMsg(String msg)
    {
        // Each message is stored already formatted through the SourceMessage resource, so getMsgs
        // returns the final text.
        messages.addElement(NdSrlGenStrings.formatWithArg("mbpa/pmml", "SourceMessage", msg));
    }

    /**
     * Retrieve final report messages.
     *
     * @return an array of strings, one entry per message.
     */
    protected String[] getMsgs()
    {
        // Copies into a new array, so later addMsg calls do not change an array that was already
        // returned.
        String[] msgArray = new String[messages.size()];
        messages.copyInto(msgArray);
        return msgArray;
    }

    /**
     * Provides the wizard edit context of this source.
     *
     * @return Wizard edit context object.
     */
    public NdMB4PAPMMLBaseWizardEditContext getEditContext()
    {
        return editContext;
    }

    /**
     * Keeps the length of the name and maps it one character at a time: a first character failing
     * isIdentifierStart becomes 'X', and each later character failing isIdentifierPart becomes
     * '_'. For example, if '-' is not an identifier part, "net-rate" becomes "net_rate".
     */
    public static String getLegalSrlIdentifier(String name)
    {
        // Null or empty input yields an empty string, so the index 0 accesses below always have a
        // character to read.
        if(name == null || name.length() == 0)
        {
            return "";
        }
        char[] shortNameChars = name.toString().toCharArray();
        char[] identifierName = new char[shortNameChars.length];

        if(shortNameChars.length > 0 && !IdentifierCharacters.isIdentifierStart(shortNameChars[0]))
        {
            identifierName[0] = 'X'; // Replace an illegal leading character with a legal one
        }
        else
        {
            identifierName[0] = shortNameChars[0];
        }

        for(int i = 1; i < shortNameChars.length; i++)
        {
            if(!IdentifierCharacters.isIdentifierPart(shortNameChars[i]))
            {
                identifierName[i] = '_';
            }
            else
            {
                identifierName[i] = shortNameChars[i];
            }
        }
        return new String(identifierName);
    }
 }
