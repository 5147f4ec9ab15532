/*
 * Builds and backs the workspace debugger options page. It has three check boxes for print output,
 * user-defined events and user data, a collection panel for the first and maximum items, and three
 * radio buttons for how built-in collection items are read. loadSettings fills the controls from
 * workspace properties at construction and each time getOptionsComponent is called.
 * onOptionsDialogValidated checks the maximum item count, writes all six properties, saves them
 * and refreshes the session object manager. Clicking a check box or confirming a collection field
 * marks the page validated, and user data is enabled only while user events are shown.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.LabeledControl;
import com.quarilix.ui.fields.NdConfirmableEvent;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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

/**
 * Implements the workspace debugging options.
 */
public class NdDevDebugOptions extends NdDevOptions implements RuleOptionsPage, ActionListener {
  private JPanel rootPanel;
  private JCheckBox showUserEvents;
  private JCheckBox showUserData;
  private JCheckBox showPrintOutput;
  private JRadioButton accessedModeRadio;
  private JRadioButton availableModeRadio;
  private JRadioButton externalModeRadio;
  /**
   * Created in both modes, even though it is not displayed in IDE mode, because the item getters
   * and setters delegate to it and loadSettings and onOptionsDialogValidated call them.
   */
  private NdDevDebugCollectionOptionsPanel collectionOptionsPanel;

  NdDevDebugOptions(NdAdvisorBuilderContext builderContext) {
    super(builderContext);

    buildPanel();
    loadSettings();

    // Only these three check boxes are registered; actionPerformed asserts that its source is one
    // of them, so registering any other control would trip that assertion.
    showUserEvents.addActionListener(this);
    showUserData.addActionListener(this);
    showPrintOutput.addActionListener(this);
  }

  /**
   * Build the panel.
   */
  private void buildPanel() {
    JPanel contentPanel = new JPanel();

    {
      contentPanel.setBorder(
        BorderFactory.createEmptyBorder
        (
          getBorderInset(),
          2 * getBorderInset(),
          getBorderInset(),
          2 * getBorderInset()
        )
      );

      contentPanel.setLayout(new GridBagLayout());
    }

    GridBagConstraints constraints = new GridBagConstraints();

    {
      // A single column whose cells fill the width; each later row increments gridy, and the
      // 1-pixel top and bottom insets space the rows apart.
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.weightx = 1.0d;
      constraints.weighty = 0.0d;
      constraints.gridwidth = 1;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.insets = new Insets(1, 0, 1, 0);
    }

    /* Create the check boxes and add them to the panel. */
    {
      showPrintOutput = new JCheckBox(NdStrings.get("ShowPrintOutput"));
      contentPanel.add(new LabeledControl(showPrintOutput), constraints);
    }

    {
      showUserEvents = new JCheckBox(NdStrings.get("ShowUserDefinedEvents"));
      constraints.gridy++;
      contentPanel.add(new LabeledControl(showUserEvents), constraints);
    }

    {
      showUserData = new JCheckBox(NdStrings.get("ShowUserData"));

      // The 20-pixel strut indents user data under user events, the option it depends on.
      Box box = new Box(BoxLayout.X_AXIS);

      box.add(Box.createHorizontalStrut(20));
      box.add(new LabeledControl(showUserData));

      constraints.gridy++;
      contentPanel.add(box, constraints);
    }

    boolean ideIntegrated = getBuilderArgs().isIdeIntegrated();

    JPanel collectionDebugPanel = null;

    // Outside an IDE the read-mode radios are nested in a titled collection panel together with
    // the item fields; inside an IDE only the radios are shown and the item panel stays off
    // screen.
    if (!ideIntegrated) {
      collectionDebugPanel = new JPanel();

      collectionDebugPanel.setLayout(new BoxLayout(collectionDebugPanel, BoxLayout.Y_AXIS));
      collectionDebugPanel.setBorder(
        BorderFactory.createTitledBorder
        (
          BorderFactory.createEtchedBorder(),
          NdStrings.get("CollectionDebuggingOptions")
        )
      );

      /* Add collection debugging options panel. */
      this.collectionOptionsPanel = new NdDevDebugCollectionOptionsPanel() {
        @Override
        public void confirmableConfirmed(NdConfirmableEvent event) {
          setValidated(true);
        }
      };

      collectionDebugPanel.add(this.collectionOptionsPanel);
    }
    else {
      this.collectionOptionsPanel = new NdDevDebugCollectionOptionsPanel();
    }

    /* Panel for debugging options. */
    JPanel builtInCollectionsDebugPanel = new JPanel();

    builtInCollectionsDebugPanel.setLayout(new BoxLayout(builtInCollectionsDebugPanel, BoxLayout.Y_AXIS));
    builtInCollectionsDebugPanel.setBorder(
                                   BorderFactory.createTitledBorder(
                                     BorderFactory.createEtchedBorder(),
                                     NdStrings.get("BuiltInCollectionDebuggingOptions")
                                   )
                                 );

    ButtonGroup buttonGroup = new ButtonGroup();

    // Accessed mode starts selected, so one radio is on even before setReadMode runs.
    accessedModeRadio = new JRadioButton(NdStrings.get("ReadModeAccessedCaption"), true);
    availableModeRadio = new JRadioButton(NdStrings.get("ReadModeAvailableCaption"), false);
    externalModeRadio = new JRadioButton(NdStrings.get("ReadModeExternalCaption"), false);

    builtInCollectionsDebugPanel.add(NdUtil.splitMultilineButton(accessedModeRadio));

    // The strut between radios is half the first radio's font line height.
    int spaceHeight = accessedModeRadio.getFontMetrics(accessedModeRadio.getFont()).getHeight() / 2;

    builtInCollectionsDebugPanel.add(Box.createVerticalStrut(spaceHeight));
    builtInCollectionsDebugPanel.add(NdUtil.splitMultilineButton(availableModeRadio));
    builtInCollectionsDebugPanel.add(Box.createVerticalStrut(spaceHeight));
    builtInCollectionsDebugPanel.add(NdUtil.splitMultilineButton(externalModeRadio));

    buttonGroup.add(accessedModeRadio);
    buttonGroup.add(availableModeRadio);
    buttonGroup.add(externalModeRadio);

    if (!ideIntegrated) {
      collectionDebugPanel.add(builtInCollectionsDebugPanel);
    }

    constraints.gridy++;

    if (!ideIntegrated) {
      contentPanel.add(collectionDebugPanel, constraints);
    }
    else {
      contentPanel.add(builtInCollectionsDebugPanel, constraints);
    }

    /* Build the root panel. */
    {
      rootPanel = new JPanel(new BorderLayout(0, 0));

      rootPanel.setBackground(RuleResourceBase.controlColor);
      rootPanel.setFont(NdDevFont.getFonts().getDefaultFont());
      rootPanel.add(BorderLayout.NORTH, contentPanel);
    }
  }

  /**
   * Unchecking user events disables the user data box but keeps its selection, and that selection
   * is still saved.
   */
  private void updateUserDataEnabled() {
    if (showUserEvents.isSelected()) {
      showUserData.setEnabled(true);
    }
    else {
      showUserData.setEnabled(false);
    }
  }

  // Load settings from the workspace properties
  private void loadSettings() {
    NdDevProperties properties = getProperties2();

    showPrintOutput.setSelected(properties.getBooleanProperty("debuggerShowPrintOutput", true));
    showUserEvents.setSelected(properties.getBooleanProperty("debuggerShowUserDefinedEvents", true));
    showUserData.setSelected(properties.getBooleanProperty("debuggerShowUserData", true));
    updateUserDataEnabled();
    // Defaults when a property is missing: first item 0, maximum 100, read mode 0 (accessed).
    setFirstItem(properties.getIntProperty("debuggerCollectionFirstItemToRead", 0));
    setMaximumItems(properties.getIntProperty("debuggerCollectionMaximumItemsToRead", 100));
    setReadMode(properties.getIntProperty("debuggerCollectionItemReadMode", 0));
  }

  public int getMaximumItems() {
    return collectionOptionsPanel.getMaximumItems();
  }

  public void setMaximumItems(int maximumItems) {
    collectionOptionsPanel.setMaximumItems(maximumItems);
  }

  public int getFirstItem() {
    return collectionOptionsPanel.getFirstItem();
  }

  public void setFirstItem(int firstItem) {
    collectionOptionsPanel.setFirstItem(firstItem);
  }

  public int getReadMode() {
    // The radios map to stored codes 0, 1 and 3; no radio produces 2.
    int readMode;

    if (externalModeRadio.isSelected()) {
      readMode = 3;
    }
    else if (availableModeRadio.isSelected()) {
      readMode = 1;
    }
    else {
      readMode = 0;
    }

    return readMode;
  }

  public void setReadMode(int readMode) {
    // Any code other than 3 or 1 selects accessed mode, so a stored 2 or -1 reads back from
    // getReadMode as 0.
    if (readMode == 3) {
      externalModeRadio.setSelected(true);
    }
    else if (readMode == 1) {
      availableModeRadio.setSelected(true);
    }
    else {
      accessedModeRadio.setSelected(true);
    }
  }

  @Override
  public void setOptionsDialog(JDialog dialog) {
    /* Currently ignored. */
  }

  @Override
  public String getPresentationName() {
    return NdStrings.get("DebugOptionsNode");
  }

  @Override
  public String getDescription() {
    return NdStrings.get("DebugOptionsDesc");
  }

  @Override
  public String getHelpBaseName() {
    return "WorkspaceDebugOptions";
  }

  @Override
  public Component getOptionsComponent() {
    NdBaseObject.advAssert(rootPanel != null);

    // Reloading discards unsaved edits left from an earlier showing.
    setValidated(false);
    loadSettings();

    return rootPanel;
  }

  /**
   * Handle <i>OK</i> button.
   *
   */
  @Override
  public boolean onOptionsDialogValidated() {
    boolean success = true;
    // The maximum is read first, so an unconfirmed entry throws before any property is written.
    int maximumItems = getMaximumItems();

    // Zero is rejected with a warning and nothing is saved; the field disallows negatives, so zero
    // is the usual failing value.
    if (maximumItems <= 0) {
      getBuilderContext().getDialogs().showWarningDialog(rootPanel, NdStrings.get("MaximumCollectionItemsToReadMustBeGreaterThanZero"));
      success = false;
    }

    if (success) {
      NdDevProperties properties = getProperties2();

      properties.setBooleanProperty("debuggerShowPrintOutput", showPrintOutput.isSelected());
      properties.setBooleanProperty("debuggerShowUserDefinedEvents", showUserEvents.isSelected());
      properties.setBooleanProperty("debuggerShowUserData", showUserData.isSelected());
      properties.setIntProperty("debuggerCollectionFirstItemToRead", getFirstItem());
      properties.setIntProperty("debuggerCollectionMaximumItemsToRead", maximumItems);
      properties.setIntProperty("debuggerCollectionItemReadMode", getReadMode());
      // Properties are saved before the session object manager is refreshed.
      properties.save();

      getSessionObjectManager().refresh();
    }

    return success;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // The cast relies on every registered source being a Swing component, which holds for the
    // three check boxes.
    Component source = (Component)event.getSource();

    NdBaseObject.advAssert((source == showUserEvents) || (source == showPrintOutput) || (source == showUserData));

    // The dependency is re-evaluated on every click, not only on clicks of showUserEvents, because
    // it reads just that box's state.
    updateUserDataEnabled();
    setValidated(true);
  }
}
