package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.rules.NdDevEditorCheckBox;
import com.quarilix.devtools.rules.NdDevEditorComboBox;
import com.quarilix.devtools.rules.NdDevEditorDoubleTextFieldChecker;
import com.quarilix.devtools.rules.NdDevEditorIntegerTextFieldChecker;
import com.quarilix.devtools.rules.NdDevEditorRadioButton;
import com.quarilix.devtools.rules.NdDevEditorResourceComboBox;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevReasonCodeListResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.ComboItemArray;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * The panel used to edit Score Model Templates.
 */
public class ScoreModelTemplateEditorPanel extends NdDevJPanel implements DevResourceEditorBase.ResourceEditorPanel {
    /**
     * Check box that controls use of expressions in score models. If
     * true, expressions are allowed in score models that use the
     * template.
     */
    NdDevEditorCheckBox allowExpressionsCheckBox;
    /**
     * Check box that controls pre-calculation of score. If true, the
     * score model scorecards should pre-calculate the score when
     * they are computed.
     */
    private NdDevEditorCheckBox precalculateCheckBox;
    /**
     * Check box that controls generation of reasons. If true, the
     * score model produced by this template may generate reasons
     * for each scorecard row / actual score combination.
     */
    private NdDevEditorCheckBox useReasonsCheckBox;
    /**
     * Combo box that selects a reason code list. Only enabled if
     * {@link #useReasonsCheckBox} is selected.
     */
    NdDevEditorResourceComboBox reasonCodeListCombo;
    private JLabel reasonCodeListLabel;
    /**
     * Field that governs the maximum number of reasons to emit for
     * each scorecard row.
     */
    private NdDevEditorTextField maxReasonsField;
    private JLabel maxReasonsLabel;
    /**
     * Radio button to indicate use of ranks in calculating reason
     * codes.
     */
    private NdDevEditorRadioButton useRanksRadioButton;
    /**
     * Radio button to indicate use of distances in calculating
     * reason codes.
     */
    private NdDevEditorRadioButton useDistancesRadioButton;
    /**
     * Combo box to indicate method for calculating distances for
     * reason codes.
     */
    private NdDevEditorComboBox distanceMethodCombo;
    private JLabel distanceMethodLabel;
    /**
     * Combo box to indicate method for deduping distances for
     * reason codes.
     */
    private NdDevEditorComboBox resolveDuplicateCombo;
    private JLabel resolveDuplicateLabel;
    /**
     * Combo box to select whether to include all distances or just
     * distances to the actual score.
     */
    private NdDevEditorComboBox includeDistancesCombo;
    private JLabel includeDistancesLabel;
    private NdDevEditorComboBox sortCombo;
    private JLabel sortLabel;
    private NdDevEditorCheckBox swapValuesCheckBox;
    private JLabel initialScoreLabel;
    private NdDevEditorTextField initialScoreField;
    /**
     * Set by setEditedResource. It may be null, but the enable-rule code reads it without a check.
     */
    private NdDevResource editedResource;
    private NdAdvisorBuilderContext builderContext;
    /**
     * Decides in buildUi whether the initial score row is added. It is read only while the UI is
     * built, so changing it later has no effect.
     */
    private boolean showInitialScorePanel = true;

    /**
     * Constructor. 
     * @param builderContext The context.
     */
    public ScoreModelTemplateEditorPanel(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
        this.builderContext = builderContext;
        showInitialScorePanel = true;
        buildUi();
    }

    /**
     * Constructor. 
     * @param builderContext The context.
     * @param showInitialScorePanel If true, initial scores will be shown.
     */
    public ScoreModelTemplateEditorPanel(NdAdvisorBuilderContext builderContext, boolean showInitialScorePanel) {
        super(builderContext);
        this.builderContext = builderContext;
        this.showInitialScorePanel = showInitialScorePanel;
        buildUi();
    }

    /**
     * @return The {@link NdDevScoreModelTemplateResource} that
     *         this panel edits.
     */
    public NdDevResource getEditedResource() {
        return editedResource;
    }

    /**
     * Set the {@link NdDevScoreModelTemplateResource} that this
     * panel should edit.
     */
    @Override
    public void setEditedResource(NdDevResource editedResource) {
        this.editedResource = editedResource;
        
        allowExpressionsCheckBox.setEditedResource(editedResource);
        precalculateCheckBox.setEditedResource(editedResource);
        useReasonsCheckBox.setEditedResource(editedResource);
        reasonCodeListCombo.setEditedResource(editedResource);
        maxReasonsField.setEditedResource(editedResource);
        useRanksRadioButton.setEditedResource(editedResource);
        useDistancesRadioButton.setEditedResource(editedResource);
        distanceMethodCombo.setEditedResource(editedResource);
        resolveDuplicateCombo.setEditedResource(editedResource);
        includeDistancesCombo.setEditedResource(editedResource);
        sortCombo.setEditedResource(editedResource);
        swapValuesCheckBox.setEditedResource(editedResource);
        // Every bound control is rebound, including the initial score field when it is not shown.
        // A null resource unbinds them all and skips the enable rules below.
        initialScoreField.setEditedResource(editedResource);
        
        if (editedResource != null) {
            // Any non-null resource given here must be an NdDevScoreModelTemplateResource, or this
            // cast throws ClassCastException.
            NdDevScoreModelTemplateResource scoreModelTemplateResource = (NdDevScoreModelTemplateResource) editedResource;
            
            // The reason controls are enabled from the stored options, not from the check box
            // state, before the precalculate and distance rules below adjust individual controls.
            setRankControlsEnabled(scoreModelTemplateResource.getOptions().isEnabledRanks());
            
            // If this is a shared project, force precalculate to TRUE and disable the checkbox
            if (scoreModelTemplateResource.getProject() != null && getContext().getProjectSupport().isProjectSharing()) {
                // The selection is forced and validated while the box is still enabled, and only
                // then is the box disabled, so the user cannot turn it back off.
                precalculateCheckBox.setSelected(true);
                precalculateCheckBox.validate2();
                precalculateCheckBox.setEnabled(false);
            }
            else {
                precalculateCheckBox.setEnabled(true);
            }
            
            // Click through both radio buttons so the distance controls end up disabled when ranks are used
            if (allowExpressionsCheckBox.isSelected() && useReasonsCheckBox.isSelected() && scoreModelTemplateResource.getOptions().isUseRanks() && scoreModelTemplateResource.getOptions().getDistanceComputationMethod() != 0) {
                // Both buttons are clicked so RankOptionActionListener runs twice and ends on the
                // "ranks" branch. That leaves ranks selected and the distance controls disabled.
                // The first click runs the "noranks" branch, and because expressions are allowed
                // here, it also sets the distance method combo to the base method and validates
                // it. The distance method therefore changes as a side effect.
                useDistancesRadioButton.doClick();
                useRanksRadioButton.doClick();
            }
            swapValuesCheckBox.setSelected(scoreModelTemplateResource.getOptions().isSwapValues());
            // Swap values is kept only while the stored distance computation method is 1. For any
            // other value, the box is disabled and cleared, overriding the selection set just
            // above from the resource.
            if (scoreModelTemplateResource.getOptions().getDistanceComputationMethod() != 1) { 
                swapValuesCheckBox.setEnabled(false);
                swapValuesCheckBox.setSelected(false);
            }
        }
    }
    
    /**
     * The value must be an NdDevScoreModelTemplateResource, because it is cast before use. The
     * cache is invalidated and command state refreshed only after the controls have been rebound.
     */
    public void reloadEditedResource(Object value) {
        setEditedResource((NdDevScoreModelTemplateResource)value);
        getContext().getCacheManager().invalidateCache(null);
        getContext().getCommandManager().refreshCommandState();
    }
    
    /**
     * Combo box class specifically for reason code lists.
     */
    private class ReasonCodeListComboBox extends NdDevEditorResourceComboBox {
        /**
         * Constructor. 
         * @param builderContext The builder context.
         */
        public ReasonCodeListComboBox(NdAdvisorBuilderContext builderContext) {
            super(builderContext, NdDevReasonCodeListResource.RESOURCE_TYPE);
        }	    
    }

    public boolean validateReasonCodeList(Object value) {
        boolean returnValue = true;
        
        // When reasons are off, no reason code list is needed, so validation passes without
        // looking at the combo.
        if (!useReasonsCheckBox.isSelected())
            return returnValue; //disable check
        
        // The item action is fired before the value is read, so the combo's current choice is what
        // gets checked.
        reasonCodeListCombo.fireItemAction();
        Object itemObj = reasonCodeListCombo.getItemValue2();
        String item = (itemObj != null) ? itemObj.toString() : null;
        
        // A null value and an empty string are both treated as no reason code list chosen.
        if (item == null || item.equals("")) {
            int result = getContext().getDialogs().showOkCancelDialog(this,NdStrings.getString("RevertingReasonCodeUseChoice"));
            if (result != 2 && result != -1) {
                ((NdDevScoreModelTemplateResource)editedResource).getOptions().setExplainReasons(false);
                // Re-running setEditedResource pushes the changed option back into every bound control
                // and reapplies the enable rules.
                setEditedResource(editedResource);
            }
            
            // Result 0 returns true; results 2 and -1 return false. Any other result leaves the
            // initial true.
            switch(result) {
                case 0: 
                    returnValue = true;
                    break;
                    
                case 2:
                case -1:
                    returnValue = false;
                    break;            
            }
        }	    
        return returnValue;
    }
        
    
    /**
     * Handle item events for the use reasons check box.
     */
    private class UseReasonsItemListener implements ItemListener {

        /** 
         * Handle an item event for the use reasons check box. Disables
         * or enables all of the rank / reason controls as appropriate.
         * @param event The item event in question.
         */
        public void itemStateChanged(ItemEvent event) {
            // The ranks options should only be enabled if we're
            // supposed to use reasons.
            setRankControlsEnabled(event.getStateChange() == ItemEvent.SELECTED);
        }

    }
    
    /**
     * Enable or disable the reason controls. The distance controls are
     * only enabled if ranks are not used.
     * @param enabled If true, controls should be enabled. If false, they
     * should be disabled.
     */
    private void setRankControlsEnabled(boolean enabled) {
        reasonCodeListLabel.setEnabled(enabled);
        reasonCodeListCombo.setEnabled(enabled);
        maxReasonsLabel.setEnabled(enabled);
        maxReasonsField.setEnabled(enabled);
        useRanksRadioButton.setEnabled(enabled);
        useDistancesRadioButton.setEnabled(enabled);
        // The precondition is that editedResource is non-null, since the options are read from it
        // without a check. Distance controls follow the stored isUseRanks flag rather than the
        // radio buttons: they are enabled only when enabled is true and the resource does not use
        // ranks.
        NdDevScoreModelTemplateResource scoreModelTemplateResource = (NdDevScoreModelTemplateResource) editedResource;
        if ((enabled) && !scoreModelTemplateResource.getOptions().isUseRanks()) {
            setDistanceControlsEnabled(true);
        }
        else {
            setDistanceControlsEnabled(false);
        }
    }
    
    /**
     * Handle item events for the allow expressions check box.
     */
    private class AllowExpressionsItemListener implements ItemListener {

        /** 
         * Handle an item event for the allow expressions check box. If expressions 
         * are turned on, then we have to make sure that the use distances radio
         * button options are handled correctly.
         * @param event The item event in question.
         */
        public void itemStateChanged(ItemEvent event) {
            // Only the change to SELECTED is handled. Turning expressions off does not restore the
            // previously chosen distance method.
            if (event.getStateChange() == ItemEvent.SELECTED) {
                if (useDistancesRadioButton.isSelected()) {
                    // The use distances radio button is possible even if no 
                    // expressions are allowed in the template. So if we are
                    // setting up with expressions, make sure that the only
                    // thing selected is base distance.
                    distanceMethodCombo.setItemValue(NdDevScoreModelTemplateResource.distanceBaseMethodText);
                    distanceMethodCombo.validate2();
                }
            }
        }
        
    }
    
    /**
     * Handle action events for the rank radio buttons.
     */
    private class RankOptionActionListener implements ActionListener {
        
        /** 
         * Handle an action event for the rank / no rank radio buttons.
         * @param event The action event in question.
         */
        public void actionPerformed(ActionEvent event) {
            // Disable or enable the appropriate controls when the user
            // selects one radio button or the other.
            boolean distanceOptions = event.getActionCommand().equals("noranks");
            
            if (distanceOptions) {
                // Only allow selection of one of these options, not both.
                useRanksRadioButton.setSelected(!distanceOptions);
                // Expression support means that the only thing we have available under "Use
                // Distances" is "Base Score Distance".
                if (allowExpressionsCheckBox.isSelected()) {
                    distanceMethodCombo.setItemValue(NdDevScoreModelTemplateResource.distanceBaseMethodText);
                    distanceMethodCombo.validate2();
                }
            }
            else {
                useDistancesRadioButton.setSelected(distanceOptions);
            }
            setDistanceControlsEnabled(distanceOptions);
        }
        
    }
    
    /**
     * Handle item events for the combo box that contains the list of
     * ways to compute distances.
     */
    private class DistanceMethodItemListener implements ItemListener {
        
        /** 
         * Handle an item event for the combo box that contains the list of
         * ways to compute distances.
         * @param event The item event in question.
         */
        public void itemStateChanged(ItemEvent event) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // Swap values is offered only for the base distance method. Choosing any other
                // method disables the box and clears it, so a hidden true value does not remain.
                if (distanceMethodCombo.getItemValue2().equals(NdDevScoreModelTemplateResource.distanceBaseMethodText) ) {
                    swapValuesCheckBox.setEnabled(true);
                } else {
                    swapValuesCheckBox.setEnabled(false);
                    swapValuesCheckBox.setSelected(false);
                }
                
            }
        }
        
    }
    
    private void setDistanceControlsEnabled(boolean distanceOptions) {
        distanceMethodLabel.setEnabled(distanceOptions);
        distanceMethodCombo.setEnabled(distanceOptions);
        resolveDuplicateLabel.setEnabled(distanceOptions);
        resolveDuplicateCombo.setEnabled(distanceOptions);
        includeDistancesLabel.setEnabled(distanceOptions);
        includeDistancesCombo.setEnabled(distanceOptions);
        sortLabel.setEnabled(distanceOptions);
        sortCombo.setEnabled(distanceOptions);
        swapValuesCheckBox.setEnabled(distanceOptions);
        // Swap values first follows distanceOptions. It is then disabled again whenever a method
        // other than the base method is chosen. When no method is chosen, it keeps the
        // distanceOptions state.
        if (distanceMethodCombo.getItemValue2() != null && !distanceMethodCombo.getItemValue2().equals(NdDevScoreModelTemplateResource.distanceBaseMethodText)) {
            swapValuesCheckBox.setEnabled(false);
        }
    }
    
    /**
     * Build the user interface.
     */
    private void buildUi() {
        // Layout.
        setLayout(new BorderLayout());
        
        // Expression panel at the North.
        JPanel expressionPanel = new JPanel();
        expressionPanel.setLayout(new NdBoxLayout(expressionPanel, BoxLayout.Y_AXIS));
        expressionPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
                createTitledBorder(BorderFactory.createEtchedBorder(),
                        NdStrings.getString("ScoreWeightsTitle"),
                        TitledBorder.LEFT,
                        TitledBorder.TOP,
                        NdDevFont.getFonts().getDefaultFont()),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)
        ));
        
        // Allow expressions.
        allowExpressionsCheckBox = new NdDevEditorCheckBox(getContext());
        allowExpressionsCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
        allowExpressionsCheckBox.setText(NdStrings.getString("AllowExpressions"));
        allowExpressionsCheckBox.setResourceField2(NdDevScoreModelTemplateResource.allowExpressionsField);
        allowExpressionsCheckBox.addItemListener(new AllowExpressionsItemListener());
        // The item listener is attached before the resource is bound, so later changes to the
        // check box state, including those made while binding, can adjust the distance method.
        expressionPanel.add(allowExpressionsCheckBox);
        // Add just a little bit of vertical strut to separate this version of the checkbox from the one that follows it.
        expressionPanel.add(Box.createVerticalStrut(5));
        precalculateCheckBox = new NdDevEditorCheckBox(getContext());
        precalculateCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
        precalculateCheckBox.setText(NdStrings.getString("PrecalculateScore"));
        precalculateCheckBox.setResourceField2(NdDevScoreModelTemplateResource.precalculateScoreField);
        expressionPanel.add(precalculateCheckBox);
        
        // Rank panel.
        JPanel rankPanel = new JPanel(new BorderLayout());
        
        JPanel panelWithCheckbox = new JPanel(new FlowLayout(FlowLayout.LEFT));
        useReasonsCheckBox = new NdDevEditorCheckBox(getContext());
        useReasonsCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
        useReasonsCheckBox.setText(NdStrings.getString("UseReasons"));
        useReasonsCheckBox.setResourceField2(NdDevScoreModelTemplateResource.explainReasonsField);
        // This listener keeps the rank and reason controls enabled only while the check box is
        // selected.
        useReasonsCheckBox.addItemListener(new UseReasonsItemListener());
        panelWithCheckbox.add(useReasonsCheckBox);
        
        // Panel containing the rank options.
        JPanel panel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(gridbag);
        panel.setBorder(BorderFactory.createEtchedBorder());
        
        // Combo for reason code lists.
        reasonCodeListLabel = new JLabel(NdStrings.getString("ReasonCodeListLabel"));
        reasonCodeListLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        c.insets = new Insets(2, 10, 2, 2);
        c.weightx = 0.5;
        c.weighty = 0.15;
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(reasonCodeListLabel, c);
        panel.add(reasonCodeListLabel);
        reasonCodeListCombo = new ReasonCodeListComboBox(getContext());
        // The list is not editable, so only existing reason code list resources can be picked.
        reasonCodeListCombo.setEditable(false);
        reasonCodeListCombo.setResourceField2(NdDevScoreModelTemplateResource.reasonCodeField);
        reasonCodeListCombo.addComboListener(new ComboBoxListener() {

            public void onNdComboBoxEvent(ComboBoxEvent event) {
                // Only ITEM_SELECTED from this combo triggers validation. Other ids and other
                // sources are ignored.
                if (event.getSource() == reasonCodeListCombo && event.getId() == ComboBoxEvent.ITEM_SELECTED) {
                    reasonCodeListCombo.validate2();
                }
            }
        });
        
        c.gridx = 1;
        c.gridy = 0;
        gridbag.setConstraints(reasonCodeListCombo, c);
        panel.add(reasonCodeListCombo);
        
        // Number of reasons field.
        maxReasonsLabel = new JLabel(NdStrings.getString("MaxNumberOfReasonsLabel"));
        maxReasonsLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        c.gridx = 0;
        c.gridy = 1;
        gridbag.setConstraints(maxReasonsLabel, c);
        panel.add(maxReasonsLabel);
        maxReasonsField = new NdDevEditorTextField(getContext());
        maxReasonsField.setColumns(4);
        maxReasonsField.setHorizontalAlignment(SwingConstants.RIGHT);
        // Max reasons must be a positive integer without grouping separators. For example, "3" is
        // accepted, while "0", "-2" and "1,000" are rejected.
        NdDevEditorIntegerTextFieldChecker maxReasonsFieldChecker = new NdDevEditorIntegerTextFieldChecker();
        maxReasonsFieldChecker.setPositiveOnly(true);
        maxReasonsFieldChecker.setRejectZero(true);
        maxReasonsFieldChecker.setAllowGrouping(false);
        maxReasonsField.setChecker(maxReasonsFieldChecker);
        maxReasonsField.setResourceField2(NdDevScoreModelTemplateResource.numberOfReasonsField);
        // The constraints object is reused for every cell, so WEST anchor and NONE fill carry over
        // to the radio buttons until they are reset for the distance rows.
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 1;
        c.gridy = 1;
        c.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(maxReasonsField, c);
        panel.add(maxReasonsField);
        
        // Rank checkboxes.
        ActionListener rankOptionsListener = new RankOptionActionListener();
        useRanksRadioButton = new NdDevEditorRadioButton(getContext(), NdStrings.getString("UseRanksLabel"));
        useRanksRadioButton.setUseTwoValues(false);
        useRanksRadioButton.setActive(true);
        useRanksRadioButton.setActionCommand("ranks");
        useRanksRadioButton.setFont(NdDevFont.getFonts().getDefaultFont());
        useRanksRadioButton.addActionListener(rankOptionsListener);
        // Both radio buttons are bound to the same explicitScoreFlagField. Ranks stores trueText
        // and distances stores falseText, so the stored value decides which one appears selected.
        useRanksRadioButton.setResourceField2(NdDevScoreModelTemplateResource.explicitScoreFlagField);
        useRanksRadioButton.setSelectedValue(NdDevScoreModelTemplateResource.trueText);
        // The radio buttons span both grid columns with no horizontal weight. Width and weight are
        // set back to 1 and 0.5 for the label/combo rows.
        c.weightx = 0.0;
        c.gridwidth = 2;
        c.gridx = 0;
        c.gridy = 2;
        gridbag.setConstraints(useRanksRadioButton, c);
        panel.add(useRanksRadioButton);
        useDistancesRadioButton = new NdDevEditorRadioButton(getContext(), NdStrings.getString("UseDistancesLabel"));
        useDistancesRadioButton.setUseTwoValues(false);
        useDistancesRadioButton.setActive(true);
        useDistancesRadioButton.setActionCommand("noranks");
        useDistancesRadioButton.setFont(NdDevFont.getFonts().getDefaultFont());
        useDistancesRadioButton.addActionListener(rankOptionsListener);
        useDistancesRadioButton.setResourceField2(NdDevScoreModelTemplateResource.explicitScoreFlagField);
        useDistancesRadioButton.setSelectedValue(NdDevScoreModelTemplateResource.falseText);
        c.gridx = 0;
        c.gridy = 3;
        gridbag.setConstraints(useDistancesRadioButton, c);
        panel.add(useDistancesRadioButton);
        
        // Distance controls.
        distanceMethodLabel = new JLabel(NdStrings.getString("DistanceMethodLabel"));
        distanceMethodLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        // The fill and anchor changed for the field and radio rows are reset here, so the
        // label/combo pairs below line up like the first row.
        c.weightx = 0.5;
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 4;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(distanceMethodLabel, c);
        panel.add(distanceMethodLabel);
        DisplayItem distanceMaxMethod = new DisplayItem(NdDevScoreModelTemplateResource.distanceMaxMethodText);
        DisplayItem distanceMinMethod = new DisplayItem(NdDevScoreModelTemplateResource.distanceMinMethodText);
        DisplayItem distanceBaseMethod = new DisplayItem(NdDevScoreModelTemplateResource.distanceBaseMethodText);
        final ComboItemArray distanceItemsNoExpressions = new ComboItemArray(2);
        distanceItemsNoExpressions.add(distanceMaxMethod);
        distanceItemsNoExpressions.add(distanceMinMethod);
        distanceItemsNoExpressions.add(distanceBaseMethod);
        
        //Distance items for score models with possible expressions
        final ComboItemArray distanceItemsWithExpressions = new ComboItemArray(1);
        // The same DisplayItem instance for the base method is shared by both lists.
        distanceItemsWithExpressions.add(distanceBaseMethod);
        
        // Controls the distance items for the current score model
        distanceMethodCombo = new NdDevEditorComboBox(getContext()) {
            // Returns either distanceItemsNoExpressions or distanceItemsWithExpressions.
            public ComboItemArray getComboItemArray() {
                // This runs on every call, so the offered list follows the allow-expressions check
                // box at that moment. With expressions allowed, the base method is the only
                // choice.
                ComboItemArray items = null;
                
                if (!allowExpressionsCheckBox.isSelected()) {
                    items = distanceItemsNoExpressions;
                }
                else {
                    items = distanceItemsWithExpressions;	      
                }
                
                return items;
            }
        };
        distanceMethodCombo.setEditable(false);
        distanceMethodCombo.setResourceField2(NdDevScoreModelTemplateResource.distanceComputationField);
        c.gridx = 1;
        c.gridy = 4;
        gridbag.setConstraints(distanceMethodCombo, c);
        panel.add(distanceMethodCombo);
        
        // The listener is added after the resource field is set.
        distanceMethodCombo.addItemListener(new DistanceMethodItemListener());
        
        // Swap Values control
        swapValuesCheckBox = new NdDevEditorCheckBox(getContext());
        swapValuesCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
        swapValuesCheckBox.setText(NdStrings.getString("SwapValuesInReasonCalculation"));
        swapValuesCheckBox.setResourceField2(NdDevScoreModelTemplateResource.swapValuesField);
        c.gridx = 0;
        c.gridy = 5;
        // The insets are saved and restored so that only the swap values row gets the 30-pixel
        // indent. Later rows go back to the 10-pixel left inset.
        Insets tempInsets = c.insets;
        c.insets = new Insets(2, 30, 2, 2); //We will indent this
        gridbag.setConstraints (swapValuesCheckBox, c);
        panel.add(swapValuesCheckBox);
        c.insets = tempInsets;
        
        resolveDuplicateLabel = new JLabel(NdStrings.getString("ResolveDuplicateMethodLabel"));
        resolveDuplicateLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        c.gridx = 0;
        c.gridy = 6;
        gridbag.setConstraints(resolveDuplicateLabel, c);
        panel.add(resolveDuplicateLabel);
        resolveDuplicateCombo = new NdDevEditorComboBox(getContext()) {
            public ComboItemArray getComboItemArray() {
                // A new item array is built on each call, always with the same two choices in the
                // same order.
                ComboItemArray resolveDuplicateItems = new ComboItemArray(2);
                resolveDuplicateItems.add(new DisplayItem(NdDevScoreModelTemplateResource.dedupeMaxText));
                resolveDuplicateItems.add(new DisplayItem(NdDevScoreModelTemplateResource.dedupeSummedText));
                return resolveDuplicateItems;
            }
        };
        resolveDuplicateCombo.setEditable(false);
        resolveDuplicateCombo.setResourceField2(NdDevScoreModelTemplateResource.dedupeMethodField);
        c.gridx = 1;
        c.gridy = 6;
        gridbag.setConstraints(resolveDuplicateCombo, c);
        panel.add(resolveDuplicateCombo);
        includeDistancesLabel = new JLabel(NdStrings.getString("IncludeDistancesLabel"));
        includeDistancesLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        c.gridx = 0;
        c.gridy = 7;
        gridbag.setConstraints(includeDistancesLabel, c);
        panel.add(includeDistancesLabel);
        includeDistancesCombo = new NdDevEditorComboBox(getContext()) {
            public ComboItemArray getComboItemArray() {
                ComboItemArray includeDistancesItems = new ComboItemArray(2);
                includeDistancesItems.add(new DisplayItem(NdDevScoreModelTemplateResource.positiveOnlyText));
                includeDistancesItems.add(new DisplayItem(NdDevScoreModelTemplateResource.allDistancesText));
                return includeDistancesItems;
            }
        };
        includeDistancesCombo.setEditable(false);
        includeDistancesCombo.setResourceField2(NdDevScoreModelTemplateResource.positiveDistancesField);
        c.gridx = 1;
        c.gridy = 7;
        gridbag.setConstraints(includeDistancesCombo, c);
        panel.add(includeDistancesCombo);
        sortLabel = new JLabel(NdStrings.getString("SortLabel"));
        sortLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        c.gridx = 0;
        c.gridy = 8;
        gridbag.setConstraints(sortLabel, c);
        panel.add(sortLabel);
        sortCombo = new NdDevEditorComboBox(getContext()) {
            public ComboItemArray getComboItemArray() {
                ComboItemArray sortItems = new ComboItemArray(2);
                sortItems.add(new DisplayItem(NdDevScoreModelTemplateResource.sortDescendingText));
                sortItems.add(new DisplayItem(NdDevScoreModelTemplateResource.sortAscendingText));
                return sortItems;
            }
        };
        sortCombo.setEditable(false);
        sortCombo.setResourceField2(NdDevScoreModelTemplateResource.sortDistancesField);
        c.gridx = 1;
        c.gridy = 8;
        gridbag.setConstraints(sortCombo, c);
        panel.add(sortCombo);
        
        // Initial Score panel, between expressions panel and rank panel
        JPanel initialScorePanel = new JPanel(new BorderLayout(5, 0));
        initialScorePanel.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 10));
        
        initialScoreLabel = new JLabel(NdStrings.getString("InitialScore"));
        initialScoreLabel.setHorizontalAlignment(SwingConstants.LEFT);
        initialScoreLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        
        initialScorePanel.add(initialScoreLabel, BorderLayout.WEST);
        initialScoreField = new NdDevEditorTextField(getContext());
        // The initial score accepts decimal input through the double checker. It has no sign or
        // zero limits like those on max reasons.
        NdDevEditorDoubleTextFieldChecker initialScoreFieldChecker = new NdDevEditorDoubleTextFieldChecker();
        initialScoreField.setChecker(initialScoreFieldChecker);
        initialScoreField.setColumns(15);
        initialScoreField.setHorizontalAlignment(SwingConstants.LEFT);
        initialScoreField.setResourceField2(NdDevScoreModelTemplateResource.initialScoreField);
        initialScorePanel.add(initialScoreField, BorderLayout.CENTER);
        
        JPanel northPanel = new JPanel(new BorderLayout());
        northPanel.setBorder(BorderFactory.createEtchedBorder());
        northPanel.add(initialScorePanel, BorderLayout.WEST);
        
        // Layout panels.
        rankPanel.add(panelWithCheckbox, BorderLayout.NORTH);
        rankPanel.add(panel, BorderLayout.CENTER);

        // When the initial score panel is hidden, initialScoreField is still created and bound in
        // setEditedResource, so it is never null. It is just not added to this panel.
        if (showInitialScorePanel) {
            this.add(expressionPanel, BorderLayout.NORTH);
            // In this layout the rank panel moves to SOUTH, so the initial score panel can take
            // CENTER between the expression and rank panels.
            this.add(northPanel, BorderLayout.CENTER);
            this.add(rankPanel, BorderLayout.SOUTH);
            
        }
        else {
            this.add(expressionPanel, BorderLayout.NORTH);
            this.add(rankPanel, BorderLayout.CENTER);	
        }
        
        
    }
}
