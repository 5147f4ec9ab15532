package com.quarilix.devtools.rules;

import com.quarilix.devtools.aai.NdDevAAIQuestionResource;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevEditorResourcePaneFactoryBase;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.dectable.NdDevActionCellGroupResource;
import com.quarilix.devtools.dectable.NdDevConditionCellGroupResource;
import com.quarilix.devtools.dectable.NdDevDecTableTemplateResource;
import com.quarilix.devtools.dectree.NdDevActionNodeGroupResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevSubProjectReferenceResource;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.scoremodel.NdDevConditionScoreModelGroupResource;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevEditorResourcePaneFactory extends NdDevEditorResourcePaneFactoryBase
{

	/**
	 * Describes one column of a references table: a title, a format and an optional description,
	 * which is null when the two-argument constructor is used.
	 */
	public static class ColumnInfo
	{
		private String title;
		private String format;
		private String description;

		public ColumnInfo(String title, String format, String description)
		{
			this.title = title;
			this.format = format;
			this.description = description;
		}

		public ColumnInfo(String title, String format)
		{
			this(title, format, null);
		}

		String getTitle()
		{
			return title;
		}

		String getFormat()
		{
			return format;
		}

		String getDescription()
		{
			return description;
		}

	}

	/**
	 * Pane for a cell group, action node group or score model group. setResource rebuilds its
	 * header row to suit the kind of resource being edited.
	 */
	static class CellGroupResourcePane extends DefaultResourcePane
	{

		static final IconItem selectTemplateItem = new IconItem("<" + NdStrings.get("SelectTemplate") + "...>");

		/**
		 * Lists only template references. It offers no commands for creating new items, and it has
		 * no pane for any other resource type.
		 */
		private class CellTemplateReferenceTable extends NdDevEditorResourceTable
		{
			CellTemplateReferenceTable(NdAdvisorBuilderContext context)
			{
				super(context);
			}

			public Class[] getAllowedResourceClasses()
			{
				return new Class[] { NdDevTemplateReferenceResource.class };
			}

			public CommandItem[] getNewItemResourceCommands()
			{
				return new CommandItem[0];
			}

			@Override
			public NdDevEditorResourcePane createPane(NdDevResource resource)
			{
				if (resource instanceof NdDevTemplateReferenceResource)
				{
					return new _CellTemplateReferencePane(this);
				}

				return null;
			}

		}

		public class _CellTemplateReferencePane extends DefaultResourcePane
		{

			private NdDevEditorInnovatorTemplateComboBox cellTemplateComboBox;
			private NdDevEditorComboBoxNavigationButton jumpButton;

			public _CellTemplateReferencePane(NdDevEditorResourceTable table)
			{
				super(table);

				// Only code templates can be chosen here.
				Class[] cs = new Class[] {
					NdDevCodeTemplateResource.class
				};

				// The list has no "none" entry and no built-in templates, and it is limited to the
				// selected project.
				cellTemplateComboBox = new NdDevEditorInnovatorTemplateComboBox(getBuilderContext(), cs, null, CellGroupResourcePane.this)
				{
					protected boolean hasSelectNoneItem()
					{
						return false;
					}

					protected boolean hasBuiltinTemplateItems()
					{
						return false;
					}

					protected boolean hasSelectedProjectOnly()
					{
						return true;
					}
					
					// A null resource goes straight to the base class. Otherwise this walks up the
					// parents. The first decision table that has dependent cells gets a template
					// listener, and the walk stops there. Name listeners then go on the root of
					// the last resource visited below that table, or on the root of the topmost
					// ancestor if no such table exists.
					protected void registerNameListeners(NdDevResource resource)
					{
						if (resource == null) {
							super.registerNameListeners(resource);
							return;
						}
						
						//
						// check it is a dependent template
						//
						
						NdDevResource p = resource.getParentResource();
						NdDevResource c = resource;
						
						while (p != null) {
							if (p instanceof NdDevDecTableResource) {
								if (((NdDevDecTableResource)p).isDependentCells())
								{
									this.registerTemplateListener((NdDevDecTableResource)p);
									break;
								}
							}
							c = p;
							p = p.getParentResource();
						}
						
						super.registerNameListeners(c.getRootResource());
						
					}
					
				};
				
				cellTemplateComboBox.setResourceField(NdDevTemplateReferenceResource.REFERENCE_FIELD);

				jumpButton = new NdDevEditorComboBoxNavigationButton(getBuilderContext(), cellTemplateComboBox);
				// Auto enabling is off, so the button starts disabled and does not enable itself
				// from the combo selection.
				jumpButton.setAutoEnabled(false);
				jumpButton.setEnabled(false);
				jumpButton.setToolTipText(NdStrings.get("CellTemplatePaneJumpButtonTooltip"));

				JPanel panel = new JPanel(new BorderLayout(3, 0));
				panel.add(jumpButton, BorderLayout.EAST);
				panel.add(cellTemplateComboBox, BorderLayout.CENTER);

				addTopComponent(Box.createHorizontalStrut(3));
				addTopComponent(panel);
			}

			public void setResource(NdDevResource resource)
			{
				super.setResource(resource);

				cellTemplateComboBox.setEditedResource(resource);
			}
		}

		private JLabel cellGroupLabel;
		private Component labelSpacer;
		private NdDevEditorTextField cellGroupNameField;
		private Component nameSpacer;
		private NdDevEditorCheckBox optionalCheckBox;
		private Component optionalSpacer;
		private NdDevEditorComboBox orientationComboBox;
		private Component orientationSpacer;
		private JLabel orientationLabel;
		private CellTemplateReferenceTable templateReferenceTable;

		public CellGroupResourcePane(NdDevEditorResourceTable table)
		{
			super(table);

			addTopComponent(Box.createHorizontalStrut(3));
			cellGroupLabel = new JLabel(NdStrings.get("CellGroupLabel"));
			addTopComponent(cellGroupLabel);
			labelSpacer = Box.createHorizontalStrut(3);
			addTopComponent(labelSpacer);
			cellGroupNameField = new LocalizedTextField(getBuilderContext(), NdDevDecisionGroupResource.NAME_FIELD);
			addTopComponent(cellGroupNameField);
			nameSpacer = Box.createHorizontalStrut(3);
			addTopComponent(nameSpacer);
			optionalCheckBox = new NdDevEditorCheckBox(getBuilderContext());
			optionalCheckBox.setResourceField(NdDevDecisionGroupResource.OPTIONAL_FIELD);
			optionalCheckBox.setLabel(NdStrings.get("CellGroupOptional"));
			optionalCheckBox.setBackground(ResourceColors.textBackground);
			optionalSpacer = Box.createHorizontalStrut(10);
			addTopComponent(optionalCheckBox);
			addTopComponent(optionalSpacer);

			// Offers exactly two values, in this order: the "false" orientation first, then the
			// "true" one.
			orientationComboBox = new NdDevEditorComboBox(getBuilderContext())
			{
				public ComboItemArray getComboItemArray()
				{
					ComboItemArray d = new ComboItemArray(2);
					d.add(new DisplayItem(NdDevConditionCellGroupResource.HORIZONTAL_VALUE_FALSE));
					d.add(new DisplayItem(NdDevConditionCellGroupResource.HORIZONTAL_VALUE_TRUE));
					return d;
				}
			};

			orientationComboBox.setResourceField(NdDevConditionCellGroupResource.FIELD_HORIZONTAL);
			orientationComboBox.setEditable(false);

			orientationLabel = new JLabel(NdStrings.get("ConditionCellGroupOrientationLabel"));
			orientationSpacer = Box.createHorizontalStrut(3);

			// The width limit is lifted before the sizes are read. This lets the combo be pinned
			// to 85 pixels wide while it keeps its natural height.
			orientationComboBox.setMinWidthLimited(false);
			Dimension minimumSize = orientationComboBox.getMinimumSize();
			orientationComboBox.setMinimumSize(new Dimension(85, minimumSize.height));
			Dimension preferredSize = orientationComboBox.getPreferredSize();
			orientationComboBox.setPreferredSize(new Dimension(85, preferredSize.height));

			addTopComponent(orientationLabel);
			addTopComponent(orientationSpacer);
			addTopComponent(orientationComboBox);

			JPanel panel = new JPanel();
			panel.setLayout(new NdBoxLayout(panel, BoxLayout.Y_AXIS));

			templateReferenceTable = new CellTemplateReferenceTable(getBuilderContext());
			panel.add(templateReferenceTable.createPanel(), BorderLayout.CENTER);

			setContentComponent(panel);
			setExpandable(true);
		}

		/**
		 * All header components are removed and then added back in a fixed order. This keeps the
		 * row layout the same no matter which kind of resource was shown before. Action node
		 * groups get no label or name field. Only condition cell groups, action cell groups and
		 * condition score model groups get the optional check box. Only condition cell groups get
		 * the orientation choice.
		 */
		public void setResource(NdDevResource resource)
		{
			super.setResource(resource);

			removeTopComponent(orientationComboBox);
			removeTopComponent(orientationSpacer);
			removeTopComponent(orientationLabel);
			removeTopComponent(optionalSpacer);
			removeTopComponent(optionalCheckBox);
			removeTopComponent(nameSpacer);
			removeTopComponent(cellGroupNameField);
			removeTopComponent(labelSpacer);
			removeTopComponent(cellGroupLabel);
			
			if (!(resource instanceof NdDevActionNodeGroupResource)) {
				addTopComponent(cellGroupLabel);
				addTopComponent(labelSpacer);
				addTopComponent(cellGroupNameField);
				addTopComponent(nameSpacer);
			}
			
			if (resource instanceof NdDevConditionCellGroupResource || 
				resource instanceof NdDevActionCellGroupResource ||
				resource instanceof NdDevConditionScoreModelGroupResource) {
				
				addTopComponent(optionalCheckBox);
				addTopComponent(optionalSpacer);
				optionalCheckBox.setEditedResource(resource);

				if (resource instanceof NdDevConditionCellGroupResource)
				{
					addTopComponent(orientationLabel);
					addTopComponent(orientationSpacer);
					addTopComponent(orientationComboBox);
					orientationComboBox.setEditedResource(resource);

					NdDevResource parentResource = resource.getParentResource();
					// Orientation is only offered as a choice when the parent template is
					// double-axis. For any other parent, the enabled state is left unchanged here.
					if (parentResource instanceof NdDevDecTableTemplateResource)
					{
						orientationComboBox.setEnabled(((NdDevDecTableTemplateResource) parentResource).isDoubleAxis());
						orientationLabel.setEnabled(((NdDevDecTableTemplateResource) parentResource).isDoubleAxis());
					}
				}
			}

			cellGroupNameField.setEditedResource(resource);

			// load only if necessary
			if (isExpanded())
			{
				templateReferenceTable.setEditedResource(resource);
			}
		}
	}

	static class AAIQuestionResourcePane extends DefaultResourcePane
	{
		private JLabel promptLabel;
		private NdDevEditorTextField promptField;

		private JLabel classLabel;

		private JLabel propertyLabel;
		private NdDevEditorComboBox propertyComboBox;
		private NdDevEditorResourceComboBox classComboBox;

		public AAIQuestionResourcePane(NdDevEditorResourceTable table)
		{
			super(table);

			promptLabel = new JLabel(NdStrings.get("Prompt") + NdLocalizedConstants.getColon());
			promptField = new TextField(getBuilderContext(), NdDevAAIQuestionResource.PROMPT_FIELD);
			addTopComponent(promptLabel);
			addTopComponent(Box.createHorizontalStrut(3));
			addTopComponent(promptField);

			addTopComponent(Box.createHorizontalStrut(6));

			classLabel = new JLabel(NdStrings.get("Class") + NdLocalizedConstants.getColon());
			classComboBox = new NdDevEditorResourceComboBox(getBuilderContext(),
				NdDevClassResource.class)
			{
				// The edited resource is expected to be an NdDevAAIQuestionResource, so this cast
				// fails for anything else.
				private NdDevAAIQuestionResource getQuestionResource()
				{
					return (NdDevAAIQuestionResource) getEditedResource();
				}

				public ComboItemArray getComboItemArray()
				{
					return super.getComboItemArray();
				}
			};
			classComboBox.setResourceField(NdDevAAIQuestionResource.CLASS_FIELD);
			classComboBox.setMinWidthLimited(false);
			// The minimum size is also used as the preferred size, which stops the combo from
			// widening to fit long class names.
			Dimension minimumSize = classComboBox.getMinimumSize();
			classComboBox.setMinimumSize(minimumSize);
			classComboBox.setPreferredSize(minimumSize);
			classComboBox.setEditable(false);
			addTopComponent(classLabel);
			addTopComponent(Box.createHorizontalStrut(3));
			addTopComponent(classComboBox);

			addTopComponent(Box.createHorizontalStrut(6));

			propertyLabel = new JLabel(NdStrings.get("Property") + NdLocalizedConstants.getColon());
			propertyComboBox = new NdDevEditorComboBox(getBuilderContext())
			{
				private NdDevAAIQuestionResource getQuestionResource()
				{
					return (NdDevAAIQuestionResource) getEditedResource();
				}

				// Returns null when the question has no class name, when there is no current
				// project, or when the named class cannot be found there. Otherwise it lists every
				// property the class resource reports.
				public ComboItemArray getComboItemArray()
				{
					NdTextContent className = getQuestionResource().getClassName();
					if (className == null)
					{
						return null;
					}
					NdDevProjectResource currentProject = getContext().getProjectManager().getCurrentProject();
					if (currentProject == null)
					{
						return null;
					}
					NdDevClassResource classResource = currentProject.findClassResource(className.toString());
					if (classResource == null)
					{
						return null;
					}
					ComboItemArray d = new ComboItemArray();
					NdDevPropertyResource[] properties = classResource.getAllProperties();
					for (int i = 0; i < properties.length; i++)
					{
						d.add(properties[i]);
					}
					return d;
				}
			};

			propertyComboBox.setResourceField(NdDevAAIQuestionResource.PROPERTY_FIELD);

			propertyComboBox.setMinWidthLimited(false);
			Dimension minimumSize1 = propertyComboBox.getMinimumSize();
			propertyComboBox.setMinimumSize(minimumSize1);
			propertyComboBox.setPreferredSize(minimumSize1);

			propertyComboBox.setEditable(false);
			addTopComponent(propertyLabel);
			addTopComponent(Box.createHorizontalStrut(3));
			addTopComponent(propertyComboBox);
		}

		public void setResource(NdDevResource resource)
		{
			super.setResource(resource);

			promptField.setEditedResource(resource);
			classComboBox.setEditedResource(resource);
			propertyComboBox.setEditedResource(resource);

		}
	}

	/**
	 * Pane for a project reference. It shows the reference path and one row for each management
	 * column of the owning table.
	 */
	static class ReferenceResourcePane extends DefaultResourcePane
	{
		private JLabel titleLabel;
		private NdDevEditorTextField referenceField;
		private Vector items = new Vector();
		private Vector labels = new Vector();
		private Vector values = new Vector();

		public ReferenceResourcePane(NdDevEditorResourceTable table)
		{
			super(table);
			titleLabel = new JLabel();
			referenceField = new TextField(getBuilderContext(), NdDevReferenceResource.displayPathField)
			{
				@Override
				protected boolean isProjectReadOnly(NdDevResource resource)
				{
					return resource.getProject().isReadOnly();
				}

			};

			addTopComponent(titleLabel);
			addTopComponent(Box.createHorizontalStrut(3));
			addTopComponent(referenceField);

			// The owning table must be a ProjectReferencesBaseTable, or this cast throws.
			ColumnInfo[] columnInfo = ((ProjectReferencesBaseTable) table).getColumnInfo(false);
			if (columnInfo.length > 0)
			{
				JPanel panel = new JPanel();
				// The grid has one row per column and four cells per row: the title, its value and
				// two empty fillers. It is indented by the placeholder width plus 22 pixels and
				// inserted as the pane's second child.
				panel.setBorder(BorderFactory.createEmptyBorder(3, getPlaceholder().getPreferredSize().width + 22, 3, 0));
				panel.setLayout(new GridLayout(columnInfo.length, 4, 3, 3));

				for (int i = 0; i < columnInfo.length; i++)
				{
					JLabel label = new JLabel(columnInfo[i].getTitle() + NdLocalizedConstants.getColon());
					JLabel label1 = new JLabel();
					JLabel label2 = new JLabel();
					JLabel label3 = new JLabel();
					panel.add(label);
					panel.add(label1);
					panel.add(label2);
					panel.add(label3);
					// labels and values are filled in step, so the same index refers to the same
					// column in both.
					labels.addElement(label);
					values.addElement(label1);
				}
				add(panel, 1);
			}
		}

		public void setResource(NdDevResource resource)
		{
			super.setResource(resource);
			referenceField.setEditedResource(resource);
			applyReferenceFont(resource);
			applyManagementValues(resource);
		}

		/**
		 * Read-only state follows the project that owns the reference.
		 */
		protected boolean isResourceReadOnly(NdDevResource resource)
		{
			return resource.getProject().isReadOnly();
		}

		private void applyReferenceFont(NdDevResource resource)
		{
			// A reference whose location is invalid is drawn in bold red. Its selection colours
			// are inverted so that selected text stays readable.
			if (resource instanceof NdDevReferenceResource && !((NdDevReferenceResource) resource).isLocationValid())
			{
				referenceField.setFont(NdDevFont.getFonts().getBoldFont());
				referenceField.setForeground(ResourceColors.redColor);
				referenceField.setSelectedTextColor(ResourceColors.textBackground);
				referenceField.setSelectionColor(ResourceColors.redColor);
			}
			else
			{
				referenceField.setFont(NdDevFont.getFonts().getDefaultFont());
				referenceField.setForeground(ResourceColors.controlTextColor);
			}
		}

		/**
		 * For a null resource the loop does not run, and the value labels keep their previous
		 * text.
		 */
		private void applyManagementValues(NdDevResource resource)
		{
			for (int i = 0; i < labels.size() && resource != null; i++)
			{
				((JLabel) labels.elementAt(i)).setForeground(Color.gray);
				String text = ((JLabel) labels.elementAt(i)).getText();
				// Drops the last character, which is the colon added in the constructor, to get
				// back the column title as the property name. This depends on getColon() returning
				// a single character.
				String name = text.substring(0, text.length() - 1);
				((JLabel) values.elementAt(i)).setText(resource.getManagementPropertyValue(name));
			}
		}

	}

	/**
	 * Text field with an inactive border and no inner localization border.
	 */
	public static class TextField extends NdDevEditorTextField
	{
		public TextField(NdAdvisorBuilderContext context, NdDevTextResourceField field)
		{
			super(context, field);
		}

		protected boolean hasInactiveBorder()
		{
			return true;
		}

		protected boolean hasInnerBorderForLocalization()
		{
			return false;
		}
	}
	
	public static class LocalizedTextField extends TextField
	{
		public LocalizedTextField(NdAdvisorBuilderContext context, NdDevTextResourceField field)
		{
			super(context, field);
		}
		
		/**
		 * The localization border appears only when the field has a value for the edited resource.
		 */
		protected boolean hasInnerBorderForLocalization() {
			return ((NdDevTextResourceField)getResourceField()).hasValue(getEditedResource());
		}
		
		public void setEditedResource(NdDevResource resource) {
			super.setEditedResource(resource);
			if (resource != null && getResourceField().isLocked(resource))
				setReadOnly(true);
		}
		
		/**
		 * For compile-only text fields, the lock state alone decides whether the field is
		 * read-only, and it overrides the base setting.
		 */
		public boolean isReadOnly() 
		{
			NdDevResourceField field = getResourceField();
    		NdDevResource resource = getEditedResource();
    		
			if (field != null && resource != null && 
				(field instanceof NdDevTextResourceField) &&
				((NdDevTextResourceField)field).isCompileOnly(resource) ) 
			{
					return ((NdDevTextResourceField)field).isLocked(resource);
					
			}							
			
			return super.isReadOnly();
		}
		
	}

	/**
	 * Adds an expandable table listing the references held by the referenced project.
	 */
	static class SubProjectReferencesPane extends ReferenceResourcePane
	{
		private class SubProjectReferencesTable extends ProjectReferencesBaseTable
		{
			SubProjectReferencesTable(NdAdvisorBuilderContext context, ProjectReferencesBaseTable table)
			{
				super(context);
				// Reuses the column layout of the owning table, so the nested rows line up with
				// it.
				setColumnInfo(table.getColumnInfo(false));
			}

			public Class[] getAllowedResourceClasses()
			{
				return new Class[] { NdDevSubProjectReferenceResource.class, NdDevProjectFolderReferenceResource.class };
			}

			public CommandItem[] getNewItemResourceCommands()
			{
				return new CommandItem[0];
			}

			@Override
			protected boolean isItemReadOnly(NdDevResource resource)
			{
				return resource.getProject().isReadOnly();
			}
		}

		private SubProjectReferencesTable referencesTable;

		public SubProjectReferencesPane(NdDevEditorResourceTable table)
		{
			super(table);

			JPanel panel = new JPanel();
			panel.setLayout(new NdBoxLayout(panel, BoxLayout.Y_AXIS));
			referencesTable = new SubProjectReferencesTable(getBuilderContext(), (ProjectReferencesBaseTable) table);
			panel.add(referencesTable.createPanel(), BorderLayout.CENTER);
			setContentComponent(panel);
			setExpandable(true);
		}

		/**
		 * A non-null resource must be an NdDevReferenceResource. The table edits the reference's
		 * target rather than the reference itself.
		 */
		public void setResource(NdDevResource resource)
		{
			super.setResource(resource);
			if (resource != null)
			{
				referencesTable.setEditedResource(((NdDevReferenceResource) resource).getTarget());
				updateExpandable();
			}
		}

		/**
		 * Checks only the resources that are already loaded, so references that have not been
		 * loaded yet are not counted.
		 */
		private boolean hasReferences(NdDevResource resource)
		{
			if (resource == null)
			{
				return false;
			}
			NdDevResource[] resources = resource.getLoadedResources();
			for (int i = 0; i < resources.length; i++)
			{
				if (resources[i] instanceof NdDevReferenceResource)
				{
					return true;
				}
			}

			return false;
		}

		/**
		 * The pane can only be expanded when the target holds at least one reference.
		 */
		private void updateExpandable()
		{
			setExpandable(hasReferences(((NdDevReferenceResource) getResource()).getTarget()));

		}
	}

	public static class PlaceholderResourcePane extends DefaultResourcePane
	{

		ParameterPathEditorField parameterPathField = new ParameterPathEditorField(getBuilderContext());
		NdDevEditorResourceTable placeholderTable;

		public PlaceholderResourcePane(NdDevEditorResourceTable table)
		{
			super(table);

			parameterPathField.setResourceField(NdDevEntityPlaceholderResource.REFERENCE_FIELD);
			addTopComponent(parameterPathField);

			JPanel panel = new JPanel(new BorderLayout());
			placeholderTable = new _PlaceholderResourceTable(getBuilderContext());
			panel.add(placeholderTable.createPanel(), BorderLayout.CENTER);
			setContentComponent(panel);
		}

		public class _PlaceholderResourceTable extends NdDevTemplateResourceEditor.ContentTable
		{

			_PlaceholderResourceTable(NdAdvisorBuilderContext context)
			{
				super(context);
			}

			/**
			 * Re-applying the pane's own resource refreshes its contents. The pane is then
			 * disabled and tinted so the placeholder content reads as not editable. The structure
			 * change is fired before the resize, so the table is measured with the refreshed rows.
			 */
			public void updateCurrentEditorPane()
			{
				if (getCurrentPane() != null)
				{
					getCurrentPane().setResource(getCurrentPane().getResource());
					((Component) getCurrentPane()).setEnabled(false);
					((Component) getCurrentPane()).setForeground(ResourceColors.paleYellowColor);

					fireStructureChanged();
					resizeAndRepaint();
				}
			}
		}

		/**
		 * Hook for subclasses that edit a different resource from the one that was passed in. By
		 * default it returns the argument unchanged.
		 */
		public NdDevResource getPlaceholderResource(NdDevResource resource)
		{
			return resource;
		}

		public ParameterPathEditorField getParameterSelector()
		{
			return parameterPathField;
		}

		public void setResource(NdDevResource resource)
		{
			super.setResource(resource);

			NdDevResource placeholderResource = getPlaceholderResource(resource);
			parameterPathField.setEditedResource(placeholderResource);
			if (resource != null)
			{
				// The placeholder resource must be an NdDevEntityPlaceholderResource. The target
				// is looked up every time, but it is only loaded into the table while the pane is
				// expanded.
				NdDevResource target = placeholderResource.getProject().lookupResourceForParameterReference((NdDevEntityPlaceholderResource) placeholderResource);
				if (isExpanded())
				{
					placeholderTable.setEditedResource(target);
				}
			}
		}
	}

}
