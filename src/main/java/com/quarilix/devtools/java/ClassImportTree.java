package com.quarilix.devtools.java;

import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.ui.NdClassNameTextField;
import com.quarilix.devtools.wizards.WizardHost;
import com.quarilix.devtools.wizards.ClassImportView;
import com.quarilix.engines.rules.NdDefClassProviderResource;
import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.engines.rules.NdResourceException;
import com.quarilix.engines.rules.java.NdDefJavaClassProviderResource;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.fields.NdFieldImpl;
import com.quarilix.ui.grids.NdGrid;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * The class import/remove tree panel of the Java class provider wizard.
 */
public class ClassImportTree extends ClasspathTreeBase implements TreeSelectionListener, ClassImportView 
{
	/**
	 * Read once at class load and shared by all labels of every instance.
	 */
	private static final Font labelFont = NdDevFont.getFonts().getDefaultFont();
	private NdDefJavaClassProviderResource classProviderResource;
	private NdJavaClassProviderResourceWizard wizard;
	private JScrollPane treeScrollPane;
	private JTree classTree;

	@Override
	protected NdFieldImpl createEntryField() {
		return new NdClassNameTextField();
	}

	static String errorAddingClassMessage()
	{
		return NdStrings.get("ErrorAddingClass");
	}

	private void showAddError( Exception e )
	{
		showError( errorAddingClassMessage(), e );
	}

	@Override
	protected synchronized boolean insertItem( String pStr, int pIndex )
	{
		boolean result = false;
		if( this.classProviderResource != null )
		{
			try
			{
				// The provider is told first. If it rejects the class, the exception is reported,
				// the list stays unchanged and false is returned.
				this.wizard.addJavaClass( this.classProviderResource, pStr, this );
				result = super.insertItem( pStr, pIndex );
				if( result )
				{
					// Selecting the entered text lets the next typing replace it.
					getEntryField().selectAll();
				}
			}
			catch( IllegalArgumentException e )
			{
				showAddError( e );
			}
			catch( NdResourceException e )
			{
				showAddError( e );
			}
		}
		else
		{
			// Without a provider resource, only the list changes.
			result = super.insertItem( pStr, pIndex );
			if( result )
			{
				getEntryField().selectAll();
			}
		}

		return result;
	}

	/**
	 * Remove one of the class names from our list.
	 * @param pStr The fully qualified class name.
	 * @return True if everything went Ok.
	 */
	@Override
	protected synchronized boolean removeItem( String pStr )
	{
		// Method notifies class provider ressource to remove.
		if( this.classProviderResource != null )
			this.classProviderResource.removeJavaClass( pStr );
		// The list entry is removed even when there is no provider resource.
		return super.removeItem( pStr );
	}

	public ClassImportTree( WizardHost pWizard )
	{
		super();

		// Throws ClassCastException unless the host is an NdJavaClassProviderResourceWizard.
		// refreshTree depends on this wizard being set.
		this.wizard = (NdJavaClassProviderResourceWizard)pWizard;
		setArrowsVisible( false );
		setCaptionText( NdStrings.get("FullyQualifiedClassName") + NdLocalizedConstants.getColon() );

		// Create a sensible layout.
		JPanel sizePanel = new JPanel( new BorderLayout( 5, 0 ) );
		JLabel aLabel = new JLabel( NdStrings.get("JavaClassList") + NdLocalizedConstants.getColon() );
		aLabel.setFont( labelFont );
		sizePanel.add( aLabel, BorderLayout.NORTH );

		this.classTree = new JTree();
		this.classTree.addTreeSelectionListener( this );
		this.classTree.setCellRenderer( new ClassPathTreeCellRenderer(false) );
		this.classTree.setName( "ClassProviderTree" );
		this.treeScrollPane = new JScrollPane( this.classTree );
		this.treeScrollPane.setPreferredSize( new Dimension( 250, 150 ) );
		this.treeScrollPane.setBorder( new BevelBorder( BevelBorder.LOWERED ) );
		// An empty label the size of the remove control pads the east side of the panel.
		JLabel aFixerUpper = new JLabel();
		aFixerUpper.setPreferredSize( getRemoveSize() );
		sizePanel.add( aFixerUpper, BorderLayout.EAST );
		sizePanel.add( this.treeScrollPane, BorderLayout.CENTER );
		NdLabel theLabel = new NdLabel( NdStrings.get("JavaClassImport") + NdLocalizedConstants.getColon() );
		theLabel.setFont( labelFont );
		sizePanel.add( theLabel, BorderLayout.SOUTH );

		add( sizePanel, BorderLayout.NORTH );
	}

	@Override
	public void setValidating(boolean value) {

	}

	@Override
	public void setWizardHost( WizardHost wizardHost )
	{
		this.wizard = (NdJavaClassProviderResourceWizard)wizardHost;
	}

	/**
	 * Set the class provider file resource that this view is showing and
	 * editing.
	 * @param pRep The file resource object of the class provider.
	 */
	@Override
	public synchronized void setClassProviderResource(NdDefClassProviderResource pRep)
	{
		// The tree is rebuilt on every call, so it always reflects the current resource. Throws
		// ClassCastException for a non-Java provider.
		this.classProviderResource = (NdDefJavaClassProviderResource)pRep;
		refreshTree();
	}

	@Override
	public void refreshView()
	{
		// Only the grid is refreshed. The tree is rebuilt only when the resource is set.
		super.refreshGrid();
	}

	// Makes the grid of the superclass publicly accessible.
	@Override
	public NdGrid getGrid()
	{
		NdGrid result = null;
		result = super.getGrid();
		return result;
	}

	/**
	 * Set the class tree model.
	 */
	private void refreshTree()
	{
		// Stays null when the project is not a rules project.
		NdProjectAttributes projectAttributes = null;
		NdPromProject project = this.wizard.getProject();
		if( project instanceof NdPromRulesProject )
			projectAttributes = ((NdPromRulesProject)project).getProjectAttributes();
		DefaultMutableTreeNode classpath = buildClasspathNode( projectAttributes, this.classProviderResource, this.wizard.getBuilderContext(), false );
		DefaultTreeModel classTreeModel = new DefaultTreeModel( classpath, false );
		this.classTree.setModel( classTreeModel );
		TreeSelectionModel treeSelectionModel = this.classTree.getSelectionModel();
		// Single selection is required because valueChanged reads only the last selected node.
		treeSelectionModel.setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
		this.classTree.setSelectionModel( treeSelectionModel );
	}

	/**
	 * Tree selection event has occured. Post the currently selected tree item in
	 * our entry area.
	 * @param e The event.
	 */
	@Override
	public void valueChanged( TreeSelectionEvent e )
	{
		// Clear entry field first in all cases.
		setEntryValue( "" );

		//Returns the last path element of the selection.
		//This method is useful only when the selection model allows a single selection.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)this.classTree.getLastSelectedPathComponent();

		// Only a leaf other than the root is taken as a class node.
		Object rootNode = this.classTree.getModel().getRoot();
		// The root and inner nodes leave the entry field empty. Only leaves are taken as class
		// names.
		if( node != null && node != rootNode && node.isLeaf() )
		{
			String nodeInfo = node.toString();
			if( nodeInfo != null )
				setEntryValue( nodeInfo );
		}
	}

	@Override
	public void onEntryChanged()
	{
		// The selection is cleared so typing is not lost to a selection made earlier.
		getEntryField().clearSelection();
	}
}
