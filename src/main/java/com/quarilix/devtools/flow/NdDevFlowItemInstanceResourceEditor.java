/*
 * Builds the editor for a structured instance resource. The top shows a name row, a template row
 * with a combo box and a navigation button, and a read-only parameter row, and an instance editor
 * fills the content area below. setEditedResource picks one of two layouts. When the resource
 * carries diff target info, it removes the toolbar and the template and parameter rows, labels the
 * entity by diff side, and shows a read-only name with a version. Otherwise it restores those rows
 * and binds the fields. focusOnField passes the focused resource to the instance editor, rebinds
 * the parameter field and, in visual diff, renames the entity.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.BorderedTextResourceField;
import com.quarilix.devtools.rules.NdDevEditorComboBoxNavigationButton;
import com.quarilix.devtools.rules.NdDevEditorInnovatorTemplateComboBox;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceEditor;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevInstantiationElementResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevStructuredInstanceResource;
import com.quarilix.devtools.rules.NdDevTemplateArgumentValueResource;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdStructuredInstance;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;
import com.quarilix.template.repository.util.NdPromInstanceUtil;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevFlowItemInstanceResourceEditor extends NdDevResourceEditorAdapter
{
	private NdDevStructuredInstanceResource structuredResource;

	private NdDevEditorTextField nameField;

	private JLabel typeLabel;

	private JPanel namePanel;

	private NdDevEditorInnovatorTemplateComboBox templateComboBox;

	private NdDevEditorTextField parameterField;

	private NdDevInnovatorInstanceEditor instanceEditor;

	private JPanel fieldsPanel;

	private JPanel parameterPanel;

	private JPanel templatePanel;

	public NdDevFlowItemInstanceResourceEditor(NdAdvisorBuilderContext context)
	{
		super(context);

		JPanel panel = getBottomPanel();

		// The name row puts the type label on the west and the name field in the center, with a 10
		// pixel horizontal gap.
		this.namePanel = new JPanel(new BorderLayout(10, 0));

		this.typeLabel = new JLabel(NdStrings.lookup("InnovatorInstance") //$NON-NLS-1$
				+ NdLocalizedConstants.getColon());

		typeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
		
		this.nameField = new BorderedTextResourceField(getContext(), NdDevResource.FIELD_NAME);

		namePanel.add(this.typeLabel, BorderLayout.WEST);

		namePanel.add(this.nameField, BorderLayout.CENTER);
		
		// Wrapping the name row in the NORTH slot of another panel keeps it at its preferred
		// height.
		JPanel outerNamePanel = new JPanel(new BorderLayout(10, 2));

		outerNamePanel.add(namePanel, BorderLayout.NORTH);

		// Rows are stacked by BorderLayout position: name NORTH, template CENTER, parameter SOUTH.
		// setEditedResource removes the template and parameter rows and puts them back at these
		// same positions.
		this.fieldsPanel = new JPanel(new BorderLayout(20, 0));

		this.fieldsPanel.add(outerNamePanel, BorderLayout.NORTH);

		this.templatePanel = new JPanel(new BorderLayout(10, 0));

		JLabel templateLabel = new JLabel(NdStrings.lookup("ReferencedTemplate")//$NON-NLS-1$
				+ NdLocalizedConstants.getColon());

		templateLabel.setFont(NdDevFont.getFonts().getDefaultFont());

		this.templateComboBox = new NdDevEditorInnovatorTemplateComboBox(getContext());

		this.templateComboBox.setResourceField2(NdDevStructuredInstanceResource.TEMPLATE_REFERENCE_FIELD);

		this.templateComboBox.setBackground(RuleResourceBase.controlFace);

		NdDevEditorComboBoxNavigationButton navigationButton = new NdDevEditorComboBoxNavigationButton(getContext(),
				this.templateComboBox);

		navigationButton.setAutoEnabled(false);

		navigationButton.setEnabled(true);

		this.templatePanel.add(templateLabel, BorderLayout.WEST);

		this.templatePanel.add(this.templateComboBox, BorderLayout.CENTER);

		this.templatePanel.add(navigationButton, BorderLayout.EAST);
		
		this.fieldsPanel.add(templatePanel, BorderLayout.CENTER);

		this.parameterPanel = new JPanel(new BorderLayout(10, 0));

		JLabel parameterLabel = new JLabel(NdStrings.lookup("IParameter") + NdLocalizedConstants.getColon());//$NON-NLS-1$

		parameterLabel.setFont(NdDevFont.getFonts().getDefaultFont());

		this.parameterField = new NdDevEditorTextField(getContext(),
				NdDevInstantiationElementResource.DISPLAY_PATH_FIELD);

		// The parameter field is display-only. It is disabled, but its disabled text uses the
		// normal text foreground so the value stays readable.
		this.parameterField.setEditable(false);

		this.parameterField.setEnabled(false);

		this.parameterField.setBackground(RuleResourceBase.controlFace);

		this.parameterField.setDisabledTextColor(RuleResourceBase.textForeground);

		this.parameterPanel.add(parameterLabel, BorderLayout.WEST);

		this.parameterPanel.add(this.parameterField, BorderLayout.CENTER);

		this.fieldsPanel.add(this.parameterPanel, BorderLayout.SOUTH);

		panel.add(this.fieldsPanel);

		// Giving the three labels one shared width lines up the name, template and parameter
		// fields.
		NdUtil.makeComponentsSameWidth(new Component[] { this.typeLabel,
				templateLabel, parameterLabel });

		// The instance editor sits in the content panel, separate from the field rows in the
		// bottom panel.
		this.instanceEditor = new NdDevInnovatorInstanceEditor(getContext());

		getContentPanel().add(this.instanceEditor, BorderLayout.CENTER);
	}

	@Override
	public void dispose()
	{
		// Each disposable child is disposed once and then nulled, so a second dispose call skips
		// it. The two text fields are only dropped.
		if (this.instanceEditor != null)
		{
			this.instanceEditor.dispose();

			this.instanceEditor = null;
		}

		this.structuredResource = null;

		this.nameField = null;

		if (this.templateComboBox != null)
		{
			this.templateComboBox.dispose();

			this.templateComboBox = null;
		}

		this.parameterField = null;

		super.dispose();
	}

	@Override
	public void setEditedResource(NdDevResource resource)
	{
		// A null resource returns after the superclass call and leaves the previous layout and
		// bindings in place.
		super.setEditedResource(resource);

		if (resource == null)
		{
			return;
		}

		// Only structured instance resources can supply diff target info, and a non-null value
		// selects the diff layout.
		NdPromDiffQueryResultsTargetInfo targetInfo = null;

		if (resource instanceof NdDevStructuredInstanceResource)
		{
			targetInfo = ((NdDevStructuredInstanceResource) resource).getDiffQueryResultsTargetInfo();
		}

		// The resource is kept for binding the name and template fields and for populateChildren
		// at the end.
		this.structuredResource = (NdDevStructuredInstanceResource) resource;

		this.instanceEditor.setEditedResource(resource);

		if (targetInfo != null)
		{
			// The containsComponent guards keep repeated calls in diff mode from removing rows
			// that are already gone.
			removeToolbar(getToolbar());

			if (containsComponent(this.fieldsPanel, this.parameterPanel))
			{
				this.fieldsPanel.remove(this.parameterPanel);
			}
			
			if (containsComponent(this.fieldsPanel, this.templatePanel))
			{
				this.fieldsPanel.remove(this.templatePanel);
			}

			// A side of "TARGET1" gives the label suffix "1:". Any other side, including null,
			// gives "2:".
			if ("TARGET1".equals(targetInfo.getTargetSide()))
			{
				this.typeLabel.setText(NdStrings.lookup("Entity") + "1:");
			}
			else
			{
				this.typeLabel.setText(NdStrings.lookup("Entity") + "2:");
			}

			// For example, display name "Order" with version "3" becomes "Order(3)". With a null
			// version the name stays "Order".
			String name = resource.getDisplayName();

			if (targetInfo.getVersion() != null)
			{
				name = name + "(" + targetInfo.getVersion() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			}

			this.nameField.setReadOnly(true);

			this.nameField.setContent(new NdTextContent(name));
		}
		else
		{
			// Rows that an earlier diff view removed are added back at their original positions,
			// so the normal layout is whole again.
			if (!containsComponent(this.fieldsPanel, this.parameterPanel))
			{
				this.fieldsPanel.add(this.parameterPanel, BorderLayout.SOUTH);
			}
			
			if (!containsComponent(this.fieldsPanel, this.templatePanel))
			{
				this.fieldsPanel.add(this.templatePanel, BorderLayout.CENTER);
			}

			this.nameField.setEditedResource(structuredResource);

			this.typeLabel.setText(NdStrings.lookup("InnovatorInstance") + NdLocalizedConstants.getColon()); //$NON-NLS-1$

			this.templateComboBox.setEditedResource(structuredResource);
		}

		// The template combo box is read-only in both layouts.
		this.templateComboBox.setReadOnly(true);

		// Children are populated only when the instance editor reports mode 1.
		if ((this.structuredResource != null) && (this.instanceEditor.getMode() == 1))
		{
			this.structuredResource.populateChildren();
		}
	}

	@Override
	public void focusOnField(NdDevResource resource, NdDevResourceField field, int depth, int rowIndex)
	{
		super.focusOnField(resource, field, depth, rowIndex);

		// After the superclass has handled focus, the header fields are refreshed for the focused
		// resource.
		this.updateForResource(resource);
	}

	/**
	 * Compares by identity and looks only at the direct children of the container, not at nested
	 * panels.
	 */
	private static boolean containsComponent(Container container, Component component)
	{
		boolean contains = false;

		Component[] components = container.getComponents();

		for (int i = 0; i < components.length; i++)
		{
			if (components[i] == component)
			{
				contains = true;

				break;
			}
		}

		return contains;
	}

	private void updateForResource(NdDevResource resource)
	{
		this.instanceEditor.setEditedResource(resource);

		// A template argument value is replaced by its parent, so the parameter field shows the
		// owning element.
		if (resource instanceof NdDevTemplateArgumentValueResource)
		{
			resource = resource.getParentResource();
		}

		// The parameter field binds to an instantiation element directly or to a file resource's
		// element. Any other resource clears it with null.
		if (resource instanceof NdDevInstantiationElementResource)
		{
			this.parameterField.setEditedResource(resource);
		}
		else if (resource instanceof NdDevInnovatorInstanceFileResource)
		{
			this.parameterField.setEditedResource(((NdDevInnovatorInstanceFileResource) resource).getElementResource());
		}
		else
		{
			this.parameterField.setEditedResource(null);
		}

		// Only a structured instance whose sub-instance is external gets a version suffix. An
		// NdRomException leaves version null, so the name is shown without a suffix.
		if (resource.isShowingVisualDiff())
		{
			String version = null;

			if (resource.getWrappedObject() instanceof NdStructuredInstance)
			{
				NdStructuredInstance instance = (NdStructuredInstance) resource.getWrappedObject();

				try
				{
					if (NdPromInstanceUtil.isSubInstanceExternal(instance))
					{
						version = NdPromInstanceUtil.lookupPromItemForSubInstance(instance).getVersionId();
					}
				}
				catch (NdRomException e)
				{
				}
			}

			String name = resource.getDisplayName();

			// The suffix needs a non-null name and a non-empty version. A null or empty name
			// leaves the name field unchanged.
			if ((name != null) && (version != null) && (version.length() > 0))
			{
				name = name + "(" + version + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			}

			if ((name != null) && (name.length() > 0))
			{
				this.nameField.setContent(new NdTextContent(name));
			}
		}
	}

	/**
	 * This editor adds no insert-tag commands.
	 */
	@Override
	protected void addInsertTagCommands(CommandToolBar commandToolBar)
	{
	}

	@Override
	protected void addTableCommands(CommandToolBar commandToolBar)
	{
		// Table commands come entirely from the instance editor.
		this.instanceEditor.addTableCommands(commandToolBar);
	}

	/**
	 * This editor adds no up/down commands.
	 */
	@Override
	protected void addUpDownCommands(CommandToolBar commandToolBar)
	{
	}
}
