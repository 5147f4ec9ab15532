/*
 * Exposes decision tree display options, which wrap an NdRMADDecTreeOptions object, as resource
 * fields keyed by configuration property names. All fields are static constants shared by every
 * instance: a boolean field for name editing, text fields for colours and fonts, and a combo field
 * for the tree view style. getFields returns only the name field. getFields2 returns the style
 * fields, and it drops the view style combo when .NET support reports enabled.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.deploygen.NdDevDefaultConfigDefinitionResource;
import com.quarilix.devtools.rmad.ConfigTextField;
import com.quarilix.devtools.rmad.DependentBooleanField;
import com.quarilix.devtools.rmad.ResourceFieldProvider;
import com.quarilix.devtools.rmad.SelectableComboField;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.rmad.NdRMADDecTreeOptions;
import com.quarilix.template.metaphor.dectree.DecTreeRenderingSource;

public class NdDevRMADDecTreeOptionsResource extends NdDevDefaultConfigDefinitionResource
   implements ResourceFieldProvider
{
   private static final NdDevResourceField showNameField =
      new DependentBooleanField("dectree.show.name.field",
         NdStrings.getString("AllowNameToBeEdited"));

   /**
    * All colour fields pass 1 as the third argument and both font fields pass 6, so any new field
    * should follow the value used by its kind.
    */
   private static final NdDevResourceField backgroundColorField =
      new ConfigTextField("dectree.color.background",
         NdStrings.getString("BackgroundColor"), 1);

   private static final NdDevResourceField conditionNodeColorField =
      new ConfigTextField("dectree.color.condition.node",
         NdStrings.getString("ConditionNodeColor"), 1);

   private static final NdDevResourceField conditionNodeTextColorField =
      new ConfigTextField("dectree.color.condition.node.text",
         NdStrings.getString("ConditionNodeTextColor"), 1);

   private static final NdDevResourceField actionNodeColorField =
      new ConfigTextField("dectree.color.action.node",
         NdStrings.getString("ActionNodeColor"), 1);

   private static final NdDevResourceField actionNodeTextColorField =
      new ConfigTextField("dectree.color.action.node.text",
         NdStrings.getString("ActionNodeTextColor"), 1);

   private static final NdDevResourceField shadowColorField =
      new ConfigTextField("dectree.color.shadow",
         NdStrings.getString("ShadowColor"), 1);

   private static final NdDevResourceField linkColorField =
      new ConfigTextField("dectree.color.link",
         NdStrings.getString("LinkColor"), 1);

   private static final NdDevResourceField linkTextColorField =
      new ConfigTextField("dectree.color.link.text",
         NdStrings.getString("LinkTextColor"), 1);

   private static final NdDevResourceField tooltipBorderColorField =
      new ConfigTextField("dectree.color.tooltip.border",
         NdStrings.getString("TooltipBorderColor"), 1);

   private static final NdDevResourceField tooltipBackgroundColorField =
      new ConfigTextField("dectree.color.tooltip.background",
         NdStrings.getString("TooltipBackgroundColor"), 1);

   private static final NdDevResourceField tooltipTextColorField =
      new ConfigTextField("dectree.color.tooltip.text",
         NdStrings.getString("TooltipTextColor"), 1);

   private static final NdDevResourceField conditionNodeFontField =
      new ConfigTextField("dectree.font.condition.node",
         NdStrings.getString("NodeFont"), 6);

   private static final NdDevResourceField linkFontField =
      new ConfigTextField("dectree.font.link",
         NdStrings.getString("LinkFont"), 6);

   /**
    * The selectable values are taken from DecTreeRenderingSource.VIEW_CLASS_NAMES, and two
    * localized strings are supplied as display labels.
    */
   private static final NdDevResourceField viewClassField =
      new SelectableComboField("dectree.view.class",
         NdStrings.getString("TreeViewStyle"),
		 DecTreeRenderingSource.VIEW_CLASS_NAMES,
         new String[] {
			 NdStrings.getString("AnimatedTree"),
			 NdStrings.getString("OverviewTree")
		 });

   private static final NdDevResourceField navigationBackgroundColorField =
      new ConfigTextField("dectree.color.planet.nav.background",
         NdStrings.getString("NavigationPanelBackgroundColor"), 1);

   private static final NdDevResourceField overviewBackgroundColorField =
      new ConfigTextField("dectree.color.presenter.overview.background",
         NdStrings.getString("OverviewBackgroundColor"), 1);

   private static final NdDevResourceField overviewBoxColorField =
      new ConfigTextField("dectree.color.presenter.overview.box",
         NdStrings.getString("OverviewBoxColor"), 1);

   /**
    * showNameField is the only base field, and getFields returns this array without copying it.
    * Every other field is reported through getFields2.
    */
   public static final NdDevResourceField[] baseFields =
   {
      showNameField
   };

   /**
    * getFields2 keeps this order when it leaves out viewClassField.
    */
   private static final NdDevResourceField[] styleFields =
   {
      backgroundColorField, conditionNodeColorField, conditionNodeTextColorField,
      actionNodeColorField, actionNodeTextColorField,
      shadowColorField, linkColorField, linkTextColorField,
      tooltipBorderColorField, tooltipBackgroundColorField, tooltipTextColorField,
      conditionNodeFontField, linkFontField, viewClassField,
      navigationBackgroundColorField, overviewBackgroundColorField, overviewBoxColorField
   };

   public NdDevRMADDecTreeOptionsResource(NdDevResourceManager manager,
		NdRMADDecTreeOptions wrappedObject)
   {
      super(manager, wrappedObject);
   }

   protected NdRMADDecTreeOptions getOptions()
   {
      // The constructor accepts only NdRMADDecTreeOptions as the wrapped object, and this cast
      // relies on that.
      return (NdRMADDecTreeOptions) getWrappedObject();
   }

   @Override
   public NdDevResourceField[] getFields()
   {
      return baseFields;
   }

   @Override
   public NdDevResourceField[] getFields2()
   {
      // The .NET check runs on every call and is not cached, so the returned field set follows the
      // current state.
      if (!NdDotNETLib.isDotNETSupportEnabledForceInitialization())
      {
         // The shared static array is returned directly, not a copy.
         return styleFields;
      }
      else
      {
         // the view style choice is left out when .NET support is enabled
         NdDevResourceField[] fields =
            new NdDevResourceField[styleFields.length - 1];
         // i walks all 17 entries, while j advances only when a field is kept; with the view field
         // skipped, j ends at 16.
         for (int i = 0, j = 0; i < styleFields.length; i++)
         {
            // Only the view style combo matches, because the comparison is against the same static
            // instance stored in styleFields.
            if (!viewClassField.equals(styleFields[i]))
            {
               fields[j++] = styleFields[i];
            }
         }
         return fields;
      }
   }

   @Override
   public String getId()
   {
      // This id identifies the options resource, and the help base name below selects its help
      // topic.
      return "DecisionTreeOptions";
   }

   @Override
   public String getHelpBaseName()
   {
      return "WorkspaceDecisionTreeOptions";
   }
}
