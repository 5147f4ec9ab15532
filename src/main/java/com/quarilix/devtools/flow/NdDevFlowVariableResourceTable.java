/*
 * Provides the table view of flow variables and picks a row pane for each resource. Placeholder
 * flow variables get a placeholder pane that shows their entity placeholder instead of themselves.
 * Plain flow variables get a named pane that adds a type combo box and a read-only initial value
 * area. Whether the pane is for a template is worked out once, in createPane, from the resource's
 * storage container.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevEditorResourcePane;
import com.quarilix.devtools.rules.NdDevEditorResourcePaneFactory;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevEditorTypeComboBox;
import com.quarilix.devtools.rules.NdDevEntityPlaceholderResource;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.ResourceTextArea;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevFlowVariableResourceTable extends NdDevEditorResourceTable
{
	public NdDevFlowVariableResourceTable(NdAdvisorBuilderContext builderContext)
	{
		super(builderContext);
	}

	/**
	 * The table accepts three classes: flow variables, entity placeholders and placeholder flow
	 * variables.
	 */
	public Class[] getAllowedResourceClasses()
	{
		return new Class[]
		{ NdDevFlowVariableResource.class,
			NdDevEntityPlaceholderResource.class,
			NdDevPlaceholderFlowVariableResource.class };
	}

	@Override
	public NdDevEditorResourcePane createPane(NdDevResource resource)
	{
		NdDevResource container = (resource != null) ? resource
			.getStorageContainer() : null;
		// template is true only when the storage container is a NdDevTemplateResource, so a null
		// resource or a null container gives false.
		boolean template = (container != null)
			&& (container instanceof NdDevTemplateResource);
		// The placeholder check runs first, so a placeholder flow variable gets the placeholder
		// pane even if it would also pass the flow variable check below.
		if (resource instanceof NdDevPlaceholderFlowVariableResource)
		{
			return new NdDevEditorResourcePaneFactory.PlaceholderResourcePane(
				this)
			{
				// Unwraps a placeholder flow variable to its entity placeholder; any other
				// resource is returned unchanged.
				public NdDevResource getPlaceholderResource(
					NdDevResource resource)
				{
					if (resource instanceof NdDevPlaceholderFlowVariableResource)
					{
						NdDevPlaceholderFlowVariableResource placeholderFlowVariable = (NdDevPlaceholderFlowVariableResource) resource;
						return placeholderFlowVariable.getEntityPlaceholder();
					}
					else
					{
						return resource;
					}
				}

				// A placeholder flow variable shows the icon of its entity placeholder rather than
				// an icon of its own.
				protected Image getResourceImage(NdDevResource resource)
				{
					if (resource instanceof NdDevPlaceholderFlowVariableResource)
					{
						NdDevPlaceholderFlowVariableResource placeholderFlowVariable = (NdDevPlaceholderFlowVariableResource) resource;
						NdDevEntityPlaceholderResource placeHolder = placeholderFlowVariable
							.getEntityPlaceholder();
						return super.getResourceImage(placeHolder);
					}
					return super.getResourceImage(resource);
				}
			};
		}
		if (resource instanceof NdDevFlowVariableResource)
		{
			return new TypeAndInitialValuePane(this, template);
		}
		// Any resource that passes neither check, null included, gets no pane.
		return null;
	}

	class TypeAndInitialValuePane extends
		NdDevEditorResourcePaneFactory.NamedResourcePane
	{
		private NdDevEditorTypeComboBox typeComboBox;
		private ResourceTextArea initialValueArea;

		TypeAndInitialValuePane(NdDevEditorResourceTable editorResourceTable,
			boolean template)
		{
			super(editorResourceTable, template);
			JPanel typePanel = new JPanel(new BorderLayout());
			JLabel typeLabel = new JLabel(NdStrings.lookup("Type")
				+ NdLocalizedConstants.getColon());
			typeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
			// This combo box is a plain NdDevEditorTypeComboBox, and it is also the one made
			// droppable on focus.
			typeComboBox = new NdDevEditorTypeComboBox(getBuilderContext());
			typeComboBox.setResourceField2(NdDevFlowVariableResource.TYPE_FIELD);
			typeComboBox.setDroppableOnFocus(true);
			typePanel.add(typeLabel, BorderLayout.WEST);
			typePanel.add(typeComboBox, BorderLayout.CENTER);
			addTopComponent(typePanel);
			JPanel initialValuePanel = new JPanel(new BorderLayout());
			JLabel initialValueLabel = new JLabel(NdStrings
				.lookup("Initially")
				+ NdLocalizedConstants.getColon());
			initialValueLabel.setFont(NdDevFont.getFonts().getDefaultFont());
			initialValueArea = new ResourceTextArea(getBuilderContext(),
				NdDevFlowVariableResource.VALUE_FIELD)
			{
				// Edits are refused on every row and breakpoints are turned off, so this pane only
				// displays the initial value.
				public boolean canEditRow(int row)
				{
					return false;
				}

				public boolean isBreakable()
				{
					return false;
				};
			};
			// Linking the label to the area lets Swing treat the label as the area's accessible
			// label and mnemonic target.
			initialValueLabel.setLabelFor(initialValueArea);
			initialValuePanel.add(initialValueLabel, BorderLayout.WEST);
			initialValuePanel.add(new NdDevResourceEditorAdapter.EditorTextAreaScrollPane(
				initialValueArea), BorderLayout.CENTER);
			setContentComponent(initialValuePanel);
		}

		/**
		 * The type combo box is rebound on every call. Features 7 and 12 are switched on only when
		 * the resource lives in a template. The initial value area is rebound only while the pane
		 * is expanded, so a collapsed pane keeps whatever resource that area was last given.
		 */
		public void setResource(NdDevResource resource)
		{
			super.setResource(resource);
			typeComboBox.setEditedResource(resource);
			if (resource != null)
			{
				NdDevResource container = resource.getStorageContainer();
				if ((container != null)
					&& (container instanceof NdDevTemplateResource))
				{
					typeComboBox
							.setFeature(
									7,
									true);
					typeComboBox
							.setFeature(
									12,
									true);
				}
			}
			if (isExpanded())
			{
				initialValueArea.setEditedResource(resource);
			}
		}
	}
}
