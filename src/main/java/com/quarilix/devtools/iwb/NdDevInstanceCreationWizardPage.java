package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.template.engine.NdDefaultValueException;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.NdRomException;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * This class provides a wizard page for creating an innovator instance from 
 * a template.  It provides a combo box with the templates listed by the wizard.
 */

public class NdDevInstanceCreationWizardPage extends WizardPage 
{
	private NdDevRepositoryAbstractWizard repositoryWizard;
	private NdAdvisorBuilderContext context;

	private NdDevInstanceCreationPanel instancePanel;
	
	/**
	 * @param repositoryWizard
	 * @param context
	 * @param title
	 * @param description
	 * @param defaultName
	 */
	public NdDevInstanceCreationWizardPage (
			NdDevRepositoryAbstractWizard repositoryWizard,
			NdAdvisorBuilderContext context,
			String title,
			String description,
			String defaultName
	) {
		super();
		
		this.repositoryWizard = repositoryWizard;
		this.context = context;


		JPanel panel = getBody();
		panel.setLayout( new BorderLayout() );
		
		// create the instance Creation panel
		instancePanel = new NdDevInstanceCreationPanel( context, title, description, defaultName );
		panel.add( instancePanel, BorderLayout.CENTER );
	}

	
	public NdDevInnovatorInstanceFileResource createInstance(NdAdvisorBuilderContext context, String groupId, String rootFolderId) throws NdRomException, NdTemplateException, NdDefaultValueException
	{
		// This page is the component the panel hands on.
		return instancePanel.createInstance( context, this, groupId, rootFolderId);
	}
	

	/************************/
	/* Methods from     WizardPage */
	/************************/

	public void initPage ( Object context) 
	{
		// Re-entering the page leaves the list untouched, because the panel only fills an empty
		// combo.
		instancePanel.populateTemplates( getTemplates() );
	}
	
	
	/**
	 * Lets the wizard validate this page.
	 */

	public boolean validatePage( Object validationContext ) 
	{
		// Whether this page is complete is decided entirely by the hosting wizard.
		return repositoryWizard.accept(this);
	}

	/**
	 * Displays the contents of the context sensitive help page.
	 */
	
	public void showHelp()
	{
		context.getHelpLauncher().showHelpTopic("WorkspaceCreationWiz");
	}

	/**
	 * @return the templates that the wizard lists for this page.
	 */
	
	protected Object[] getTemplates() 
	{	
		// The wizard supplies the choices. The panel casts each one to String, so they must be
		// Strings.
		return repositoryWizard.listTemplates(this);
	}
}
