package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.template.repository.query.java.diff.NdDiffQueryOptionNames;

import java.awt.Color;

/**
 * Options panel for the four diff query background colors under the "diffquery" property prefix.
 */
public class NdDevDiffQueryOptions extends AbstractOptionsPanel implements NdDiffQueryOptionNames
{
  Option[] options;

  public NdDevDiffQueryOptions(NdAdvisorBuilderContext builderContext)
  {
    super(builderContext);
  }

  /**
   * Updates the DecisionTable editor pane background to reflect the new properties.
   */
  private void updateDecisionTable()
  {
    getDecisionTable().fireGraphicOptionsChanged();
  }

  /**
   * Returns the prefix of the properties handled by these options.
   *
   * @return String
   */
  public String getPropertyPrefix()
  {
    return "diffquery";
  }

  public Option[] getOptions()
  {
    // Built on the first call and reused afterwards.
    if (options == null)
    {
      // option kind 1 is used for every color entry
      options = new Option[]{
          new Option(1, "diffquery.color.add.background",
              NdStrings.get("DiffQueryAddColor")),
          new Option(1, "diffquery.color.delete.background",
              NdStrings.get("DiffQueryDeleteColor")),
          new Option(1, "diffquery.color.change.background",
              NdStrings.get("DiffQueryChangeColor")),
          new Option(1, "diffquery.color.orderchange.background",
              NdStrings.get("DiffQueryOrderChangeColor")),};
    }
    return options;
  }

  public boolean onOptionsDialogValidated()
  {
    boolean success = true;
    // Nothing is saved or refreshed unless the panel validates. In that case the result is true.
    if (isValidated())
    {
      success = super.onOptionsDialogValidated();
      // Web copies are written only after a successful save, but the decision table is refreshed
      // in either case.
      if (success)
      {
        // need to copy runtime / design time property changes into web versions here
        copyWebProperties("diffquery");
      }
      // the decision table uses these properties, so it needs to be updated
      updateDecisionTable();
    }
    return success;
  }

  public String getPresentationName()
  {
    return NdStrings.get("DiffQueryOptionsLabel");
  }

  public String getDescription()
  {
    return NdStrings.get("DiffQueryOptionsDescription");
  }

  /**
   * Returns:
   * the base name of the help topic to open when the user presses the help button
   */
  public String getHelpBaseName()
  {
    return "WorkspaceComparisonQueryOptions";
  }

  /**
   * Used to copy runtime or design time property changes into the Web versions.
   * Web versions have a .web extension to them.
   *
   * @param startingName
   */
  private void copyWebProperties(String startingName)
  {
    NdDevProperties props = getBuilderContext().getProperties();
    String[] names = props.getPropertyNames(startingName);
    for (int i = 0; i < names.length; i++)
    {
      String prop_name = names[i];
      String prop_value = props.getProperty(prop_name);
      String web_prop_value = toWebColor(prop_value);
      // For example, "diffquery.color.add.background" is also written as
      // "iwag.diffquery.color.add.background", plus a ".web" copy in #rrggbb form.
      props.setProperty("iwag." + prop_name, prop_value);
      props.setProperty("iwag." + prop_name + ".web", web_prop_value);
    }
  }

  /**
   * Convert an rgb color value to a "#rrggbb" value.
   *
   * @param value
   */
  private String toWebColor(String value)
  {
    String r = value;
    try
    {
      // The value must be a decimal packed RGB integer, so "16711680" gives "#ff0000" and alpha is
      // ignored. A null or non-numeric value throws, and that value comes back unchanged.
      Color color = new Color(Integer.parseInt(value));
      r = toHexByte(color.getRed());
      r += toHexByte(color.getGreen());
      r += toHexByte(color.getBlue());
      r = "#" + r;
    } catch (RuntimeException e)
    { // ignore errors; the original value is returned
    }
    return r;
  }

  private String toHexByte(int i)
  {
    String result;
    result = Integer.toHexString(i);
    // Pads a component to two digits, so 10 gives "0a". Components are 0 to 255 and never exceed
    // two digits.
    if (result.length() == 1)
    {
      result = "0" + result;
    }
    return result;
  }
}
