/*
 * Edits the ruleflow flags of a rules project. These are an execution mode chosen by radio buttons
 * (default, interpreted and, when available, compiled) plus a switch that suppresses abort events,
 * all packed as bits of the project's flow options. loadFromResource decodes the bits into the
 * controls, and saveToResource sets or clears only those bits while keeping every other bit. When
 * the project uses compiled mode by default, the mode controls are shown disabled beneath an
 * explanatory text. The suppress checkbox is usable only while a non-default mode is selected.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdProjectAttributes;

import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * Ruleflow options node for a rules project that deals with switches (enabling/disabling etc.)
 */
public class NdDevProjectRuleflowOptions extends NdDevProjectOptions {

  /**
   * Fixed at construction. When it is false, descriptionArea and compiledModeButton are never
   * created, so each use of them is guarded by this flag.
   */
  private final boolean compiledModeAvailable;
  private JTextArea descriptionArea;
  private JRadioButton defaultModeButton;
  private JRadioButton compiledModeButton;
  private JRadioButton interpretedModeButton;
  private JCheckBox suppressAbortEventsCheckBox;

  NdDevProjectRuleflowOptions(NdAdvisorBuilderContext builderContext) {
    super(builderContext);
    // Compiled mode is offered only when applets are not licensed and the builder arguments
    // support it.
    compiledModeAvailable = !NdAdvisorBuilderEnv.isAppletsLicensed() &&
        builderContext.getBuilderArgs().isCompiledModeSupported();
  }

  @Override
  void layoutPanel(JPanel panel) {
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    if (compiledModeAvailable) {
      // The text embeds the execution-mode description and the Rete content name. loadFromResource
      // shows it only when compiled mode is the project default.
      descriptionArea = new JTextArea(NdStrings.format("UseCompiledExecutionModeByDefaultIsSet",
          NdStrings.get("ProjectExecutionModeOptionsDesc"),
          NdStrings.format(
              "UseCompiledExecutionModeByDefault",
              NdDevRulesetResource.reteContent.toString()
          )));

      descriptionArea.setLineWrap(true);
      descriptionArea.setEditable(false);
      descriptionArea.setWrapStyleWord(true);
      descriptionArea.setBackground(SystemColor.control);

      // Half a line of space goes below the text. For example, a font height of 16 gives an
      // 8-pixel bottom margin.
      int vmargin = descriptionArea.getFontMetrics(descriptionArea.getFont()).getHeight() / 2;

      descriptionArea.setMargin(new Insets(0, 0, vmargin, 0));
      descriptionArea.setAlignmentX(JTextArea.LEFT_ALIGNMENT);
      panel.add(descriptionArea);
    }

    JPanel modesPanel = new JPanel();
    modesPanel.setLayout(new BoxLayout(modesPanel, BoxLayout.Y_AXIS));
    modesPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    modesPanel.setBorder(
        BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            NdStrings.get("ExecutionModeLabel")
        )
    );

    defaultModeButton = new JRadioButton(NdStrings.get("DefaultRuleflowExecutionModeCaption"));
    modesPanel.add(defaultModeButton);
    interpretedModeButton = new JRadioButton(NdStrings.get("InterpretedRuleflowExecutionModeCaption"));
    modesPanel.add(interpretedModeButton);
    if (compiledModeAvailable) {
      compiledModeButton = new JRadioButton(NdStrings.get("CompiledRuleflowExecutionModeCaption"));
      modesPanel.add(compiledModeButton);
    }

    JPanel sep = new JPanel();
    sep.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    // The strut is as wide as the border title plus two spaces, measured in the radio button font,
    // so the titled panel is at least that wide.
    sep.add(Box.createHorizontalStrut(defaultModeButton.getFontMetrics(defaultModeButton.getFont()).stringWidth(NdStrings.get("ExecutionModeLabel") + "  ")));
    modesPanel.add(sep);

    // The group makes the mode buttons mutually exclusive, so at most one of bits 4, 8 and 0x10
    // ends up set on save.
    ButtonGroup modesGroup = new ButtonGroup();
    modesGroup.add(defaultModeButton);
    modesGroup.add(interpretedModeButton);
    if (compiledModeAvailable) {
      modesGroup.add(compiledModeButton);
    }

    panel.add(modesPanel);

    suppressAbortEventsCheckBox = new JCheckBox(NdStrings.get("SuppressRuleflowAbortEventGeneration"));
    panel.add(suppressAbortEventsCheckBox);

    // All mode buttons and the checkbox report to this object's actionPerformed, which also
    // updates the checkbox enabled state.
    defaultModeButton.addActionListener(this);
    interpretedModeButton.addActionListener(this);
    if (compiledModeAvailable) {
      compiledModeButton.addActionListener(this);
    }
    suppressAbortEventsCheckBox.addActionListener(this);
  }

  /**
   * Does nothing unless compiled mode is available. A true argument disables every mode button and
   * the checkbox; false enables the buttons and enables the checkbox unless default mode is
   * selected, so callers must set the selection first.
   */
  private void setControlsEnabled(boolean enableFlag) {
    if (compiledModeAvailable) {
      defaultModeButton.setEnabled(!enableFlag);
      interpretedModeButton.setEnabled(!enableFlag);
      compiledModeButton.setEnabled(!enableFlag);
      // The suppress checkbox is enabled only while the mode buttons are enabled and default mode
      // is not selected.
      suppressAbortEventsCheckBox.setEnabled(!enableFlag && !defaultModeButton.isSelected());
    }
  }

  @Override
  void loadFromResource(NdDevProjectResource res) {
    NdProjectAttributes attr = res.getProjectAttributes2();

    boolean useCompiledMode = attr.getExecutionModeOptions().getUseCompiledExecutionModeByDefault();

    if (compiledModeAvailable) {
      // The description appears only when compiled mode is the project default.
      descriptionArea.setVisible(useCompiledMode);
    }

    long flowOpts = attr.getFlowOptions();
    // no execution mode bit set: fall back to the default mode
    if ((flowOpts & 0x1cL) == 0) {
      defaultModeButton.setSelected(true);
      suppressAbortEventsCheckBox.setSelected((flowOpts & 0x20L) != 0);
      suppressAbortEventsCheckBox.setEnabled(false);
    } else {
      // Each mode bit selects its own button. With 0x24, default is selected and, because neither
      // 8 nor 0x10 is set, the checkbox is disabled below.
      defaultModeButton.setSelected((flowOpts & 4L) != 0);
      interpretedModeButton.setSelected((flowOpts & 8L) != 0);
      if (compiledModeAvailable) {
        compiledModeButton.setSelected((flowOpts & 0x10L) != 0);
      }
      suppressAbortEventsCheckBox.setSelected((flowOpts & 0x20L) != 0);
      if ((flowOpts & 0x18L) == 0) {
        suppressAbortEventsCheckBox.setEnabled(false);
      }
    }

    // Runs after the selection is loaded because it reads the default button; with compiled mode
    // as the default it disables every mode control.
    setControlsEnabled(useCompiledMode);
  }

  @Override
  boolean saveToResource(NdDevProjectResource res) {
    NdProjectAttributes attr = res.getProjectAttributes2();
    // Read-modify-write keeps unrelated bits. For example, stored 0x11 with interpreted selected,
    // no suppress and compiled mode unavailable becomes 0x19: bit 1 and bit 0x10 survive, and bit
    // 8 is added.
    long flowOpts = attr.getFlowOptions();

    if (defaultModeButton.isSelected()) {
      flowOpts |= 4L;
    } else {
      flowOpts &= ~4L;
    }

    if (interpretedModeButton.isSelected()) {
      flowOpts |= 8L;
    } else {
      flowOpts &= ~8L;
    }

    // Without compiled mode the 0x10 bit is left exactly as stored.
    if (compiledModeAvailable) {
      if (compiledModeButton.isSelected()) flowOpts |= 0x10L;
      else flowOpts &= ~0x10L;
    }

    if (suppressAbortEventsCheckBox.isSelected()) {
      flowOpts |= 0x20L;
    } else {
      flowOpts &= ~0x20L;
    }

    attr.setFlowOptions(flowOpts);

    return true;
  }

  @Override
  void saveToProperties(NdDevProjectResource res, NdDevProperties props) {
    // Concatenating with an empty string yields "true" or "false".
    props.setProperty("ruleflowDefault", "" + defaultModeButton.isSelected());
    props.setProperty("ruleflowInterpreted", "" + interpretedModeButton.isSelected());
    if (compiledModeAvailable) {
      props.setProperty("ruleflowNative", "" + compiledModeButton.isSelected());
    }
    props.setProperty("periodicallyCheckRuleflowAbortEvents", "" + suppressAbortEventsCheckBox.isSelected());
  }

  @Override
  public String getPresentationName() {
    return NdStrings.get("ProjectRuleflowOptionsNode");
  }

  @Override
  public String getDescription() {
    return NdStrings.get("ProjectRuleflowOptionsDesc");
  }

  @Override
  public String getHelpBaseName() {
    return "ProjectRuleflowOptions";
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
    if (e.getSource() == defaultModeButton) {
      suppressAbortEventsCheckBox.setEnabled(false);
    } else {
      suppressAbortEventsCheckBox.setEnabled(true);
    }
  }

}
