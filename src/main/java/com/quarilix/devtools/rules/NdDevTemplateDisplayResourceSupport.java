/*
 * Builds two editing panels for a template display resource: an optional table of parameter
 * resources and a text area bound to the template field. The constructor creates both widgets and
 * wraps each in a titled panel. setEditedResource then points both at the same resource, and
 * addPanelsTo adds the parameters panel followed by the display panel to a caller's panel.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import javax.swing.JPanel;

public class NdDevTemplateDisplayResourceSupport extends NdDevResourceEditorAdapter
{
	private NdDevEditorResourceTable parameterTable = null;
	private JPanel parametersPanel;

	private JPanel displayPanel;
	private ResourceTextArea displayTable;

	public NdDevTemplateDisplayResourceSupport(NdAdvisorBuilderContext context)
	{
		super(context);

		// A subclass may override createParameterTable to return null. In that case no parameters
		// panel is built, and getParametersPanel returns null.
		parameterTable = createParameterTable();
		if (parameterTable != null)
		{
			parametersPanel = createTitledPanel(NdStrings.get("IParameters"), parameterTable);
		}

		displayTable = createDisplayTable();
		displayTable.setResourceField2(NdDevTemplateResource.TEMPLATE_FIELD);
		displayPanel = createTitledPanel(NdStrings.get("DisplaySection"), createTextAreaScrollPane(displayTable));
	}

	public void dispose()
	{
		super.dispose();
	}

	protected NdDevEditorResourceTable createParameterTable()
	{
		return new ParameterResourceTable(getContext());
	}

	public void setEditedResource(NdDevResource editedResource)
	{
		super.setEditedResource(editedResource);

		// A null resource reaches only the superclass, so the parameter and display tables keep
		// whatever resource they showed before.
		if (editedResource == null)
		{
			return;
		}

		if (this.parameterTable != null)
		{
			this.parameterTable.setEditedResource(editedResource);
		}
		this.displayTable.setEditedResource(editedResource);
	}

	protected NdDevEditorResourceTable getParameterTable()
	{
		return parameterTable;
	}

	public JPanel addPanelsTo(JPanel panel)
	{
		panel.add(getParametersPanel());
		panel.add(getDisplayPanel());

		return panel;
	}

	public JPanel getParametersPanel()
	{
		return parametersPanel;
	}

	public JPanel getDisplayPanel()
	{
		return displayPanel;
	}

	protected ResourceTextArea createDisplayTable()
	{
		ResourceTextArea table = new ResourceTextArea(getContext());
		// enable or disable the individual tag kinds offered in the display text
		table.setTagFlag(13, true);
		table.setTagFlag(8, true);
		table.setTagFlag(9, true);
		table.setTagFlag(10, false);
		table.setTagFlag(2, true);
		table.setTagFlag(14, true);
		table.setTagFlag(7, false);
		table.setTagFlag(12, false);
		table.setTagFlag(4, false);
		table.setTagFlag(5, false);
		table.setTagFlag(6, false);
		return table;
	}

	/**
	 * Parameter table whose allowed resource class is NdDevInnovatorParameterResource.
	 */
	private static class ParameterResourceTable extends NdDevEditorResourceTable
	{
		private static final Class[] ALLOWED_CLASSES = new Class[]{NdDevInnovatorParameterResource.class};

		ParameterResourceTable(NdAdvisorBuilderContext context)
		{
			super(context);
		}

		public Class[] getAllowedResourceClasses()
		{
			return ALLOWED_CLASSES;
		}

		protected boolean isResourceAllowed(NdDevResource resource)
		{
			if (resource instanceof NdDevInnovatorParameterResource)
			{
				NdDevInnovatorParameterResource pr = (NdDevInnovatorParameterResource) resource;
				String s = pr.getNameContent().toString();
				// A parameter named exactly __ENTITY_PROPERTIES__VH__ is kept out of the table.
				// Every other resource goes on to the superclass check.
				if (s.equals("__ENTITY_PROPERTIES__VH__"))
					return false;
			}
			return super.isResourceAllowed(resource);
		}
	}
}
