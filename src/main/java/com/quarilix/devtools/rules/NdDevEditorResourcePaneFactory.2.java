package com.quarilix.devtools.rules;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevEditorResourcePaneFactoryBase;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;
import com.quarilix.ui.controls.NdTooltip;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.web.NdWebApplicationContainerException;
import com.quarilix.web.NdWebApplicationSessionException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class NdDevEditorResourcePaneFactory extends NdDevEditorResourcePaneFactoryBase {
	
	/**
	 * Holds one child pane per column and forwards the resource, editing and read-only state to
	 * whichever panes exist.
	 */
	public static abstract class DefaultComplexResourcePane implements NdDevEditorComplexResourcePane, NdDevEditorResourcePaneFactoryBase.NdIDefaultResourcePane {
				
		private NdDevResource resource;
		private boolean editing = false;
		private boolean readOnly = false;
		private NdDevEditorResourceTable editorResourceTable;
		private NdDevEditorResourcePane[] resourcePanes;
		private Component[] paneComponents;

		public DefaultComplexResourcePane(NdDevEditorResourceTable table, int columnCount) {
			this.editorResourceTable = table;
			this.resourcePanes = new NdDevEditorResourcePane[columnCount];
			this.paneComponents = null;
		}
		
		protected abstract NdDevEditorResourcePane createResourcePaneForColumn(int column);

		/**
		 * Column panes are created lazily on first access. Only an index at or past the column
		 * count raises the internal error. A negative index fails with the array's own exception.
		 */
		protected NdDevEditorResourcePane getResourcePaneForColumn(int i) {
			if (i >= resourcePanes.length) {
				throw NdBaseObject.internalError("Attempted to use access column number " + i + " in a ResourcePane that has only " + resourcePanes.length);
			}
			if (resourcePanes[i] == null) {
				resourcePanes[i] = createResourcePaneForColumn(i);
			}
			return resourcePanes[i];
		}
		
		public NdDevEditorResourceTable getEditorResourceTable() {
			return this.editorResourceTable;
		}
		
		protected NdAdvisorBuilderContext getBuilderContext() {
			return this.editorResourceTable.getBuilderContext5();
		}
		
		public NdDevResource getResource() {
			return this.resource;
		}

		/**
		 * Only panes already created receive the resource. A pane created afterwards by
		 * getResourcePaneForColumn is not given it by this class. The same applies to the editing
		 * and read-only flags.
		 */
		public void setResource(NdDevResource resource) {
			this.resource = resource;
			for (int i = 0; i < resourcePanes.length; i++) {
				if (resourcePanes[i] != null) {
					resourcePanes[i].setResource(resource);
				}
			}
		}
		
		public void setObject(Object object) {
			setResource((NdDevResource)object);
		}
		
		public boolean isEditing() {
			return this.editing;
		}
		
		public void setEditing(boolean editing) {
			this.editing = editing;
			for (int i = 0; i < resourcePanes.length; i++) {
				if (resourcePanes[i] != null) {
					resourcePanes[i].setEditing(editing);
				}
			}
		}
		
		public boolean isReadOnly() {
			return this.readOnly;
		}
		
		public void setReadOnly(boolean readOnly) {
			this.readOnly = readOnly;
			for (int i = 0; i < resourcePanes.length; i++) {
				if (resourcePanes[i] != null) {
					resourcePanes[i].setReadOnly(readOnly);
				}
			}
		}
		
		public Component getPaneComponent(int i) {
			return (Component) getResourcePaneForColumn(i);
		}
		
		/**
		 * The array is filled once, creating every column pane at that point, and is then returned
		 * unchanged on every later call.
		 */
		public Component[] getPaneComponents() {
			if (paneComponents == null) {
				paneComponents = new Component[resourcePanes.length];
				for (int i = 0; i < paneComponents.length; i++) {
					paneComponents[i] = getPaneComponent(i);
				}
			}
			return paneComponents;
		}

		
	}
	
	public static class TextField extends NdDevEditorTextField {
		public TextField(NdAdvisorBuilderContext context, NdDevTextResourceField field) {
			super(context, field);
		}
		protected boolean hasInactiveBorder() {
			return true;
		}
		protected boolean hasInnerBorderForLocalization() {
			return false;
		}
	}
	
	public static class LocalizedTextField extends TextField {
		public LocalizedTextField(NdAdvisorBuilderContext context,
				NdDevTextResourceField field) {
			super(context, field);
		}

		@Override
		protected boolean hasInnerBorderForLocalization() {
			// The inner localization border appears only when the field has a value for the edited
			// resource.
			NdDevTextResourceField field = (NdDevTextResourceField)getResourceField2();
			NdDevResource resource = getEditedResource2();
			return field.hasValue(resource);
		}
		
		@Override
		public void setEditedResource(NdDevResource resource) {
			super.setEditedResource(resource);
			// The read-only flag set here is never cleared by this class, so it stays set after
			// switching to an unlocked resource.
			if (resource != null && getResourceField2().isLocked(resource)) {
				setReadOnly(true);
			}
		}
		
		/**
		 * For a compile-only text field, the lock state alone decides, whatever the inherited
		 * read-only flag says. Any other field falls back to that flag.
		 */
		public boolean isReadOnly() {
			NdDevResourceField field = getResourceField2();
			NdDevResource resource = getEditedResource2();
			if (field != null && resource != null) {
				if (field instanceof NdDevTextResourceField
						&& ((NdDevTextResourceField) field)
								.isCompileOnly(resource))
					return ((NdDevTextResourceField) field).isLocked(resource);
			}
			return super.isReadOnly();
		}
	}
	
	public static class ColumnInfo {
		
		private String title;
		private String format;
		private String description;
		public ColumnInfo(String title, String format, String description) {
			this.title = title;
			this.format = format;
			this.description = description;
		}
		
		/**
		 * The description is left null.
		 */
		public ColumnInfo(String title, String format) {
			this(title, format, null);
		}
		
		String getTitle4() {
			return this.title;
		}
		
		String getFormat() {
			return this.format;
		}
		
		String getDescription() { return this.description; }
	}
	
	public static class BorderlessTextField extends TextField {
		public BorderlessTextField(NdAdvisorBuilderContext context, NdDevTextResourceField field) {
			super(context, field);
		}
		protected boolean hasInactiveBorder() {
			return false;
		}
	}
	
	public static class LabelTextField extends BorderlessTextField {
		public LabelTextField(NdAdvisorBuilderContext context, NdDevTextResourceField field) {
			super(context, field);
			// The label variant starts disabled.
			setEnabledIgnoringFlags(false, true);
		}
	}
	
	public static class NameField extends TextField {
		public NameField(NdAdvisorBuilderContext context) {
			super(context, NdDevResource.FIELD_NAME);
		}
		
		/**
		 * The inactive border is shown only for provider argument resources.
		 */
		protected boolean hasInactiveBorder() {
			if (getEditedResource2() instanceof NdDevProviderArgumentResource) {
				return true;
			}
			return false;
		}
		
		/**
		 * Always true for this field.
		 */
		public boolean nameMustEndInNumber() {
			return true;
		}
	} 

	/**
	 * A ResourcePane for a table that contains multiple columns for each row.
	 */
	static class MultiColumnResourcePane extends DefaultComplexResourcePane {

		/**
		 * resource3 is fixed at construction and used only to create column panes, independent of
		 * setResource.
		 */
		private NdDevEditorMultiColumnResourceTable table;
		private NdDevResource resource3;
		
		public MultiColumnResourcePane(NdDevEditorMultiColumnResourceTable table,
				NdDevResource resource3) {
			super(table, table.getColumnCount2());
			this.table = table;
			this.resource3 = resource3;
		}
		
		@Override
		public NdDevResourceField[] getFields(NdDevResource resource, int column) {
			return table.getColumnResourceFields(resource, column);
		}
		
		@Override
		protected NdDevEditorResourcePane createResourcePaneForColumn(int column) {
			return table.createResourcePaneForColumn(resource3, column);
		}
		
		/**
		 * Multi-column rows never expand, and property change listeners are ignored.
		 */
		@Override
		public void setExpandable(boolean expandable) {
		}

		@Override
		public void setExpanded(boolean expanded) {
		}

		@Override
		public boolean isExpandable() {
			return false;
		}

		@Override
		public boolean isExpanded() {
			return false;
		}

		protected NdDevEditorResourceTable[] getEditorResourceTables2() {
			return null;
		}

		@Override
		public void addPropertyChangeListener(PropertyChangeListener l) {
		}

		@Override
		public void removePropertyChangeListener(PropertyChangeListener l) {
		}	
		
	}

	
	/**
	 * The basic ResourcePane for named objects.
	 */
	public static class NamedResourcePane extends DefaultResourcePane {

		private NdDevEditorTextField nameField;
		
		public NamedResourcePane(NdDevEditorResourceTable table) {
			this(table, true /* showNameField */);
		}
		
		public NamedResourcePane(NdDevEditorResourceTable table, boolean showNameField) {
			this(table, showNameField, new NameField(table.getBuilderContext5()));
		}
		
		public NamedResourcePane(NdDevEditorResourceTable table, boolean showNameField, NdDevTextResourceField field) {
			this(table, showNameField, new TextField(table.getBuilderContext5(), field));
		}
		
		public NamedResourcePane(NdDevEditorResourceTable table, boolean showNameField, NdDevEditorTextField textField) {
			super(table);
			// When showExpandButton() is false, nameField stays null, getNameField returns null,
			// and every use of the field below is guarded by the same check.
			if (showExpandButton()) {
				this.nameField = textField;

				// A hidden name field is still created and added; only these two features are
				// switched off.
				if (!showNameField) {
					nameField.setFeature(7, false);
					nameField.setFeature(12, false);
				}
				
				new NdTooltip(table, nameField.getEditorKit2().getTooltipText(), true);
				addTopComponent(nameField);
			}
		}

		public void setResource(NdDevResource resource) {
			super.setResource(resource);
			if (showExpandButton()) {
				nameField.setEditedResource(resource);
			
				if (getEditorResourceTable() instanceof PlaceholderResourcePane._PlaceholderResourceTable)
					updateEntityPHComponents();
			}
		}
		
		public NdDevEditorTextField getNameField() {
			return nameField;
		}
				
		/**
		 * Locks the name field and greys it out for placeholder tables. Subclasses extend this to
		 * cover their extra editors.
		 */
		public void updateEntityPHComponents() {
			if (showExpandButton()) {
				nameField.setEditable(false);
				nameField.setEnabled(false);
				nameField.setDisabledTextColor(ResourceColors.neutralGray);
			}
		}
	}
	
	/**
	 * A ResourcePane for constructor arguments, which provides
	 * an "Ellipsis" button for picking an argument value.
	 */
	public static class ConstructorArgResourcePane extends DefaultResourcePane 
			 implements ActionListener
	{
		
		private NdDevEditorTextField valueField;
		private JButton pickerButton;
		
		public ConstructorArgResourcePane(NdDevEditorResourceTable table) {
			super(table);
			this.valueField = newArgValueField();

			// The preferred width is halved while the height is kept, so a 24-wide button asks for
			// 12.
			this.pickerButton = new JButton() {
				public Dimension getPreferredSize() {
					Dimension d = super.getPreferredSize();
					return new Dimension(d.width / 2, d.height);
				}
			};
			
			pickerButton.setIcon(NdDevImage.getIcon("Ellipsis"));
			pickerButton.addActionListener(this);
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(BorderLayout.EAST, pickerButton);
			panel.add(BorderLayout.CENTER, valueField);
			addTopComponent(panel);
		}
		
		public void actionPerformed(ActionEvent e) {
			// The default picker returns null, so a click changes nothing unless a subclass
			// overrides pickNamedResourceValue.
			String argValue = pickNamedResourceValue(getResource(), valueField.getContent().toString());
			if (argValue != null) {
				valueField.setContent(new NdTextContent(argValue));
				valueField.validate2();
			}
		}
		
		protected NdDevEditorTextField newArgValueField() {
			return new NdDevEditorTextField(getBuilderContext(), NdDevConstructorArgResource.contentField);
		}

		/**
		 * Lets subclasses offer a picked value for the argument.
		 * 
		 * @param resource
		 * @param currentText
		 * @return the picked value, or null when nothing was picked
		 */
		public String pickNamedResourceValue(NdDevResource resource, String currentText) {
			return null;
		}
		
		public void setResource(NdDevResource resource) {
			super.setResource(resource);
			valueField.setEditedResource(resource);
		}
		
		/**
		 * Returns the argument's value field, so callers that expect a name field get the value
		 * editor.
		 */
		public NdDevEditorTextField getNameField() {
			return valueField;
		}
		
		public JButton getPickerButton() {
			return this.pickerButton;
		}
		
		/**
		 * Hides the button as well as disabling it.
		 */
		public void setPickerEnabled(boolean enabled) {
			this.pickerButton.setEnabled(enabled);
			this.pickerButton.setVisible(enabled);
		}
	}

	public static class AssociationResourcePane extends DefaultResourcePane {
		
		private NdDevEditorTextField firstField;
		private NdDevEditorInnovatorTemplateComboBox secondField;
		
		public AssociationResourcePane(NdDevEditorResourceTable table) {
			super(table);
			firstField = new TextField(getBuilderContext(), NdDevAssociationResource.FIRST_CONTENT_FIELD);
			addTopComponent(firstField);
			JPanel secondRowPanel = new JPanel();
			secondRowPanel.setLayout(new NdBoxLayout(secondRowPanel, BoxLayout.X_AXIS));
			// An empty combo box shows a "select value provider" prompt as its default content.
			secondField = new NdDevEditorInnovatorValuedTemplateComboBox(getBuilderContext()) {
				protected NdTextContent getDefaultContent() {
					return new NdTextContent("<" + NdStrings.get("SelectValueProvider") + "...>");
				}
			};
			secondField.setResourceField2(NdDevAssociationResource.SECOND_CONTENT_FIELD);
			secondRowPanel.add(secondField);
			addTopComponentInGrid(secondRowPanel);
		}
		
		public void setResource(NdDevResource resource) {
			super.setResource(resource);
			firstField.setEditedResource(resource);
			secondField.setEditedResource(resource);
		}
		
	}
	
	/**
	 * A basic ResourcePane for objects that both have a name and a type.
	 */
	public static class TypedResourcePane extends NamedResourcePane {

		private JLabel typeLabel;
		private NdDevEditorTypeComboBox typeComboBox;
		private JPanel typePanel;

		public TypedResourcePane(NdDevEditorResourceTable table, int typeFlags) {
			super(table);
			this.typePanel = new JPanel();
			typePanel.setLayout(new NdBoxLayout(typePanel, BoxLayout.X_AXIS));
			typeLabel = new JLabel(NdStrings.get("Type") +  NdLocalizedConstants.getColon());
			typeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
			this.typeComboBox = createTypeComboBox();
			// A negative value, such as the -1 passed by the shorter constructors, leaves the
			// combo box's own type flags in place.
			if (typeFlags >= 0)
				this.typeComboBox.setTypeFlags(typeFlags);
			this.typeComboBox.setEditable(true);
			typeLabel.setLabelFor(typeComboBox);
			typePanel.add(typeLabel);
			typePanel.add(Box.createHorizontalStrut(2));
			typePanel.add(typeComboBox);
			addTopComponentInGrid(typePanel);
		}
		
		public TypedResourcePane(NdDevEditorResourceTable table) {
			this(table, -1);
		}
		
		// It is useful to be able to override this
		// method to customize the combo box.
		protected NdDevEditorTypeComboBox createTypeComboBox() {
			return new NdDevResourceEditorAdapter.EditorTypeComboBox(getBuilderContext());
		}
		
		public JPanel getTypePanel() {
			return typePanel;
		}
		
		public JLabel getTypeLabel() {
			return typeLabel;
		}
		
		public NdDevEditorTypeComboBox getTypeComboBox() {
			return typeComboBox;
		}
		
		public void setResource(NdDevResource resource) {
			super.setResource(resource);
			typeComboBox.setEditedResource(resource);

			// super.setResource has already reached the overridden updateEntityPHComponents
			// through dynamic dispatch, so this call runs it a second time.
			if (getEditorResourceTable() instanceof PlaceholderResourcePane._PlaceholderResourceTable) {
				updateEntityPHComponents();
			}
		}
		
		public void updateEntityPHComponents() {
			super.updateEntityPHComponents();
			typeComboBox.setEditable(false);
			typeComboBox.setEnabled(false);
			typeComboBox.setForeground(ResourceColors.neutralGray);
		}

	}

    public static class CommentsPanel 
    	extends NdDevJPanel
		implements DevResourceEditorBase.ResourceEditorPanel
    {
    	private ResourceTextArea commentsArea;
    	
    	public CommentsPanel(NdAdvisorBuilderContext context) {
    		super(context);
    		setLayout(new BorderLayout());
    		commentsArea = new NdDevResourceEditorAdapter.EditorCommentsArea(getContext());
    		JScrollPane pane = NdDevEditorResourcePaneFactory.wrapInScrollPane(commentsArea);
    		// The scroll pane's border is removed so that only the panel's layout frames the
    		// comments.
    		pane.setBorder(null);
    		add(pane, BorderLayout.CENTER);
    	}
    	
    	public void setEditedResource(NdDevResource resource) {
    		commentsArea.setEditedResource(resource);
    	}
    }
    
    public static class ManagementPropertiesPanel 
		extends NdDevJPanel
		implements DevResourceEditorBase.ResourceEditorPanel
	{
    	private NdDevResource editedResource;
    	private NdDevVisualInstanceEditorPane visualInstanceEditor;
    	private Dimension maxPreferredSize;
    	
    	public ManagementPropertiesPanel(NdAdvisorBuilderContext context) {
    		super(context);
    		this.editedResource = null;
    		this.maxPreferredSize = new Dimension();
    		setBackground(ResourceColors.textBackground);
    		setLayout(new BorderLayout());
    	}
    	
    	/**
    	 * The returned size only ever grows: each call raises the stored width and height to the
    	 * largest seen so far and never lowers them. For example, 200x100 followed by 150x300
    	 * returns 200x300. The same Dimension instance is returned every time, so a caller that
    	 * changes it changes the stored maximum.
    	 */
    	public Dimension getPreferredSize() {
    		Dimension	dim = super.getPreferredSize();

    		if (dim.height > maxPreferredSize.height)
    			maxPreferredSize.height = dim.height;

    		if (dim.width > maxPreferredSize.width)
    			maxPreferredSize.width = dim.width;

    		return maxPreferredSize;
    	}

    	/**
    	 * A null resource disposes and removes the visual editor. Passing the current resource
    	 * again does nothing. The first capable resource builds the editor, and later ones reuse
    	 * it through setUpSession. A resource that is not capable leaves any existing editor
    	 * untouched.
    	 */
    	public void setEditedResource(NdDevResource resource) {
    		if (resource == null) {
					editedResource = null;
					if (visualInstanceEditor != null) {
						visualInstanceEditor.disposeEditor();
						this.remove(visualInstanceEditor);
						visualInstanceEditor = null;
					}
				return;
			}
			if (resource == editedResource) {
				return;
			}
    		// This is recorded before the editor is built, so if creation fails, passing the same
    		// resource again returns early without retrying.
    		editedResource = resource;
    		
    		if (!resource.isEntityContentManagementPropertiesCapable()) {
    			//nothing to do
    		}
    		else if (visualInstanceEditor == null) {
				NdInstantiationElement mgmtProps = resource.getEntityContentManagementProperties();
				if (mgmtProps != null) {
					NdInstantiation instantiation = mgmtProps.getInstantiation();
					// An element that is the instantiation itself selects an empty path. Any other
					// element reselects its own path.
					String previouslySelectedPath = mgmtProps.isInstantiation() ? "" : mgmtProps.getPath();

					NdLocation location = resource.getStorageContainerAbsoluteLocation();

					try {
						NdPromDiffQueryResultsTargetInfo targetInfo = null;
						if (resource.isShowingVisualDiff()) {
							targetInfo = resource.getDiffQueryResultsTargetInfo();
						}
	    				// The editor is editable exactly when the resource is not read-only. Diff
	    				// target info is passed only while the resource shows a visual diff.
	    				visualInstanceEditor = NdDevVisualInstanceEditorPaneFactory.create(getContext(), instantiation, location.toString(), targetInfo, !resource.isReadOnly());
	    				this.add(visualInstanceEditor, BorderLayout.CENTER);
	    				visualInstanceEditor.setInstancePath(previouslySelectedPath);
	    				visualInstanceEditor.setBackground(ResourceColors.textBackground);
					} catch (NdWebApplicationContainerException e) {
						resource.getResourceManager().showException(e);
					} catch (NdWebApplicationSessionException e) {
						resource.getResourceManager().showException(e);
					}
				}
    		} 
    		else {
    			
    			// The existing editor is validated before it is pointed at the new resource's
    			// session.
    			visualInstanceEditor.validateField();
    			NdInstantiationElement mgmtProps = resource.getEntityContentManagementProperties();
			
				if (mgmtProps != null) {
					NdInstantiation instantiation = mgmtProps.getInstantiation();
					String previouslySelectedPath = mgmtProps.isInstantiation() ? "" : mgmtProps.getPath();
				
					NdLocation location = resource.getStorageContainerAbsoluteLocation();
					
					visualInstanceEditor.setUpSession(resource.getProject().getPromProject(), instantiation, location.toString(), !resource.isReadOnly());
					visualInstanceEditor.setInstancePath(previouslySelectedPath);
				}
    		}
    	}
    }
    
    public static class VariableResourcePane extends TypedResourcePane {
    	NdDevEditorFieldGroupsPanel fieldGroupsPanel;
    	ResourceTextArea initialValueEditor;
    	
    	public VariableResourcePane(NdDevEditorResourceTable table) {
    		this(table, -1);
    	}

    	
    	public VariableResourcePane(NdDevEditorResourceTable table, int typeFlags) {

    		super(table, typeFlags);
    		NdAdvisorBuilderContext context = table.getBuilderContext5();
    		
    		JPanel vPanel = new JPanel();
    		vPanel.setLayout(new NdBoxLayout(vPanel, BoxLayout.Y_AXIS));
    		JPanel initialValuePanel = new JPanel(new BorderLayout());
    		JLabel initiallyLabel = new JLabel(NdStrings.get("Initially") + NdLocalizedConstants.getColon());
    		initiallyLabel.setFont(NdDevFont.getFonts().getDefaultFont());
    		this.initialValueEditor = new ResourceTextArea(getBuilderContext(), NdDevVariableResource.INITIALIZER_FIELD);
    		initiallyLabel.setLabelFor(initialValueEditor);
    		initialValuePanel.add(initiallyLabel, BorderLayout.WEST);
    		
    		initialValueEditor.installBreakpointBorder();

    		
    		initialValuePanel.add(NdDevEditorResourcePaneFactory.wrapInScrollPane(initialValueEditor), BorderLayout.CENTER);
    		vPanel.add(initialValuePanel);
    		
    		this.fieldGroupsPanel = new NdDevEditorFieldGroupsPanel(table.getBuilderContext5());
    		fieldGroupsPanel.addFieldGroup(NdDevVariableResource.MANAGEMENT_GROUP, new ManagementPropertiesPanel(context));
    		
    		vPanel.add(fieldGroupsPanel);
    		
    		getTypePanel().add(fieldGroupsPanel.getCheckBoxPanel());
    		
    		// Any property whose name starts with "expanded" and turns TRUE expands this pane.
    		// Collapsing is not forwarded.
    		fieldGroupsPanel.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					if (evt.getPropertyName().startsWith("expanded") && evt.getNewValue().equals(Boolean.TRUE)) {
						setExpanded(true);
					}
				}
			});
    		
    		
			setContentComponent(vPanel);
    	}
    	

    	
    	public void setResource(NdDevResource resource) {
    		super.setResource(resource);
			// The checkbox panel is removed for a non-editable variable and never added back for a
			// later resource.
			if (resource instanceof NdDevVariableResource
				&&! ((NdDevVariableResource)resource).isEditable()) {
				getTypePanel().remove(fieldGroupsPanel.getCheckBoxPanel());
			}
    		fieldGroupsPanel.applyEditedResource(resource);
    		// The initial value editor is bound, and placeholder locking applied, only while the
    		// pane is expanded.
    		if (isExpanded()) {
    			initialValueEditor.setEditedResource(resource);

    			if (getEditorResourceTable() instanceof PlaceholderResourcePane._PlaceholderResourceTable)
    				updateEntityPHComponents();
    		}
    	}

    	public void updateEntityPHComponents() {
    		super.updateEntityPHComponents();
			initialValueEditor.setEditable(false);
			initialValueEditor.setEnabled(false);
			initialValueEditor.setDisabledTextColor(ResourceColors.neutralGray);
    	}
    }
 
}
