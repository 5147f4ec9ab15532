/*
 * A wizard page lets the user pick three things, then writes them into an
 * NdDeployRulesServiceEntryPointConfig: an invoker function of the type named by getInvokerType, a
 * wrapping class for it, and either a constructor or an initializer method of that class. The
 * three combo boxes form a cascade: the invoker choice fills the wrapping-class box, and the
 * wrapping class plus the radio selection fill the method box. initPage must run before the user
 * edits anything, because it creates comboUtils, which every listener and validatePage use. Each
 * combo or radio event refreshes the Finish button. validatePage converts the three selected
 * choice strings into an invocation functional and an arguments object factory.
 */
package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.rules.NdDevComboBox;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.server.base.NdServerException;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.deploy.rules.NdSrlArgumentsObjectFactory;
import com.quarilix.server.deploy.rules.NdSrlInvocationFunctional;
import com.quarilix.server.deploy.rules.NdSrlObjectInitializerFunctional;
import com.quarilix.server.qdeployer.NdQDeployerConstants;
import com.quarilix.ui.util.NdMnemonicsUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

abstract class NdQDeployerInvokerAWPage extends NdQDeployerClientContextPage {

    /**
     * Item values of these boxes are read as Strings, and NONE_CHOSEN means nothing is picked.
     */
    private EditableComboBox   invokerChoiceBox;
    private EditableComboBox   wrappingClassBox;
    private EditableComboBox   methodBox;
    /**
     * Its text switches between the constructor and initializer captions to match the selected
     * radio button.
     */
    private JLabel              methodLabel;
    /**
     * The two radios share a ButtonGroup, so exactly one is selected; that one decides whether
     * methodBox lists constructors or init methods.
     */
    private JRadioButton        constructorRadio;
    private JRadioButton        initializerRadio;

    /**
     * Created in initPage from the deployer details, and used by the listeners and by
     * validatePage.
     */
    private NdQDeployerComboBoxUtils comboUtils;

    protected NdQDeployerInvokerAWPage(NdQDeployerEntryPointWizard wizard) {
        super(wizard);
    }

    /**
     * Each box must hold a non-null String value, since the cast and equals run on it directly.
     * Returns true only when none of the three values is NONE_CHOSEN.
     */
    private boolean isSelectionComplete() {
        boolean allSelected = false;
        if (!(((String) invokerChoiceBox.getItemValue2()).equals(NONE_CHOSEN)) && !(((String) wrappingClassBox.getItemValue2()).equals(NONE_CHOSEN))
                && !(((String) methodBox.getItemValue2()).equals(NONE_CHOSEN))) {
            allSelected = true;
        }
        return allSelected;
    }

    /**
     * The Finish button follows isSelectionComplete, and both listeners call this after every
     * event.
     */
    private void updateWizardButtons() {
        if (isSelectionComplete()) {
            getWizard().getFinishButton().setEnabled(true);
        } else {
            getWizard().getFinishButton().setEnabled(false);
        }
    }

    /**
     * The selected method name is appended to this, so a method "score" gives the candidate
     * "invokescore", which is passed to createUniqueEntryPointId.
     */
    private static final String INVOKE_PREFIX = "invoke";

    /**
     * Keeps a non-null default id unless it begins with the server config name; otherwise it
     * generates one. Example: with server name "srv", a default "myEp" is returned unchanged,
     * while "srvEp" leads to generateEntryPointId.
     */
    private String determineEntryPointId(String invokerChoice) {
        if ((getDefaultEntryPointId() != null) && !getDefaultEntryPointId().startsWith(
                getDeployerDetails().getServerConfig().getName())) {
            return getDefaultEntryPointId();
        }
        return generateEntryPointId(invokerChoice);
    }

    /**
     * For a real choice, the generated id is also written into the entry point id text field. For
     * NONE_CHOSEN the field is left untouched, and the default id is returned, or "" when there is
     * none.
     */
    private String generateEntryPointId(String invokerChoice) {
        String newEpId = "";
        if (!invokerChoice.equals(NONE_CHOSEN)) {
            String methodName = comboUtils.getMethodNameFromChoiceObject(invokerChoice);
            newEpId = getEntryPointWizard().createUniqueEntryPointId(INVOKE_PREFIX + methodName);
            getEntryPointIdTextField().setText(newEpId);
        } else {
            if (getDefaultEntryPointId() != null) {
                newEpId = getDefaultEntryPointId();
            }
        }
        return newEpId;
    }

    /**
     * No page follows, so Finish is the only way forward.
     */
    @Override
    protected boolean isNextEnabled(Object wizardData, boolean thisPage) {
        return false;
    }

    @Override
    protected boolean isFinishEnabled(Object wizardData, boolean thisPage) {
        if (isSelectionComplete()) {
            return true;
        }
        return false;
    }

    /**
     * Builds a vertical stack of label/field rows with 10-pixel struts between them, placed at the
     * top of a BorderLayout panel.
     */
    @Override
    protected JPanel createClientContextPanel() {
        JPanel contextPanel = new JPanel(new BorderLayout());
        JPanel invokerPane = new JPanel();
        invokerPane.setLayout(new BoxLayout(invokerPane, BoxLayout.Y_AXIS));
        invokerPane.add(Box.createVerticalStrut(10));
        JLabel invokerTypeLabel = new JLabel(getInvokerTypeLabel());
        // Every box gets its own ComboChangeListener instance; the listener tells the boxes apart
        // by the event source.
        invokerChoiceBox = new NdDevComboBox(getWizard().getBuilderContext());
        invokerChoiceBox.addComboListener(new ComboChangeListener());
        invokerPane.add(createFieldPanel(invokerTypeLabel, invokerChoiceBox));
        invokerPane.add(Box.createVerticalStrut(10));
        JLabel wrappingClassLabel = new JLabel(NdStrings.getString("WrappingClassName")
                                               + NdLocalizedConstants.getColon());
        wrappingClassBox = new NdDevComboBox(getWizard().getBuilderContext());
        wrappingClassBox.addComboListener(new ComboChangeListener());
        invokerPane.add(createFieldPanel(wrappingClassLabel, wrappingClassBox));
        invokerPane.add(Box.createVerticalStrut(10));

        constructorRadio = new JRadioButton(NdStrings.getString("Constructor"));
        constructorRadio.setMnemonic('C');
        // The constructor is selected by default, which matches the initial "Constructor" text of
        // methodLabel below.
        constructorRadio.setSelected(true);
        constructorRadio.addActionListener(new RadioActionListener());
        initializerRadio = new JRadioButton(NdStrings.getString("Initializer"));
        initializerRadio.setMnemonic('I');
        initializerRadio.addActionListener(new RadioActionListener());
        ButtonGroup group = new ButtonGroup();
        group.add(constructorRadio);
        group.add(initializerRadio);
        // The two radios fill the field slot of the "Invoke" row.
        JPanel radioPanel = createFieldPanel(constructorRadio, initializerRadio);

        JLabel invokeUsingLabel = new JLabel(NdStrings.getString("Invoke") + NdLocalizedConstants.getColon());
        invokerPane.add(createFieldPanel(invokeUsingLabel, radioPanel));

        invokerPane.add(Box.createVerticalStrut(10));
        methodLabel = new JLabel(NdStrings.getString("Constructor") + NdLocalizedConstants.getColon());
        methodBox = new NdDevComboBox(getWizard().getBuilderContext());
        methodBox.addComboListener(new ComboChangeListener());
        invokerPane.add(createFieldPanel(methodLabel, methodBox));
        invokerPane.add(Box.createRigidArea(new Dimension(5, 5)));

        // the choices cannot be typed in
        invokerChoiceBox.setEditable(false);
        wrappingClassBox.setEditable(false);
        methodBox.setEditable(false);

        // give all labels the same width; the initializer label only takes part in the sizing
        JLabel initializerLabel = new JLabel(NdStrings.getString("InitializerMethod") + NdLocalizedConstants.getColon());
        // initializerLabel is never added to the panel, but including it makes the column wide
        // enough for the longer initializer text that methodLabel can take later.
        makeComponentsSameWidth(new Component[] {
            invokerTypeLabel, wrappingClassLabel, invokeUsingLabel, methodLabel, initializerLabel
        });
        contextPanel.add(invokerPane, BorderLayout.NORTH);
        NdMnemonicsUtil.applyAmpersandMnemonics(contextPanel);
        return contextPanel;
    }

    /**
     * Handles changes from all three boxes. An invoker change refreshes the wrapping classes and
     * then the methods. A wrapping-class change refreshes only the methods. A method change just
     * refreshes the buttons.
     */
    private class ComboChangeListener implements ComboBoxListener {
        @Override
        public void onNdComboBoxEvent(ComboBoxEvent event) {
            Object eventSource = event.getSource();
            if ((eventSource == wrappingClassBox) || (eventSource == invokerChoiceBox)) {
                if (eventSource == invokerChoiceBox) {
                    comboUtils.populateWrappingClassForMethod(invokerChoiceBox.getItemValue2(),
                            wrappingClassBox);

                    // when shown in a dialog and a choice is made, derive a new entry point id
                    if ((getWizard().getDialog() != null)
                            && !((String) invokerChoiceBox.getItemValue2()).equals(NdQDeployerConstants.NONE_CHOSEN)) {
                        // The new id also becomes the default id, so a later determineEntryPointId
                        // returns it unless it starts with the server name.
                        String newEpId = generateEntryPointId((String) invokerChoiceBox.getItemValue2());
                        setDefaultEntryPointId(newEpId);
                    }
                }
                // The method list follows the radio that is selected at that moment, so the same
                // event fills constructors or init methods.
                try {
                    if (constructorRadio.isSelected()) {
                        comboUtils.populateConstructorMethodsForClass(wrappingClassBox.getItemValue2(),
                                methodBox);
                    } else {
                        comboUtils.populateInitMethodsForClass(wrappingClassBox.getItemValue2(),
                                methodBox);
                    }
                } catch (NdServerException e) {
                    // A server failure is reported in the page frame, and the buttons are still
                    // updated below.
                    getWizard().getBuilderContext().getExceptionHandler().showErrorInFrame(e, getFrame());
                }
            }
            updateWizardButtons();
        }
    }

    /**
     * Fires only on user clicks, not on programmatic setSelected calls. It swaps the label caption
     * and reloads methodBox for the current wrapping class.
     */
    private class RadioActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                if (constructorRadio.isSelected()) {
                    methodLabel.setText(NdStrings.getString("Constructor") + NdLocalizedConstants.getColon());
                    comboUtils.populateConstructorMethodsForClass(wrappingClassBox.getItemValue2(),
                            methodBox);
                } else {
                    methodLabel.setText(NdStrings.getString("InitializerMethod") + NdLocalizedConstants.getColon());
                    comboUtils.populateInitMethodsForClass(wrappingClassBox.getItemValue2(),
                            methodBox);
                }
            } catch (NdServerException ex) {
                getWizard().getBuilderContext().getExceptionHandler().showErrorInFrame(ex, getFrame());
            }
            // The label text was just replaced, so its ampersand mnemonic is applied again.
            NdMnemonicsUtil.applyAmpersandMnemonic(methodLabel);
            updateWizardButtons();
        }
    }

    /**
     * Maps the invoker type constant to a localized name followed by a colon. An unrecognised type
     * yields "", and a null type throws NullPointerException, since equals is called on it.
     */
    protected String getInvokerTypeLabel() {
        String labelString = "";
        if (getInvokerType().equals(FUNCTION_INVOKER_LABEL)) {
            labelString = NdStrings.getString("Function") + NdLocalizedConstants.getColon();
        } else if (getInvokerType().equals(RULEFLOW_FUNCTIONAL_INVOKER_LABEL)) {
            labelString = NdStrings.getString("Ruleflow") + NdLocalizedConstants.getColon();
        } else if (getInvokerType().equals(RULESET_INVOKER_LABEL)) {
            labelString = NdStrings.getString("RuleSet") + NdLocalizedConstants.getColon();
        } else if (getInvokerType().equals(DECTABLE_INVOKER_LABEL)) {
            labelString = NdStrings.getString("DecisionTable") + NdLocalizedConstants.getColon();
        } else if (getInvokerType().equals(DECTREE_INVOKER_LABEL)) {
            labelString = NdStrings.getString("DecisionTree") + NdLocalizedConstants.getColon();
        } else if (getInvokerType().equals(SCOREMODEL_INVOKER_LABEL)) {
            labelString = NdStrings.getString("ScoreModel") + NdLocalizedConstants.getColon();
        }
        return labelString;
    }

    /**
     * Same mapping as getInvokerTypeLabel but without the colon; initPage uses it to fill the page
     * message.
     */
    protected String getInvokerBaseType() {
        String labelString = "";
        if (getInvokerType().equals(FUNCTION_INVOKER_LABEL)) {
            labelString = NdStrings.getString("Function");
        } else if (getInvokerType().equals(RULEFLOW_FUNCTIONAL_INVOKER_LABEL)) {
            labelString = NdStrings.getString("Ruleflow");
        } else if (getInvokerType().equals(RULESET_INVOKER_LABEL)) {
            labelString = NdStrings.getString("RuleSet");
        } else if (getInvokerType().equals(DECTABLE_INVOKER_LABEL)) {
            labelString = NdStrings.getString("DecisionTable");
        } else if (getInvokerType().equals(DECTREE_INVOKER_LABEL)) {
            labelString = NdStrings.getString("DecisionTree");
        } else if (getInvokerType().equals(SCOREMODEL_INVOKER_LABEL)) {
            labelString = NdStrings.getString("ScoreModel");
        }
        return labelString;
    }

    /**
     * Populates the controls with values from the configuration.
     */
    @Override
    public void initPage(Object wizardData) {
        super.initPage(wizardData);
        try {
            // wizardData must be an NdDeployRulesServiceEntryPointConfig; any other type throws
            // ClassCastException, which the catch below shows as an error.
            NdDeployRulesServiceEntryPointConfig epConfig = (NdDeployRulesServiceEntryPointConfig) wizardData;
            NdSrlArgumentsObjectFactory factory = epConfig.getSrlArgumentsObjectFactory();
            // A new helper is created on each initPage call, bound to the current deployer
            // details.
            comboUtils = new NdQDeployerComboBoxUtils(getDeployerDetails());

            // The order matters. The invoker choices are filled first, then the saved functional
            // is selected, then the wrapping classes for that choice are filled and the saved
            // class set, and only then the methods are loaded.
            comboUtils.populateInitialArgWrapFunctionChoices(invokerChoiceBox,
                    getInvokerType());
            // Runs against the first invoker value, before the saved functional is applied, so any
            // generated id reflects that initial choice.
            determineEntryPointId((String) invokerChoiceBox.getItemValue2());
            if (epConfig.getSrlInvocationFunctional() != null) {
                comboUtils.setValueFromConfiguredFunctional(invokerChoiceBox,
                        epConfig.getSrlInvocationFunctional());
            }
            comboUtils.populateInitialWrappingClassForMethod(invokerChoiceBox.getItemValue2(),
                    wrappingClassBox);
            if (factory != null) {
                wrappingClassBox.setItemValue(factory.getSrlClass());
            }
            // The initializer radio is chosen when the saved factory holds an initializer
            // functional, and the constructor radio otherwise. setSelected fires no
            // ActionListener, so the methods are loaded explicitly below.
            if ((((NdDeployRulesServiceEntryPointConfig) wizardData).getSrlArgumentsObjectFactory() != null)
               && (((NdDeployRulesServiceEntryPointConfig) wizardData).getSrlArgumentsObjectFactory()
                       .getSrlObjectInitializerFunctional() != null)) {
                initializerRadio.setSelected(true);
            } else {
                constructorRadio.setSelected(true);
            }

            // The "Initial" populate variants are used here, while the listeners use the plain
            // ones.
            if (constructorRadio.isSelected()) {
                comboUtils.populateInitialConstructorMethodsForClass(wrappingClassBox.getItemValue2(),
                        methodBox);
                if (factory != null) {
                    comboUtils.setValueFromConfiguredConstructorArgs(methodBox,
                            factory.getSrlConstructorArgumentType());
                }
            } else {
                comboUtils.populateInitialInitMethodsForClass(wrappingClassBox.getItemValue2(),
                        methodBox);
                if (factory != null) {
                    comboUtils.setValueFromConfiguredFunctional(methodBox,
                            factory.getSrlObjectInitializerFunctional());
                }
            }
            setPageMessage(NdStrings.formatOne("InvokerAWMessage",
                    getInvokerBaseType()));
        } catch (Exception ex) {
            getWizard().getBuilderContext().getExceptionHandler().showErrorInFrame(ex, getFrame());
        }
    }

    /**
     * Validates the page and stores the chosen invoker and argument factory in the configuration.
     */
    @Override
    public boolean validatePage(Object wizardData) {
        // The superclass result stands when wizardData is null or the selection is incomplete. A
        // complete selection forces true, regardless of the superclass result.
        boolean valid = super.validatePage(wizardData);

        if ((wizardData != null) && isSelectionComplete()) {
            valid = true;

            String invoker = (String) invokerChoiceBox.getItemValue2();
            String wrapClass = (String) wrappingClassBox.getItemValue2();
            String initMethod = (String) methodBox.getItemValue2();
            // Only the parts that comboUtils can extract from the invoker choice string are set on
            // the functional; null parts leave its defaults.
            NdSrlInvocationFunctional functional = new NdSrlInvocationFunctional();
            String name = comboUtils.getMethodNameFromChoiceObject(invoker);
            String[] argTypes = comboUtils.getMethodParamsFromChoiceObject(invoker);
            String returnType = comboUtils.getMethodReturnTypeFromChoiceObject(invoker);
            if (name != null) {
                functional.setSrlName(name);
            }
            if (argTypes != null) {
                functional.setSrlArgumentType(argTypes);
            }
            if (returnType != null) {
                functional.setSrlReturnType(returnType);
            }
            ((NdDeployRulesServiceEntryPointConfig) wizardData).setSrlInvocationFunctional(functional);

            // An existing factory is reused, so any of its fields not set here are kept.
            NdSrlArgumentsObjectFactory factory = ((NdDeployRulesServiceEntryPointConfig) wizardData).getSrlArgumentsObjectFactory();
            if (factory == null) {
                factory = new NdSrlArgumentsObjectFactory();
            }
            factory.setSrlClass(wrapClass);

            String initName = comboUtils.getMethodNameFromChoiceObject(initMethod);
            String[] initArgTypes = comboUtils.getMethodParamsFromChoiceObject(initMethod);
            // The constructor path needs both the constructor radio and parsed parameter types.
            // Otherwise, as with the initializer chosen or no types parsed, an initializer
            // functional is stored.
            if (constructorRadio.isSelected() && (initArgTypes != null)) {
                factory.setSrlConstructorArgumentType(initArgTypes);
                // Constructor arguments and an initializer functional are mutually exclusive, so
                // each branch clears the other.
                factory.setSrlObjectInitializerFunctional(null);
            } else {
                NdSrlObjectInitializerFunctional initFunctional = new NdSrlObjectInitializerFunctional();
                // Name and argument types are set together or not at all; if either is missing, an
                // empty initializer functional is stored.
                if ((initName != null) && (initArgTypes != null)) {
                    initFunctional.setSrlName(initName);
                    initFunctional.setSrlArgumentType(initArgTypes);
                }
                factory.setSrlObjectInitializerFunctional(initFunctional);
                factory.setSrlConstructorArgumentType(null);
            }
            ((NdDeployRulesServiceEntryPointConfig) wizardData).setSrlArgumentsObjectFactory(factory);
        }
        return valid;
    }

    /**
     * Called while the panel is built and during initPage, so it must return a non-null constant
     * before either runs.
     */
    public abstract String getInvokerType();
}
