/*
 * Hosts an NdDevFlowEditor in the centre of the content panel and keeps it in step with the edited
 * resource. setEditedResource hands the resource to the flow editor and disposes its canvas when
 * the resource is null. Resource events that rename that same resource are passed to the flow
 * editor as a text edit. The panel listens for resource events from construction until dispose,
 * and its read-only state sets the flow editor's editability.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.ResourceEventListener;
import com.quarilix.objects.dotnet.NdDotNETLib;

import javax.swing.SwingUtilities;

public class NdDevRuleflowGraphicalPanel extends NdDevBlockResourceEditor implements ResourceEventListener
{
	private NdDevResource resource;
	private NdDevFlowEditor flowEditor;

	public NdDevRuleflowGraphicalPanel(NdAdvisorBuilderContext context, int mode)
	{
		super(context);
		this.flowEditor = new NdDevFlowEditor(context, mode);
		getContentPanel().add(this.flowEditor, "Center");

		getContext().getResourceEvents().addListener(this);
	}

	@Override
	public void dispose()
	{
		getResourceEventChannel().removeListener(this);
		super.dispose();
	}

	@Override
	protected void afterTabChange()
	{
		if ((NdDotNETLib.isDotNETSupportEnabled()) && (getContentComponent() == getPreviousComponent()))
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					NdDevRuleflowGraphicalPanel.this.revalidate();
					NdDevRuleflowGraphicalPanel.this.repaint();
				}
			});
		}
	}

	@Override
	public void onNdDevResourceEvent(ResourceEvent event)
	{
		// Only name modifications are applied, and only for the resource currently shown; the
		// identity check ignores renames of any other resource.
		if ((event.getId() == ResourceEvent.MODIFIED) && (event.getField() == NdDevResource.FIELD_NAME))
		{
			NdDevResource resource = event.getResource();
			if (resource == this.resource)
			{
				this.flowEditor.applyTextEdit(resource.getName());
			}
		}
	}

	@Override
	public void setEditedResource(NdDevResource resource)
	{
		super.setEditedResource(resource);
		this.resource = resource;
		this.flowEditor.setResource(this.resource);
		if (this.resource == null)
		{
			this.flowEditor.disposeCanvas();
		}
	}

	@Override
	protected void addTemplateCommands(CommandToolBar toolbar)
	{
	}

	@Override
	protected void addTableCommands(CommandToolBar toolbar)
	{
		this.flowEditor.addToolbarCommands(toolbar);
	}

	@Override
	public void setReadOnly(boolean readOnly)
	{
		super.setReadOnly(readOnly);
		// Editability is the inverse of the read-only flag, so read-only true makes the flow
		// editor non-editable.
		this.flowEditor.setEditable(!readOnly);
	}

}
