package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.rules.NdDevComboBox;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.deploy.rules.NdSrlInvocationFunctional;
import com.quarilix.server.qdeployer.NdQDeployerConstants;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base wizard page for choosing the functional an entry point invokes.
 */
abstract class NdQDeployerInvokerPage extends NdQDeployerClientContextPage {
    /**
     * combo box for the invoker types
     */
    private NdDevComboBox invokerComboBox;

    /**
     * this class collects  information for the ComboBoxes.
     */
    private NdQDeployerComboBoxUtils comboBoxUtils;

    /**
     * private convenience constant for pre-pending entry point id's
     */
    private static final String INVOKE_PREFIX = "invoke";

    /**
     * Create a new base invoker wizard page instance.
     *
     * @param wizard the wizard this page is part of
     */
    protected NdQDeployerInvokerPage(final NdQDeployerEntryPointWizard wizard) {
        super(wizard);
    }


    /**
     * Returns an entry point ID based on the chosen item
     */
    private String chooseEntryPointId(final String choice) {
        // A default id that starts with the server configuration name is not kept. The id is then
        // derived from the choice instead, and any other non-null default wins.
        String entryPointId = null;
        // if there is a "default" entry point id, use it instead of one based on java method
        if (this.getDefaultEntryPointId() != null && !this.getDefaultEntryPointId().startsWith(this.getDeployerDetails().getServerConfig().getName())) {
            entryPointId = this.getDefaultEntryPointId();
        }
        else {
            // create one based on the chosen method.
            entryPointId = createEntryPointId(choice);
        }
        return entryPointId;
    }

    /**
     * Returns an entry point ID based on the chosen item
     */
    private String createEntryPointId(final String choice) {
        String entryPointId = "";
        // A real choice yields "invoke" plus the method name, made unique by the wizard and shown
        // in the text field. A method named score gives the candidate invokescore.
        if (!choice.equals(NONE_CHOSEN)) {
            entryPointId = getEntryPointWizard().createUniqueEntryPointId(INVOKE_PREFIX +
                    (this.comboBoxUtils.getMethodNameFromChoiceObject(choice)));
            this.getEntryPointIdTextField().setText(entryPointId);
        }
        else if (this.getDefaultEntryPointId() != null) {
            entryPointId = this.getDefaultEntryPointId();
        }
        return entryPointId;

    }

    /**
     * Returns the panel that contains the controls to configure the client contexts page.
     *
     * @return The client contexts panel
     */
    @Override
    protected JPanel createClientContextPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // add some "white space" before the even first control...
        panel.add(Box.createRigidArea(new Dimension(5, 5)));

        // create entry point type controls
        JLabel label = new JLabel(getInvokerTypeLabel());
        // The combo box exists only once this panel is built, so initPage and validatePage must
        // run after it.
        this.invokerComboBox = new NdDevComboBox(getWizard().getBuilderContext());
        InvokerTypeChangeListener invokerTypeChangeListener = new InvokerTypeChangeListener();
        // The listener keeps the Finish button and default entry point id in step with each
        // selection change.
        this.invokerComboBox.addComboListener(invokerTypeChangeListener);
        panel.add(createFieldPanel(label, this.invokerComboBox));

        return panel;
    }

    /**
     * Gets the invoker type descriptive label to associate with this invoker combo box.
     *
     * @return The invoker type label
     */
    protected String getInvokerTypeLabel() {
        String s = "";
        // An invoker type that matches none of the labels gives an empty string. The ScoreModel
        // label is the only one without a trailing colon.
        if (this.getInvokerType().equals(FUNCTION_INVOKER_LABEL)) {
            s = NdStrings.getString("Function") + NdLocalizedConstants.getColon();
        }
        else if (this.getInvokerType().equals(RULEFLOW_FUNCTIONAL_INVOKER_LABEL)) {
            s = NdStrings.getString("Ruleflow") + NdLocalizedConstants.getColon();
        }
        else if (this.getInvokerType().equals(RULESET_INVOKER_LABEL)) {
            s = NdStrings.getString("RuleSet") + NdLocalizedConstants.getColon();
        }
        else if (this.getInvokerType().equals(DECTABLE_INVOKER_LABEL)) {
            s = NdStrings.getString("DecisionTable") + NdLocalizedConstants.getColon();
        }
        else if (this.getInvokerType().equals(DECTREE_INVOKER_LABEL)) {
            s = NdStrings.getString("DecisionTree") + NdLocalizedConstants.getColon();
        }
        else if (this.getInvokerType().equals(SCOREMODEL_INVOKER_LABEL)) {
            s = NdStrings.getString("ScoreModel");
        }
        return s;


    }

    /**
     * Gets the invoker type descriptive label (without additional decoration (i.e. colon)),
     * used in the page message.
     *
     * @return the simplified (without messy extras) invoker type
     */
    protected String getInvokerBaseType() {
        // The same mapping as getInvokerTypeLabel without the colon; an unmatched type gives an
        // empty string.
        String s = "";
        if (this.getInvokerType().equals(FUNCTION_INVOKER_LABEL)) {
            s = NdStrings.getString("Function");
        }
        else if (this.getInvokerType().equals(RULEFLOW_FUNCTIONAL_INVOKER_LABEL)) {
            s = NdStrings.getString("Ruleflow");
        }
        else if (this.getInvokerType().equals(RULESET_INVOKER_LABEL)) {
            s = NdStrings.getString("RuleSet");
        }
        else if (this.getInvokerType().equals(DECTABLE_INVOKER_LABEL)) {
            s = NdStrings.getString("DecisionTable");
        }
        else if (this.getInvokerType().equals(DECTREE_INVOKER_LABEL)) {
            s = NdStrings.getString("DecisionTree");
        }
        else if (this.getInvokerType().equals(SCOREMODEL_INVOKER_LABEL)) {
            s = NdStrings.getString("ScoreModel");
        }

        return s;
    }

    /**
     * Initializes the page with the given entry point configuration property object.
     * The given property object should be an NdDeployRulesServiceEntryPointConfig object.
     * This method populates the UI with the values from the given configuration.
     * {@inheritDoc}
     */
    @Override
    public void initPage(Object prop) {
        super.initPage(prop);

        try {
            // The combo box helper is created here rather than in the constructor, so
            // createEntryPointId and validatePage depend on initPage having run first.
            this.comboBoxUtils = new NdQDeployerComboBoxUtils(getDeployerDetails());
            //fill the combo box with the functional choices
            this.comboBoxUtils.populateInitialFunctionChoices(this.invokerComboBox, this.getInvokerType());
            //populate the entry point id text field
            String entryPointId = chooseEntryPointId((String) this.invokerComboBox.getItemValue2());

            // get the invoker functionals etc. from the current NdDeployRulesServiceEntryPointConfig
            if (((NdDeployRulesServiceEntryPointConfig) prop).getSrlInvocationFunctional() != null) {
                // The entry point id above was chosen from the initial selection, before the
                // configured functional is restored here. prop must be an
                // NdDeployRulesServiceEntryPointConfig, or the cast fails and the exception goes
                // to the handler below.
                this.comboBoxUtils.setValueFromConfiguredFunctional(this.invokerComboBox,
                        ((NdDeployRulesServiceEntryPointConfig) prop).getSrlInvocationFunctional());
            }
            //called after "setValueFromConfiguredFunctional"
            this.invokerComboBox.setEditable(false);

            //set the page message - use the "base" version as the description in the message
            this.setPageMessage(NdStrings.formatOne("InvokerMessage",
                    this.getInvokerBaseType()));
            // check for a valid selection
            if (((String) this.invokerComboBox.getItemValue2()).equals(NONE_CHOSEN)) {
                // Finish stays disabled until a functional is chosen; the combo listener
                // re-enables it on selection.
                this.getWizard().getFinishButton().setEnabled(false);
            }
            else {
                this.getWizard().getFinishButton().setEnabled(true);
            }
        }
        catch (Exception e) {
            // Any failure, including a wrong prop type, is reported through the error handler, and
            // the remaining setup steps are skipped.
            getWizard().getBuilderContext().getErrorHandler().showErrorInFrame(e, getFrame());
        }

    }

    /**
     * Validates the page.
     * {@inheritDoc}
     */
    @Override
    public boolean validatePage(Object prop) {
        boolean valid = super.validatePage(prop);

        // make sure the the invoker is valid.
        String item = (String) this.invokerComboBox.getItemValue2();
        // skip if there is no configuration object or the method hasn't been selected
        if (valid && !(prop == null) && !(item.equals(NONE_CHOSEN))) {
            valid = true;
            // A new functional replaces the configured one on each validation. A name, argument
            // types or return type that the choice cannot supply is left unset.
            NdSrlInvocationFunctional srlFunctional = new NdSrlInvocationFunctional();

            String functionalName = this.comboBoxUtils.getMethodNameFromChoiceObject(item);
            String[] argumentTypes = this.comboBoxUtils.getMethodParamsFromChoiceObject(item);
            String paramType = this.comboBoxUtils.getMethodReturnTypeFromChoiceObject(item);

            // don't set the values if they do not exist
            if (functionalName != null) {
                srlFunctional.setSrlName(functionalName);
            }
            if (argumentTypes != null) {
                srlFunctional.setSrlArgumentType(argumentTypes);
            }
            if (paramType != null) {
                srlFunctional.setSrlReturnType(paramType);
            }
            ((NdDeployRulesServiceEntryPointConfig) prop).setSrlInvocationFunctional(srlFunctional);
        }

        return valid;
    }

    /**
     * abstract method defined in the subclasses.
     * this method is used to identify the appropriate method type for the combo box
     *
     * @return the invoker type appropriate label.
     */
    public abstract String getInvokerType();

    /**
     * wrapper class to listen specifically to the invoker ComboBox.
     */
    private class InvokerTypeChangeListener implements ComboBoxListener {
        @Override
        public void onNdComboBoxEvent(final ComboBoxEvent event) {
            // Clearing the selection disables Finish but leaves the entry point id unchanged.
            if (((String) invokerComboBox.getItemValue2()).equals(NdQDeployerConstants.NONE_CHOSEN)) {
                getWizard().getFinishButton().setEnabled(false);
            }
            else {

                // when the wizard has a dialog, create an entry point id from the
                // selected item and make it the default entry point id
                if (getWizard().getDialog() != null) {
                    // Storing the new id as the default lets a later initPage keep it, unless it
                    // starts with the server configuration name.
                    String entryPointId = createEntryPointId((String) invokerComboBox.getItemValue2());
                    setDefaultEntryPointId(entryPointId);
                }
                getWizard().getFinishButton().setEnabled(true);
            }
        }

    }


}
