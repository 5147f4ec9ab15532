/*
 * Provides an options page with two radio-button groups that store an IDE build option as an int:
 * one group for the default option and one for new projects, the second adding an Unspecified
 * choice. Both groups are filled from the properties when the page is constructed and again each
 * time its component is requested, which discards unsaved choices. onOptionsDialogValidated writes
 * both selections, saves the properties and, when IDE integration is enabled, passes a change list
 * to the integration callback. Clicking any button marks the page validated; loading resets that
 * flag.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Provides IDE build options support
 *
 */
public class NdDevDefaultProjectIdeBuildOptions extends NdDevOptions
  implements RuleOptionsPage
{

  /**
   * optionsPanel is the component handed to the dialog; the two build panels inside it are built
   * once and reused.
   */
  private JPanel         optionsPanel;
  private BuildOptionPanel defaultBuildPanel;
  private BuildOptionPanel newProjectBuildPanel;

  /**
   * One titled radio group that maps its selection to stored ints: 15 is automatic, 14 manual, 0
   * never and 16 unspecified, the last only when showUnspecified is true.
   */
  private final class BuildOptionPanel extends JPanel implements ActionListener
  {
    /**
     * When false, unspecifiedButton stays null, so every use of it is guarded by this flag.
     */
    private final boolean showUnspecified;
    private JRadioButton automaticButton;
    private JRadioButton manualButton;
    private JRadioButton neverButton;
    private JRadioButton unspecifiedButton;

    BuildOptionPanel(String desc, boolean showUnspec) {
      showUnspecified = showUnspec;
      layoutPanel(this, desc);
    }

    private void layoutPanel(JPanel optionPanel, String desc) {
      optionPanel.setLayout(new BoxLayout(optionPanel,BoxLayout.Y_AXIS));

      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.Y_AXIS));
      buttonPanel.setBorder(BorderFactory.createTitledBorder(
                                          BorderFactory.createEtchedBorder(),
                                          desc));

      // Automatic starts selected, and the ButtonGroup keeps exactly one button selected at a
      // time.
      ButtonGroup buttonGroup = new ButtonGroup();
      automaticButton = new JRadioButton(NdStrings.get("IdeBuildOptionAutomatic"), true);
      manualButton = new JRadioButton(NdStrings.get("IdeBuildOptionManual"), false);
      neverButton = new JRadioButton(NdStrings.get("IdeBuildOptionNever"), false);
      if (showUnspecified) {
        unspecifiedButton = new JRadioButton(NdStrings.get("IdeBuildOptionUnspecified"), false);
      }

      FontMetrics fontMetrics = automaticButton.getFontMetrics(automaticButton.getFont());
      // Gap between buttons is half the font's line height, for example a 16-pixel height gives
      // 8-pixel struts.
      int lineSpace = fontMetrics.getHeight()/2;
      buttonPanel.add(NdUtil.splitMultilineButton(automaticButton));
      buttonPanel.add(Box.createVerticalStrut(lineSpace));
      buttonPanel.add(NdUtil.splitMultilineButton(manualButton));
      buttonPanel.add(Box.createVerticalStrut(lineSpace));
      buttonPanel.add(NdUtil.splitMultilineButton(neverButton));
      if (showUnspecified) {
        buttonPanel.add(Box.createVerticalStrut(lineSpace));
        buttonPanel.add(NdUtil.splitMultilineButton(unspecifiedButton));
      }

      buttonGroup.add(automaticButton);
      buttonGroup.add(manualButton);
      buttonGroup.add(neverButton);
      if (showUnspecified) {
        buttonGroup.add(unspecifiedButton);
      }

      optionPanel.add(buttonPanel);

      // Every button reports to this panel, whose only reaction is to set the validated flag.
      automaticButton.addActionListener(this);
      manualButton.addActionListener(this);
      neverButton.addActionListener(this);
      if (showUnspecified) {
        unspecifiedButton.addActionListener(this);
      }
    }

    /**
     * Only the low five bits (value & 0x1f) are compared. For example, 15 and 47 both select
     * automatic and 14 selects manual. Any other nonzero value such as 16 or 3 selects unspecified
     * when it is shown and never otherwise; 0 selects never.
     */
    void loadSelection(NdDevProperties buildOptions, String option, int defValue) {
      int buildOption = buildOptions.getIntProperty(option, defValue);

      if ((buildOption & 0x1f) == 15)
      {
        automaticButton.setSelected(true);
      }
      else if ((buildOption & 0x1f) == 14)
      {
        manualButton.setSelected(true);
      }
      else if (showUnspecified && (buildOption & 0x1f) != 0) {
        unspecifiedButton.setSelected(true);
      }
      else {
        neverButton.setSelected(true);
      }
    }

    /**
     * Writes into the properties object only; the save to storage happens in
     * onOptionsDialogValidated. The result is always true.
     */
    boolean saveSelection(NdDevProperties buildOptions, String option) {
      boolean ret_bool = true;
      buildOptions.setIntProperty(option, getSelectedOption());
      return ret_bool;
    }

    /**
     * Button clicks only set the validated flag; the selection itself is read when saving.
     */
    public void actionPerformed(ActionEvent e) {
      setValidated(true);
    }

    /**
     * With showUnspecified, any selection other than automatic, manual or never yields 16. Without
     * it, the fallback is 0. So a stored 3 loads as unspecified and is saved back as 16.
     */
    public int getSelectedOption() {
      int buildOpt;

      if(automaticButton.isSelected()) {
        buildOpt = 15;
      }
      else if(manualButton.isSelected()) {
        buildOpt = 14;
      }
      else if(showUnspecified && !neverButton.isSelected()) {
        buildOpt = 16;
      }
      else {
        buildOpt = 0;
      }
      return buildOpt;
    }

  }

  /**
   * buildLayout must run before loadValues, which writes into the panels it creates.
   */
  NdDevDefaultProjectIdeBuildOptions( NdAdvisorBuilderContext builderContext )
  {
    super( builderContext );

    buildLayout();
    loadValues();
  }

  private void buildLayout() {
    JPanel IdeBuildOptionsPanel = new JPanel();
    // Left and right insets are twice the top and bottom inset.
    IdeBuildOptionsPanel.setBorder(BorderFactory.createEmptyBorder(
                                              getBorderInset(),
                                              2 * getBorderInset(),
                                              getBorderInset(),
                                              2 * getBorderInset()));
    IdeBuildOptionsPanel.setLayout(new GridBagLayout());

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(1, 0, 1, 0);

    // pre-build default build options panel
    defaultBuildPanel = new BuildOptionPanel(NdStrings.get("IdeDefaultBuildOptionsDesc"), false);
    IdeBuildOptionsPanel.add(defaultBuildPanel, gridBagConstraints);

    // pre-build new projects default build options panel
    newProjectBuildPanel = new BuildOptionPanel(NdStrings.get("IdeNewProjectBuildOptionsDesc"), true);
    // The second panel goes in the next grid row with a 14-pixel top gap to separate the two
    // groups.
    gridBagConstraints.insets = new Insets(14, 0, 1, 0);
    gridBagConstraints.gridy++;
    IdeBuildOptionsPanel.add(newProjectBuildPanel, gridBagConstraints);

    optionsPanel = new JPanel(new BorderLayout(0,0));
    optionsPanel.setBackground(RuleResourceBase.controlColor);
    optionsPanel.setFont(NdDevFont.getFonts().getDefaultFont());
    // Placed in the North slot so the grid keeps its preferred height at the top of the page.
    optionsPanel.add("North", IdeBuildOptionsPanel);
  }

  /**
   * A missing key defaults to 14, so both groups then show manual.
   */
  private void loadValues() {
    NdDevProperties deployOptions = getProperties2();

    // load saved values of default build options
    newProjectBuildPanel.loadSelection(deployOptions, "newProjectDefaultIdeBuildOption", 14);
    defaultBuildPanel.loadSelection(deployOptions, "defaultIdeBuildOption", 14);

    // Programmatic setSelected fires no action events, and this resets any flag left by earlier
    // clicks, so a fresh load counts as unchanged.
    setValidated(false);
  }

  /**
   * Reads the current on-screen selection, which may not have been saved yet.
   */
  public int getDefaultBuildOption() {
    return defaultBuildPanel.getSelectedOption();
  }
  
  public int getNewProjectBuildOption() {
    return newProjectBuildPanel.getSelectedOption();
  }
  
  public void setOptionsDialog(JDialog optionsDialog) {
      //not used
  }

  public String getPresentationName() {
      return NdStrings.get("ProjectDefaultIdeBuildOptionsNode");
  }

  public String getDescription() {
      return NdStrings.get("ProjectDefaultIdeBuildOptionsDesc");
  }

  public String getHelpBaseName() {
      return "DefaultProjectIdeBuildOptions";
  }

  public Component getOptionsComponent() {
      // The layout is built in the constructor, so the panel must already exist here.
      NdBaseObject.advAssert(optionsPanel != null);

      // always revert values to last saved
      loadValues();

      return optionsPanel;
  }

  public boolean onOptionsDialogValidated() {
    // Each saveSelection result is and-ed in, so a single false would skip the save and the
    // notification; as written both return true.
    boolean ret_bool = true;

    NdDevProperties deployOptions = getProperties2();
    ret_bool &= newProjectBuildPanel.saveSelection(deployOptions, "newProjectDefaultIdeBuildOption");
    ret_bool &= defaultBuildPanel.saveSelection(deployOptions, "defaultIdeBuildOption");

    // if the options are saved, store them and notify the IDE integration
    if (ret_bool) {
      deployOptions.save();

      // If IDE Integration is enabled, notify its callback of the preference change
      if (getBuilderArgs().isIdeIntegrationEnabled()) {
        NdIdeIntegrationContextActionsCallback callback = getBuilderContext().getBuilderIntegration().getActionsCallback();
        if (callback != null) {
          // The callback receives a Vector of changed preference keys.
          Vector changes = new Vector();
          changes.addElement("defaultIdeBuildOption");
          callback.handlePreferenceChange(changes);
        }
      }
    }
    return ret_bool;
  }

}
