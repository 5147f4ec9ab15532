/*
 * Supplies the decision tree metaphor's options under the "dectree" prefix. getOptions builds the
 * option list once and caches it; two of its entries depend on licensing and two on the Java2
 * environment, as checked on that first call. When the dialog is accepted, base validation runs
 * and, outside simple mode, an options-modified event goes out on the decision tree options
 * channel. The wizard getters read two of the boolean switches in the list.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevMetaphorOptions;
import com.quarilix.devtools.rules.AbstractOptionsPanel;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.objects.java2.Java2Environment;
import com.quarilix.template.metaphor.dectree.DecTreeRenderingSource;

import java.util.Vector;

/**
 * An options item for the Decision Tree Metaphor.
 */
public class NdDevDecTreeOptions extends AbstractOptionsPanel implements DecTreeRenderingSource, NdDevMetaphorOptions
{
  // Names for various tree views.
  private static final String[] treeStyleNames = {
    NdStrings.getString("AnimatedTree"), NdStrings.getString("OverviewTree") };

  /**
   * Cached option array, null until the first getOptions call.
   */
  AbstractOptionsPanel.Option[] optionList2;

  public NdDevDecTreeOptions(NdAdvisorBuilderContext builderContext)
  {
    super(builderContext);
  }

  /**
   * Nothing is written here; the method only fires options-modified on the channel, and whatever
   * listens to it acts on the change.
   */
  private void persistOptions()
  {
    getDecTreeOptionsChannel().fireOptionsModified();
  }

  @Override
  public String getPropertyPrefix()
  {
    return "dectree";
  }

  /**
   * Retrieves a list of Options comprising the values to be retrieved and manipulated.
   */
  @Override
  public AbstractOptionsPanel.Option[] getOptions()
  {
    // The license and Java2 checks run only when the list is first built; later changes have no
    // effect on this instance.
    if (optionList2 == null)
    {
      // The capacity of 16 matches the smallest list: 1 switch + 11 colors + 2 fonts + 2 overview
      // colors. The largest list holds 19 entries, and the vector simply grows to fit.
      Vector vOps = new Vector(16);

      // Option types: 1 = color, 2 = switch, 5 = choice list, 6 = font

      // Wizard
      if (!NdAdvisorBuilderEnv.isAppletsLicensed())
      {
        // This switch is left out when applets are licensed, so the list has one entry fewer.
        vOps.addElement(new AbstractOptionsPanel.Option(
          2,
          "dectree.wizard.generate.local.templates",
          NdStrings.getString("WizardGeneratesLocalTemplates")));
      }
      vOps
        .addElement(new AbstractOptionsPanel.Option(2,
          "dectree.wizard.select.qe.bindings",
          NdStrings.getString("WizardSelectQEBindings")));

      // Colors
      vOps.addElement(new AbstractOptionsPanel.Option(
        1, "dectree.color.background", NdStrings
          .getString("BackgroundColor")));
      vOps.addElement(new AbstractOptionsPanel.Option(
        1, "dectree.color.condition.node",
        NdStrings.getString("ConditionNodeColor")));
      vOps.addElement(new AbstractOptionsPanel.Option(
        1, "dectree.color.condition.node.text",
        NdStrings.getString("ConditionNodeTextColor")));
      vOps.addElement(new AbstractOptionsPanel.Option(
        1, "dectree.color.action.node",
        NdStrings.getString("ActionNodeColor")));
      vOps.addElement(new AbstractOptionsPanel.Option(
        1, "dectree.color.action.node.text",
        NdStrings.getString("ActionNodeTextColor")));
      vOps.addElement(new AbstractOptionsPanel.Option(
        1, "dectree.color.shadow", NdStrings
          .getString("ShadowColor")));
      vOps.addElement(new AbstractOptionsPanel.Option(
        1, "dectree.color.link", NdStrings
          .getString("LinkColor")));
      vOps.addElement(new AbstractOptionsPanel.Option(
        1, "dectree.color.link.text", NdStrings
          .getString("LinkTextColor")));
      vOps.addElement(new AbstractOptionsPanel.Option(
        1, "dectree.color.tooltip.border", NdStrings
          .getString("TooltipBorderColor")));
      vOps.addElement(new AbstractOptionsPanel.Option(
        1, "dectree.color.tooltip.background",
        NdStrings.getString("TooltipBackgroundColor")));
      vOps.addElement(new AbstractOptionsPanel.Option(
        1, "dectree.color.tooltip.text", NdStrings
          .getString("TooltipTextColor")));

      // Fonts
      vOps.addElement(new AbstractOptionsPanel.Option(
        6, "dectree.font.condition.node", NdStrings
          .getString("NodeFont")));
      vOps.addElement(new AbstractOptionsPanel.Option(
        6, "dectree.font.link", NdStrings
          .getString("LinkFont")));

      // The view-style choice list takes TREE_VIEW_STYLE_CLASSES as its stored values and
      // treeStyleNames as the names shown to the user.
      if (Java2Environment.isEnabled())
      {
        vOps.addElement(new AbstractOptionsPanel.Option(
          5, "dectree.view.class", NdStrings
            .getString("TreeViewStyle"), TREE_VIEW_STYLE_CLASSES, treeStyleNames));
        vOps.addElement(new AbstractOptionsPanel.Option(
          1,
          "dectree.color.planet.nav.background", NdStrings
            .getString("NavigationPanelBackgroundColor")));
      }

      vOps.addElement(new AbstractOptionsPanel.Option(
        1,
        "dectree.color.presenter.overview.background", NdStrings
          .getString("OverviewBackgroundColor")));

      vOps.addElement(new AbstractOptionsPanel.Option(
        1, "dectree.color.presenter.overview.box",
        NdStrings.getString("OverviewBoxColor")));

      // The array is sized to the exact count that was built, between 16 and 19 entries.
      optionList2 = new AbstractOptionsPanel.Option[vOps.size()];
      vOps.copyInto(optionList2);
    }
    return optionList2;
  }

  @Override
  public boolean onOptionsDialogValidated()
  {

    // This starts as true, so when the panel is not validated the method returns true without
    // calling the base class or firing any event.
    boolean success = true;
    if (isValidated())
    {
      success = super.onOptionsDialogValidated();
      // In simple mode the base validation still runs but no options-modified event is fired.
      if (!getBuilderContext().getBuilderArgs().isSimpleMode())
        persistOptions();
    }
    return success;
  }

  /**
   * Retrieves a string to be displayed as the presentation name for the tree metaphor.
   * 
   * @return a string to be displayed in the tree metaphor
   */
  @Override
  public String getPresentationName()
  {
    return NdStrings.getString("DectreeOptionsLabel");
  }

  /**
   * Retrieves a string to be used in the description label of the options panel for the tree metaphor.
   * 
   * @return a string to be used in the description label
   */
  @Override
  public String getDescription()
  {
    return NdStrings.getString("DectreeOptionsDescription");
  }

  @Override
  public String getHelpBaseName()
  {
    return "WorkspaceDecisionTreeOptions";
  }

  /**
   * Returns whether the wizard lets the user select QE bindings.
   */
  @Override
  public boolean isShowDetails()
  {
    // Reads the switch that is always in the list.
    return getBooleanOption("dectree.wizard.select.qe.bindings");
  }

  @Override
  public boolean isCompact()
  {
    return true;
  }

  @Override
  public void setSkipValidation(boolean v)
  {
  // No need to skip validation
  }

  /**
   * Returns whether the wizard generates local templates.
   */
  @Override
  public boolean isAutoSave()
  {
    // Reads a switch that is only in the list when applets are unlicensed.
    return getBooleanOption("dectree.wizard.generate.local.templates");
  }
}
