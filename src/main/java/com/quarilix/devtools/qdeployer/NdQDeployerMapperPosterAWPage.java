/*
 * Builds and drives a wizard page where the user picks a wrapping class, chooses whether it is
 * created through a constructor or an initializer method, and picks an optional result-extractor
 * method, then writes those choices into a NdDeployRulesServiceEntryPointConfig. initPage seeds
 * the three combo boxes and the radio buttons from the existing configuration. The two listener
 * classes reload the method lists as selections change and keep the Finish button in step.
 * validatePage copies the selection back into the configuration. createClientContextPanel must run
 * before initPage or either listener, since it creates every component they touch, and initPage
 * creates the comboBoxUtils helper they all call.
 */
package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.rules.NdDevComboBox;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.server.base.NdServerException;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.deploy.rules.NdSrlArgumentsObjectFactory;
import com.quarilix.server.deploy.rules.NdSrlObjectInitializerFunctional;
import com.quarilix.server.deploy.rules.NdSrlResultExtractorFunctional;
import com.quarilix.ui.util.NdMnemonicsUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Subclasses supply only the context type shown in the page message and the prefix used when
 * deriving entry-point ids.
 */
abstract class NdQDeployerMapperPosterAWPage extends NdQDeployerClientContextPage {
    private EditableComboBox wrappingClassCombo;
    private EditableComboBox methodCombo;
    private EditableComboBox resultExtractorCombo;
    private JLabel methodLabel;
    private JRadioButton constructorRadio;
    private JRadioButton initializerRadio;
    /**
     * Created in initPage from the deployer details, and every method that fills or reads a combo
     * goes through it, so it is null until initPage has run.
     */
    private NdQDeployerComboBoxUtils comboBoxUtils;

    protected NdQDeployerMapperPosterAWPage(NdQDeployerEntryPointWizard ndQDeployerEntryPointWizard) {
        super(ndQDeployerEntryPointWizard);
    }

    /**
     * A separate instance is attached to each radio button. On every click it relabels the method
     * field and reloads methodCombo with either the constructors or the initializer methods of the
     * wrapping class currently chosen.
     */
    private class RadioActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            try {
                if (constructorRadio.isSelected()) {
                    methodLabel.setText(NdStrings.getString("Constructor") +
                            NdLocalizedConstants.getColon());
                    comboBoxUtils.populateConstructorMethodsForClass(
                            wrappingClassCombo.getItemValue2(),
                            methodCombo);
                } else {
                    methodLabel.setText(NdStrings.getString("InitializerMethod") +
                            NdLocalizedConstants.getColon());
                    comboBoxUtils.populateInitMethodsForClass(
                            wrappingClassCombo.getItemValue2(),
                            methodCombo);
                }
            } catch (NdServerException e) {
                getWizard().getBuilderContext().getErrorHandler().showErrorInFrame(e, getFrame());
            }
            // The mnemonic comes from the label text, so it is reapplied each time that text
            // changes.
            NdMnemonicsUtil.applyAmpersandMnemonic(methodLabel);
            updateFinishEnabled();
        }
    }

    /**
     * Attached to both wrappingClassCombo and methodCombo. resultExtractorCombo has no listener,
     * so changing it never affects the Finish button.
     */
    private class ComboEventListener implements ComboBoxListener {
        @Override
        public void onNdComboBoxEvent(ComboBoxEvent comboBoxEvent) {
            // While the dialog exists, a change in either combo regenerates the entry-point id
            // from the wrapping class and writes it to the id field, replacing what was there.
            if (getWizard().getDialog() != null) {
                String derivedId = generateEntryPointId((String) wrappingClassCombo.getItemValue2());
                setDefaultEntryPointId(derivedId);
            }

            // Only a class change reloads the dependent lists. A method change just falls through
            // to the Finish update. The extractor list is reloaded first, then methodCombo
            // according to the selected radio button.
            if (comboBoxEvent.getSource() == wrappingClassCombo) {
                try {
                    comboBoxUtils.populateResultExtractorMethodsForClass(
                            wrappingClassCombo.getItemValue2(),
                            resultExtractorCombo);
                    if (constructorRadio.isSelected()) {
                        comboBoxUtils.populateConstructorMethodsForClass(
                                wrappingClassCombo.getItemValue2(),
                                methodCombo);
                    } else {
                        comboBoxUtils.populateInitMethodsForClass(
                                wrappingClassCombo.getItemValue2(),
                                methodCombo);
                    }
                } catch (NdServerException e) {
                    getWizard().getBuilderContext().getErrorHandler().showErrorInFrame(e, getFrame());
                }
            }

            updateFinishEnabled();
        }
    }

    /**
     * Finish needs both a wrapping class and a method, and NONE_CHOSEN in either combo counts as
     * no selection. The result extractor is optional and is not checked.
     */
    private boolean hasSelection() {
        boolean isSelected = false;
        if (!((String) wrappingClassCombo.getItemValue2()).equals(NONE_CHOSEN) &&
                !((String) methodCombo.getItemValue2()).equals(NONE_CHOSEN)) {
            isSelected = true;
        }
        return isSelected;
    }

    private void updateFinishEnabled() {
        if (hasSelection()) {
            getWizard().getFinishButton().setEnabled(true);
        } else {
            getWizard().getFinishButton().setEnabled(false);
        }
    }

    /**
     * Passes currentOnly as false, so any existing id is ignored and a new one is always derived.
     */
    private String generateEntryPointId(String methodName) {
        return updateEntryPointId(methodName, false);
    }

    /**
     * With currentOnly true, a non-empty existing id is returned untouched. Otherwise an id is
     * built from the prefix plus the given name, made unique by the wizard and written to the id
     * text field. For example, prefix "post" with name "Order" asks the wizard for a unique id
     * based on "postOrder".
     */
    private String updateEntryPointId(String methodName, boolean currentOnly) {
        String currentId = getEntryPointId();
        String id = currentId;
        if (!currentOnly || (id == null) || (id.length() <= 0)) {
            id = getEntryPointWizard().createUniqueEntryPointId(getEntryPointMethodPrefix() + methodName);
            getEntryPointIdTextField().setText(id);
        }

        return id;
    }

    public abstract String getClientContextType();

    public abstract String getEntryPointMethodPrefix();

    @Override
    protected JPanel createClientContextPanel() {
        JPanel main = new JPanel(new BorderLayout());
        JPanel extraInfoPanel = new JPanel();
        extraInfoPanel.setLayout(new BoxLayout(extraInfoPanel, BoxLayout.Y_AXIS));
        extraInfoPanel.add(Box.createVerticalStrut(10));
        JLabel wrappingClassLabel = new JLabel(NdStrings.getString("WrappingClassName") +
                NdLocalizedConstants.getColon());
        wrappingClassCombo = new NdDevComboBox(getWizard().getBuilderContext());
        wrappingClassCombo.addComboListener(new ComboEventListener());
        extraInfoPanel.add(createFieldPanel(wrappingClassLabel, wrappingClassCombo));
        extraInfoPanel.add(Box.createVerticalStrut(10));
        constructorRadio = new JRadioButton(NdStrings.getString("Constructor"));
        constructorRadio.setMnemonic(KeyEvent.VK_C);
        // The constructor option is the default, which matches the initial text given to
        // methodLabel below.
        constructorRadio.setSelected(true);
        constructorRadio.addActionListener(new RadioActionListener());
        initializerRadio = new JRadioButton(NdStrings.getString("Initializer"));
        initializerRadio.setMnemonic(KeyEvent.VK_I);
        initializerRadio.addActionListener(new RadioActionListener());
        // The ButtonGroup makes the two options exclusive, so the listeners can treat "constructor
        // not selected" as the initializer option.
        ButtonGroup radioGroup = new ButtonGroup();
        radioGroup.add(constructorRadio);
        radioGroup.add(initializerRadio);
        JPanel buttonPanel = createFieldPanel(constructorRadio, initializerRadio);
        JLabel invokeLabel = new JLabel(NdStrings.getString("Invoke") +
                NdLocalizedConstants.getColon());
        extraInfoPanel.add(createFieldPanel(invokeLabel, buttonPanel));
        extraInfoPanel.add(Box.createVerticalStrut(10));
        methodLabel = new JLabel(NdStrings.getString("Constructor") +
                NdLocalizedConstants.getColon());
        methodCombo = new NdDevComboBox(getWizard().getBuilderContext());
        methodCombo.addComboListener(new ComboEventListener());
        extraInfoPanel.add(createFieldPanel(methodLabel, methodCombo));
        extraInfoPanel.add(Box.createVerticalStrut(10));
        JLabel resultExtractorLabel = new JLabel(NdStrings.getString("ResultExtractorMethod") +
                NdLocalizedConstants.getColon());
        resultExtractorCombo = new NdDevComboBox(getWizard().getBuilderContext());
        extraInfoPanel.add(createFieldPanel(resultExtractorLabel,
                resultExtractorCombo));
        // All three combos are non-editable, so their values can only come from the lists that
        // comboBoxUtils fills.
        wrappingClassCombo.setEditable(false);
        methodCombo.setEditable(false);
        resultExtractorCombo.setEditable(false);
        // initializerLabel is never added to a panel. It is only measured here, so the shared
        // label width also covers the initializer text that methodLabel switches to.
        JLabel initializerLabel = new JLabel(NdStrings.getString("InitializerMethod") +
                NdLocalizedConstants.getColon());
        makeComponentsSameWidth(new Component[]{wrappingClassLabel, invokeLabel, methodLabel, initializerLabel,
                resultExtractorLabel});
        main.add(extraInfoPanel, BorderLayout.NORTH);
        NdMnemonicsUtil.applyAmpersandMnemonics(main);

        return main;
    }

    /**
     * Returns false whatever its arguments, so Next is never enabled and Finish is the only way
     * forward from this page.
     */
    @Override
    protected boolean isNextEnabled(Object o, boolean b) {
        return false;
    }

    @Override
    protected boolean isFinishEnabled(Object o, boolean b) {
        boolean enable = false;
        if (hasSelection()) {
            enable = true;
        }
        return enable;
    }

    /**
     * Fills the page from a NdDeployRulesServiceEntryPointConfig. Any exception, including a
     * failed cast of the argument, is shown in an error dialog, and the steps after it are
     * skipped.
     */
    @Override
    public void initPage(Object object) {
        super.initPage(object);
        try {
            comboBoxUtils = new NdQDeployerComboBoxUtils(getDeployerDetails());
            NdDeployRulesServiceEntryPointConfig configuration = (NdDeployRulesServiceEntryPointConfig) object;
            NdSrlArgumentsObjectFactory factory = configuration.getSrlArgumentsObjectFactory();
            // The class list is filled first, so the configured class is set on a combo that is
            // already populated.
            comboBoxUtils.populateInitialWrappingClass(wrappingClassCombo);
            if (factory != null) {
                wrappingClassCombo.setItemValue(factory.getSrlClass());
            }
            // currentOnly is true here, so an entry-point id the page already holds survives
            // reopening. Only a missing or empty id is derived from the class.
            updateEntryPointId((String) wrappingClassCombo.getItemValue2(), true);
            // The radio button is chosen from the configuration: an initializer functional on the
            // factory selects the initializer option, and anything else selects the constructor.
            // setSelected fires no ActionEvent, so the label text is set here rather than by
            // RadioActionListener.
            if (((NdDeployRulesServiceEntryPointConfig) object).getSrlArgumentsObjectFactory() != null &&
                    ((NdDeployRulesServiceEntryPointConfig) object).getSrlArgumentsObjectFactory().getSrlObjectInitializerFunctional() != null) {
                initializerRadio.setSelected(true);
                methodLabel.setText(NdStrings.getString("InitializerMethod") +
                        NdLocalizedConstants.getColon());
            } else {
                constructorRadio.setSelected(true);
                methodLabel.setText(NdStrings.getString("Constructor") +
                        NdLocalizedConstants.getColon());
            }
            NdMnemonicsUtil.applyAmpersandMnemonic(methodLabel);
            // The initial populate variants fill methodCombo for the selected option. When a
            // factory exists, its configured constructor argument types or initializer functional
            // are then selected.
            if (constructorRadio.isSelected()) {
                comboBoxUtils.populateInitialConstructorMethodsForClass(
                        wrappingClassCombo.getItemValue2(), methodCombo);
                if (factory != null) {
                    comboBoxUtils.setValueFromConfiguredConstructorArgs(methodCombo,
                            factory.getSrlConstructorArgumentType());
                }
            } else {
                comboBoxUtils.populateInitialInitMethodsForClass(
                        wrappingClassCombo.getItemValue2(), methodCombo);
                if (factory != null) {
                    comboBoxUtils.setValueFromConfiguredFunctional(methodCombo,
                            factory.getSrlObjectInitializerFunctional());
                }
            }
            comboBoxUtils.populateInitialResultExtractorMethodsForClass(
                    wrappingClassCombo.getItemValue2(), resultExtractorCombo);
            // A configured extractor is reselected only when one is present. Otherwise the combo
            // keeps whatever the populate call above left selected.
            if (configuration.getSrlResultExtractorFunctional() != null) {
                comboBoxUtils.setValueFromConfiguredFunctional(resultExtractorCombo,
                        configuration.getSrlResultExtractorFunctional());
            }
            setPageMessage(NdStrings.formatOne("MapperPosterAWMessage",
                    getClientContextType()));
        } catch (Exception e) {
            getWizard().getBuilderContext().getErrorHandler().showErrorInFrame(e, getFrame());
        }
    }

    /**
     * When the argument is non-null and both a class and a method are chosen, the selections are
     * copied into the configuration and the page becomes valid, even if the superclass returned
     * false. Any other result stays as the superclass returned it, and if that is invalid a
     * continuation error dialog is shown.
     */
    @Override
    public boolean validatePage(Object object) {
        boolean valid = super.validatePage(object);
        String selectedClassName = (String) wrappingClassCombo.getItemValue2();
        String selectedMethodLabel = (String) methodCombo.getItemValue2();
        if ((object != null) && !selectedClassName.equals(NONE_CHOSEN) &&
                !selectedMethodLabel.equals(NONE_CHOSEN)) {
            valid = true;
            NdSrlArgumentsObjectFactory factory =
                    ((NdDeployRulesServiceEntryPointConfig) object).getSrlArgumentsObjectFactory();
            // A configuration without a factory gets a new one, which is stored back on the
            // configuration at the end of this block.
            if (factory == null) {
                factory = new NdSrlArgumentsObjectFactory();
            }
            factory.setSrlClass(selectedClassName);

            String selectedMethodName =
                    comboBoxUtils.getMethodNameFromChoiceObject(selectedMethodLabel);
            String[] selectedMethodArgTypes =
                    comboBoxUtils.getMethodParamsFromChoiceObject(selectedMethodLabel);
            // The constructor branch needs parameter types from the choice: it stores them and
            // clears any initializer. Otherwise, including a constructor choice that yields null
            // types, an initializer functional replaces the constructor types, and its name and
            // types are set only when both were parsed.
            if (constructorRadio.isSelected() && (selectedMethodArgTypes != null)) {
                factory.setSrlConstructorArgumentType(selectedMethodArgTypes);
                factory.setSrlObjectInitializerFunctional(null);
            } else {
                NdSrlObjectInitializerFunctional initializer =
                        new NdSrlObjectInitializerFunctional();
                if ((selectedMethodName != null) && (selectedMethodArgTypes != null)) {
                    initializer.setSrlName(selectedMethodName);
                    initializer.setSrlArgumentType(selectedMethodArgTypes);
                }
                factory.setSrlObjectInitializerFunctional(initializer);
                factory.setSrlConstructorArgumentType(null);
            }
            String resultExtractorName =
                    comboBoxUtils.getMethodNameFromChoiceObject(resultExtractorCombo.getItemValue2());
            String resultExtractorParam =
                    comboBoxUtils.getMethodReturnTypeFromChoiceObject(resultExtractorCombo.getItemValue2());
            // When no extractor name is parsed, resultExtractor stays null and that null is still
            // written, clearing any extractor configured before.
            NdSrlResultExtractorFunctional resultExtractor = null;
            if (resultExtractorName != null) {
                resultExtractor = new NdSrlResultExtractorFunctional();
                resultExtractor.setSrlName(resultExtractorName);
                if (resultExtractorParam != null) {
                    resultExtractor.setSrlReturnType(resultExtractorParam);
                }
            }
            ((NdDeployRulesServiceEntryPointConfig) object).setSrlResultExtractorFunctional(resultExtractor);
            ((NdDeployRulesServiceEntryPointConfig) object).setSrlArgumentsObjectFactory(factory);
        }

        if (!valid) {
            // display error dialog here
            NdQDeployerContinueErrorDialog errorDialog =
                    new NdQDeployerContinueErrorDialog(getFrame(), NdStrings.formatOne(
                            "ContinuationErrorMessage", NdStrings.getString("ErrorContinuingMapperPosterAW")));
            errorDialog.showDialog();
        }

        return valid;
    }
}
