/*
 * Builds and backs a project options page for default execution modes. layoutPanel creates seven
 * default-mode combo boxes and three sequential-mode optimization combo boxes in two titled
 * panels, plus a compiled-mode checkbox when compiledModeEnabled holds. loadFromResource copies
 * the project's NdExecutionModeOptions into those widgets, saveToResource copies non-null combo
 * values back, and saveToProperties writes the stored options, not the widgets, into property
 * keys. actionPerformed disables six mode combos while the compiled-mode checkbox is selected, and
 * every combo reports to onNdComboBoxEvent, which marks the page validated on a selection.
 * layoutPanel has to run before load or save, because it creates every widget those methods touch.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dectable.NdDevDecTableTemplateResource;
import com.quarilix.devtools.dectree.NdDevDecTreeTemplateResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.scoremodel.NdDevScoreModelTemplateResource;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.ExecutionModePanel;
import com.quarilix.devtools.ui.ItemComboBox;
import com.quarilix.engines.rules.NdExecutionModeOptions;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.util.NdUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevProjectExecutionModeOptions extends NdDevProjectOptions implements ComboBoxListener {

   /**
    * Fixed at construction. When false, the checkbox is never created, its stored flag is neither
    * written from the page nor exported to properties, and the six mode combos are never disabled.
    */
   private final boolean compiledModeEnabled;
   /**
    * Stays null unless compiledModeEnabled, so every access to it is guarded by that flag.
    */
   private JCheckBox useCompiledModeCheckBox;
   /**
    * The seven default-mode combos. All but srlClassModeCombo are switched on and off together by
    * setModeCombosEnabled.
    */
   private ItemComboBox ruleSetModeCombo;
   private ItemComboBox functionModeCombo;
   private ItemComboBox eventRuleModeCombo;
   private ItemComboBox decisionTableModeCombo;
   private ItemComboBox decisionTreeModeCombo;
   private ItemComboBox scoreModelModeCombo;
   private ItemComboBox srlClassModeCombo;

   /**
    * Sequential-mode optimization combos, shown in their own titled panel and never disabled by
    * the compiled-mode checkbox.
    */
   private ItemComboBox decisionTableOptimizationCombo;
   private ItemComboBox decisionTreeOptimizationCombo;
   private ItemComboBox scoreModelOptimizationCombo;


   /**
    * Compiled mode is offered only when applets are not licensed and the builder arguments report
    * compiled-mode support. If either condition fails, it stays off for the life of this page.
    */
   NdDevProjectExecutionModeOptions(NdAdvisorBuilderContext argBuilderContext) {
      super(argBuilderContext);
      if (!NdAdvisorBuilderEnv.isAppletsLicensed() && argBuilderContext.getBuilderArgs().isCompiledModeSupported()) {
         compiledModeEnabled = true;
      }
      else {
         compiledModeEnabled = false;
      }
   }

   /**
    * Every instance has non-editable text and registers the enclosing page as its combo listener,
    * so selection events from any of the ten combos reach onNdComboBoxEvent.
    */
   private class ExecutionModeComboBox extends ItemComboBox {

      ExecutionModeComboBox() {
         setEditable(false);
         addComboListener(NdDevProjectExecutionModeOptions.this);
      }

      @Override
      public void setItemValue(Object s) {
         super.setItemValue(s);
         if(!NdDotNETLib.isDotNETSupportEnabled()){
             return;
         }
         // the selection is read here but its value is not used
         getSelectedItem();
      }
   }

   /**
    * Builds the page from top to bottom: the optional compiled-mode checkbox, the default-mode
    * panel, a strut, then the optimization panel. It also creates every combo, so it must run
    * before loadFromResource or saveToResource, which would otherwise meet null fields.
    */
   @Override
   void layoutPanel(JPanel argPanel) {
      argPanel.setLayout(new BoxLayout(argPanel, BoxLayout.Y_AXIS));
      ExecutionModePanel modesPanel = new ExecutionModePanel();
      modesPanel.setAlignmentX(0f);
      modesPanel.setBorder(BorderFactory.createTitledBorder(
              BorderFactory.createEtchedBorder(),
              NdStrings.format("DefaultExecutionModeOptions",
                               NdDevRulesetResource.reteContent.toString())));
      // One column with as many rows as are added, 10 pixels apart vertically, so each
      // label-and-combo row gets a cell of equal height.
      modesPanel.setLayout(new GridLayout(0, 1, 0, 10));
      // Each row puts its label at WEST and its combo at CENTER with a 10-pixel horizontal gap, so
      // the combo takes whatever width the label leaves.
      JPanel modePanel = new JPanel(new BorderLayout(10, 0));
      ruleSetModeCombo = new ExecutionModeComboBox();
      ruleSetModeCombo.setItems(NdDevRulesetResource.createAdvisorItems(getBuilderContext(), false));
      JLabel label1 = new JLabel(NdStrings.get("DefaultExecutionModeRuleSet"));
      FontMetrics labelFm = label1.getFontMetrics(label1.getFont());
      // The spacing strut is half the label font's line height. For example, a 16-pixel line
      // height gives an 8-pixel gap. The same value is reused for both vertical struts below.
      int hgap = labelFm.getHeight()/2;
      modePanel.add(label1, BorderLayout.WEST);
      modePanel.add(ruleSetModeCombo, BorderLayout.CENTER);
      modesPanel.add(modePanel);
      modePanel = new JPanel(new BorderLayout(10, 0));
      functionModeCombo = new ExecutionModeComboBox();
      functionModeCombo.setItems(NdDevFunctionResource.createContentChoices(getBuilderContext(), false));
      JLabel label2 = new JLabel(NdStrings.get("DefaultExecutionModeFunction"));
      modePanel.add(label2, BorderLayout.WEST);
      modePanel.add(functionModeCombo, BorderLayout.CENTER);
      modesPanel.add(modePanel);
      modePanel = new JPanel(new BorderLayout(10, 0));
      eventRuleModeCombo = new ExecutionModeComboBox();
      eventRuleModeCombo.setItems(NdDevEventHandlerResource.buildExecutionModeItems(getBuilderContext(), false));
      JLabel label3 = new JLabel(NdStrings.get("DefaultExecutionModeEventRule"));
      modePanel.add(label3, BorderLayout.WEST);
      modePanel.add(eventRuleModeCombo, BorderLayout.CENTER);
      modesPanel.add(modePanel);
      modePanel = new JPanel(new BorderLayout(10, 0));
      decisionTableModeCombo = new ExecutionModeComboBox();
      decisionTableModeCombo.setItems(NdDevDecTableTemplateResource.createOptimizationChoices(getBuilderContext(), false));
      JLabel label4 = new JLabel(NdStrings.get("DefaultExecutionModeDecisionTable"));
      modePanel.add(label4, BorderLayout.WEST);
      modePanel.add(decisionTableModeCombo, BorderLayout.CENTER);
      modesPanel.add(modePanel);
      modePanel = new JPanel(new BorderLayout(10, 0));
      decisionTreeModeCombo = new ExecutionModeComboBox();
      decisionTreeModeCombo.setItems(NdDevDecTreeTemplateResource.createOptimizationChoices(getBuilderContext(), false));
      JLabel label5 = new JLabel(NdStrings.get("DefaultExecutionModeDecisionTree"));
      modePanel.add(label5, BorderLayout.WEST);
      modePanel.add(decisionTreeModeCombo, BorderLayout.CENTER);
      modesPanel.add(modePanel);
      modePanel = new JPanel(new BorderLayout(10, 0));
      scoreModelModeCombo = new ExecutionModeComboBox();
      scoreModelModeCombo.setItems(NdDevScoreModelTemplateResource.createOptimizationChoices(getBuilderContext(), false));
      JLabel label6 = new JLabel(NdStrings.get("DefaultExecutionModeScoreModel"));
      modePanel.add(label6, BorderLayout.WEST);
      modePanel.add(scoreModelModeCombo, BorderLayout.CENTER);
      modesPanel.add(modePanel);
      modePanel = new JPanel(new BorderLayout(10, 0));
      srlClassModeCombo = new ExecutionModeComboBox();
      // The SRL class row is filled like the others but is left out of setModeCombosEnabled, so it
      // stays editable while compiled mode is selected.
      srlClassModeCombo.setItems(NdDevSrlClassResource.createComboItems(getBuilderContext(), false));
      JLabel label7 = new JLabel(NdStrings.get("DefaultExecutionModeSRLClass"));
      modePanel.add(label7, BorderLayout.WEST);
      modePanel.add(srlClassModeCombo, BorderLayout.CENTER);
      modesPanel.add(modePanel);
      // The checkbox sits above the modes panel and is created only in this branch. Its action
      // listener is this page, and its events are handled in actionPerformed.
      if (compiledModeEnabled) {
         useCompiledModeCheckBox = new JCheckBox(
                 NdStrings.format("UseCompiledExecutionModeByDefault",
                                  NdDevRulesetResource.reteContent.toString()));
         useCompiledModeCheckBox.setAlignmentX(0f);
         argPanel.add(useCompiledModeCheckBox);
         argPanel.add(Box.createVerticalStrut(hgap));
         useCompiledModeCheckBox.addActionListener(this);
      }
      // The modes panel follows the checkbox and its strut, or comes first when there is no
      // checkbox.
      argPanel.add(modesPanel);
      JPanel modeOptionsPanel = new JPanel();
      modeOptionsPanel.setName("OptimizedMetaphorExecModePanel");
      modeOptionsPanel.setAlignmentX(0f);
      modeOptionsPanel.setLayout(new BoxLayout(modeOptionsPanel, BoxLayout.Y_AXIS));
      modeOptionsPanel.setBorder(BorderFactory.createTitledBorder(
              BorderFactory.createEtchedBorder(),
              NdStrings.get("MetaphorDefaultSequentialModeOptimizationOptions")));
      modePanel = new JPanel(new BorderLayout(10, 0));
      decisionTableOptimizationCombo = new ExecutionModeComboBox();
      decisionTableOptimizationCombo.setName("DecTableOptimizedExecModeCombo");
      decisionTableOptimizationCombo.setItems(NdDevDecTableTemplateResource.createOptimizationItems(getBuilderContext()));
      JLabel label8 = new JLabel(NdStrings.get("DefaultExecutionModeDecisionTable"));
      modePanel.add(label8, BorderLayout.WEST);
      modePanel.add(decisionTableOptimizationCombo, BorderLayout.CENTER);
      modeOptionsPanel.add(modePanel);
      modePanel = new JPanel(new BorderLayout(10, 0));
      decisionTreeOptimizationCombo = new ExecutionModeComboBox();
      decisionTreeOptimizationCombo.setName("DecTreeOptimizedExecModeCombo");
      decisionTreeOptimizationCombo.setItems(NdDevDecTreeTemplateResource.createOptimizationItems(getBuilderContext()));
      JLabel label9 = new JLabel(NdStrings.get("DefaultExecutionModeDecisionTree"));
      modePanel.add(label9, BorderLayout.WEST);
      modePanel.add(decisionTreeOptimizationCombo, BorderLayout.CENTER);
      modeOptionsPanel.add(modePanel);
      modePanel = new JPanel(new BorderLayout(10, 0));
      scoreModelOptimizationCombo = new ExecutionModeComboBox();
      scoreModelOptimizationCombo.setName("ScoreModelOptimizedExecModeCombo");
      scoreModelOptimizationCombo.setItems(NdDevScoreModelTemplateResource.createOptimizationItems(getBuilderContext()));
      JLabel label10 = new JLabel(NdStrings.get("DefaultExecutionModeScoreModel"));
      modePanel.add(label10, BorderLayout.WEST);
      modePanel.add(scoreModelOptimizationCombo, BorderLayout.CENTER);
      modeOptionsPanel.add(modePanel);
      // All ten labels from both titled panels go into a single makeComponentsSameWidth call
      // rather than one call per panel.
      Component[] comps =
              new Component[]{
                 label1, label2, label3, label4, label5,
                 label6, label7, label8, label9, label10};
      NdUtil.makeComponentsSameWidth(comps);
      // Second use of hgap, separating the two titled panels.
      argPanel.add(Box.createVerticalStrut(hgap));
      argPanel.add(modeOptionsPanel);
   }

   /**
    * Disables the first six mode combos when compiled mode is selected and re-enables them
    * otherwise. srlClassModeCombo and the three optimization combos are not touched.
    */
   private void setModeCombosEnabled(boolean argCompiled) {
      ruleSetModeCombo.setEnabled(!argCompiled);
      functionModeCombo.setEnabled(!argCompiled);
      eventRuleModeCombo.setEnabled(!argCompiled);
      decisionTableModeCombo.setEnabled(!argCompiled);
      decisionTreeModeCombo.setEnabled(!argCompiled);
      scoreModelModeCombo.setEnabled(!argCompiled);
   }

   /**
    * Fills every widget from the project's stored options, then sets enablement. It clears the
    * validated flag last, so the page ends unvalidated whatever selection events the setItemValue
    * calls raise.
    */
   @Override
   void loadFromResource(NdDevProjectResource argResource) {
      NdExecutionModeOptions executionModeOptions = argResource.getProjectAttributes2().getExecutionModeOptions();
      // The stored flag is read even when the checkbox is hidden. It decides at the end whether
      // the mode combos are enabled only when the checkbox is shown.
      boolean compiledB = executionModeOptions.getUseCompiledExecutionModeByDefault();
      if (compiledModeEnabled) {
         useCompiledModeCheckBox.setSelected(compiledB);
      }
      // Each of these calls goes through ExecutionModeComboBox.setItemValue, which delegates to
      // the base class first.
      ruleSetModeCombo.setItemValue(executionModeOptions.getRuleSetDefaultExecutionMode());
      functionModeCombo.setItemValue(executionModeOptions.getFunctionDefaultExecutionMode());
      eventRuleModeCombo.setItemValue(executionModeOptions.getEventRuleDefaultExecutionMode());
      decisionTableModeCombo.setItemValue(executionModeOptions.getDecisionTableDefaultExecutionMode());
      decisionTreeModeCombo.setItemValue(executionModeOptions.getDecisionTreeDefaultExecutionMode());
      scoreModelModeCombo.setItemValue(executionModeOptions.getScoreModelDefaultExecutionMode());
      srlClassModeCombo.setItemValue(executionModeOptions.getSRLClassDefaultExecutionMode());
      decisionTableOptimizationCombo.setItemValue(executionModeOptions.getDecisionTableDefaultSequentialModeOptimization());
      decisionTreeOptimizationCombo.setItemValue(executionModeOptions.getDecisionTreeDefaultSequentialModeOptimization());
      scoreModelOptimizationCombo.setItemValue(executionModeOptions.getScoreModelDefaultSequentialModeOptimization());
      // If the checkbox is hidden, the six mode combos stay enabled whatever the stored flag says.
      setModeCombosEnabled(compiledModeEnabled && compiledB);
      setValidated(false);
   }

   /**
    * Copies each combo's value into the options. A null value leaves that stored setting
    * untouched; for example, a rule set combo with no value keeps the previous rule set mode. The
    * checkbox flag is written only when the checkbox exists, and the method always returns true.
    */
   @Override
   boolean saveToResource(NdDevProjectResource argResource) {
      NdExecutionModeOptions executionModeOptions = argResource.getProjectAttributes2().getExecutionModeOptions();
      if (compiledModeEnabled) {
         executionModeOptions.setUseCompiledExecutionModeByDefault(useCompiledModeCheckBox.isSelected());
      }
      // The cast assumes item values are Strings; a value of any other type throws
      // ClassCastException here.
      String value = (String)ruleSetModeCombo.getItemValue2();
      if (value != null) {
         executionModeOptions.setRuleSetDefaultExecutionMode(value);
      }
      value = (String)functionModeCombo.getItemValue2();
      if (value != null) {
         executionModeOptions.setFunctionDefaultExecutionMode(value);
      }
      value = (String)eventRuleModeCombo.getItemValue2();
      if (value != null) {
         executionModeOptions.setEventRuleDefaultExecutionMode(value);
      }
      value = (String)decisionTableModeCombo.getItemValue2();
      if (value != null) {
         executionModeOptions.setDecisionTableDefaultExecutionMode(value);
      }
      value = (String)decisionTreeModeCombo.getItemValue2();
      if (value != null) {
         executionModeOptions.setDecisionTreeDefaultExecutionMode(value);
      }
      value = (String)scoreModelModeCombo.getItemValue2();
      if (value != null) {
         executionModeOptions.setScoreModelDefaultExecutionMode(value);
      }
      value = (String)srlClassModeCombo.getItemValue2();
      if (value != null) {
         executionModeOptions.setSRLClassDefaultExecutionMode(value);
      }
      value = (String)decisionTableOptimizationCombo.getItemValue2();
      if (value != null) {
         executionModeOptions.setDecisionTableDefaultSequentialModeOptimization(value);
      }
      value = (String)decisionTreeOptimizationCombo.getItemValue2();
      if (value != null) {
         executionModeOptions.setDecisionTreeDefaultSequentialModeOptimization(value);
      }
      value = (String)scoreModelOptimizationCombo.getItemValue2();
      if (value != null) {
         executionModeOptions.setScoreModelDefaultSequentialModeOptimization(value);
      }
      return true;
   }

   /**
    * Reads from the resource's options rather than from the widgets, so it exports whatever
    * saveToResource or earlier edits left there. Decision graph mode and optimization are exported
    * too, though no widget on this page edits them. The compiled-mode flag is exported only when
    * compiledModeEnabled holds.
    */
   @Override
   void saveToProperties(NdDevProjectResource argResource, NdDevProperties argProperties) {
      NdExecutionModeOptions executionModeOptions = argResource.getProjectAttributes2().getExecutionModeOptions();
      if (compiledModeEnabled) {
         argProperties.setBooleanProperty("projectUseCompiledExecutionModeByDefault",
                                          executionModeOptions.getUseCompiledExecutionModeByDefault());
      }
      argProperties.setProperty("projectRuleSetDefaultExecutionMode",
                                executionModeOptions.getRuleSetDefaultExecutionMode());
      argProperties.setProperty("projectFunctionDefaultExecutionMode",
                                executionModeOptions.getFunctionDefaultExecutionMode());
      argProperties.setProperty("projectEventRuleDefaultExecutionMode",
                                executionModeOptions.getEventRuleDefaultExecutionMode());
      argProperties.setProperty("projectDecisionTableDefaultExecutionMode",
                                executionModeOptions.getDecisionTableDefaultExecutionMode());
      argProperties.setProperty("projectDecisionTreeDefaultExecutionMode",
                                executionModeOptions.getDecisionTreeDefaultExecutionMode());
      argProperties.setProperty("projectDecisionGraphDefaultExecutionMode",
                                executionModeOptions.getDecisionGraphDefaultExecutionMode());
      argProperties.setProperty("projectScoreModelDefaultExecutionMode",
                                executionModeOptions.getScoreModelDefaultExecutionMode());
      argProperties.setProperty("projectSRLClassDefaultExecutionMode",
                                executionModeOptions.getSRLClassDefaultExecutionMode());
      argProperties.setProperty("projectDecisionTableDefaultSequentialModeOptimization",
                                executionModeOptions.getDecisionTableDefaultSequentialModeOptimization());
      argProperties.setProperty("projectDecisionTreeDefaultSequentialModeOptimization",
                                executionModeOptions.getDecisionTreeDefaultSequentialModeOptimization());
      argProperties.setProperty("projectDecisionGraphDefaultSequentialModeOptimization",
                                executionModeOptions.getDecisionGraphDefaultSequentialModeOptimization());
      argProperties.setProperty("projectScoreModelDefaultSequentialModeOptimization",
                                executionModeOptions.getScoreModelDefaultSequentialModeOptimization());
   }

   /**
    * Title and description come from localized string keys, while the help base name is a fixed
    * literal.
    */
   @Override
   public String getPresentationName() {
      return NdStrings.get("ProjectExecutionModeOptionsNode");
   }

   @Override
   public String getDescription() {
      return NdStrings.get("ProjectExecutionModeOptionsDesc");
   }

   @Override
   public String getHelpBaseName() {
      return "ProjectExecutionModeOptions";
   }

   /**
    * Calls the inherited handler first. Then, only when the checkbox exists and is the event
    * source, it sets the six mode combos to match the checkbox's new state.
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      super.actionPerformed(e);
      if (compiledModeEnabled && (e.getSource() == useCompiledModeCheckBox)) {
         setModeCombosEnabled(useCompiledModeCheckBox.isSelected());
      }
   }

   /**
    * Every combo registers this page as its listener, so a selection in any of them marks the page
    * validated. loadFromResource sets the flag back to false after filling the combos.
    */
   @Override
   public void onNdComboBoxEvent(final ComboBoxEvent evt) {
      // Only ITEM_SELECTED marks the page validated. Every other id is ignored.
      switch (evt.getId()) {
         default: {
            return;
         }
         case ComboBoxEvent.ITEM_SELECTED: {
            setValidated(true);
            return;
         }
      }
   }
}
