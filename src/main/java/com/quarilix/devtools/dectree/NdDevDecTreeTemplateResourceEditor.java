/*
 * Provides a Swing editor for decision tree template resources, built on the metaphor resource
 * editor. The constructor turns off navigation commands and places a deprecation warning at the
 * bottom. Two nested tables limit the condition column to condition node groups and the action
 * column to action node groups. The additional and attribute panels return null, and resource
 * events are ignored. Before a resource reaches the parent editor, it is given an action node
 * group if it has none.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.MetaphorResourceEditor;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTemplateReferenceResource;
import com.quarilix.devtools.rules.ResourceEvent;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class NdDevDecTreeTemplateResourceEditor extends MetaphorResourceEditor
{
   public NdDevDecTreeTemplateResourceEditor(NdAdvisorBuilderContext context)
   {
      super(context);
      showNavigationCommands = false;

      // warning about deprecated status.
      JPanel bottomPanel = getBottomPanel();
      // The warning panel uses a horizontal gap of 1 and no vertical gap, shows the label in its
      // centre, and sits at the south edge of the bottom panel.
      JPanel warningPanel = new JPanel(new BorderLayout(1, 0));
      warningPanel.add(createWarningLabel(NdStrings.getString("DecisionTreeDeprecation")),
         BorderLayout.CENTER);
      bottomPanel.add(warningPanel, BorderLayout.SOUTH);
   }

	/**
	 * Only condition node group resources are allowed in the conditional cells table.
	 */
	private static class ConditionNodeGroupTable extends NdDevEditorResourceTable
	{
		ConditionNodeGroupTable(NdAdvisorBuilderContext context)
		{
			super(context);
		}

		@Override
		public Class[] getAllowedResourceClasses()
		{
			return new Class[] { NdDevConditionNodeGroupResource.class };
		}
	}

   @Override
   protected NdDevEditorResourceTable createConditionalCellsTable()
   {
	   NdDevEditorResourceTable result = new ConditionNodeGroupTable(getContext());
	   // Drop-on-focus is enabled here for the condition table only; the action table leaves it at
	   // its default.
	   result.setDropOnFocusEnabled(true);
	   return result;
   }

   @Override
   protected NdDevEditorResourceTable createActionCellsTable()
   {
      return new ActionNodeGroupTable(getContext());
   }

   @Override
   protected JPanel createAdditionalPanel()
   {
      return null;
   }

   @Override
   protected JPanel createAttributesPanel()
   {
      return null;
   }

   @Override
   protected String getConditionalCellsTitle()
   {
      return NdStrings.getString("ConditionCellGroups");
   }

   @Override
   protected String getActionCellsTitle()
   {
	  return NdStrings.getString("ActionCellGroups");
   }

   /**
    * Action node groups are the only resources allowed in this table, but new items are created as
    * template references.
    */
   private static class ActionNodeGroupTable extends NdDevEditorResourceTable
   {
      private boolean actionTableFlag;

	  public ActionNodeGroupTable(NdAdvisorBuilderContext context)
	  {
		  super(context);
	  }

      @Override
      public Class[] getAllowedResourceClasses()
      {
	     return new Class[] { NdDevActionNodeGroupResource.class };
      }

      @Override
      public Class[] getNewItemResourceClasses()
      {
         // New items created from this table are template references rather than node groups.
         return new Class[] { NdDevTemplateReferenceResource.REFERENCE_CLASS };
      }
   }

   @Override
   public void onNdDevResourceEvent(ResourceEvent event)
   {
   }

   @Override
   public void setEditedResource(NdDevResource resource)
   {
	   // A null resource skips the group check and goes straight to the parent.
	   if (resource != null)
	   {
		   NdDevResource[] actionNodeGroups = resource.getResources(NdDevActionNodeGroupResource.class);
		   // A group is added only when there is none, so opening the same resource again does not
		   // add duplicates.
		   if (actionNodeGroups.length == 0)
		   {
			   NdDevResource actionNode = new NdDevActionNodeGroupResource(resource.getResourceManager());
			   resource.addResource(actionNode);
		   }
	   }
	   // The parent is called after the group has been added, so it already sees at least one
	   // action node group.
	   super.setEditedResource(resource);
   }
}
