/*
 * Builds a wizard page where the user enters substitute values for PMML model input fields that
 * have no missing value defined. updatePage brings the page in line with the edit context's
 * current model selection. It drops the panels of models no longer selected, and for each newly
 * selected model of the handled types it adds one labelled text field per undefined input field.
 * Two tables keyed by model name, one holding each model's text fields and one its outer panel,
 * are shared by all methods and are updated together. validatePage checks each entry against its
 * field's type before calling the handler, and getMissingValues reads the entries back as tables
 * of trimmed text.
 */
package com.quarilix.devtools.extensions.exchange.mbpa.pmml;

import com.quarilix.devtools.extensions.exchange.mbpa.PmmlSourceWizardPage;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.ui.LabeledControl;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.objects.base.NdExternalProperty;
import com.quarilix.pmml.NdPmmlExternalModel;
import com.quarilix.pmml.NdPmmlInternalModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * BEBuilder page used to provide the user with the option of specifying missing values for records
 * that have no values specified in the PMML file. Missing values can be specified for each field in
 * each PMML model used.
 *
 */
public class NdMB4PAPMMLInputFieldMissingValueEditingPage extends PmmlSourceWizardPage {
    /**
     * Vertical box of per-model panels shown inside the scroll pane; updatePage adds and removes
     * panels here as the model selection changes.
     */
    private JPanel modelsPanel;
    private NdMB4PAPMMLWizardHandler wizardHandler;
    /**
     * The same source object passed to super, kept with its concrete type for getEditContext and
     * for the builder context used in warnings.
     */
    private NdMB4PAPMMLBaseSource source2;
    // Vectors of JTextField's indexed by model name
    private Hashtable fieldsByModel;

    // Model Panels indexed by model name
    private Hashtable panelsByModel;

    /**
     * Builds only the fixed frame: an instruction label above a scrolling models panel that starts
     * empty and is filled later by updatePage.
     */
    protected NdMB4PAPMMLInputFieldMissingValueEditingPage(NdMB4PAPMMLBaseSource source,
        NdMB4PAPMMLWizardHandler handler) {

        super(source, NdStrings.getString("InputFieldMissingValueEditingTitle"));
        wizardHandler = handler;
        source2 = source;

        fieldsByModel = new Hashtable();
        panelsByModel = new Hashtable();
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(0, 5));
        modelsPanel = new JPanel();
        NdBoxLayout modelsLayout = new NdBoxLayout(modelsPanel, BoxLayout.Y_AXIS);
        modelsPanel.setLayout(modelsLayout);
        panel.add("Center", new JScrollPane(modelsPanel));
        JLabel label = new JLabel(NdStrings.getString("InputFieldMissingValueEditingText"));
        label.setFont(NdDevFont.getFonts().getDefaultFont());
        panel.add("North", new LabeledControl(label));

        JPanel basePanel = new JPanel();
        basePanel.setLayout(new BorderLayout(0, 5));
        basePanel.add(panel, "Center");
        add(basePanel);
    }

    /**
     * Parms is ignored; each entry to the page rebuilds from the current selection, so models
     * chosen on earlier pages appear and deselected ones vanish.
     */
    @Override
    public void initPage(Object Parms) {
        updatePage();
    }

    public void updatePage() {
        NdMB4PAPMMLFunctionalWizardEditContext editContext
            = (NdMB4PAPMMLFunctionalWizardEditContext)source2.getEditContext();
        // Read on every call so the page follows the selection made elsewhere in the wizard.
        NdPmmlInternalModel selectedEntities[] = editContext.getSelectedEntities();

        // Remove any existing GUI components for removed/deselected models

        Enumeration modelNames = fieldsByModel.keys();
        while(modelNames.hasMoreElements()) {
            String modelName = (String)modelNames.nextElement();
            boolean found = false;
            for(int ii=0; ii<selectedEntities.length; ii++) {
                // A key survives if it equals any selected entity's model name; e.g. keys A and B
                // with only B selected removes A's fields and panel.
                if(modelName.equals(selectedEntities[ii].getModelName())) {
                    found = true;
                }
            }
            if(!found) {
                // The field table, the visible panel and the panel table are cleared together so
                // no later lookup by this name finds a stale entry.
                fieldsByModel.remove(modelName);
                modelsPanel.remove((JPanel)panelsByModel.get(modelName));
                panelsByModel.remove(modelName);
            }
        }

        // Add GUI components for any new selected models not added on initialize

        for(int ii=0; ii<selectedEntities.length; ii++) {
            NdPmmlInternalModel model = selectedEntities[ii];

            // Do not attempt to handle unsupported model types

            if (((model.getModelType() == 5)
                || (model.getModelType() == 12))
                && (model.isMiningModelParent() != true)
                && (!fieldsByModel.containsKey(model.getModelName()))) {

                // Only models of type 5 or 12 that are not mining-model parents and have no entry
                // yet reach here, so a model already shown keeps the values typed into it.
                JPanel modelPanel = new JPanel();
                // buttonPanel is the same object as modelPanel, so the layout and children set
                // below all land on one panel.
                JPanel buttonPanel = modelPanel;
                buttonPanel.setLayout(new BorderLayout(0, 1));
                NdPmmlExternalModel externalModel = model.getExternalModel();

                NdExternalProperty[] inputProperties = model.getInputClass().getDeclaredProperties();
                // Starts true and turns false at the first input property with no missing value in
                // the external model; e.g. properties x and y with only x defined ends false at y.
                boolean missingValuesFound = true;

                for(int jj=0; jj<inputProperties.length; jj++) {
                    if((externalModel.getMissingValue(inputProperties[jj].getName())) == null) {
                        missingValuesFound = false;
                        break;
                    }
                }

                // If any field in the model has no missing value, display a panel for
                // entering missing values.  Otherwise, ignore model

                if(missingValuesFound == false) {
                    JLabel modelNameLabel = new JLabel(" " + externalModel.getName() + " . "
                        + externalModel.getInputClassName());
                    modelNameLabel.setFont(NdDevFont.getFonts().getOutputBold());
                    buttonPanel.add("North", modelNameLabel);

                    JPanel classPanel = new JPanel();
                    GridBagLayout classLayout = new GridBagLayout();
                    GridBagConstraints classConstraints = new GridBagConstraints();
                    // One constraints object is reused for every cell; only gridx, gridy and fill
                    // are changed per cell before each setConstraints call.
                    classConstraints.anchor = 17;
                    classConstraints.insets = new Insets(2, 20, 2, 2);
                    classConstraints.weightx = .5;
                    classConstraints.weighty = .15;
                    classPanel.setLayout(classLayout);
                    Vector modelVector = new Vector();
                    int validFieldCount = 0;
                    for(int jj=0; jj<inputProperties.length; jj++) {

                        // Get the variable type of the field ("string","integer",or "double")

                        NdDynObjObject var = ((NdMB4PAPMMLFunctionalWizardEditContext)
                            getSource().getEditContext()).getVariableFromName
                            (inputProperties[jj].getName());
                        // Looked up per property; the type appears in the label, is stored in the
                        // field's name and is later parsed back out by validatePage.
                        String varType = ((NdMB4PAPMMLFunctionalWizardEditContext)
                            getSource().getEditContext()).getVariableType(var);

                        // if no missing value is set for the current variable, display it
                        // in the panel

                        if((externalModel.getMissingValue(inputProperties[jj].getName())) == null) {
                            validFieldCount++;
                            JLabel fieldLabel = new JLabel(inputProperties[jj].getName() + " : "
                                + varType);
                            fieldLabel.setHorizontalAlignment(SwingConstants.LEFT);
                            fieldLabel.setFont(NdDevFont.getFonts().getDefaultFont());
                            classConstraints.gridx = 0;
                            // The row is the property's index, not a count of shown rows, so
                            // properties that already have a missing value leave row numbers with
                            // no components.
                            classConstraints.gridy = jj;
                            classLayout.setConstraints(fieldLabel, classConstraints);
                            classPanel.add(fieldLabel);
                            JTextField field = new JTextField();
                            // The name encodes the property name, " : " and the type; validatePage
                            // takes the text after the first " : " as the type and
                            // getMissingValues the text before it as the key.
                            field.setName(inputProperties[jj].getName() + " : " + varType);
                            field.setColumns(10);
                            // Non-string fields start with a preset numeric value so they pass
                            // validation unless edited; string fields start empty.
                            if(!varType.equals("string")) {
                                field.setText("-996993");
                            }
                            field.setHorizontalAlignment(SwingConstants.LEFT);
                            classConstraints.gridx = 1;
                            classConstraints.gridy = jj;
                            classConstraints.fill = 0;
                            classLayout.setConstraints(field, classConstraints);
                            classPanel.add(field);
                            // Fields are kept in property order, the order getMissingValues later
                            // reads them in.
                            modelVector.addElement(field);
                        }
                    }
                    buttonPanel.add("Center", classPanel);
                    JPanel tempPanel = new JPanel();
                    tempPanel.setLayout(new BorderLayout(0, 5));
                    tempPanel.add(buttonPanel, "North");
                    // tempPanel holds the model panel in its North slot, so that panel keeps its
                    // preferred height inside the vertical box.
                    modelsPanel.add(tempPanel);

                    // If any valid fields were found, add the model and panel to their
                    // respective vectors

                    if(validFieldCount > 0) {
                        // Keyed by the external model's name, while the containsKey check and
                        // removal loop above compare against the internal model's getModelName.
                        fieldsByModel.put(externalModel.getName(),modelVector);
                        panelsByModel.put(externalModel.getName(), tempPanel);
                    }
                }
            }
        }
    }

    /**
     * Display the help for this wizard page.
     */

    @Override
    public void showHelp() {
        getSource().getBuilderContext().getHelp().showHelpTopic("PMMLImportWizard3");
    }

    /**
     * Validate the page, and continue to the next
     */

    @Override
    public boolean validatePage(Object parms) {

        // Only integer and double fields are checked; string fields accept any text, including
        // empty text.
        boolean validValues = true;

        Enumeration fields = fieldsByModel.elements();
        while(fields.hasMoreElements()) {
            Vector modelVector = (Vector)fields.nextElement();
            for(int jj=0; jj<modelVector.size(); jj++) {
                JTextField field = (JTextField)modelVector.elementAt(jj);

                // Get the variable type of the field (which is contained in the field name)

                String varType = field.getName().substring(field.getName().indexOf(" : ") + 3);

                // The specified missing value must be of the same data type as the field

                if(varType.equals("integer")) {
                    try {
                        // Text is trimmed first, so " 42 " passes, while "4.2" or empty text fails
                        // and shows a warning quoting the text.
                        Integer.parseInt(field.getText().trim());
                    }
                    catch(NumberFormatException nfe) {
                        validValues = false;
                        source2.getBuilderContext().getMessageBox().
                            showWarningDialog(source2.getBuilderContext().getMainFrame(),
                            NdStrings.formatOne("NonIntegerError",field.getText()));
                        // break leaves only this model's field loop, so each further model with a
                        // bad entry also shows its own warning, and validValues stays false.
                        break;
                    }
                }
                else if(varType.equals("double")) {
                    try {
                        // Accepts forms such as "1.5", "1e3" or "42"; empty text throws and fails.
                        Double.valueOf(field.getText());
                    }
                    catch(NumberFormatException nfe) {
                        validValues = false;
                        source2.getBuilderContext().getMessageBox().
                            showWarningDialog(source2.getBuilderContext().getMainFrame(),
                            NdStrings.formatOne("NonDoubleError",field.getText()));
                        break;
                    }
                }
            }
        }

        // If all values are verified, continue onto the next page

        if(validValues) {
            // Runs only when every checked field passes; the returned flag tells the caller
            // whether the page was accepted.
            wizardHandler.processMissingValuesEditing();
        }

        return validValues;
    }

    /**
     * Iterate through the JTextFields for each model and put their values into a hashtable
     * of missing values, indexed by model name.
     */

    public Hashtable getMissingValues() {
        Hashtable missingValuesByModel = new Hashtable();
        Enumeration fields = fieldsByModel.keys();
        while(fields.hasMoreElements()) {
            Hashtable missingValues = new Hashtable();
            String modelName = (String)fields.nextElement();
            Vector modelVector = (Vector)fieldsByModel.get(modelName);
            for(int jj=0; jj<modelVector.size(); jj++) {
                JTextField field = (JTextField)modelVector.elementAt(jj);
                // The key is the text before the first " : " in the field name and the value is
                // the trimmed text; e.g. field "age : integer" holding " 30 " becomes age mapped
                // to "30".
                missingValues.put(field.getName().substring(0,field.getName().indexOf(" : ")),
                    field.getText().trim());
            }
            // Only models stored in fieldsByModel appear, so a model whose fields all had defined
            // missing values has no entry in the result.
            missingValuesByModel.put(modelName, missingValues);
        }
        return missingValuesByModel;
    }
}
