package com.quarilix.devtools.extensions.exchange.mbpa.pmml;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.mbpa.PmmlSourceWizardPage;
import com.quarilix.devtools.ui.LabeledControl;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.pmml.NdPmmlExternalModel;
import com.quarilix.pmml.NdPmmlExternalTreeModel;
import com.quarilix.pmml.NdPmmlInternalClass;
import com.quarilix.pmml.NdPmmlInternalFunction;
import com.quarilix.pmml.NdPmmlInternalModel;
import com.quarilix.pmml.NdPmmlInternalObject;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This WizardPanel displays a summary of resources that will be imported to the module.
 */
public class NdMB4PAPMMLSummaryPage extends PmmlSourceWizardPage
{
    /**
     * Used to separate item names from their types
     */
    private static String SEPARATOR = " : ";

    /**
     * The wizard handler
     */
    private NdMB4PAPMMLWizardHandler wizardHandler;

    /**
     * The editor pane for displaying the summary
     */
    private JEditorPane summaryPane;

    /**
     * A note label shown below the summary
     */
    private JLabel noteLabel;


    /**
     * Constructor for the NdMB4PAPMMLSummaryPage object
     *
     * @param source                 The WizardSource
     * @param wizardHandler The wizard handler
     */
    public NdMB4PAPMMLSummaryPage(NdMB4PAPMMLBaseSource source, NdMB4PAPMMLWizardHandler wizardHandler)
    {
        // The page title comes from the resource strings.
        super(source, NdStrings.getString("MB4PAPMMLImportSummaryLabel"));

        this.wizardHandler = wizardHandler;

        JPanel jp = new JPanel();
        jp.setLayout(new BorderLayout());

        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());

        summaryPane = new JEditorPane();
        summaryPane.setEditable(false);

        JScrollPane sp = new JScrollPane(summaryPane);
        noteLabel = new JLabel(NdStrings.getString("MB4PAPMMLImportNameChangeNote"));
        LabeledControl labeledNote = new LabeledControl(noteLabel);

        // The scroll pane takes all space not used by the note pinned below it.
        p.add("Center", sp);
        p.add("South",  labeledNote);

        add(p);
    }


    /**
     * Displays the summary information
     */
    private void displaySummary()
    {
        // The summary markup comes from the wizard handler, not from printSummaryResult on this
        // page.
        StringBuffer buffer = wizardHandler.processSummaryResult();
        // The content type is set before the text, so the markup is rendered as HTML rather than
        // shown literally.
        summaryPane.setContentType("text/html");
        summaryPane.setText(buffer.toString());
        // Moves the caret to the start so the view opens at the top of a long summary.
        summaryPane.setCaretPosition(0);
    }


    /**
     * This method is invoked when the wizard panel is displayed to initialize the state of the queried wizard panel.
     * The parameter is the context previously computed from previous wizard panels in the sequence.
     *
     * @param context The context
     */
    @Override
    public void initPage(Object context)
    {
        // The summary is rebuilt each time the page is shown, so it reflects choices made on
        // earlier pages.
        displaySummary();
    }


    /**
     * Validates this panel and returns true if the current pane is valid.
     *
     * @param context The context
     * @return Return value
     */
    @Override
    public boolean validatePage(Object context)
    {
        // This page has nothing to check and is always valid.
        return true;
    }


    /**
     * Shows help
     */
    @Override
    public void showHelp()
    {
        getSource().getBuilderContext().getHelpSystem().showTopic("PMMLImportWizard4");
    }


    /**
     * Checks if the finish button is enabled
     *
     * @param context       The context
     * @param initialAnswer Initial answer
     * @return Return value
     */
    @Override
    protected boolean isFinishEnabled(Object context, boolean initialAnswer)
    {
        // Finish is always enabled on this page, whatever the initial answer.
        return true;
    }


    /**
     * This will write out the HTML header, and other tags that must start the document.
     */
    protected void _printHeander(StringBuffer sb)
    {
        // Opens the document and writes the head only. printSummaryResult adds the body and the
        // closing HTML tag.
        sb.append("<HTML>\n");
        sb.append("<HEAD>\n");
        sb.append("<TITLE>untitled</TITLE>\n");
        sb.append("</HEAD>\n");
    }


    /**
     * This writes out all of the generated content to a StringBuffer.  The StringBuffer is then displayed to the user
     * in an editor.
     */
    protected void printSummaryResult(StringBuffer sb)
    {
        // Header first, then one block per selected model, then the closing tags.
        _printHeander(sb);

        sb.append("<body>");

        // write all of the selected resources entities to the viewer.
        NdMB4PAPMMLFunctionalWizardEditContext ec =
            (NdMB4PAPMMLFunctionalWizardEditContext) getSource().getEditContext();
        // Models are reported in the order returned here. An empty selection gives an empty body.
        NdPmmlInternalModel[] models = ec.getSelectedEntities();

        for (int i = 0; i < models.length; i++)
        {
            NdPmmlInternalModel nim = models[i];

            // The paragraph break goes only between models, never before the first one.
            if (i > 0)
            {
                sb.append("<p>");
            }

            sb.append("<hr>");
            sb.append("<b>");
            sb.append(NdStrings.formatTwo("ModelReportTitle",
                                          NdMB4PAPMMLWizardHandler.getModelTypeDisplayName(nim.getModelType()),
                                          nim.getModelName()));
            sb.append("</b>");
            sb.append("<hr>");

            // Types 0, 12, 2, 3, 8, 7 and 9 get the class, function, variable and static object
            // sections. Type 4 gets only its reason codes, and types 1, 11 and 5 get the score
            // model section. Any other type shows just its title bar.
            if ( (nim.getModelType() == 0) ||
                 (nim.getModelType() == 12) ||
                 (nim.getModelType() == 2) ||
                 (nim.getModelType() == 3) ||
                 (nim.getModelType() == 8) ||
                 (nim.getModelType() == 7) ||
                 (nim.getModelType() == 9) )
            {
                appendModelSection(nim, sb);
            }
            else if (nim.getModelType() == 4)
            {
                appendReasonCodes(nim, sb, null);
            }
            else if ( (nim.getModelType() == 1) ||
                      (nim.getModelType() == 11) ||
                      (nim.getModelType() == 5) )
            {
                appendScoreModelSection(nim, sb);
            }
        }

        sb.append("</body>");
        sb.append("</HTML>");
    }


    /**
     * Appends the reason code list of a model
     *
     * @param nim A PMML model
     * @param sb  The StringBuffer
     * @param nio The reason code list object, or null to use the model itself
     */
    private void appendReasonCodes(NdPmmlInternalModel nim, StringBuffer sb, NdPmmlInternalObject nio)
    {
        sb.append("<b>");

        // With no object given, the title uses the model's own generation flag and the list is
        // labelled with the model alias. Otherwise the title uses the external model's flag for
        // that object and the label is the object's name. The codes always come from the model.
        if (nio == null)
        {
            sb.append((nim.isGenerationAllowed()) ? NdStrings.getString("ReasonCodeListReportTitle") : NdStrings.getString("ReasonCodeListReportTitleNo"));
        }
        else
        {
            sb.append((nim.getExternalModel().isGenerationAllowed(nio)) ? NdStrings.getString("ReasonCodeListReportTitle") : NdStrings.getString("ReasonCodeListReportTitleNo"));
        }

        sb.append("</b>");
        sb.append("<UL>");

        Vector ndReasonCodes = nim.getReasonCodes();

        // With no reason codes, only an empty outer list follows the title.
        if ( (ndReasonCodes != null) && (ndReasonCodes.size() > 0) )
        {
            sb.append("<Li>");

            if (nio == null)
            {
                sb.append(nim.getModelAlias());
            }
            else
            {
                sb.append(nio.getObjectName());
            }
            
            sb.append("<UL>");

            for (int j=0; j < ndReasonCodes.size(); j++)
            {
                String rc = (String) ndReasonCodes.elementAt(j);

                sb.append("<li>" + rc);
            }

            sb.append("</UL>");
        }

        sb.append("</UL>");
    }


    /**
     * Appends a Score Model Section
     *
     * @param nim A PMML model
     * @param sb  The StringBuffer
     */
    private void appendScoreModelSection(NdPmmlInternalModel nim, StringBuffer sb)
    {
        // Mining model parents only list their external model data
        if (nim.isMiningModelParent() == false)
        {
            sb.append("<b>");

            int modelType = nim.getModelType();

            if ( (modelType == 1) ||
                 (modelType == 11) )
            {
                sb.append((nim.isGenerationAllowed()) ? NdStrings.getString("ScoreModelReportTitle") : NdStrings.getString("ScoreModelReportTitleNo"));
            }
            else if (modelType == 5)
            {
                sb.append((nim.isGenerationAllowed()) ? NdStrings.getString("DecTreesReportTitle") : NdStrings.getString("DecTreesReportTitleNo"));
            }

            sb.append("</b>");
            sb.append("<UL>");
            sb.append("<Li>");

            // Any exception while reading names or class names is swallowed, so the rest of the
            // report is still produced. Whatever was appended before the failure stays in the
            // buffer.
            try
            {
                if (modelType == 5)
                {
                    // A type 5 model's external model is cast to the tree model, both here and for
                    // the return type below.
                    NdPmmlExternalTreeModel treeModel = (NdPmmlExternalTreeModel) nim.getExternalModel();
                    String decTreeModelName = treeModel.getDecTreeModelName();
                    sb.append(decTreeModelName);
                }
                else
                {
                    String modelAlias = nim.getModelAlias();
                    sb.append(modelAlias);
                }

                sb.append("<UL>");

                // Write data about arguments and return types
                sb.append("<Li>" + NdStrings.getString("ArgumentType") + SEPARATOR);

                int inputVarCount = nim.getInputVariables().length;

                // With no input variables the argument type is left blank after the separator. The
                // return type instead falls back to "void".
                if (inputVarCount > 0)
                {
                    String className = nim.getInputClassName();
                    sb.append(className);
                }

                sb.append("<Li>" + NdStrings.getString("ReturnType") + SEPARATOR);

                int outputVarCount = nim.getOutputVariables().length;

                if (outputVarCount > 0)
                {
                    if (modelType == 5)
                    {
                        NdPmmlExternalTreeModel treeModel = (NdPmmlExternalTreeModel) nim.getExternalModel();
                        String decTypePrefix = treeModel.getNamePrefix();
                        // The tree return type is the prefix joined directly to the output class
                        // name, e.g. prefix "Pfx" and class "Out" give "PfxOut".
                        String className = decTypePrefix + treeModel.getDecTreeOutputClassName();
                        sb.append(className);
                    }
                    else
                    {
                        String outputClassName = nim.getOutputClassName();
                        sb.append(outputClassName);
                    }
                }
                else
                {
                    sb.append("void");
                }
            } catch (Exception e)
            {
                // Ignored; the lists are closed below.
            }

            sb.append("</UL>");
            sb.append("</UL>");

            // Append class data
            appendClassSection(nim, sb);
        }

        // Function, variable and static object data are written for mining model parents too,
        // which skip only the part above.
        if (nim.getExternalModel() != null)
        {
            NdPmmlExternalModel externalModel = nim.getExternalModel();

            // Append function data
            appendFunctionSection(externalModel, sb);

            // Append variable data
            appendVariableSection(externalModel, sb);

            // Append static object data
            appendStaticObjectSection(nim, sb);
        }
    }


    /**
     * Appends a second-level model section to the StringBuffer
     *
     * @param nim A PMML model
     * @param sb  The StringBuffer
     */
    private void appendModelSection(NdPmmlInternalModel nim, StringBuffer sb)
    {
        // Append class data
        appendClassSection(nim, sb);

        if (nim.getExternalModel() != null)
        {
            NdPmmlExternalModel externalModel = nim.getExternalModel();

            // Append function data
            appendFunctionSection(externalModel, sb);

            // Append variable data
            appendVariableSection(externalModel, sb);

            // Append static object data
            appendStaticObjectSection(nim, sb);
        }
    }


    /**
     * Computes whether or not a second level model section should be appended
     *
     * @param nim A PMML model
     * @return true if there is content to write
     */
    private boolean hasModelContent(NdPmmlInternalModel nim)
    {
        int inVarCount = nim.getVariableInputCount();
        int outVarCount = nim.getVariableOutputCount();
        int classCount = 0;

        if (nim.getExternalModel() != null)
        {
            classCount = nim.getExternalModel().getClassListCount();
        }

        // Returns false only when all three counts are zero or negative. classCount stays 0 when
        // there is no external model.
        if ( (inVarCount <= 0) && (outVarCount <= 0) && (classCount <= 0) )
        {
            return false;
        }

        return true;
    }


    private void appendBoldTitle(StringBuffer sb, String str)
    {
        sb.append("<b>");
        sb.append(str);
        sb.append("</b>");
    }


    /**
     * Wraps grouped variables
     */
    class VariableGroup
    {
        private String className;
        private NdDynObjObject[] variables;


        /**
         * Constructor for the VariableGroup object
         *
         * @param className Name of the Class
         * @param variables Array of variables
         */
        public VariableGroup(String className, NdDynObjObject[] variables)
        {
            this.className = className;
            this.variables = variables;
        }


        /**
         * Gets the className attribute of the VariableGroup object
         *
         * @return The className value
         */
        public String getClassName()
        {
            return className;
        }


        /**
         * Gets the variables attribute of the VariableGroup object
         *
         * @return The array of variables
         */
        public NdDynObjObject[] getVariables()
        {
            return variables;
        }
    }


    /**
     * Writes a variable group
     *
     * @param vg The variable group
     * @param sb The StringBuffer
     */
    private void appendVariableGroup(VariableGroup vg, StringBuffer sb)
    {
        String className = vg.getClassName();
        sb.append("<l>");
        sb.append(className);

        sb.append("<ul>");

        NdDynObjObject[] vars = vg.getVariables();

        for (int j = 0; j < vars.length; j++)
        {
            NdDynObjObject variable = vars[j];
            String varType;
            // If the type lookup fails, the exception's text is shown in place of the type, so one
            // bad variable does not stop the list.
            try
            {
                NdMB4PAPMMLFunctionalWizardEditContext ec = (NdMB4PAPMMLFunctionalWizardEditContext) getSource().getEditContext();
                varType = ec.getVariableType(variable);
            }
            catch (Exception e)
            {
                varType = "" + e;
            }
            NdMB4PAPMMLFunctionalWizardEditContext ec = (NdMB4PAPMMLFunctionalWizardEditContext) getSource().getEditContext();
            sb.append("<li>");
            String aliasName = ec.getVariableAlias(variable);
            sb.append(aliasName);
            sb.append(SEPARATOR);
            sb.append(varType);
            sb.append("</li>");
        }

        sb.append("</ul>");
    }


    /**
     * Writes a class
     *
     * @param npic The internal class
     * @param sb   The string buffer
     */
    private void appendClassProperties(NdPmmlInternalClass npic, StringBuffer sb)
    {
        String classObjectName = npic.getClassName();
        NdPmmlInternalObject[] nio = npic.getProperties();
        sb.append("<li>");
        sb.append(classObjectName);
        sb.append("<ul>");

        // With null properties, only the class name is written.
        if (nio != null)
        {
            int size = npic.getProperties().length;

            for (int i = 0; i < size; i++)
            {
                String propName = nio[i].getObjectName();
                String propType = nio[i].getObjectType();
                sb.append("<li>");
                sb.append(propName);
                sb.append(SEPARATOR + propType);
            }

            sb.append("</ul>");
        }
    }


    /**
     * Helper method for printing a class or group
     *
     * @param object The object to append
     * @param sb     The string buffer
     */
    private void appendGroupItem(Object object, StringBuffer sb)
    {
        // Objects that are neither a variable group nor an internal class are skipped without
        // output.
        if (object instanceof VariableGroup)
        {
            appendVariableGroup((VariableGroup) object, sb);
        }
        else if (object instanceof NdPmmlInternalClass)
        {
            appendClassProperties((NdPmmlInternalClass) object, sb);
        }
    }


    /**
     * Appends a class section
     *
     * @param nim A PMML model
     * @param sb  The StringBuffer
     */
    private void appendClassSection(NdPmmlInternalModel nim, StringBuffer sb)
    {
        // Nothing is written, not even a heading, when there are no input variables, output
        // variables or external classes.
        if (hasModelContent(nim) == false)
        {
            return;
        }

        // Items keep this order within each list: input group, output group, then the external
        // model's classes in list order. The included block is always written before the excluded
        // block.
        Vector includedClasses = new Vector();
        Vector excludedClasses = new Vector();


  		// Write included/excluded input variables to vectors
        NdDynObjObject[] inVars = nim.getInputVariables();

        // The group is built from the getInputVariables array, but whether it is shown depends on
        // getVariableInputCount.
        if (nim.getVariableInputCount() > 0)
        {
            String inClassName = nim.getInputClassName();
            VariableGroup inputGroup = new VariableGroup(inClassName, inVars);

			// The whole input group goes into one list or the other, according to the input class
			// generation flag.
			if (nim.isInputClassGenerationAllowed())
			{
                includedClasses.addElement(inputGroup);
            }
            else
			{
                excludedClasses.addElement(inputGroup);
            }
        }


        // Write included/excluded output variables to vectors
        NdDynObjObject[] outVars = nim.getOutputVariables();

        if (nim.getVariableOutputCount() > 0)
        {
            String outClassName = nim.getOutputClassName();
            VariableGroup outputGroup = new VariableGroup(outClassName, outVars);

			if (nim.isOutputClassGenerationAllowed())
			{
                includedClasses.addElement(outputGroup);
            }
            else
			{
                excludedClasses.addElement(outputGroup);
            }
        }


        // Write included/excluded class objects to vectors
        if (nim.getExternalModel() != null)
        {
            NdPmmlInternalClass[] ndClasses = nim.getExternalModel().getClassList();
            int classCount = nim.getExternalModel().getClassListCount();

            if (classCount > 0)
            {
                // Iterates up to getClassListCount rather than the array length, so that count
                // must not exceed the array's size.
                for (int i = 0; i < classCount; i++)
                {
                    NdPmmlInternalClass classObject = ndClasses[i];

                    if (nim.getExternalModel().isGenerationAllowed(classObject))
                    {
                        includedClasses.addElement(ndClasses[i]);
                    }
                    else
                    {
                        excludedClasses.addElement(ndClasses[i]);
                    }
                }
            }
        }


        // Display included data
        if (includedClasses.size() > 0)
        {
            appendBoldTitle(sb, NdStrings.getString("ClassReportTitle"));

            sb.append("<UL>");

            for (int i = 0; i < includedClasses.size(); i++)
            {
                appendGroupItem(includedClasses.elementAt(i), sb);
            }

            sb.append("</UL>");
        }

        // Display excluded data
        if (excludedClasses.size() > 0)
        {
            appendBoldTitle(sb, NdStrings.getString("ClassReportTitleNo"));

            sb.append("<UL>");

            for (int i = 0; i < excludedClasses.size(); i++)
            {
                appendGroupItem(excludedClasses.elementAt(i), sb);
            }

            sb.append("</UL>");
        }
    }


    /**
     * Appends a function
     *
     * @param ndPmmlExternalModel The external model
     * @param i                   The index of the function
     * @param sb                  The string buffer
     */
    private void appendFunctionItem(NdPmmlExternalModel ndPmmlExternalModel, int i, StringBuffer sb)
    {
        NdPmmlInternalFunction[] ndFuncs = ndPmmlExternalModel.getFunctionList();

        sb.append("<Li>");
        String functionName = ndFuncs[i].getFunctionName();
        String functionType = ndFuncs[i].getFunctionType();
        int paramCount = ndPmmlExternalModel.getFunctionListItemParmCount(i);
        sb.append(functionName + SEPARATOR + functionType);
        sb.append("<UL>");

        NdPmmlInternalObject[] nio = ndFuncs[i].getProperties();

        for (int j = 0; j < paramCount; j++)
        {
            String paramName = ndPmmlExternalModel.getFunctionListItemParmName(i, j);
            String paramType = ndPmmlExternalModel.getFunctionListItemParmType(i, j);

            // For a mining model parent, each parameter type is replaced by the type of the
            // function's property at the same index. That property array must have at least
            // paramCount entries.
            if (ndPmmlExternalModel.getInternalModel().isMiningModelParent() == true)
            {
                paramType = nio[j].getObjectType();
            }

            sb.append("<Li>");
            sb.append(paramName + SEPARATOR + paramType);
        }

        sb.append("</UL>");
    }


    /**
     * Appends function information
     *
     * @param ndPmmlExternalModel The external model
     * @param sb                  The string buffer
     */
    private void appendFunctionSection(NdPmmlExternalModel ndPmmlExternalModel, StringBuffer sb)
    {
        NdPmmlInternalFunction[] ndFuncs = ndPmmlExternalModel.getFunctionList();

        if ( (ndFuncs == null) || (ndFuncs.length <= 0) )
        {
            return;
        }

        Vector includedFuncs = new Vector();
        Vector excludedFuncs = new Vector();

        // Indices rather than objects are stored, because appendFunctionItem fetches the function
        // list again and reads it by position. The list must keep its order between the two calls.
        for (int i = 0; i < ndFuncs.length; i++)
        {
            // Inclusion is decided by the function's original name, not the displayed name.
            if (ndPmmlExternalModel.isFunctionGenerationAllowed(ndFuncs[i].getOrigFunctionName()))
            {
                includedFuncs.addElement(new Integer(i));
            }
            else
            {
                excludedFuncs.addElement(new Integer(i));
            }
        }

        // Display included data
        if (includedFuncs.size() > 0)
        {
            appendBoldTitle(sb, NdStrings.getString("FunctionsReportTitle"));

            sb.append("<UL>");

            for (int i = 0; i < includedFuncs.size(); i++)
            {
                appendFunctionItem(ndPmmlExternalModel, ((Integer) includedFuncs.elementAt(i)).intValue(), sb);
            }

            sb.append("</UL>");
        }

        // Display excluded data
        if (excludedFuncs.size() > 0)
        {
            appendBoldTitle(sb, NdStrings.getString("FunctionsReportTitleNo"));

            sb.append("<UL>");

            for (int i = 0; i < excludedFuncs.size(); i++)
            {
                appendFunctionItem(ndPmmlExternalModel, ((Integer) excludedFuncs.elementAt(i)).intValue(), sb);
            }

            sb.append("</UL>");
        }
    }


    /**
     * Appends a variable to the string buffer
     *
     * @param ndPmmlExternalModel The external model
     * @param i                   The index of the variable to append
     * @param sb                  The string buffer
     */
    private void appendVariableItem(NdPmmlExternalModel ndPmmlExternalModel, int i, StringBuffer sb)
    {
        String varName = ndPmmlExternalModel.getVariableListItemName(i);
        String varType = ndPmmlExternalModel.getVariableListItemType(i);
        // This uses a literal " : " rather than SEPARATOR, so changing SEPARATOR does not affect
        // variable items.
        sb.append("<li>" + varName + " : " + varType);
    }


    /**
     * Appends generated variables to the string buffer
     *
     * @param ndPmmlExternalModel The external model
     * @param sb                  The string buffer
     */
    private void appendVariableSection(NdPmmlExternalModel ndPmmlExternalModel, StringBuffer sb)
    {
        int varCount = ndPmmlExternalModel.getVariableListCount();
        NdPmmlInternalObject[] variables = ndPmmlExternalModel.getVariableList();

        if (varCount <= 0)
        {
            return;
        }

        Vector includedVars = new Vector();
        Vector excludedVars = new Vector();

        // Loops up to the reported count, which must not exceed the length of the variable list
        // array.
        for (int i = 0; i < varCount; i++)
        {
            if (ndPmmlExternalModel.isGenerationAllowed(variables[i]))
            {
                includedVars.addElement(new Integer(i));
            }
            else
            {
                excludedVars.addElement(new Integer(i));
            }
        }

        // Display included data
        if (includedVars.size() > 0)
        {
            appendBoldTitle(sb, NdStrings.getString("VariablesReportTitle"));

            sb.append("<UL>");

            for (int i = 0; i < includedVars.size(); i++)
            {
                appendVariableItem(ndPmmlExternalModel, ((Integer) includedVars.elementAt(i)).intValue(), sb);
            }

            sb.append("</UL>");
        }

        // Display excluded data
        if (excludedVars.size() > 0)
        {
            appendBoldTitle(sb, NdStrings.getString("VariablesReportTitleNo"));

            sb.append("<UL>");

            for (int i = 0; i < excludedVars.size(); i++)
            {
                appendVariableItem(ndPmmlExternalModel, ((Integer) excludedVars.elementAt(i)).intValue(), sb);
            }

            sb.append("</UL>");
        }
    }


    /**
     * Appends a statice object to the string buffer
     *
     * @param ndPmmlExternalModel The external model
     * @param i                   The index of the static object to append
     * @param sb                  The string buffer
     */
    private void appendStaticObjectItem(NdPmmlExternalModel ndPmmlExternalModel, int i, StringBuffer sb)
    {
        String objName = ndPmmlExternalModel.getStaticObjectListItemName(i);
        String objType = ndPmmlExternalModel.getStaticObjectListItemType(i);
        sb.append("<Li>" + objName + SEPARATOR + objType);
    }


    /**
     * Appends generated static objects section to the string buffer
     *
     * @param nim A PMML model
     * @param sb  The StringBuffer
     */
    private void appendStaticObjectSection(NdPmmlInternalModel nim, StringBuffer sb)
    {
        NdPmmlExternalModel ndPmmlExternalModel = nim.getExternalModel();

        NdPmmlInternalObject[] objs = ndPmmlExternalModel.getStaticObjectList();

        int objCount = ndPmmlExternalModel.getStaticObjectListCount();

        if (objCount <= 0)
        {
            return;
        }

        Vector includedObjs = new Vector();
        Vector excludedObjs = new Vector();

        // Loops up to the reported count, which must not exceed the length of the static object
        // array.
        for (int i = 0; i < objCount; i++)
        {
            NdPmmlInternalObject obj = objs[i];
            String objType = obj.getObjectType();

            // Reason code lists get their own report section
            if ( (objType.equals(NdSrlGenStrings.lookupString("mbpa/pmml", "NdReasonCodeList") ) == true) && (nim.getReasonCodes().size() > 0) && (nim.getModelType() !=4) )
            {
                sb.append("<hr>");
                sb.append("<b>");
                sb.append(NdStrings.formatTwo("ModelReportTitle", NdMB4PAPMMLWizardHandler.getModelTypeDisplayName(4), obj.getObjectName()));
                sb.append("</b>");
                sb.append("<hr>");

                appendReasonCodes(nim, sb, obj);
            }
            else if (ndPmmlExternalModel.isGenerationAllowed(objs[i]))
            {
                includedObjs.addElement(new Integer(i));
            }
            else
            {
                excludedObjs.addElement(new Integer(i));
            }
        }

        // Display included data
        if (includedObjs.size() > 0)
        {
            appendBoldTitle(sb, NdStrings.getString("StaticObjectsReportTitle"));

            sb.append("<UL>");

            for (int i = 0; i < includedObjs.size(); i++)
            {
                appendStaticObjectItem(ndPmmlExternalModel, ((Integer) includedObjs.elementAt(i)).intValue(), sb);
            }

            sb.append("</UL>");
        }

        // Display excluded data
        if (excludedObjs.size() > 0)
        {
            appendBoldTitle(sb, NdStrings.getString("StaticObjectsReportTitleNo"));

            sb.append("<UL>");

            for (int i = 0; i < excludedObjs.size(); i++)
            {
                appendStaticObjectItem(ndPmmlExternalModel, ((Integer) excludedObjs.elementAt(i)).intValue(), sb);
            }

            sb.append("</UL>");
        }
    }
}
