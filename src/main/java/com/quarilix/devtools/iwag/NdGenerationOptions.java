/*
 * Builds a Swing options page for generation settings and moves its values between the on-screen
 * controls and an NdDevProperties store. Every key is prefixed by settingsPrefix.
 * createOptionsPanel builds three panels: text and colour attributes, optional generated
 * components, and web and database ports. loadFromProperties fills the panels and validateAndSave
 * writes them back, so createOptionsPanel must run before either. The constructors seed default
 * values through NdGenerationSettings, and the restore-defaults button seeds them again and
 * reloads the panels. When .NET support is enabled, the port panel is left off the page and its
 * load and save return early.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevOptions;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.RuleOptionsPage;
import com.quarilix.devtools.ui.ImageToggleButton;
import com.quarilix.devtools.ui.LabeledPanel;
import com.quarilix.devtools.ui.ColorChooserField;
import com.quarilix.devtools.ui.LabeledControl;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.rma.NdRMAOptionNames;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Options page for web application generation; getOptionsComponent is the entry point that both
 * builds and fills the UI.
 */
public class NdGenerationOptions
  extends NdDevOptions
  implements NdGenerationConstants, NdRMAOptionNames, RuleOptionsPage
{

  /**
   * Created by createOptionsPanel and replaced on each call, so it is null until the panel is
   * first built.
   */
  private GraphicalAttributesPanel graphicalAttributesPanel;

  private GenerationPanel generationPanel;

  /**
   * Always constructed in createOptionsPanel, even when not added to the page, so loadProperties
   * and saveProperties can be called on it without a null check.
   */
  private PortPanel portPanel;

  private RestoreDefaultsButton restoreDefaultsButton;

  /**
   * Key prefix for every stored setting; with the two-argument constructor and prefix "foo" it
   * becomes "foo.iwag", giving keys such as "foo.iwag.generateTOC".
   */
  private String settingsPrefix = "iwag";

  /**
   * Evaluated once when the class loads; it decides whether the port panel and the
   * application-server checkbox exist for the whole session.
   */
  private static final boolean dotNetSupported = NdDotNETLib.isDotNETSupportEnabledForceInitialization();

  public NdGenerationOptions(NdAdvisorBuilderContext context)
  {
    super(context);
    // Seeds the settings defaults before any panel reads them; the restore-defaults button calls
    // the same method with true instead of false.
    new NdGenerationSettings(context).initPreferenceDefault(false);
  }

  public NdGenerationOptions(NdAdvisorBuilderContext context, String prefix)
  {
    super(context);
    settingsPrefix = prefix + "." + "iwag"; 
    // NdGenerationSettings gets the raw prefix, not settingsPrefix; the restore-defaults button
    // recovers that raw prefix by stripping the trailing ".iwag".
    new NdGenerationSettings(context, prefix).initPreferenceDefault(false);
  }

  public String getPresentationName()
  {
    return NdStrings.getString("GenerationOptionsLabel");
  }

  public String getDescription()
  {
    return NdStrings.getString("GenerationOptionsDescription");
  }

  public String getHelpBaseName()
  {
    return "WorkspaceRMAGGenerationOptions";
  }

  /**
   * Builds a fresh set of panels each time it is called, stacking them vertically at the top and
   * placing the restore button at the bottom right; values are not loaded here.
   */
  public JPanel createOptionsPanel()
  {
    JPanel base = new JPanel();
    base.setLayout(new BorderLayout());
    base.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

    JPanel top = new JPanel();
    top.setLayout(new BoxLayout(top, BoxLayout.Y_AXIS));
    base.add(top, BorderLayout.NORTH);

    graphicalAttributesPanel = new GraphicalAttributesPanel();
    top.add(graphicalAttributesPanel);

    portPanel = new PortPanel();
    // The port panel is only shown when .NET support is off, matching the early returns in its own
    // load and save.
    if (!dotNetSupported)
      top.add(portPanel);
    TitledBorder tb2 = BorderFactory.createTitledBorder(NdStrings.getString("OptionalComponents"));
    tb2.setTitleFont(NdDevFont.getFonts().getDefaultFont());
    generationPanel = new GenerationPanel();

    generationPanel.setBorder(tb2);
    top.add(generationPanel);

    JPanel bottom = new JPanel();
    bottom.setBorder(new EmptyBorder(0, 0, 5, 5));
    bottom.setLayout(new BorderLayout());
    base.add(bottom, BorderLayout.SOUTH);

    restoreDefaultsButton = new RestoreDefaultsButton();

    bottom.add(restoreDefaultsButton, BorderLayout.EAST);

    return base;
  }

  /**
   * Reads every panel from getProperties2(); this throws if createOptionsPanel has not run yet,
   * because the panel fields are still null.
   */
  public void loadFromProperties()
  {
    graphicalAttributesPanel.loadProperties(getProperties2());
    generationPanel.loadProperties(getProperties2());
    portPanel.loadProperties(getProperties2());
  }

  /**
   * Build first, then load: loading needs the panels that createOptionsPanel assigns.
   */
  public Component getOptionsComponent()
  {
    JPanel panel = createOptionsPanel();
    loadFromProperties();
    return panel;
  }

  public void setOptionsDialog(JDialog dialog)
  {
  }

  /**
   * All of these support checks return true here; GenerationPanel consults them to decide which
   * checkboxes to add and load.
   */
  public boolean isTocSupported()
  {
    return true;
  }

  public boolean isUnitTestSupported()
  {
    return true;
  }

  public boolean isDecisionTestSupported()
  {
    return true;
  }

  public boolean isDecisionTreeSupported()
  {
    return true;
  }

  public boolean isDecisionFlowSupported()
  {
    return true;
  }

  public boolean isDecisionModelSupported()
  {
    return true;
  }

  /**
   * Calls every panel's save without stopping at the first failure, so a bad port number still
   * lets the attribute and component settings be written; only the port panel can return false.
   */
  public boolean validateAndSave(NdDevProperties properties)
  {
    boolean success = true;

    if (!graphicalAttributesPanel.saveProperties(properties))
      success = false;

    if (!generationPanel.saveProperties(properties))
      success = false;

    // The port panel writes into getProperties2() rather than into the properties argument.
    if (!portPanel.saveProperties(getProperties2()))
      success = false;

    return success;
  }

  public boolean onOptionsDialogValidated()
  {
    return validateAndSave(getProperties2());
  }

  /**
   * One set of edit controls is shared by eight attribute sets; the combo picks which set they
   * show, and edits are kept in AttributeSet2 objects until saveProperties writes them all.
   */
  class GraphicalAttributesPanel extends JPanel
  {
    private AttributeSetCombo attributeSetCombo;

    private JTextField fontField;

    private JTextField sizeField;

    private ColorButton textColorButton;

    private StyleToggle boldToggle;

    private StyleToggle italicToggle;

    private ColorButton backgroundColorButton;

    /**
     * Fixed order; index 0 ("default") is the set shown after every load.
     */
    private AttributeSet2[] attributeSets;

    /**
     * Set only by showAttributeSet, so loadProperties must have run before saveProperties or a
     * combo change, which both copy the fields into it.
     */
    AttributeSet2 currentAttributeSet;

    /**
     * True while showAttributeSet is changing controls, so the combo's listener ignores the
     * selection change it causes.
     */
    boolean updating;

    {
      {
        // This instance initializer runs before the constructor body, so attributeSets is already
        // filled when the constructor builds AttributeSetCombo from its labels.
        String[] attrSets = {"default", "frames",
            "commands", "tableHeaders", "tableCells", "unitTestTableHeaders",
            "unitTestTableCells", "errors"};

        attributeSets = new AttributeSet2[attrSets.length];
        for (int i = 0; i < attrSets.length; i++)
          attributeSets[i] = new AttributeSet2(attrSets[i]);
      }
    }

    GraphicalAttributesPanel()
    {
      TitledBorder tb = BorderFactory.createTitledBorder(NdStrings.getString("GraphicalAttributes"));
      tb.setTitleFont(NdDevFont.getFonts().getDefaultFont());
      this.setBorder(tb);
      this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

      JPanel top = new JPanel();
      top.setLayout(new BoxLayout(top, BoxLayout.X_AXIS));
      top.add(new JLabel(NdStrings.getString("AttributeSet")
          + NdLocalizedConstants.getColon()));
      top.add(attributeSetCombo = new AttributeSetCombo());
      add(top);

      JPanel textAttrs = new JPanel();
      textAttrs.setLayout(new BorderLayout(5, 5));
      add(textAttrs);

      // Font field
      fontField = new JTextField();
      fontField.setMargin(new Insets(0, 2, 0, 2));
      textAttrs.add(new LabeledPanel(NdStrings.getString("TextFont"),
          fontField), BorderLayout.CENTER);

      JPanel right = new JPanel();
      right.setLayout(new BoxLayout(right, BoxLayout.X_AXIS));
      textAttrs.add(right, BorderLayout.EAST);

      sizeField = new JTextField();
      right.add(new LabeledPanel(NdStrings.getString("TextSize"), sizeField));

      right.add(Box.createHorizontalStrut(5));

      boldToggle = new StyleToggle(NdDevImage.getImage("Bold"));
      italicToggle = new StyleToggle(NdDevImage.getImage("Italic"));

      right.add(new LabeledPanel("", boldToggle));
      right.add(new LabeledPanel("", italicToggle));

      JPanel colorPanel = new JPanel(new BorderLayout());
      add(colorPanel);
      
      JPanel colors = new JPanel();
      colors.setLayout(new BoxLayout(colors, BoxLayout.X_AXIS));
      colors.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
      colorPanel.add(colors, BorderLayout.WEST);

      colors.add(new JLabel(NdStrings.getString("TextColor") + NdLocalizedConstants.getColon()));
      textColorButton = new ColorButton();
      colors.add(textColorButton);

      colors.add(Box.createHorizontalStrut(5));

      colors.add(new JLabel(NdStrings.getString("BackgroundColor")
          + NdLocalizedConstants.getColon()));
      backgroundColorButton = new ColorButton();

      colors.add(backgroundColorButton);
    }

    /**
     * Loads all eight sets from keys such as "iwag.frames.textFont". Bold and italic default to
     * false when absent. Afterwards the first set is shown, whichever set was selected before.
     */
    protected void loadProperties(NdDevProperties properties)
    {
      for (int i = 0; i < attributeSets.length; i++) 
      {
        AttributeSet2 set = attributeSets[i];
        String base = settingsPrefix + "." + set.key + ".";
        set.font = properties.getProperty(base + "textFont");
        set.textSize = properties.getProperty(base + "textSize");
        set.textColor = properties.getProperty(base + "textColor");
        set.bold = properties.getBooleanProperty(base + "textBold", false);
        set.italic = properties.getBooleanProperty(base + "textItalic", false);
        set.backgroundColor = properties.getProperty(base + "bgColor");
      }
      showAttributeSet(attributeSets[0]);
    }

    /**
     * The updating guard stops the setSelectedItem call below from re-entering copyFromFields.
     * currentAttributeSet is assigned last, after the controls show the new set.
     */
    void showAttributeSet(AttributeSet2 set)
    {
      updating = true;
      attributeSetCombo.setSelectedItem(set.label);
      fontField.setText(set.font);
      sizeField.setText(set.textSize);
      // setColorHex falls back to black when the stored value cannot be decoded.
      textColorButton.setColorHex(set.textColor);
      boldToggle.setSelected(set.bold);
      italicToggle.setSelected(set.italic);
      backgroundColorButton.setColorHex(set.backgroundColor);
      currentAttributeSet = set;
      updating = false;
    }

    /**
     * Copies the visible controls into the current set first; without that, edits to the set on
     * screen would be lost because only the AttributeSet2 objects are written. Always returns
     * true.
     */
    boolean saveProperties(NdDevProperties properties)
    {
      copyFromFields(currentAttributeSet);
      for (int i = 0; i < attributeSets.length; i++) 
      {
        AttributeSet2 set = attributeSets[i];
        String base = settingsPrefix + "." + set.key + ".";
        properties.setProperty(base + "textFont", set.font);
        properties.setProperty(base + "textSize", set.textSize);
        properties.setProperty(base + "textColor", set.textColor);
        properties.setBooleanProperty(base + "textItalic", set.italic);
        properties.setBooleanProperty(base + "textBold", set.bold);
        properties.setProperty(base + "bgColor", set.backgroundColor);
      }
      return true;
    }

    // Copy the values being edited in the field into the given attribute set.
    void copyFromFields(AttributeSet2 target)
    {
      target.font = fontField.getText();
      target.textSize = sizeField.getText();
      // Colours are stored in the "#rrggbb" form produced by getColorHex, whatever form was
      // loaded.
      target.textColor = textColorButton.getColorHex();
      target.bold = boldToggle.isSelected();
      target.italic = italicToggle.isSelected();
      target.backgroundColor = backgroundColorButton.getColorHex();
    }

    /**
     * Linear search that returns the first set whose localized label matches, or null when none
     * does.
     */
    AttributeSet2 findAttributeSet(String label)
    {
      for (int i = 0; i < attributeSets.length; i++) 
      {
        if (attributeSets[i].label.equals(label))
          return attributeSets[i];
      }
      return null;
    }

    class AttributeSetCombo extends JComboBox
    {
      AttributeSetCombo()
      {
        String[] labels = new String[attributeSets.length];
        for (int i = 0; i < attributeSets.length; i++)
          labels[i] = attributeSets[i].label;
        setModel(new DefaultComboBoxModel<Object>(labels));

        addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            if (updating)
              return;
            // Stores the edits into the set being left before showing the newly selected one, so
            // switching sets never drops changes.
            copyFromFields(currentAttributeSet);
            showAttributeSet(findAttributeSet((String) getSelectedItem()));
          }
        });
      }
    }

    class StyleToggle extends ImageToggleButton
    {
      StyleToggle(Image img)
      {
        super();
        this.setToggleMode(true);
        this.setFlatStyle(true);
        setIcon(new ImageIcon(img));
      }
    }

    /**
     * Holds one attribute set's values in memory between load, combo switches and save; label is
     * the localized text for key + ".AttributesLabel".
     */
    class AttributeSet2
    {
      // Internal name for it
      String key;

      // Human-readable name (used as a label)
      String label;

      // Data fields
      String font, textColor, textSize;

      boolean italic, bold;

      String backgroundColor;

      AttributeSet2(String key)
      {
        this.key = key;
        this.label = NdStrings.getString(key + ".AttributesLabel");
      }
    }
  }

  /**
   * Two-way lookup over two index-aligned vectors. put appends without checking for duplicates,
   * lookups return the first match, and a miss returns null. For example, after put("2", label2),
   * findValue("2") gives label2 and findKey(label2) gives "2".
   */
  class ChoiceMap
  {
    Vector keys = new Vector();

    Vector values = new Vector();

    public void put(String key, String value)
    {
      keys.addElement(key);
      values.addElement(value);
    }

    String findValue(String key)
    {
      int index = keys.indexOf(key);
      if (index == -1)
        return null;
      return (String) values.elementAt(index);
    }

    String findKey(String value)
    {
      int index = values.indexOf(value);
      if (index == -1)
        return null;
      return (String) keys.elementAt(index);
    }
  }

  /**
   * Grid of checkboxes for optional generated components, plus the TOC expansion-level combo;
   * every value is a boolean under settingsPrefix except the expansion level.
   */
  class GenerationPanel extends JPanel
  {
    JComboBox expandLevelCombo;

    JCheckBox tocCheckBox, bannerCheckBox, saveCheckBox, helpCheckBox,

    saveAsCheckBox, signInCheckBox, signOutCheckBox, sortingCheckBox,
        newFileCheckBox, deleteFileCheckBox, updateWorkspaceCheckBox,
        checkinCheckoutCheckBox, stylesheetCheckBox, appServerCheckBox,
        moveUpDownCheckBox, unitTestCheckBox, decisionTestCheckBox,
        newFilterCheckBox, overrideHttpCheckBox, compileCommandCheckBox,
        decisionTreeCheckBox, decisionFlowCheckBox, decisionModelCheckBox;

    /**
     * Maps stored expansion values ("1", "2", "3", "*") to their localized labels; the combo shows
     * labels while properties hold values.
     */
    ChoiceMap expansionLevelMap;

    String expansionLabels[] =
    {NdStrings.getString("expandOneLevel"),
        NdStrings.getString("expandTwoLevels"),
        NdStrings.getString("expandThreeLevels"),
        NdStrings.getString("expandAllLevels")};

    /**
     * Must match expansionLabels in length and order, because the map pairs them by index.
     */
    String expansionValues[] =
    {"1", "2", "3", "*"};

    GenerationPanel()
    {
      JPanel top = new JPanel();
      top.setLayout(new GridBagLayout());

      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.gridwidth = 1;
      gbc.gridx = 0;
      gbc.gridy = 0;

      gbc.insets = new Insets(2, 2, 2, 2);

      // Only created when .NET support is off; load and save check the same flag before touching
      // it.
      if (!dotNetSupported)
      {
        appServerCheckBox = new JCheckBox(getBuilderContext().getReportManager().getGenerateServerConfigOptionLabel());
        top.add(new LabeledControl(appServerCheckBox), gbc);
      }

      // Row 0 holds the application-server box in column 0 and the banner in column 1; under .NET
      // the banner moves to column 0.
      if (!dotNetSupported)
        ++gbc.gridx;

      bannerCheckBox = new JCheckBox(NdStrings.getString("GenerateBanner"));
      top.add(new LabeledControl(bannerCheckBox), gbc);

      gbc.gridx = 1;
      ++gbc.gridy;

      stylesheetCheckBox = new JCheckBox(NdStrings.getString("GenerateStylesheet"));
      top.add(new LabeledControl(stylesheetCheckBox), gbc);

      gbc.gridx = 0;
      ++gbc.gridy;

      saveAsCheckBox = new JCheckBox(NdStrings.getString("GenerateSaveAs"));
      top.add(new LabeledControl(saveAsCheckBox), gbc);

      gbc.gridx = 1;

      signInCheckBox = new JCheckBox(NdStrings.getString("GenerateSignIn"));
      top.add(new LabeledControl(signInCheckBox), gbc);

      gbc.gridx = 0;
      ++gbc.gridy;

      helpCheckBox = new JCheckBox(NdStrings.getString("GenerateHelp"));
      top.add(new LabeledControl(helpCheckBox), gbc);

      gbc.gridx = 1;

      signOutCheckBox = new JCheckBox(NdStrings.getString("GenerateSignOut"));
      top.add(new LabeledControl(signOutCheckBox), gbc);

      gbc.gridx = 0;
      ++gbc.gridy;

      newFileCheckBox = new JCheckBox(NdStrings.getString("GenerateNewFile"));
      top.add(new LabeledControl(newFileCheckBox), gbc);

      gbc.gridx = 1;

      deleteFileCheckBox = new JCheckBox(NdStrings.getString("GenerateDeleteFile"));
      top.add(new LabeledControl(deleteFileCheckBox), gbc);

      gbc.gridx = 0;
      ++gbc.gridy;

      newFilterCheckBox = new JCheckBox(NdStrings.getString("GenerateNewFilter"));
      top.add(new LabeledControl(newFilterCheckBox), gbc);

      gbc.gridx = 1;

      updateWorkspaceCheckBox = new JCheckBox(NdStrings.getString("GenerateUpdateWorkspace"));
      top.add(new LabeledControl(updateWorkspaceCheckBox), gbc);

      gbc.gridx = 0;
      ++gbc.gridy;

      sortingCheckBox = new JCheckBox(NdStrings.getString("GenerateSorting"));
      top.add(new LabeledControl(sortingCheckBox), gbc);

      gbc.gridx = 1;

      moveUpDownCheckBox = new JCheckBox(NdStrings.getString("GenerateMoveUpDown"));
      top.add(new LabeledControl(moveUpDownCheckBox), gbc);

      gbc.gridx = 0;
      ++gbc.gridy;

      checkinCheckoutCheckBox = new JCheckBox(NdStrings.getString("GenerateCheckinCheckout"));
      top.add(new LabeledControl(checkinCheckoutCheckBox), gbc);

      gbc.gridx = 1;

      compileCommandCheckBox = new JCheckBox(NdStrings.getString("CompileCommand"));
      top.add(new LabeledControl(compileCommandCheckBox), gbc);

      // Filled here in the constructor, so it is ready before loadProperties or saveProperties
      // convert between labels and values.
      expansionLevelMap = new ChoiceMap();
      for (int i = 0; i < expansionLabels.length; i++)
        expansionLevelMap.put(expansionValues[i], expansionLabels[i]);

      JPanel combo = new JPanel(new FlowLayout(FlowLayout.LEFT));
      combo.add(new JLabel("( " + NdStrings.getString("expandTOC")
          + NdLocalizedConstants.getColon()));
      combo.add(expandLevelCombo = new JComboBox(expansionLabels));
      combo.add(new JLabel(" )"));

      // Always created, so loadProperties and saveProperties can use it, but only placed on the
      // grid when TOC generation is supported.
      tocCheckBox = new JCheckBox(NdStrings.getString("GenerateTOC"));
      if (isTocSupported())
      {
        gbc.gridx = 0;
        // The explicit rows 8 to 11 follow the seven rows advanced with ++gridy. Adding a row
        // above means renumbering these.
        gbc.gridy = 8;
        top.add(new LabeledControl(tocCheckBox), gbc);
        // Keeps the expansion combo usable only while TOC generation is ticked; loadProperties
        // sets the same state after loading, because this listener fires only on clicks.
        tocCheckBox.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            expandLevelCombo.setEnabled(tocCheckBox.isSelected());
          }
        });
      }
      // The expansion combo is placed at row 8, column 1 even if the TOC checkbox is not shown.
      gbc.gridx = 1;
      gbc.gridy = 8;
      top.add(combo, gbc);

      unitTestCheckBox = new JCheckBox(NdStrings.getString("GenerateUnitTest"));
      if (isUnitTestSupported())
      {
        gbc.gridx = 0;
        gbc.gridy = 9;
        top.add(new LabeledControl(unitTestCheckBox), gbc);
      }

      decisionTestCheckBox = new JCheckBox(NdStrings.getString("GenerateDecisionTest"));
      if (isDecisionTestSupported())
      {
        gbc.gridx = 1;
        gbc.gridy = 9;
        top.add(new LabeledControl(decisionTestCheckBox), gbc);
      }
      // The decision tree, flow and model boxes fill rows 10 and 11 beside the HTTP override box;
      // each is placed only when isDecisionTestSupported is true.
      decisionTreeCheckBox = new JCheckBox(NdStrings.getString("EnableDecisionTree"));
      if (isDecisionTestSupported())
      {
        gbc.gridx = 1;
        gbc.gridy = 10;
        top.add(new LabeledControl(decisionTreeCheckBox), gbc);
      }
      decisionFlowCheckBox = new JCheckBox(NdStrings.getString("EnableDecisionFlow"));
      if (isDecisionTestSupported())
      {
        gbc.gridx = 0;
        gbc.gridy = 11;
        top.add(new LabeledControl(decisionFlowCheckBox), gbc);
      }
      decisionModelCheckBox = new JCheckBox(NdStrings.getString("EnableDecisionModel"));
      if (isDecisionTestSupported())
      {
        gbc.gridx = 1;
        gbc.gridy = 11;
        top.add(new LabeledControl(decisionModelCheckBox), gbc);
      }

      // Column 0 of row 10 is left free by the decision boxes above, so the HTTP override box sits
      // beside the decision-tree box.
      gbc.gridx = 0;
      gbc.gridy = 10;
      overrideHttpCheckBox = new JCheckBox(NdStrings.getString("GenerateOverrideHttpConfiguration"));
      top.add(new LabeledControl(overrideHttpCheckBox), gbc);

      setLayout(new BorderLayout());
      add(top, BorderLayout.NORTH);
    }

    /**
     * A missing boolean key reads as true (see getBooleanSetting), so a fresh settings store shows
     * every component ticked.
     */
    void loadProperties(NdDevProperties properties)
    {
      tocCheckBox.setSelected(getBooleanSetting(properties, "generateTOC"));

      // Passes the default as a label; getExpansionLevel turns it into a value and back, so a
      // missing key selects the one-level entry.
      expandLevelCombo.setSelectedItem(getExpansionLevel(properties,
          "TOC.expansionLevels", NdStrings.getString("expandOneLevel")));
      expandLevelCombo.setEnabled(tocCheckBox.isSelected());

      bannerCheckBox.setSelected(getBooleanSetting(properties,
          "generateBanner"));

      helpCheckBox.setSelected(getBooleanSetting(properties, "generateHelp"));
      saveAsCheckBox.setSelected(getBooleanSetting(properties,
          "generateSaveAs"));
      signInCheckBox.setSelected(getBooleanSetting(properties,
          "generateSignIn"));
      signOutCheckBox.setSelected(getBooleanSetting(properties,
          "generateSignOut"));
      newFileCheckBox.setSelected(getBooleanSetting(properties,
          "generateNewFile"));
      deleteFileCheckBox.setSelected(getBooleanSetting(properties,
          "generateDeleteFile"));
      newFilterCheckBox.setSelected(getBooleanSetting(properties,
          "generateNewFilter"));
      updateWorkspaceCheckBox.setSelected(getBooleanSetting(properties,
          "generateUpdateWorkspace"));
      checkinCheckoutCheckBox.setSelected(getBooleanSetting(properties,
          "generateCheckinCheckout"));
      overrideHttpCheckBox.setSelected(getBooleanSetting(properties,
          "generateOverrideHTTPConfig"));
      stylesheetCheckBox.setSelected(getBooleanSetting(properties,
          "generateStylesheet"));
      moveUpDownCheckBox.setSelected(getBooleanSetting(properties,
          "generateMoveUpDown"));

      if (isUnitTestSupported())
        unitTestCheckBox.setSelected(getBooleanSetting(properties,
            "unitTest"));
      if (isDecisionTestSupported())
        decisionTestCheckBox.setSelected(getBooleanSetting(properties,
            "decisionTest"));

      if (isDecisionTreeSupported())
        decisionTreeCheckBox.setSelected(getBooleanSetting(properties,
            "enableDecisionTree"));

      if (isDecisionFlowSupported())
        decisionFlowCheckBox.setSelected(getBooleanSetting(properties,
            "enableDecisionFlow"));

      if (isDecisionModelSupported())
        decisionModelCheckBox.setSelected(getBooleanSetting(properties,
            "enableDecisionModel"));
        
      // appServerCheckBox is null under .NET, so this guard is required.
      if (!dotNetSupported)
        appServerCheckBox.setSelected(getBooleanSetting(properties,
          "generateAppServer"));
      sortingCheckBox.setSelected(getBooleanSetting(properties,
          "generateSorting"));
      compileCommandCheckBox.setSelected(getBooleanSetting(properties,
          "generateCompileCommand"));
    }

    /**
     * Writes every checkbox back under settingsPrefix; "generateSave" is always written as true,
     * with no control for it on the panel. Always returns true.
     */
    boolean saveProperties(NdDevProperties properties)
    {
      setBooleanSetting(properties, "generateTOC", tocCheckBox.isSelected());
      setExpansionLevel(properties, "TOC.expansionLevels",
          (String) expandLevelCombo.getSelectedItem());

      setBooleanSetting(properties, "generateBanner", bannerCheckBox
          .isSelected());

      setBooleanSetting(properties, "generateHelp", helpCheckBox
          .isSelected());
      setBooleanSetting(properties, "generateSave", true);
      setBooleanSetting(properties, "generateSaveAs", saveAsCheckBox
          .isSelected());
      setBooleanSetting(properties, "generateSignIn", signInCheckBox
          .isSelected());
      setBooleanSetting(properties, "generateSignOut", signOutCheckBox
          .isSelected());
      setBooleanSetting(properties, "generateNewFile", newFileCheckBox
          .isSelected());
      setBooleanSetting(properties, "generateDeleteFile",
          deleteFileCheckBox.isSelected());
      setBooleanSetting(properties, "generateNewFilter",
          newFilterCheckBox.isSelected());
      setBooleanSetting(properties, "generateUpdateWorkspace",
          updateWorkspaceCheckBox.isSelected());
      setBooleanSetting(properties, "generateCheckinCheckout",
          checkinCheckoutCheckBox.isSelected());
      setBooleanSetting(properties, "generateOverrideHTTPConfig",
          overrideHttpCheckBox.isSelected());
      setBooleanSetting(properties, "generateStylesheet", stylesheetCheckBox
          .isSelected());
      if (!dotNetSupported)
        setBooleanSetting(properties, "generateAppServer",appServerCheckBox
          .isSelected());
      setBooleanSetting(properties, "generateSorting", sortingCheckBox
          .isSelected());
      setBooleanSetting(properties, "generateMoveUpDown", moveUpDownCheckBox
          .isSelected());

      // Unit-test and decision options are saved whether or not their checkboxes were placed on
      // the grid.
      setBooleanSetting(properties, "unitTest", unitTestCheckBox
          .isSelected());

      setBooleanSetting(properties, "decisionTest", decisionTestCheckBox
          .isSelected());

      setBooleanSetting(properties, "generateCompileCommand",
          compileCommandCheckBox.isSelected());

      setBooleanSetting(properties, "enableDecisionTree", decisionTreeCheckBox.isSelected());
      setBooleanSetting(properties, "enableDecisionFlow", decisionFlowCheckBox.isSelected());
      setBooleanSetting(properties, "enableDecisionModel", decisionModelCheckBox.isSelected());
    
      return true;
    }

    /**
     * Defaults to true when the prefixed key is absent.
     */
    private boolean getBooleanSetting(NdDevProperties properties, String name)
    {
      name = settingsPrefix + "." + name;
      return properties.getBooleanProperty(name, true);
    }

    private void setBooleanSetting(NdDevProperties properties, String name,
        boolean value)
    {
      name = settingsPrefix + "." + name;
      properties.setBooleanProperty(name, value);
    }

    /**
     * Converts the default label to its stored value, reads the prefixed key, then maps the stored
     * value back to a label. A stored "*" gives the all-levels label; a stored value not in the
     * map gives null.
     */
    private String getExpansionLevel(NdDevProperties properties, String name,
        String defaultLabel)
    {
      String defaultValue = expansionLevelMap.findKey(defaultLabel);
      name = settingsPrefix + "." + name;
      String value = properties.getProperty(name, defaultValue);
      return expansionLevelMap.findValue(value);
    }

    /**
     * Maps a combo label back to its stored value, for example the three-levels label to "3", then
     * writes it under the prefixed key.
     */
    private void setExpansionLevel(NdDevProperties properties, String name,
        String label)
    {
      String value = expansionLevelMap.findKey(label);
      name = settingsPrefix + "." + name;
      properties.setProperty(name, value);
    }
  }

  /**
   * Edits the web server and database server port numbers; each titled border shows its default
   * (8080 and 9500).
   */
  class PortPanel extends JPanel
  {
    JTextField webPortField;

    JTextField dbPortField;

    PortPanel()
    {
      TitledBorder tb2 = BorderFactory.createTitledBorder(NdStrings.formatWithOne("WebServerPortNumber", String.valueOf(8080)));
      tb2.setTitleFont(NdDevFont.getFonts().getDefaultFont());
      JPanel portPanel = new JPanel();
      portPanel.setBorder(tb2);
      portPanel.setLayout(new BorderLayout());

      webPortField = new JTextField();

      portPanel.add(webPortField, BorderLayout.CENTER);
      setLayout(new BorderLayout());
      add(portPanel, BorderLayout.NORTH);

      TitledBorder tb3 = BorderFactory.createTitledBorder(NdStrings.formatWithOne("DBServerPortNumber", String.valueOf("9500")));
      tb3.setTitleFont(NdDevFont.getFonts().getDefaultFont());
      JPanel dbPortPanel = new JPanel();
      dbPortPanel.setBorder(tb3);
      dbPortPanel.setLayout(new BorderLayout());
      dbPortField = new JTextField();
      dbPortPanel.add(dbPortField, BorderLayout.CENTER);
      add(dbPortPanel, BorderLayout.CENTER);
      add(new JLabel(NdStrings.getString("DBPortMsg")), BorderLayout.SOUTH);
    }

    /**
     * Under .NET nothing is loaded; otherwise missing keys fall back to 8080 and "9500".
     */
    void loadProperties(NdDevProperties properties)
    {
      if (dotNetSupported)
        return;
      webPortField.setText(properties.getProperty(settingsPrefix + "."
          + "webServerPortNumber",
          String.valueOf(8080)));
      dbPortField.setText(properties.getProperty(settingsPrefix + "."
          + "dbPort",
          String.valueOf("9500")));
    }

    /**
     * For each port it reads the old stored value, writes the newly parsed number, and then
     * compares the two. For example, old 8080 and text "8081" sets configChanged. Non-numeric text
     * shows an error dialog and returns false before anything is deployed or started.
     */
    boolean saveProperties(NdDevProperties properties)
    {
      if (dotNetSupported)
        return true;
      int webPortNumber;
      int dbPortNumber;

      boolean configChanged = false;

      try
      {
        webPortNumber = properties.getIntProperty(settingsPrefix
            + "."
            + "webServerPortNumber",
            8080);
        // parseInt throws before setIntProperty runs, so invalid text leaves the stored web port
        // unchanged.
        properties.setIntProperty(settingsPrefix + "."
            + "webServerPortNumber",
            Integer.parseInt(webPortField.getText()));
        if (webPortNumber != Integer.parseInt(webPortField.getText()))
          configChanged = true;
      }
      catch (NumberFormatException ex)
      {
        getBuilderContext().getDialogs().showErrorDialog(
            PortPanel.this,
            NdStrings.formatWithOne("InvalidWebServerPortNumber",
                webPortField.getText()));
        return false;
      }

      boolean dbConfigChanged = false;

      // This part runs only after the web port parsed, so a bad database port returns false with
      // the new web port already written.
      try
      {
        dbPortNumber = properties.getIntProperty(settingsPrefix + "."
            + "dbPort", Integer
            .parseInt("9500"));
        properties.setIntProperty(settingsPrefix + "."
            + "dbPort", Integer
            .parseInt(dbPortField.getText()));
        if (dbPortNumber != Integer.parseInt(dbPortField.getText()))
          dbConfigChanged = true;
      }
      catch (NumberFormatException ex)
      {
        getBuilderContext().getDialogs().showErrorDialog(
            PortPanel.this,
            NdStrings.formatWithOne("InvalidDBServerPortNumber",
                dbPortField.getText()));
        return false;
      }

      // A changed web port undeploys every application listed as deployed and then refreshes the
      // start/stop command's state.
      if (configChanged)
      {

        String[] apps = getBuilderContext().getReportManager().getAdvisorWorkflowManager().getDeployedApplication();
        // Skips undeploying when the manager reports null or no applications.
        if ((apps != null) && (apps.length > 0))
        {
          StringBuffer applications = new StringBuffer();

          for (int i = 0; i < apps.length; i++)
            applications.append(apps[i] + "\n");

          {

            for (int i = 0; i < apps.length; i++)
              getBuilderContext().getReportManager().getAdvisorWorkflowManager().undeployApplication(apps[i]);
            
            DevToolsAdvisorBuilder builder = (DevToolsAdvisorBuilder) getBuilderContext().getCommandManager();
            builder.getWebAppGeneratorCommands().startStopWebAppCommand().updateState();
          }
        }
      }

      // A changed database port fetches the start-database command (with true), updates its state
      // and executes it at once, during the save.
      if (dbConfigChanged)
      {
        DevToolsAdvisorBuilder builder = (DevToolsAdvisorBuilder) getBuilderContext().getCommandManager();
        AbstractCommandAction command = builder.getWebAppGeneratorCommands().startDbCommand(true);
        command.updateState();
        command.executeCommand();

      }
      return true;
    }

  }

  /**
   * Colour picker fixed at 40 by 18 pixels that reads and writes colours as hex strings.
   */
  class ColorButton extends ColorChooserField
  {
    ColorButton()
    {
      super();
      setMinimumSize(new Dimension(40, 18));
      setPreferredSize(new Dimension(40, 18));
      setMaximumSize(new Dimension(40, 18));
    }

    /**
     * Color.decode accepts forms such as "#RRGGBB" or "0xRRGGBB"; any exception, including one
     * from a null value, makes the colour black.
     */
    public void setColorHex(String value)
    {
      Color color;
      try
      {
        color = Color.decode(value);
      }
      catch (Exception ex)
      {
        color = Color.black;
      }
      setColor(color);
    }

    /**
     * getRGB packs alpha into the top byte, so an opaque red gives "ffff0000"; dropping the first
     * two characters yields "#ff0000".
     */
    public String getColorHex()
    {
      int rgb = getColor().getRGB();

      String hex = Integer.toHexString(rgb);

      return "#" + hex.substring(2);

    }
  }

  /**
   * Re-seeds the settings defaults and reloads every panel, discarding unsaved edits on the page.
   */
  class RestoreDefaultsButton extends JButton
  {
    RestoreDefaultsButton()
    {
      super();
      setText(NdStrings.getString("RestoreDefaults"));
      addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent evt)
        {

          NdGenerationSettings generationSettings;

          // The default prefix uses the one-argument constructor. Otherwise ".iwag" is stripped to
          // recover the raw prefix: "foo.iwag" has length 8, and 8 minus 5 leaves "foo".
          if (NdGenerationOptions.this.settingsPrefix.equals("iwag"))
            generationSettings = new NdGenerationSettings(getBuilderContext());
          else
            generationSettings = new NdGenerationSettings(getBuilderContext(),
                settingsPrefix.substring(0, settingsPrefix.length()
                    - ("iwag".length() + 1)));

          generationSettings.initPreferenceDefault(true);
          // Reloads the controls so they show the values just reset; without this the page would
          // keep showing the old values.
          loadFromProperties();
        }
      });
    }
  }
}
