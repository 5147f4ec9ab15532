/*
 * Builds and runs a modal dialog for releasing the current project into a repository folder. The
 * user picks a target folder in a filtered folder tree and sets a project name, comments, a filter
 * resource, and the check-in and flatten options. Tree selection, tree node changes and the
 * initial root selection all pass through selectTargetFolder, which keeps targetFolder and the
 * read-only folder field in step and refreshes the OK button. OK runs validateAndConfirm, which
 * builds releasePath and either warns and stays open or hides the dialog; Cancel and window
 * closing clear the results and dispose it. A caller constructs the dialog, calls
 * showReleaseDialog, which blocks because the dialog is modal, and then reads isConfirmed and the
 * getters.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.DialogHelper;
import com.quarilix.devtools.dialogs.SizedDialog;
import com.quarilix.devtools.rules.DevResourceNode2;
import com.quarilix.devtools.rules.DevResourceTree;
import com.quarilix.devtools.rules.FolderTreePanel;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceFilter;
import com.quarilix.devtools.rules.NdDevResourceSelectionListener;
import com.quarilix.devtools.rules.ResourceEvent2;
import com.quarilix.devtools.ui.LabeledControl;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

public class NdDevReleaseProjectDialog extends SizedDialog
{
	/**
	 * Set as the component name of the flatten option panel so that code holding flattenPanels can
	 * find it by name.
	 */
	public static final String PANEL_NAME_FLATTEN_PROJECT = "FLATTEN_PROJECT_PANEL_NAME";
	protected NdAdvisorBuilderContext builderContext = null;
	protected JTextField folderField = null;
	protected JLabel folderLabel = null;
	protected JLabel projectNameLabel = null;
	protected JLabel filterLabel = null;
	protected JLabel commentsLabel = null;
	protected JTextField projectNameField = null;
	protected JTextArea commentsArea = null;
	protected JButton okButton;
	protected JButton cancelButton;
	protected JButton helpButton;
	protected JTextField filterField = null;
	protected NdDevResource filterResource = null;
	protected boolean confirmed = false;
	private FolderTreePanel projectTree;
	private JCheckBox checkInCheckBox;
	private JCheckBox flattenCheckBox;
	/**
	 * Absolute location of the released project, set only by a successful validateAndConfirm and
	 * cleared by cancel.
	 */
	private String releasePath;
	private NdDevResource targetFolder;
	/**
	 * Storage container locations of every project folder, filled once by collectExistingLocations
	 * during construction.
	 */
	private Vector existingLocations = new Vector();
	private Dimension buttonPanelSize;
	/**
	 * Records each flatten panel createMainPanel builds; it must be created before createMainPanel
	 * runs.
	 */
	protected ArrayList flattenPanels = null;

	public NdDevReleaseProjectDialog( NdAdvisorBuilderContext context )
	{
		// The final argument makes the dialog modal, so show() in showReleaseDialog returns only
		// after hide or dispose.
		super( context.getMainFrame(), NdStrings.getString( "ReleaseProject" ), true );
		builderContext = context;
		flattenPanels = new ArrayList();
		JPanel instructionsPanel = createInstructionsPanel( NdStrings.getString( "ReleaseProjectInstructions" ) );
		projectTree = new FolderTreePanel( builderContext );
		projectTree.setNewFolderEnabled( true );
		DevResourceTree treeView = projectTree.getResourceTree();
		
		//	Display only storage folders that are not project directories, not released and not read-only
		treeView.addHideFilter( new UnreleasedFolderFilter( builderContext.getProjectManager().getProjectResource() ) );
		treeView.addRequireFilter( DevResourceTree.storageContainerFilter );
		
		//	Remove Business Terms template from the target repository selection
		if ( ! builderContext.getProperties().getBooleanProperty( "workspace.showSystemBusinessTermsTemplate", false ) ) {
			treeView.addRequireFilter( DevResourceTree.systemFolderFilter );
		}

		// Add listener for target node selection
		treeView.addResourceSelectionListener( new NdDevResourceSelectionListener()
		{
			public void resourceSelected( ResourceEvent2 evt )
			{
				selectTargetFolder( evt.getResource() );
			}
		} );

		// createMainPanel must run before createButtonPanel creates okButton, yet no text is set
		// on the name field here, so its listener does not call updateOkButton before okButton
		// exists.
		JPanel mainPanel = createMainPanel();
		JPanel bottomPanel = new JPanel( new BorderLayout() );
		bottomPanel.add( mainPanel, BorderLayout.NORTH );
		JPanel checkInPanel = new JPanel( new BorderLayout( 2, 2 ) );
		checkInCheckBox = new JCheckBox( NdStrings.getString( "CheckInReleasedProject" ) );
		// Check-in is on by default; isCheckInReleased reports this box's state.
		checkInCheckBox.setSelected( true );
		checkInPanel.add( checkInCheckBox, BorderLayout.WEST );
		bottomPanel.add( checkInPanel, BorderLayout.CENTER );

		JPanel topPanel = new JPanel( new BorderLayout( 0, 10 ) );
		topPanel.add( projectTree, BorderLayout.CENTER );
		topPanel.add( bottomPanel, BorderLayout.SOUTH );
		topPanel.setBorder( new EmptyBorder( 0, 10, 5, 10 ) );

		JPanel buttonPanel = createButtonPanel( NdStrings.getString( "Save" ), builderContext );
		getContentPane().setLayout( new BorderLayout( 0, 10 ) );		
		getContentPane().add( instructionsPanel, BorderLayout.NORTH );
		getContentPane().add( topPanel, BorderLayout.CENTER );
		getContentPane().add( buttonPanel, BorderLayout.SOUTH );

		collectExistingLocations();
		// Cancels the release for a window-closing event
		addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent evt )
			{
				confirmed = false;
				cancel();
			}
		} );

		// Fixed initial size of 470 by 542; showReleaseDialog centres the dialog again using this
		// size.
		setSize( new Dimension( 470, 542 ) );
		setLocationRelativeTo( builderContext.getMainFrame() );
	}
	public void showReleaseDialog()
	{
	
		NdDevProjectResource projRes = builderContext.getProjectManager().getProjectResource();

		// Initialize the target tree
		NdDevRepositoryRootResource rootResource = builderContext.getRepositories().getRootResource();
		DevResourceTree treeView = projectTree.getResourceTree();
		// The sub-node builder and root are set here rather than in the constructor, so the tree
		// holds content only once the dialog is about to be shown.
		treeView.setSubNodeBuilder( treeView.createProjectManagerSubNodeBuilder() );
		treeView.setRootResource( rootResource );
		treeView.selectResource( rootResource );
		// Selecting the root makes targetFolder non-null and the folder field "/", which
		// validateAndConfirm relies on if OK is pressed without another selection.
		selectTargetFolder( rootResource );

		// Select the folder of a changed tree node as target
		treeView.getModel().addTreeModelListener( new TreeModelListener()
		{
			public void treeNodesInserted( TreeModelEvent event )
			{
			}
			public void treeNodesRemoved( TreeModelEvent event )
			{
			}
			public void treeStructureChanged( TreeModelEvent event )
			{
			}
			public void treeNodesChanged( TreeModelEvent event )
			{
				// Takes the first changed child under the event's parent path, for example a
				// folder just renamed through the new-folder action, and makes it the target.
				DevResourceNode2 parentNode = (DevResourceNode2) event.getTreePath().getLastPathComponent();
				DevResourceNode2 newNode = (DevResourceNode2) parentNode.getChildAt( event.getChildIndices()[0] );
				selectTargetFolder( newNode.getResource() );
			}
		} );

		

		// Default entries for project name and comments
		projectNameField.setText( projRes.getName() + NdStrings.getString( "ReleaseSuffix" ) );
		commentsArea.setText( NdStrings.getFormattedString( "ReleaseProjectComments", projRes.getName() ) );
		// A filter already active in the builder context is preselected; with none, the filter
		// field stays empty and getFilterResource2 returns null until the user picks one.
		filterResource = builderContext.getFilters().getFilterResource();

		if( filterResource != null )
			filterField.setText( "/" + filterResource.getDisplayPath() );
		Dimension size = getSize();
		Rectangle bounds = builderContext.getMainFrame().getBounds();
		// Centres the dialog on the main frame, for example a frame at x 100 and 1270 wide gives x
		// = 100 + (1270 - 470) / 2 = 500.
		setLocation( bounds.x + ( bounds.width - size.width ) / 2, bounds.y + ( bounds.height - size.height ) / 2 );

		show();
	}
	protected JPanel createInstructionsPanel( String instructions )
	{
		// Text label with instructions
		JLabel label = new JLabel( instructions );
		LabeledControl labelPanel = new LabeledControl( label );
		labelPanel.setBorder( new EmptyBorder( 0, 5, 0, 5 ) );
		// Panel for instructions and a line below them
		JPanel instructionPanel = new JPanel( new BorderLayout( 0, 5 ) );
		instructionPanel.setBorder( new EmptyBorder( 5, 5, 0, 5 ) );
		instructionPanel.add( labelPanel, BorderLayout.CENTER );
		// The spacer draws a thin etched line under the instructions.
		instructionPanel.add( NdDevPromoteProjectDialog.createSpacerPanel( 2 ), BorderLayout.SOUTH );

		return instructionPanel;
	}
	protected JPanel createFolderPanel()
	{
		JPanel folderPanel = new JPanel( new BorderLayout( 5, 0 ) );
		folderLabel = new JLabel( NdStrings.getString( "Folder" ) + NdLocalizedConstants.getColon() );
		folderField = new JTextField();
		// Starts at "/", the text selectTargetFolder shows for the repository root.
		folderField.setText( "/" );
		folderField.setEditable( false );

		folderPanel.add( folderLabel, BorderLayout.WEST );
		folderPanel.add( folderField, BorderLayout.CENTER );

		return folderPanel;
	}
	protected String getFlattenLabel()
	{
		// Overridable so a subclass can change the flatten check box text.
		return NdStrings.getString( "FlattenUnreleasedSubprojects" );
	}
	protected JPanel createMainPanel()
	{
		JPanel folderPanel = createFolderPanel();

		JPanel projectNamePanel = new JPanel( new BorderLayout( 5, 0 ) );
		projectNameLabel = new JLabel( NdStrings.getString( "ProjectName" ) + NdLocalizedConstants.getColon() );
		projectNameField = new JTextField();
		// Enable the OK button only while a project name is entered
		projectNameField.getDocument().addDocumentListener( new DocumentListener()
		{
			// Forwards to the dialog's own updateOkButton, so every insert, remove or attribute
			// change in the name field re-evaluates the OK button.
			private void updateOkButton()
			{
				NdDevReleaseProjectDialog.this.updateOkButton();
			}

			public void insertUpdate( DocumentEvent e )
			{
				updateOkButton();
			}

			public void removeUpdate( DocumentEvent e )
			{
				updateOkButton();
			}

			public void changedUpdate( DocumentEvent e )
			{
				updateOkButton();
			}
		} );
		projectNamePanel.add( projectNameLabel, BorderLayout.WEST );
		projectNamePanel.add( projectNameField, BorderLayout.CENTER );

		JPanel filterPanel = new JPanel( new BorderLayout( 5, 0 ) );
		filterResource = null;
		filterField = new JTextField();
		filterField.setEditable( false );
		
		JButton selectFilterButton = new JButton( NdStrings.getString( "SelectButtonLabel" ) );
		selectFilterButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt )
			{
				// Opens a modal folder picker in filter mode; cancelling it keeps the previous
				// filter text and resource.
				NdDevSelectParentLocDialog parentLocDlg = new NdDevSelectParentLocDialog( builderContext, null, NdDevSelectParentLocDialog.modeFilter, false );
				parentLocDlg.setLocationRelativeTo( NdDevReleaseProjectDialog.this );
				parentLocDlg.show();
				if( parentLocDlg.isCancelled() )
					return;
				filterField.setText( parentLocDlg.getSelectedDisplayPath() );
				filterResource = parentLocDlg.getTreeSelection();
			}
		} );
		filterLabel = new JLabel( NdStrings.getString( "Filter" ) );
		filterPanel.add( filterLabel, BorderLayout.WEST );
		filterPanel.add( filterField, BorderLayout.CENTER );
		filterPanel.add( selectFilterButton, BorderLayout.EAST );

		JPanel commentsPanel = new JPanel( new BorderLayout( 5, 0 ) );
		commentsLabel = new JLabel( NdStrings.getString( "Comments" ) + NdLocalizedConstants.getColon() );
		commentsPanel.add( commentsLabel, BorderLayout.WEST );
		commentsLabel.setVerticalAlignment( SwingConstants.TOP );

		// Four visible rows with wrapping; the area is created even when isCommentsVisible is
		// false, so getComments still works.
		commentsArea = new JTextArea( 4, 0 );
		commentsArea.setLineWrap( true );
		commentsPanel.add( new JScrollPane( commentsArea ), BorderLayout.CENTER );
		
		JPanel flattenPanel = new JPanel( new BorderLayout( 5, 0 ) );
		flattenPanel.setName( PANEL_NAME_FLATTEN_PROJECT );
		flattenCheckBox = new JCheckBox( getFlattenLabel() );
		flattenCheckBox.setSelected( false );
		flattenPanel.add( flattenCheckBox, BorderLayout.WEST );
		// Only this panel is added here; a subclass that calls the method again would add another.
		flattenPanels.add(flattenPanel);

		// Each level below puts the previous stack in NORTH and the next row in CENTER, giving
		// rows in the order folder, project name, filter, comments and flatten.
		JPanel mainPanel = new JPanel( new BorderLayout( 0, 5 ) );
		mainPanel.add( folderPanel, BorderLayout.CENTER );
		JPanel innerPanel = new JPanel( new BorderLayout( 0, 5 ) );
		innerPanel.add( mainPanel, BorderLayout.NORTH );
		innerPanel.add( projectNamePanel, BorderLayout.CENTER );
		JPanel innerPanelLevel2 = new JPanel( new BorderLayout( 0, 5 ) );
		innerPanelLevel2.add( innerPanel, BorderLayout.NORTH );
		innerPanelLevel2.add( filterPanel, BorderLayout.CENTER );
		JPanel innerPanelLevel3 = new JPanel( new BorderLayout( 0, 5 ) );
		innerPanelLevel3.add( innerPanelLevel2, BorderLayout.NORTH );
		if( isCommentsVisible() )
		{
			innerPanelLevel3.add( commentsPanel, BorderLayout.CENTER );
		}
		JPanel innerPanelLevel4 = new JPanel( new BorderLayout( 0, 5 ) );
		innerPanelLevel4.add( innerPanelLevel3, BorderLayout.NORTH );
		innerPanelLevel4.add( flattenPanel, BorderLayout.CENTER );
		mainPanel = new JPanel( new BorderLayout( 0, 5 ) );
		mainPanel.add( innerPanelLevel4, BorderLayout.NORTH );
		// Labels must exist before this runs; commentsLabel is aligned even when the comments row
		// is hidden.
		alignLabelWidths();

		return mainPanel;
	}
	protected void alignLabelWidths()
	{
		NdUtil.makeComponentsSameWidth( new Component[] {folderLabel, filterLabel, commentsLabel, projectNameLabel} );
	}
	protected JPanel createButtonPanel( String okButtonLabel, final NdAdvisorBuilderContext mainContext )
	{
		okButton = new JButton( okButtonLabel );
		okButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt )
			{
				confirmed = true;
				confirm();
			}
		} );

		cancelButton = new JButton( NdStrings.getString( "Cancel" ) );
		cancelButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt )
			{
				confirmed = false;
				cancel();
			}
		} );

		// Gives OK and Cancel one common width before their preferred widths feed buttonPanelSize.
		NdUtil.makeComponentsSameWidth( new JButton[] {okButton, cancelButton} );
		final DialogHelper.NdDialogHelpButtonContainer helpButtonContainer = DialogHelper.createHelpButton();
		helpButton = helpButtonContainer.getHelpButton();
		helpButton.setPreferredSize(new Dimension(28, 28));
		helpButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt )
			{
				// Lets the base dialog recompute its size before help opens.
				updateSize();
				openHelp();
			}
		} );
		// Panel with help, OK and Cancel buttons at the bottom of the dialog
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout( new NdBoxLayout( buttonPanel, BoxLayout.X_AXIS ) );
		buttonPanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
		buttonPanel.add( Box.createHorizontalStrut( 5 ) );
		buttonPanel.add( helpButtonContainer );
		buttonPanel.add( Box.createHorizontalGlue() );
		buttonPanel.add( Box.createHorizontalStrut( 5 ) );
		buttonPanel.add( okButton );
		buttonPanel.add( Box.createHorizontalStrut( 5 ) );
		buttonPanel.add( cancelButton );
		buttonPanel.add( Box.createHorizontalStrut( 5 ) );
		Dimension helpPanelSize = helpButton.getPreferredSize();
		// Width is the sum of the help, OK and Cancel preferred widths and height is the help
		// button's, for example 28 + 80 + 80 gives 188 by 28 with a 28-pixel help button and
		// 80-pixel buttons.
		buttonPanelSize = new Dimension( helpPanelSize.width + cancelButton.getPreferredSize().width + okButton.getPreferredSize().width, helpPanelSize.height );
		return buttonPanel;
	}
	@Override
	protected Dimension computeSize()
	{
		// Stays null until createButtonPanel has run.
		return buttonPanelSize;
	}
	public String getReleasePath()
	{
		return releasePath;
	}
	public NdDevResource getTargetFolder()
	{
		return targetFolder;
	}
	public String getProjectName()
	{
		// The name is trimmed, so surrounding spaces never reach releasePath.
		return projectNameField.getText().trim();
	}
	public String getComments()
	{
		return commentsArea.getText().trim();
	}
	public boolean isCheckInReleased()
	{
		return checkInCheckBox.isSelected();
	}
	public boolean isFlattenSelected()
	{
		return flattenCheckBox.isSelected();
	}
	public NdDevResource getFilterResource2()
	{
		// Either the filter preselected from the builder context, one chosen with the Select
		// button, or null.
		return filterResource;
	}
	public boolean isConfirmed()
	{
		// True once OK has been pressed even if validation then kept the dialog open; Cancel or
		// closing the window sets it back to false.
		return confirmed;
	}
	protected void confirm()
	{
		validateAndConfirm();
	}
	protected void cancel()
	{
		// Clearing both results lets callers tell a cancelled dialog from a confirmed one by a
		// null release path or target.
		releasePath = null;
		targetFolder = null;
		dispose();
	}
	private boolean repositoryEntryExists( final String location )
	{
		try
		{
			// Lookups always start at the repository root, so location must be absolute.
			final NdRomDirectory root = (NdRomDirectory) builderContext.getRepositories().getRootResource().getWrappedObject();
			return root.lookupEntry( NdLocationFactory.createLocation( location ) ) != null;
		}
		catch( NdRomException e )
		{
			// A lookup error counts as no existing entry, so validation goes on to hide the
			// dialog.
			return false;
		}
	}

	private void collectExistingLocations()
	{
		NdDevProjectFolderResource[] folders = builderContext.getProjectManager().getProjectResource().getAllProjectFolderResources();
		
		for( int i = 0; i < folders.length; i++ ) 
		{
			existingLocations.addElement( folders[i].getStorageContainerAbsoluteLocation() );
		}
	}
	
	/**
	 * Compares storage container locations with equals, so a resource matches when its location
	 * equals that of any project folder.
	 */
	private boolean isExistingLocation( NdDevResource resource )
	{
		for( int i = 0; i < existingLocations.size(); i++ )
		{
			if( existingLocations.elementAt( i ).equals( resource.getStorageContainerAbsoluteLocation() ) )
				return true;
		}
		
		return false;
	}
	
	private void validateAndConfirm()
	{
		// targetFolder must have been set, which showReleaseDialog does by selecting the root.
		String targetPath = targetFolder.getAbsoluteLocation().toString();
		
		// Ensures exactly one separator, for example "/projects" and name "Rel1" give
		// "/projects/Rel1", while a root location of "/" gives "/Rel1".
		if( !targetPath.endsWith( "/" ) )
			targetPath += "/";
		// Uses the trimmed text that getProjectName returns.
		releasePath = targetPath + getProjectName();
		// Versioned items may not be overwritten
		
		if( builderContext.getVersioning().isVersioningEnabled() && !builderContext.getVersioning().isVersionedPath( releasePath ) )
		{
			builderContext.getDialogs().showWarningDialog( builderContext.getMainFrame(), NdStrings.getString( "VersionedItemsMayNotBeOverwritten" ) );
			return;
		}
		// A name already taken at releasePath keeps the dialog open with a warning so the user can
		// choose another.
		if( repositoryEntryExists( releasePath ) )
		{
			builderContext.getDialogs().showWarningDialog( builderContext.getMainFrame(), NdStrings.getString( "ProjectNameInUse" ) );
			return;
		}
		// hide rather than dispose keeps the fields readable for the caller after the modal show
		// returns.
		hide();
	}
	final void selectTargetFolder( NdDevResource res )
	{
		// A null resource leaves the previous target and folder text unchanged but still refreshes
		// the OK button.
		if( res != null )
		{
			folderField.setText( "/" );
			// The root shows as "/" alone; any other folder shows as "/" plus its display path,
			// for example "/Shared/Lib".
			if( res != builderContext.getRepositories().getRootResource() )
				folderField.setText( folderField.getText() + res.getDisplayPath() );
			targetFolder = res;
		}
		updateOkButton();
	}
	protected boolean isProjectNameEntered()
	{
		// Counts the raw text including spaces, whereas getProjectName trims.
		return projectNameField.getText().length() > 0;
	}
	protected void updateOkButton()
	{
		// Needs okButton to exist, so createButtonPanel must have run before any selection or name
		// change.
		okButton.setEnabled( isProjectNameEntered() );
	}
	protected void openHelp()
	{
		builderContext.getHelpLauncher().showHelp( "ProjectRelease" );
	}
	// Allows only repository folders that are not project directories, not released and not read-only
	private static class UnreleasedFolderFilter implements NdDevResourceFilter
	{
		/**
		 * All directories of the current project; stays null if reading them failed, and the loop
		 * below then skips the directory check.
		 */
		NdPromDirectory[] directories;

		UnreleasedFolderFilter( NdDevProjectResource rootResource )
		{
			NdPromProject proj = rootResource.getPromProject();
			try
			{
				directories = proj.getAllDirectories();
			}
			catch( NdRomException e )
			{
				// The failure is reported to the user and the filter is still built, so the tree
				// opens with only the released and read-only checks.
				rootResource.getResourceManager().getBuilderContext().getQueryManager().showException( e );
			}
		}

		public boolean isResourceAllowed( NdDevResource resource )
		{
			// Resources other than repository folders are always rejected.
			if( resource instanceof NdDevRepositoryFolderResource )
			{
				NdRomVersioningDirectory dir = ( (NdDevRepositoryFolderResource) resource ).getDirectory();
				for( int i = 0; directories != null && i < directories.length; i++ )
				{
					// A folder whose location equals that of any project directory is rejected
					// first.
					if( dir.getLocation().equals( directories[i].getLocation() ) )
						return false;
				}

				if( resource.isReleased() )
					return false;
				return !resource.isReadOnlyInVersioningSystem();
			}
			return false;
		}
	}
	public static JPanel createSpacerPanel( int height )
	{
		JPanel panel = new JPanel();
		// With a minimum width of 0 and a preferred height of height, the panel stretches across
		// its BorderLayout row as a thin etched line.
		panel.setBorder( BorderFactory.createEtchedBorder() );
		panel.setMinimumSize( new Dimension( 0, 0 ) );
		panel.setPreferredSize( new Dimension( 0, height ) );
		return panel;
	}
	public boolean isCommentsVisible()
	{
		// Subclasses can return false to leave the comments row out of the layout.
		return true;
	}
}
