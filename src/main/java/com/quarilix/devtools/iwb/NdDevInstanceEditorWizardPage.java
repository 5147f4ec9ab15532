package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevVisualInstanceEditorPane;
import com.quarilix.devtools.rules.NdDevVisualInstanceEditorPaneFactory;
import com.quarilix.devtools.wizards.ItemFilter;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.web.NdWebApplicationContainerException;
import com.quarilix.web.NdWebApplicationSessionException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class provides a wizard page for editing an innovator instance.
 */

public class NdDevInstanceEditorWizardPage extends WizardPage implements ActionListener
{
	private final ItemFilter repositoryWizard;
	private final NdAdvisorBuilderContext context;

	private NdDevVisualInstanceEditorPane editorPane;
	private JScrollPane scrollPane;
	private NdDevInnovatorInstanceFileResource resource;
    private JButton testConnectionButton = new JButton( NdStrings.getString( "TestConnectionButtonLabel"));
	
	/**
	 * @param repositoryWizard	the wizard hosting this page
	 * @param context	The global application context	
	 */

	public NdDevInstanceEditorWizardPage(ItemFilter repositoryWizard, NdAdvisorBuilderContext context)
	{
		super();
		
		this.repositoryWizard = repositoryWizard;
		this.context = context;

		JPanel panel = getBody();
		panel.setLayout(new BorderLayout( 5, 5));
				
		// The test-connection button only exists when the hosting wizard is a new-connection
		// wizard.
		if( this.repositoryWizard instanceof NdDevNewRepositoryConnectionWizard )
		{
			JPanel southPanel = new JPanel();
			southPanel.setLayout( new BorderLayout() );
			southPanel.add( testConnectionButton, BorderLayout.EAST );
			panel.add( southPanel, BorderLayout.SOUTH );
			testConnectionButton.addActionListener( this );
		}
	}

	/************************/
	/* Methods from     WizardPage */
	/************************/

	/**
	 * This method is called when the page becomes the wizard page at the current index.
	 * It replaces any previous editor with a new one for the current resource.
	 */

	public void initPage(Object context)
	{
		// Each entry to the page builds a fresh editor. The old scroll pane is removed and its
		// editor disposed first, so only one editor is ever in the body.
		if ( editorPane != null )
		{
			getBody().remove( scrollPane );
			editorPane.disposeEditor();
			editorPane = null;
			scrollPane = null;
		}
		
		// setResource must have been called before the page is shown.
		NdLocation storageLocation = resource.getStorageContainerAbsoluteLocation();
		try
		{
			editorPane = NdDevVisualInstanceEditorPaneFactory.createEditorPane( this.context, resource.getInstantiation(), storageLocation.toString(), true);
			scrollPane = new JScrollPane(editorPane);
			getBody().add( scrollPane, BorderLayout.CENTER );
            
			editorPane.setInstancePath("");
		} 
		catch ( NdWebApplicationContainerException je)
		{
			this.context.getQueryManager().showException(je);
		} 
		catch ( NdWebApplicationSessionException je)
		{
			this.context.getQueryManager().showException(je);
		}
	}
	
	
	/**
	 * Lets the wizard validate this page.
	 */

	public boolean validatePage( Object validationContext ) 
	{
		return repositoryWizard.accept(this);
	}

	
	/**
	 * Enables or disables the browser of the editor pane.
	 * 
	 * @param editable  If true, enables the browser. If false, disables it.
	 */

	public void setEditorEditable(boolean editable)
	{
		editorPane.setBrowserEnabled(editable);
	}

	/**
	 * @return  A new dimension object representing the size of this wizard page.
	 */
	
	public Dimension getPreferredSize() 
	{
		// A new Dimension on each call, so callers cannot change this page's size through the
		// returned object.
		return new Dimension(580, 400);
	}
    
	/**
	 * Set the resource that will be used to get the innovator instance 
	 * to be edited.
	 */
	
	public void setResource(NdDevInnovatorInstanceFileResource resource)
	{
		this.resource = resource;
	}

	/**
	 * Sets the instance path of the editor.
	 */
	
	public void setEditorText(String instance)
	{
        editorPane.setInstancePath(instance);
	}

	public void refreshEditor()
	{
		editorPane.reloadUrl();
	}


	/**
	 * Displays the contents of the context sensitive help page.
	 */
	
	public void showHelp()
	{
		context.getHelpLauncher().showHelpTopic("WorkspaceCreationPlaceHolder");
	}
	
	
	public NdDevInnovatorInstanceFileResource getResource()
	{
		return this.resource;
	}


	public NdAdvisorBuilderContext getContext() 
	{
		return context;
	}


	public void actionPerformed(ActionEvent e)
	{
		// Only the test button is handled; other sources are ignored.
		if ( this.testConnectionButton == e.getSource() )
		{
			testConnection();
		}
	}


	private void testConnection() 
	{
		if( repositoryWizard instanceof NdDevNewRepositoryConnectionWizard )
			((NdDevNewRepositoryConnectionWizard)repositoryWizard).testConnection();
	}

}
