/*
 * Edits whether sequential mode keeps or eliminates duplicates in collection patterns, using two
 * exclusive radio buttons that map to one boolean project attribute. loadFromResource selects the
 * matching button, and saveToResource stores the inverse of the eliminate button.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.ui.util.NdUtil;

import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Options node for a rules project that deals in sequential execution mode specific options
 */
public class NdDevProjectSequentialModeOptions extends NdDevProjectOptions {
  /**
   * Grouped so that exactly one button is selected; only eliminateDuplicatesButton is read when
   * saving.
   */
  private JRadioButton allowDuplicatesButton;
  private JRadioButton eliminateDuplicatesButton;

  NdDevProjectSequentialModeOptions(NdAdvisorBuilderContext builderContext) {
    super(builderContext);
  }

  @Override
  void layoutPanel(JPanel panel) {
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    JPanel modesPanel = new JPanel();
    modesPanel.setLayout(new GridLayout(3, 0, 10, 0));

    ButtonGroup modesGroup = new ButtonGroup();
    // Keeping duplicates is the initial choice until loadFromResource runs.
    allowDuplicatesButton = new JRadioButton(NdStrings.get("SequentialModeEliminateCollectionPatternDuplicatesOffCaption"),
        true);
    eliminateDuplicatesButton = new JRadioButton(NdStrings.get("SequentialModeEliminateCollectionPatternDuplicatesOnCaption"),
        false);
    // Each button is passed through NdUtil.splitMultilineButton and added as the returned
    // component.
    modesPanel.add(NdUtil.splitMultilineButton(allowDuplicatesButton));
    modesPanel.add(NdUtil.splitMultilineButton(eliminateDuplicatesButton));

    modesGroup.add(allowDuplicatesButton);
    modesGroup.add(eliminateDuplicatesButton);

    panel.add(modesPanel);

    allowDuplicatesButton.addActionListener(this);
    eliminateDuplicatesButton.addActionListener(this);
  }

  @Override
  void loadFromResource(NdDevProjectResource res) {
    NdProjectAttributes attr = res.getProjectAttributes2();
    // Selecting one button deselects the other through the group.
    if (attr.getAllowDuplicatesInCollectionPatterns()) {
      allowDuplicatesButton.setSelected(true);
    } else {
      eliminateDuplicatesButton.setSelected(true);
    }
    // Loading ends with setValidated(false), unlike the change handlers in the sibling option
    // nodes.
    setValidated(false);
  }

  @Override
  boolean saveToResource(NdDevProjectResource res) {
    // Eliminate selected stores false for allowing duplicates, and otherwise true.
    res.getProjectAttributes2().setAllowDuplicatesInCollectionPatterns(!eliminateDuplicatesButton.isSelected());
    return true;
  }

  @Override
  void saveToProperties(NdDevProjectResource res, NdDevProperties props) {
    // The value comes from the stored attribute, not the buttons, so it shows the current choice
    // only after saveToResource has written it.
    props.setProperty("sequentialModeEliminateDuplicatesInCollectionPatterns", String.valueOf(!res.getProjectAttributes2().getAllowDuplicatesInCollectionPatterns()));
  }

  @Override
  public String getPresentationName() {
    return NdStrings.get("ProjectSequentialModeOptionsNode");
  }

  @Override
  public String getDescription() {
    return NdStrings.get("ProjectSequentialModeOptionsDesc");
  }

  @Override
  public String getHelpBaseName() {
    return "ProjectSequentialExecutionModeOptions";
  }

}
