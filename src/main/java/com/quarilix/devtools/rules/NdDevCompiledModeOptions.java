/*
 * Builds and backs a workspace options page with one check box that turns compiled mode off and a
 * pair of radio buttons that choose between simple abstract and executable SRL code in the
 * metaphor preview. The constructor builds the controls and then loads them from two boolean
 * properties, and getOptionsComponent reloads them each time the page is shown. User clicks reach
 * actionPerformed, which marks the page validated and notes whether the check box was the one
 * clicked. onOptionsDialogValidated writes both properties back and refreshes the affected
 * builders only when the check box was clicked.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.devtools.ui.LabeledControl;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdSystemProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class NdDevCompiledModeOptions extends NdDevOptions implements RuleOptionsPage, ActionListener {
  private JPanel contentPanel;
  private JCheckBox disableCheckBox;
  private JRadioButton simpleRadio;
  private JRadioButton executableRadio;
  /**
   * Set when the disable check box fires an action after the last load; loadValues clears it, and
   * onOptionsDialogValidated refreshes builders only while it is true.
   */
  private boolean disableChanged;

  NdDevCompiledModeOptions(NdAdvisorBuilderContext builderContext) {
    super(builderContext);

    createControls();
    // Must follow createControls, because loadValues writes into the check box and radio buttons
    // that createControls creates.
    loadValues();
  }

  /** Create the controls to be displayed. */
  private void createControls() {
    JPanel optionsPanel = new JPanel();

    {
      // Horizontal insets are twice the vertical ones, so an inset of 4 gives 4 pixels at top and
      // bottom and 8 at left and right.
      optionsPanel.setBorder(
        BorderFactory.createEmptyBorder
        (
          getBorderInset(),
          (2 * getBorderInset()),
          getBorderInset(),
          (2 * getBorderInset())
        )
      );

      optionsPanel.setLayout(new NdBoxLayout(optionsPanel, BoxLayout.Y_AXIS));

      JPanel disablePanel = new JPanel();

      {
        disablePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        disablePanel.setLayout(new GridLayout(0, 1, 0, 0));

        // Only the check box label depends on the host; both variants read and write the same
        // property.
        if (NdSystemProperties.isRunningInEclipse()) {
          disableCheckBox = new JCheckBox(NdStrings.get("DisableCompiledModeInEclipse"));
        }
        else {
          disableCheckBox = new JCheckBox(NdStrings.get("DisableCompiledModeInBuilder"));
        }

        disablePanel.add(new LabeledControl(disableCheckBox));

        optionsPanel.add(disablePanel);
      }

      // The gap between the check box and the radio group is half the check box font's line
      // height, so a 16-pixel line gives an 8-pixel strut.
      optionsPanel.add(Box.createVerticalStrut(disableCheckBox.getFontMetrics(disableCheckBox.getFont()).getHeight() / 2));

      JPanel displayPanel = new JPanel();

      {
        displayPanel.setLayout(new BoxLayout(displayPanel, BoxLayout.Y_AXIS));
        displayPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        displayPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), NdStrings.get("ShowSrlCode")));
        displayPanel.add(simpleRadio = new JRadioButton(NdStrings.get("ShowSimpleAbstractSRLForMetaphors")));
        displayPanel.add(executableRadio = new JRadioButton(NdStrings.get("ShowExecutableSRLForMetaphors")));

        // Grouping makes the two radio buttons mutually exclusive, so selecting one clears the
        // other.
        ButtonGroup group = new ButtonGroup();

        group.add(simpleRadio);
        group.add(executableRadio);

        optionsPanel.add(displayPanel);
      }
    }

    contentPanel = new JPanel(new BorderLayout(0, 0));
    contentPanel.setBackground(RuleResourceBase.controlColor);
    contentPanel.setFont(NdDevFont.getFonts().getDefaultFont());
    contentPanel.add(BorderLayout.NORTH, optionsPanel);

    // Listeners are attached only after every control exists; the setSelected calls in loadValues
    // fire no ActionEvent, so loading never sets disableChanged.
    disableCheckBox.addActionListener(this);
    simpleRadio.addActionListener(this);
    executableRadio.addActionListener(this);
  }

  /** Load the values for the controls to be displayed. */
  private void loadValues() {
    NdDevProperties properties = getProperties2();
    boolean disableCompiledMode = properties.getBooleanProperty(
                                    "compiledModeDisabledInBuilderLocalTestMode", 
                                    false);

    disableCheckBox.setSelected(disableCompiledMode);

    // A missing property reads as false, so the simple radio button is the default.
    if (properties.getBooleanProperty("srlPreviewShowExecutionCodeEnabled", false)) {
      simpleRadio.setSelected(false);
      executableRadio.setSelected(true);
    }
    else {
      simpleRadio.setSelected(true);
      executableRadio.setSelected(false);
    }

    // Resetting both flags makes a freshly loaded page look unchanged, so validating without any
    // click triggers no builder refresh.
    setValidated(false);
    disableChanged = false;
  }

  @Override
  public void setOptionsDialog(JDialog dialog) {
    /* Currently ignored. */
  }

  @Override
  public String getPresentationName() {
    return NdStrings.get("CompiledModeOptionsNode");
  }

  @Override
  public String getDescription() {
    return NdStrings.get("CompiledModeOptionsDesc");
  }

  @Override
  public String getHelpBaseName() {
    return "WorkspaceCompiledModeOptions";
  }

  @Override
  public Component getOptionsComponent() {
    NdBaseObject.advAssert(contentPanel != null);

    // Reloading from the properties discards unsaved edits left from an earlier showing of the
    // page.
    setValidated(false);
    loadValues();

    return contentPanel;
  }

  /**
   * Re-enables validation on the context's resources and, when the builder is IDE-integrated and
   * supplies an actions callback, asks that callback for a clean; without a callback only the
   * validation flag changes.
   */
  private void refreshBuilder(NdAdvisorBuilderContext builderContext) {
    builderContext.getResources().setValidationEnabled(true);

    if (builderContext.getBuilderArgs().isIdeIntegrated()) {
      NdIdeIntegrationContextActionsCallback actionsCallback = builderContext.getBuilderIntegration().getActionsCallback();

      if (actionsCallback != null) {
        actionsCallback.requestClean();
      }
    }
  }

  @Override
  public boolean onOptionsDialogValidated() {
    boolean success = true;
    boolean disableCompiledMode = disableCheckBox.isSelected();

    NdDevProperties properties = getProperties2();

    // Both properties are written on every validation, whether or not anything was clicked.
    properties.setBooleanProperty("compiledModeDisabledInBuilderLocalTestMode", 
                                  disableCompiledMode);

    if (executableRadio.isSelected()) {
      properties.setBooleanProperty("srlPreviewShowExecutionCodeEnabled", true);
    }
    else {
      properties.setBooleanProperty("srlPreviewShowExecutionCodeEnabled", false);
    }

    // A refresh needs a user click on the page and a click on the disable check box in particular;
    // toggling only the radio buttons stores the preview setting without touching any builder.
    if (isValidated() && disableChanged) {
      if (getBuilderArgs().isIdeIntegrated()) {
        // In IDE mode every context found from this one is checked and only those currently
        // building are refreshed; outside an IDE the page's own context is refreshed whether or
        // not it is building.
        NdAdvisorBuilderContext[] builderContexts = getBuilderArgs().getContextFinder().findContexts(getBuilderContext());

        for (int i = 0; i < builderContexts.length; ++i) {
          if (builderContexts[i].isBuilding()) {
            refreshBuilder(builderContexts[i]);
          }
        }
      }
      else {
        refreshBuilder(getBuilderContext());
      }
    }

    return success;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    setValidated(true);

    // Any action source marks the page validated, but only the check box sets disableChanged.
    if (event.getSource().equals(disableCheckBox)) {
      disableChanged = true;
    }
  }
}
