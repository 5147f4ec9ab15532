/*
 * Wizard page where the user picks the repository folder an import goes into. initPage builds the
 * body only when the repository root differs from shownRoot: a folder tree narrowed by require
 * filters, plus a disabled path field that follows the tree selection. validatePage demands a
 * selection and stores it for getSelectedFolder. onLeave calls initPage again, so the body is
 * rebuilt only if the root changed. As a resource-event listener, the page refreshes the path when
 * the selected folder is renamed.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.DevResourceTree;
import com.quarilix.devtools.rules.FolderTreePanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceSelectionListener;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.ResourceEvent2;
import com.quarilix.devtools.rules.ResourceEventListener;
import com.quarilix.devtools.wizards.WizardPageBase;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A wizard page for choosing the target folder of an import
 */
public class NdDevProjectResourceImportedLocationPage extends WizardPageBase implements ResourceEventListener {

	/**
	 * Fixed preferred size returned by getPreferredSize.
	 */
	private static final int PAGE_WIDTH = 580;
	private static final int PAGE_HEIGHT = 400;
	/**
	 * Horizontal and vertical gaps of the body's BorderLayout.
	 */
	private static final int SMALL_GAP = 1;
	private static final int LARGE_GAP = 2;

	private NdAdvisorBuilderContext context;
	private FolderTreePanel folderChooser;
	private JLabel folderLabel;
	private JTextField pathField;
	/**
	 * Set only by a successful validatePage; null before that.
	 */
	private NdDevRepositoryFolderResource selectedFolder;
	/**
	 * Display path of the root, captured when the tree is built and used as the prefix for every
	 * non-root selection.
	 */
	private String rootDisplayPath;
	/**
	 * Root the body was last built for. It is null only before the first build, which is also the
	 * only time the resource-event listener is registered.
	 */
	private NdDevRepositoryRootResource shownRoot;

	public NdDevProjectResourceImportedLocationPage(NdAdvisorBuilderContext context, boolean bCanGoBack) {
		super(bCanGoBack);
		this.context = context;
		setTitle(NdStrings.getString("ImportLocationFolder"));
	}

	@Override
	public String getHelpTopic() {
		return NdStrings.getString("ImportLocationFolderPageHeading");
	}

	@Override
	public String getDescription() {
		return NdStrings.getString("ImportLocationFolderPageDescription");
	}

	@Override
	public void onLeave() {
		initPage(null);
	}

	@Override
	public void initPage(Object data) {
		NdDevRepositoryRootResource root = context.getRepositories().getRepositoryRoot();
		// This is an identity comparison, so repeated calls with the same root object keep the
		// existing tree and its selection.
		if (shownRoot != root) {
			JPanel body = getBody();
			body.setLayout(new BorderLayout(SMALL_GAP, LARGE_GAP));
			body.removeAll();
			folderChooser = new FolderTreePanel(context);
			DevResourceTree tree = folderChooser.getResourceTree();
			tree.addRequireFilter(DevResourceTree.repositoryFolderFilter);
			// The system-folder filter is added unless the property is true; the default is false.
			if (!context.getBuilderArgs().getProperties().getBooleanProperty("workspace.showSystemBusinessTermsTemplate", false)) {
				tree.addRequireFilter(DevResourceTree.systemFolderFilter);
			}
			JPanel row = new JPanel(new BorderLayout());
			{
				folderLabel = new JLabel(NdStrings.getString("FolderLabel"));
				row.add(folderLabel, BorderLayout.WEST);
				pathField = new JTextField();
				pathField.setEnabled(false);
				row.add(pathField, BorderLayout.CENTER);
			}
			folderChooser.setNewFolderEnabled(true);
			tree.setSubNodeBuilder(tree.createProjectManagerSubNodeBuilder());
			tree.setRootResource(root);
			// The tree starts with the root selected, and the path field shows the root's display
			// path.
			tree.selectResource(root);
			rootDisplayPath = root.getDisplayPath();
			pathField.setText(rootDisplayPath);
			tree.addResourceSelectionListener(new NdDevResourceSelectionListener() {

				@Override
				public void resourceSelected(ResourceEvent2 re) {
					if ((folderChooser.getSelectedResource() != null) && (re.getResource() != null)) {
						String displayName = folderChooser.getSelectedResource().getDisplayName();
						// A selection whose name equals the root path, ignoring case, is shown as
						// is; any other gets the root path, a slash and its own display path.
						// Example: root path "Repo" and a folder with display path "A/B" show
						// "Repo/A/B".
						if (!displayName.equalsIgnoreCase(rootDisplayPath)) {
							displayName = rootDisplayPath.concat("/" + folderChooser.getSelectedResource().getDisplayPath());
						}
						pathField.setText(displayName);
						pathField.repaint();
					}
				}

			});
			if (shownRoot == null) {
				context.getResourceEvents().addListener(this);
			}
			JPanel panel = new JPanel();
			{
				// The grid has two rows, but only the path row is added.
				panel.setLayout(new GridLayout(2, 1, 0, 5));
				panel.add(row);
			}
			body.add(folderChooser, BorderLayout.CENTER);
			body.add(panel, BorderLayout.SOUTH);
			shownRoot = root;
		}
	}

	@Override
	public boolean validatePage(Object data) {
		// With no selection an error dialog is shown and false keeps the wizard on this page.
		// Otherwise the cast requires the selection to be a repository folder.
		if (folderChooser.getSelectedResource() == null) {
			context.getDialogs().showErrorDialog(this, NdStrings.getString("MustSelectTargetFolderToImport"));
			return false;
		}
		selectedFolder = (NdDevRepositoryFolderResource)folderChooser.getSelectedResource();
		return true;
		}

	public NdDevRepositoryFolderResource getSelectedFolder() {
		return selectedFolder;
	}

	@Override
	public void onNdDevResourceEvent(ResourceEvent re) {
		NdDevResource resource = re.getResource();

		switch (re.getId()) {
			// Only MODIFIED is handled. A rename of the currently selected repository folder
			// refreshes the path and re-notifies the change with this page as source.
			case ResourceEvent.MODIFIED:
				if ((resource instanceof NdDevRepositoryFolderResource)) {
					NdDevResourceField field = re.getField();
					NdDevResource selectedResource = folderChooser.getSelectedResource();
					// Only a name change on the very object currently selected updates the path;
					// the flag event is then fired with this page as source.
					if (selectedResource == resource && (field == NdDevResource.FIELD_NAME)) {
						pathField.setText(rootDisplayPath.concat("/" + resource.getDisplayPath()));
						context.getResourceEvents().fireFlagEvent(this, selectedResource, false);
					}
				}
				break;
		}
	}

    /**
     * The preferred size of the page contents
     * @return the preferred size of the page contents
     */
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(PAGE_WIDTH, PAGE_HEIGHT);
    }

	@Override
	public void showHelp() {
		context.getHelpLauncher().showHelpTopic("ImportWizard");
	}
}
