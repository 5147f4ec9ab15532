/*
 * Combo box for picking a ruleflow resource in a selectable field of the edited resource. Its
 * choices are the superclass's ruleflow items, plus a none item when NdDevTaskBlockResourceEditor
 * deems the edited resource editable, plus a New Ruleflow action that creates, names and selects a
 * new ruleflow. normalizeItem checks each chosen item for flow recursion and asks the user before
 * accepting it, and storeValue notifies the owner after every stored value.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevEditorResourceComboBox;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditor;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ComboItemAction;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.devtools.ui.ListItem;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ui.util.NdUtil;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

class NdDevRuleflowComboBox extends NdDevEditorResourceComboBox
{
	private NewRuleflowAction newRuleflowAction;
	/**
	 * A single shared instance compared by identity in normalizeItem, so choosing none is never
	 * checked for recursion.
	 */
	private IconItem noneItem = new IconItem(null, NdStrings.lookup("RuleflowNone"), null);
	/**
	 * Called back from storeValue after each stored value, so it must not be null.
	 */
	private RuleflowComboOwner owner;

	NdDevRuleflowComboBox(NdAdvisorBuilderContext context, NdDevSelectableResourceField field, RuleflowComboOwner owner)
	{
		super(context, NdDevRuleflowBlockResource.class);
		this.owner = owner;
		setResourceField2(field);
		this.newRuleflowAction = new NewRuleflowAction(context);
	}

	@Override
	public void setEditedResource(NdDevResource resource)
	{
		super.setEditedResource(resource);
		if (resource != null)
		{
			Object value = getItemValue();
			// An editable resource whose value is null or the empty text shows the none item
			// instead of a blank entry.
			if ((NdDevTaskBlockResourceEditor.isEditableResource(resource)) && ((value == null) || (NdTextContent.EMPTY.equals(value))))
			{
				setItemValue(noneItem);
			}
		}
		// For a resource stored inside a template, features 7 and 12 are switched on and the combo
		// becomes editable.
		if ((resource != null) && ((resource.getStorageContainer() instanceof NdDevTemplateResource)))
		{
			setFeature(7, true);
			setFeature(12, true);

			setEditable(true);
		}
	}

	@Override
	protected void storeValue(Object value)
	{
		super.storeValue(value);
		// The owner is told only after the superclass has stored the value.
		this.owner.onRuleflowSelectionChanged();
	}

	@Override
	public ComboItemArray getComboItemArray()
	{
		// The none item and then the new action are appended after the superclass's items, so the
		// action always comes last.
		ComboItemArray choices = super.getComboItemArray();
		if (NdDevTaskBlockResourceEditor.isEditableResource(getEditedResource2()))
		{
			choices.add(this.noneItem);
		}
		choices.add(this.newRuleflowAction);
		return choices;
	}

	@Override
	protected Object normalizeItem(Object item)
	{
		if (item == null)
		{
			return null;
		}

		NdDevResource graphContext = getEditedResource2();
		// No recursion check when there is no edited resource or the none item was picked.
		if ((graphContext != null) && (item != this.noneItem))
		{
			// Stays null for items that are neither ListItem nor NdTextContent, and is passed to
			// isRecursive as null.
			String itemValue = null;
			if ((item instanceof ListItem))
			{
				itemValue = ((ListItem) item).getItemValue().toString();
			}
			else if ((item instanceof NdTextContent))
			{
				itemValue = ((NdTextContent) item).toString();
			}
			if (getContext().getFlowResources().isRecursive(graphContext, itemValue))
			{
				String owner = getContext().getFlowResources().getFlowOwner(graphContext).getName();
				String displayText = NdStrings.formatTwo("RecursiveHappened", owner, itemValue);
				int buttonIdx = getContext().getDialogs().showOkCancelDialog(this, displayText);
				// A dialog result of 2 replaces the item with the edited resource's replacement
				// content, so that resource must implement ContentSupplier; any other result keeps
				// the chosen item.
				if (buttonIdx == 2)
				{
					return ((ContentSupplier) graphContext).getReplacementContent();
				}
			}

		}

		return item;
	}

	/**
	 * Built once for the class, so every NewRuleflowAction shares this label and icon.
	 */
	private static final String NEW_RULEFLOW_LABEL = NdStrings.lookup("NewRuleflow") + "...";
	private static final ImageIcon NEW_RULEFLOW_ICON = new ImageIcon(NdDevImage.getImage("Ruleflow"));

	class NewRuleflowAction extends ComboItemAction
	{
		private NdAdvisorBuilderContext context;

		NewRuleflowAction(NdAdvisorBuilderContext context)
		{
			super(NEW_RULEFLOW_LABEL, NEW_RULEFLOW_ICON);
			
			this.context = context;
		}

		protected NdAdvisorBuilderContext getContext()
		{
			return this.context;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Any exception while creating the ruleflow is reported through the query manager
			// against the combo's frame rather than propagated.
			try
			{
				NdDevProjectResource project = getContext().getProjectManager().getCurrentProject();
				NdDevProjectFolderResource folder = project.getProjectFolderResource();
				NdDevRuleflowBlockResource newRuleflow = new NdDevRuleflowBlockResource(getContext().getResources());
				folder.addResource(newRuleflow);
				NdDevResource owner = NdDevRuleflowComboBox.this.findRuleflowOwner(NdDevRuleflowComboBox.this.getEditedResource2());
				// Under a ruleflow template the name is generated from the localized entity type
				// while avoiding the scope's used names and the name of the template's
				// getSrlResource(); with 3 used names, the array holds 4 entries and the last is
				// that name.
				if ((owner instanceof NdDevRuleflowTemplateResource))
				{
					String[] names = getContext().getNameManager().getNamesUsedInNamingScope(project);
					String exclude = ((NdDevRuleflowTemplateResource) owner).getSrlResource().getName();
					String[] suggestedNames = new String[names.length + 1];
					System.arraycopy(names, 0, suggestedNames, 0, names.length);
					suggestedNames[(suggestedNames.length - 1)] = exclude;
					String entityType = newRuleflow.getLocalizedEntityType();
					NdTextContent baseNameContent = new NdTextContent(entityType);
					NdTextContent name = getContext().getNameManager().generateUniqueName(baseNameContent, true, suggestedNames, project);
					newRuleflow.setName(name);
				}
				else
				{
					newRuleflow.setName(getContext().getNameManager().generateNewUniqueName(newRuleflow));
				}
				// Fires the flag event for the new ruleflow, then selects it by name and
				// revalidates the combo.
				getContext().getResourceEvents().fireFlagEvent(this, newRuleflow, false);

				setItemValue(newRuleflow.getNameContent());
				validate2();
			}
			catch (Exception ex)
			{
				getContext().getQueryManager().reportError(ex, NdUtil.getFrame(NdDevRuleflowComboBox.this));
			}
		}
	}

	static abstract interface RuleflowComboOwner extends NdDevResourceEditor
	{
		public abstract void onRuleflowSelectionChanged();
	}

	static abstract interface ContentSupplier
	{
		public abstract NdTextContent getReplacementContent();
	}

	/**
	 * Walks up from the given resource to the first ruleflow block and returns that block's parent
	 * if it is a ruleflow template, otherwise the block itself; returns null for a null start or
	 * when no resource on the chain is a ruleflow block.
	 */
	private NdDevResource findRuleflowOwner(NdDevResource resource)
	{
		for (NdDevResource owner = resource; owner != null; owner = owner.getParentResource())
		{
			if ((owner instanceof NdDevRuleflowBlockResource))
			{
				NdDevResource parent = owner.getParentResource();
				if ((parent instanceof NdDevRuleflowTemplateResource))
				{
					return parent;
				}
				return owner;
			}
		}
		return null;
	}
}
