/*
 * Builds a Swing options page from the array of Option descriptors that a subclass returns, and
 * stores each edited value under its key in the shared properties from getProperties2().
 * getOptionsComponent creates the panel once and then reloads every control from the properties
 * each time it is shown. Each control marks the page as edited through setValidated(true) when the
 * user changes it. When the dialog is confirmed, onOptionsDialogValidated asks each control to
 * write its value back. Groups nest a further OptionListPanel whose keys take the group key as a
 * prefix, and a conditional group greys out its sub-options while its checkbox is cleared.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.text.NumericCharFilter;
import com.quarilix.devtools.text.SignedNumberField;
import com.quarilix.devtools.ui.ColorChooserField;
import com.quarilix.devtools.ui.LabeledControl;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.devtools.ui.NdFontOptionPanel;
import com.quarilix.devtools.ui.OptionColumn;
import com.quarilix.ui.util.NdUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Abstract class implementing {@link NdDevSimpleOptionsItem} interface that enables building an options panel
 * based on an array of {@link Option} instances.
 */
public abstract class AbstractOptionsPanel extends NdDevOptions implements NdDevSimpleOptionsItem
{
  /**
   * Type codes that OptionListPanel switches on to pick the control for an Option; any other value
   * makes it throw a RuntimeException while the panel is being built.
   */
  public static final int TYPE_COLOR = 1;
  public static final int TYPE_CHECKBOX = 2;
  public static final int TYPE_INTEGER = 3;
  public static final int TYPE_TEXT = 4;
  public static final int TYPE_CHOICE = 5;
  public static final int TYPE_FONT = 6;
  public static final int TYPE_GROUP = 7;
  public static final int TYPE_FLOAT = 8;

  /**
   * Read while the controls are being built, so it must be set before the first
   * getOptionsComponent call to have any effect.
   */
  private boolean compactLayout = false;
  private JPanel panel;
  private OptionListPanel optionList;
  private boolean showRestoreButton = true;
  /**
   * Only shown if it exists when buildPanel runs; it stays null unless setEnableCheckBoxLabel was
   * given a non-blank label.
   */
  private JCheckBox enableCheckBox;

  static
  {
    // Runs once when the class loads, before any panel of any subclass is built.
    NdUtil.initializeSwingLookAndFeel();
  }

  /**
   * An option for a panel.
   */
  public class Option
  {
    private int type;
    private String key;
    private String label;
    private String[] displayValues;
    private String[] allowedValues;
    /**
     * Column the option is placed in; it defaults to 0, and the highest index across a list
     * decides how many columns are made.
     */
    private int columnIndex;

    public Option(int type, String key, String label, String[] allowedValues,
                  String[] displayValues)
    {
      // The display and allowed arrays are paired by index, so display[i] is what the user sees
      // for the stored value allowed[i].
      init(type, key, label, allowedValues, displayValues);
    }

    public Option(int type, String key, String label, String[] allowedValues)
    {
      this(type, key, label, allowedValues, null);
    }

    public Option(int type, String key, String label)
    {
      init(type, key, label, null, null);
    }

    protected Option()
    {
      // Sub-classes should call one of the init() methods.
    }

    protected void init(int type, String key, String label)
    {
      init(type, key, label, null, null);
    }

    protected void init(int type, String key, String label, String[] allowedValues,
                        String[] displayValues)
    {
      this.type = type;
      this.key = key;
      this.label = label;
      this.displayValues = displayValues;
      this.allowedValues = allowedValues;
    }

    public int getType()
    {
      return type;
    }

    public String getKey()
    {
      return key;
    }

    public String getLabel()
    {
      return label;
    }

    public String[] getAllowedValues()
    {
      return allowedValues;
    }

    public String[] getDisplayValues()
    {
      return displayValues;
    }

    public void setColumnIndex(int ci)
    {
      columnIndex = ci;
    }

    public int getColumnIndex()
    {
      return columnIndex;
    }
  }

  public class OptionGroup extends Option
  {
    private Option[] subOptions;

    public OptionGroup(String key, String label, Option[] options)
    {
      super(TYPE_GROUP, key, label);
      subOptions = options;
    }

    public Option[] getSubOptions()
    {
      return subOptions;
    }
  }

  public class ConditionalOptionGroup extends OptionGroup
  {
    /**
     * Key of the boolean property behind the group's checkbox; that checkbox reads and stores its
     * value under this key with no group prefix.
     */
    private String conditionKey;

    public ConditionalOptionGroup(String cond, String key, String label, Option[] options)
    {
      super(label, key, options);
      this.conditionKey = cond;
    }

    public String getConditionKey()
    {
      return conditionKey;
    }
  }

  protected AbstractOptionsPanel(NdAdvisorBuilderContext context)
  {
    super(context);
  }

  public void setShowRestoreButton(boolean v)
  {
    showRestoreButton = v;
  }

  public void setEnableCheckBoxLabel(String s)
  {
    // A null or blank label does nothing, so a checkbox created by an earlier call is kept.
    if (s != null && s.trim().length() > 0)
    {
      enableCheckBox = new JCheckBox(s);
    }
  }

  public boolean isEnableCheckBoxSelected()
  {
    return enableCheckBox != null && enableCheckBox.isSelected();
  }

  @Override
  public Font getFontOption(String key)
  {
    return getProperties2().getFontProperty(key, null);
  }

  @Override
  public Color getColorOption(String key)
  {
    // Magenta is returned when the key has no color, which makes a missing value easy to see.
    return getProperties2().getColorProperty(key, Color.magenta);
  }

  @Override
  public String getTextOption(String key)
  {
    return getProperties2().getProperty(key);
  }

  @Override
  public boolean getBooleanOption(String key)
  {
    return getProperties2().getBooleanProperty(key, false);
  }

  @Override
  public int getIntegerOption(String key)
  {
    // Returns -1 when the key is missing, while the integer field shows 0 for the same case.
    return getProperties2().getIntProperty(key, -1);
  }

  public float getFloatOption(String key)
  {
    return getProperties2().getFloatProperty(key, -1f);
  }

  public abstract Option[] getOptions();

  public abstract String getPropertyPrefix();

  private void buildPanel()
  {
    // A null prefix means that top-level option keys are used exactly as given.
    optionList = new OptionListPanel(null, getOptions());

    panel = new JPanel(new BorderLayout(0, 3));
    panel.setBackground(RuleResourceBase.controlColor);
    panel.setFont(NdDevFont.getFonts().getDefaultFont());
    if (getPropertyPrefix() != null)
    {
      // For these two prefixes a notice label takes the NORTH slot, so the list is added with the
      // default constraint, which is CENTER in a BorderLayout.
      if (getPropertyPrefix().equals("dectree") || getPropertyPrefix().equals("decgraph"))
      {
        JLabel dep = new JLabel(" " + NdStrings.get("DeprecatedFeature"));
        dep.setIcon(NdDevImage.getIcon("GraphInfo"));
        panel.add(dep, BorderLayout.NORTH);
        panel.add(optionList);
      }
      else
      {
        panel.add(optionList, BorderLayout.NORTH);
      }
    }
    else
    {
      panel.add(optionList, BorderLayout.NORTH);
    }

    // The bottom strip is made only when at least one of its two controls will be shown.
    if (showRestoreButton || enableCheckBox != null)
    {
      JPanel bottomPanel = new JPanel();
      bottomPanel.setBorder(new EmptyBorder(0, 5, 5, 5)); // top, left, bottom, right
      bottomPanel.setLayout(new BorderLayout());
      panel.add(bottomPanel, BorderLayout.SOUTH);

      if (enableCheckBox != null)
      {
        bottomPanel.add(enableCheckBox, BorderLayout.WEST);
      }
      if (showRestoreButton)
      {
        bottomPanel.add(new RestoreDefaultsButton(), BorderLayout.EAST);
      }
    }
  }

  protected Frame getOptionsFrame()
  {
    return NdUtil.getFrame(panel, false);
  }

  protected String formatFloat(float v)
  {
    // Drops a trailing ".0" so that whole numbers show without a decimal part: 3.0f gives "3.0"
    // and then "3", while 2.5f stays "2.5".
    String s = Float.toString(v);
    if (s.endsWith(".0"))
    {
      s = s.substring(0, s.length() - 2);
    }
    return s;
  }

  protected void restoreDefaults()
  {
    String prefix = getPropertyPrefix();
    // Defaults are restored only under a non-empty prefix. The controls are reloaded either way,
    // so edits that were not saved are discarded.
    if (prefix != null && prefix.length() > 0)
    {
      getProperties2().restoreDefaultProperties(prefix);
    }
    optionList.init();
  }

  @Override
  public void setOptionsDialog(JDialog dialog)
  {
  }

  @Override
  public abstract String getPresentationName();

  @Override
  public abstract String getDescription();

  @Override
  public abstract String getHelpBaseName();

  @Override
  public Component getOptionsComponent()
  {
    // The panel is built lazily once. The init call after it runs on every request, so each time
    // the page opens it shows the current stored values and not the last edits.
    if (panel == null)
    {
      buildPanel();
    }
    optionList.init();
    return panel;
  }

  @Override
  public boolean onOptionsDialogValidated()
  {
    // Values are written back only if some control marked the page as edited. Otherwise nothing is
    // stored and confirming succeeds.
    if (isValidated())
    {
      return optionList.validateComponent();
    }
    return true;
  }

  public interface OptionComponent
  {
    void init();

    boolean validateComponent();
  }

  /**
   * A panel with a list of options.
   */
  private class OptionListPanel extends JPanel implements OptionComponent
  {
    /**
     * Holds one control per option, in the same order as the options array. init and
     * validateComponent go through it in that order.
     */
    private OptionComponent[] components;

    OptionListPanel(String pfx, Option[] options)
    {
      int inset = getBorderInset();
      setBorder(BorderFactory.createEmptyBorder(inset, inset * 2, inset, inset * 2)); // top, left, bottom, right
      setLayout(new NdBoxLayout(this, BoxLayout.X_AXIS));

      // See how many columns we have
      int colCount = 1;
      for (int i = 0; i < options.length; i++)
      {
        int ci = options[i].getColumnIndex();
        if (ci > colCount - 1)
        {
          colCount = ci + 1;
        }
      }

      // Create the columns
      OptionColumn[] cols = new OptionColumn[colCount];
      for (int i = 0; i < colCount; i++)
      {
        cols[i] = new OptionColumn();
        add(cols[i]);
      }

      components = new OptionComponent[options.length];
      // Collects the first row of each labeled control so that they can be given one width at the
      // end. Groups and compact checkboxes are not added.
      Vector allRows = new Vector();

      for (int i = 0; i < options.length; i++)
      {
        Option opt = options[i];
        OptionColumn col = cols[opt.getColumnIndex()];

        String key = opt.getKey();
        // Nested keys are qualified by the group key: a group "grid" holding "size" stores under
        // "grid.size", one level of prefix per nesting level.
        if (pfx != null && pfx.length() > 0)
        {
          key = pfx + '.' + key;
        }
        String label = opt.getLabel();
        OptionComponent oc;

        int type = opt.getType();
        switch (type)
        {
          case TYPE_COLOR:
            oc = new ColorOptionButton(key);
            break;
          case TYPE_CHECKBOX:
            oc = new CheckBoxOption(key);
            break;
          case TYPE_INTEGER:
            oc = new IntegerFieldOption(key);
            break;
          case TYPE_TEXT:
            oc = new TextFieldOption(key);
            break;
          case TYPE_CHOICE:
            oc = new ChoiceOption(key, opt.getAllowedValues(), opt.getDisplayValues());
            break;
          case TYPE_FONT:
            oc = new FontOptionPanel(key);
            break;
          case TYPE_GROUP:
            oc = new OptionGroupPanel(key, (OptionGroup)opt);
            break;
          case TYPE_FLOAT:
            oc = new FloatFieldOption(key);
            break;
          default:
            throw new RuntimeException("Unexpected option type: " + type);
        }
        components[i] = oc;

        if (oc instanceof OptionGroupPanel)
        {
          col.add((OptionGroupPanel)oc);
        }
        else if (oc instanceof ChoiceOption)
        {
          // The combo box goes in the SOUTH slot of a wrapper panel, so the wrapper, not the combo
          // box itself, is what gets the labeled row.
          JPanel p = new JPanel(new BorderLayout());
          Component c = (Component)oc;
          p.add(c, BorderLayout.SOUTH);
          Vector rows = col.createLabeledRow(label, p, false);
          allRows.addElement(rows.firstElement());
        }
        else if (oc instanceof CheckBoxOption && label != null && getCompactLayout())
        {
          CheckBoxOption cb = (CheckBoxOption)oc;
          cb.setText(label);
          col.add(new LabeledControl(cb));
        }
        else
        {
          Vector rows = col.createLabeledRowWithOptions(label, (Component)oc, false, getCompactLayout());
          allRows.addElement(rows.firstElement());
        }
      }

      NdUtil.makeComponentsSameWidth(allRows);
    }

    public OptionComponent[] getOptionComponents()
    {
      return components;
    }

    @Override
    public void init()
    {
      for (int i = 0; i < components.length; i++)
      {
        OptionComponent oc = components[i];
        oc.init();
      }
    }

    @Override
    public boolean validateComponent()
    {
      boolean ret = true;
      // Every control is validated even after one fails. Valid controls still store their values,
      // and false is returned if any control failed.
      for (int i = 0; i < components.length; i++)
      {
        OptionComponent oc = components[i];
        if (!oc.validateComponent())
        {
          ret = false;
        }
      }
      return ret;
    }

    public void setComponentsEnabled(boolean b)
    {
      setEnabled(b);
      for (int i = 0; i < components.length; i++)
      {
        OptionComponent oc = components[i];
        ((JComponent)oc).setEnabled(b);
        // A disabled color button shows gray, and enabling it reloads the stored color. The gray
        // is never saved, because a disabled group skips validating its sub-panel.
        if (oc instanceof ColorOptionButton)
        {
          ColorOptionButton cob = (ColorOptionButton)oc;
          if (b)
          {
            cob.init();
          }
          else
          {
            cob.setColor(Color.gray);
          }
        }
      }
    }
  }

  /**
   * A panel for an option group.
   */
  public class OptionGroupPanel extends JPanel implements OptionComponent
  {
    private AbstractOptionsPanel.CheckBoxOption conditionCheckBox;
    private OptionListPanel subPanel;

    public OptionGroupPanel(String pfx, OptionGroup og)
    {
      setLayout(new BorderLayout());
      // A conditional group shows a checkbox in place of a titled border. Toggling that checkbox
      // enables or disables the sub-options at once.
      if (og instanceof ConditionalOptionGroup)
      {
        ConditionalOptionGroup cog = (ConditionalOptionGroup)og;
        this.conditionCheckBox = new CheckBoxOption(cog.getConditionKey());
        conditionCheckBox.setLabel(og.getLabel());
        conditionCheckBox.addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            updateSubPanelEnabled();
          }
        });
        add(conditionCheckBox, BorderLayout.NORTH);
      }
      else
      {
        setBorder(BorderFactory.createTitledBorder(og.getLabel()));
      }
      this.subPanel = new OptionListPanel(pfx, og.getSubOptions());
      add(subPanel, BorderLayout.CENTER);
    }

    @Override
    public void init()
    {
      subPanel.init();
      if (conditionCheckBox != null)
      {
        conditionCheckBox.init();
        // Must run after the checkbox is loaded so that the enabled state matches the stored
        // condition value.
        updateSubPanelEnabled();
      }
    }

    @Override
    public boolean validateComponent()
    {
      if (conditionCheckBox != null)
      {
        // The condition value is always stored. When it is cleared, the sub-options are neither
        // validated nor saved, so bad text in a disabled field cannot block the dialog.
        conditionCheckBox.validateComponent();
        if (!conditionCheckBox.isSelected())
        {
          return true;
        }
      }
      return subPanel.validateComponent();
    }

    final void updateSubPanelEnabled()
    {
      if (conditionCheckBox != null)
      {
        subPanel.setComponentsEnabled(conditionCheckBox.isSelected());
      }
    }
  }

  public class ColorOptionButton extends ColorChooserField implements OptionComponent
  {
    private String key;

    public ColorOptionButton(String key)
    {
      this.key = key;
    }

    @Override
    public void init()
    {
      // A null default means a key with no stored value passes null to setColor.
      setColor(getProperties2().getColorProperty(key, null));
    }

    @Override
    public boolean validateComponent()
    {
      getProperties2().setColorProperty(key, getColor());
      return true;
    }

    @Override
    protected void colorChosen()
    {
      setValidated(true);
    }
  }

  public class FontOptionPanel extends NdFontOptionPanel implements OptionComponent
  {
    private String key;

    public FontOptionPanel(String key)
    {
      this.key = key;
    }

    @Override
    public boolean validateComponent()
    {
      Font font = getSelectedFont();
      getProperties2().setFontProperty(key, font);
      return true;
    }

    @Override
    public void init()
    {
      setSelectedFont(getProperties2().getFontProperty(key, NdDevFont.getFonts().getDefaultFont()));
    }

    @Override
    protected void fontChanged()
    {
      setValidated(true);
    }
  }

  public class CheckBoxOption extends JCheckBox implements OptionComponent, ActionListener
  {
    private String key;

    public CheckBoxOption(String key)
    {
      super("");
      this.key = key;
      // Listens to itself so that any click marks the page as edited.
      addActionListener(this);
    }

    @Override
    public void init()
    {
      setSelected(getProperties2().getBooleanProperty(key, false));
    }

    @Override
    public boolean validateComponent()
    {
      getProperties2().setBooleanProperty(key, isSelected());
      return true;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      setValidated(true);
    }
  }

  public class TextFieldOption extends JTextField implements OptionComponent, DocumentListener
  {
    private String key;
    /**
     * Set while init loads the stored text, so that the document events from setText do not mark
     * the page as edited.
     */
    private boolean updating = false;

    public TextFieldOption(String key)
    {
      this.key = key;
      getDocument().addDocumentListener(this);
    }

    @Override
    public void init()
    {
      try
      {
        updating = true;
        setText(getProperties2().getProperty(key));
      }
      finally
      {
        updating = false;
      }
    }

    @Override
    public boolean validateComponent()
    {
      getProperties2().setProperty(key, getText());
      return true;
    }

    @Override
    public void changedUpdate(DocumentEvent e)
    {
      if (!updating)
      {
        setValidated(true);
      }
    }

    @Override
    public void insertUpdate(DocumentEvent e)
    {
      if (!updating)
      {
        setValidated(true);
      }
    }

    @Override
    public void removeUpdate(DocumentEvent e)
    {
      if (!updating)
      {
        setValidated(true);
      }
    }
  }

  public class IntegerFieldOption extends NumericCharFilter implements OptionComponent, ActionListener
  {
    private String key;

    public IntegerFieldOption(String key)
    {
      this.key = key;
      addActionListener(this);
    }

    @Override
    public void init()
    {
      // A missing key shows as "0". Because of the empty-string concatenation, the field always
      // holds the decimal text of an int.
      setText("" + getProperties2().getIntProperty(key, 0));
    }

    @Override
    public boolean validateComponent()
    {
      // Text that is not a whole number is rejected before anything is stored.
      int i;
      try
      {
        // Text such as "" or "12a" throws here. False is returned and the stored value is left as
        // it was.
        i = Integer.parseInt(getText());
      }
      catch (NumberFormatException e)
      {
        return false;
      }
      getProperties2().setIntProperty(key, i);
      return true;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      setValidated(true);
    }
  }

  public class FloatFieldOption extends SignedNumberField implements OptionComponent, ActionListener
  {
    private String key;

    public FloatFieldOption(String key)
    {
      this.key = key;
      addActionListener(this);
    }

    @Override
    public void init()
    {
      // A missing key shows as "0" after formatFloat removes the ".0".
      setText("" + formatFloat(getProperties2().getFloatProperty(key, 0f)));
    }

    @Override
    public boolean validateComponent()
    {
      // Text that is not a valid number is rejected before anything is stored.
      float f;
      try
      {
        f = Float.valueOf(getText()).floatValue();
      }
      catch (NumberFormatException e)
      {
        // Unparsable text leaves the stored value alone and makes the dialog's validation return
        // false.
        return false;
      }
      getProperties2().setFloatProperty(key, f);
      return true;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      setValidated(true);
    }
  }

  public class ChoiceOption extends JComboBox implements OptionComponent, ActionListener
  {
    private String key;
    private String[] displayValues;
    private String[] allowedValues;

    public ChoiceOption(String key, String[] allowed, String[] display)
    {
      this.key = key;
      this.allowedValues = allowed;
      this.displayValues = display;
      // The combo box lists the display strings when there are any, and otherwise the allowed
      // values themselves.
      String[] list = display != null ? display : allowed;
      setModel(new DefaultComboBoxModel(list));
      addActionListener(this);
    }

    @Override
    public void init()
    {
      String s = getProperties2().getProperty(key);
      if (displayValues != null)
      {
        // Maps the stored value to its display string by index. If nothing matches, the selection
        // is left as it was.
        for (int i = 0; i < allowedValues.length; i++)
        {
          if (allowedValues[i].equals(s))
          {
            setSelectedItem(displayValues[i]);
            break;
          }
        }
      }
      else
      {
        setSelectedItem(s);
      }
    }

    @Override
    public boolean validateComponent()
    {
      // This local shadows the field, so the store below has to name this.key. The selection is a
      // display string until it is mapped back to an allowed value.
      String key = (String)getSelectedItem();
      String value = key;
      if (displayValues != null)
      {
        // Reverse lookup: selecting display[i] stores allowed[i]. If nothing matches, the selected
        // text itself is stored.
        for (int i = 0; i < displayValues.length; i++)
        {
          if (displayValues[i].equals(key))
          {
            value = allowedValues[i];
            break;
          }
        }
      }

      getProperties2().setProperty(this.key, value);
      return true;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      setValidated(true);
    }
  }

  private class RestoreDefaultsButton extends JButton
  {
    public RestoreDefaultsButton()
    {
      setText(NdStrings.get("RestoreDefaults"));
      addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          // Reloads every control from the restored properties. It does not mark the page as
          // edited, so later confirmation writes nothing unless something else changes.
          restoreDefaults();
        }
      });
    }
  }

  public boolean getCompactLayout()
  {
    return compactLayout;
  }

  public void setCompactLayout(boolean compactLayout)
  {
    // Only panels built after this call use the new value; a panel that already exists keeps its
    // layout.
    this.compactLayout = compactLayout;
  }
}
