/*
 * Creates and edits question-group resources for an advisor project. applyInterface adds a new,
 * uniquely named group to a folder and announces it. saveGroup runs the editing wizard on a group
 * against the project folder and fires a field event only when the wizard reports success.
 * Exceptions on both paths go to showException instead of propagating.
 */
package com.quarilix.devtools.aai;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdSrlInterfaceManagerBase;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;

public class NdSrlInterfaceManager extends NdSrlInterfaceManagerBase
{


	public NdSrlInterfaceManager( NdAdvisorBuilderContext context)
	{
		super( context);
	}

	/**
	 * Returns the wizard's result, or false when it throws.
	 */
	public boolean runInterfaceWizard( NdDevResource parentFolder, NdDevProjectResource project,
		NdDevAAIQuestionGroupResource group)
	{
		boolean done = false;
		try
		{
			NdSrlInterfaceWizard wizard = new NdSrlInterfaceWizard( this);
			done = wizard.editQuestionGroups( parentFolder, project, group);
		}
		catch( Exception exception)
		{
			showException( exception);
		}
		return done;
	}

	@Override
	public void applyInterface( NdDevResource parentFolder)
	{
		try
		{
			NdDevResource resource =
				getResourceManager2().createResource( NdDevAAIQuestionGroupResource.class);
			parentFolder.addResource( resource);
			// The resource is named only after it has been added to parentFolder, and that folder
			// is passed to the name generator.
			String name = getNameManager().generateNewUniqueName( resource, parentFolder).toString();
			resource.setName( name);
			getResourceChannel().fireFlagEvent( this, resource, false);
			if( parentFolder instanceof NdDevProjectFolderResource)
				getEditChannel().notifyFieldChanged( this, resource, NdDevResource.FIELD_NAME, null,
					true);
		}
		catch( Exception exception)
		{
			showException( exception);
		}
	}
	public void saveGroup(NdDevAAIQuestionGroupResource grp){
		NdDevProjectResource project = this.getProjectResource();
		NdDevResource parent = project.getProjectFolderResource();
		// Only a successful wizard run fires the field event; otherwise listeners are not told
		// about the group.
		if( runInterfaceWizard( parent, project, grp))
			getResourceChannel().fireFieldEvent( this, grp, null, null, null);
		
	}
}
