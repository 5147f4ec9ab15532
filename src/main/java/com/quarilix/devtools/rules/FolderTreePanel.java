/*
 * A Swing panel that shows the repository resource tree and lets the user create a subfolder under
 * the folder nearest to the current selection. Selection events from the tree feed
 * updateSelection, which records the nearest folder node in NewFolderAction and enables the New
 * Folder button. The button, the description area and the detail panel are added only on request,
 * and each setter adds or removes its component and then revalidates the layout. Clicking the
 * button asks for a name, checks it in the dialog, adds the folder inside a workspace modify
 * operation on the host thread, and then refreshes the tree on the Swing thread and selects the
 * new folder.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.FolderNameDialog;
import com.quarilix.devtools.iwb.NdDevProjectCommands;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdWorkspaceEntry;
import com.quarilix.repository.base.NdWorkspaceModifyOperation;
import com.quarilix.repository.base.NdWorkspaceOperationManager;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromWorkspaceModifyOperation;
import com.quarilix.template.repository.NdPromWorkspaceOperationManager;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

public class FolderTreePanel extends NdDevJPanel implements NdDevResourceSelectionListener {

	/**
	 * A fixed 5-pixel border on all sides, returned by getInsets in place of any border-derived
	 * insets.
	 */
	private static final Insets INSETS = new Insets(5, 5, 5, 5);

	/**
	 * Lower bounds applied by getPreferredSize; the layout may ask for more, never less.
	 */
	private static final int MIN_WIDTH = 400;
	private static final int MIN_HEIGHT = 480;

	private DevResourceTree resourceTree;
	private JPanel southPanel;
	private JPanel detailPanel;
	/**
	 * Stays null until setNewFolderEnabled(true) first builds it, so code that touches it must
	 * check for null.
	 */
	private JButton newFolderButton;
	/**
	 * Created eagerly, unlike the button, so updateSelection can always record the selected folder
	 * even before the button exists.
	 */
	private NewFolderAction newFolderAction;
	private JTextArea descriptionArea;
	private JPanel newFolderPanel;

	public FolderTreePanel(NdAdvisorBuilderContext context) {
		super(context);
		setLayout(new BorderLayout(0, 5));

		Color color = RuleResourceBase.controlColor;

		newFolderButton = null;
		newFolderAction = new NewFolderAction();
		newFolderPanel = null;

		// The panel registers itself as the tree's selection listener, so each added selection
		// passes through resourceSelected.
		resourceTree = new DevResourceTree(getContext());
		resourceTree.setVisibleRowCount(10);
		resourceTree.addResourceSelectionListener(this);

		southPanel = new JPanel(new BorderLayout(5, 5));

		add(new JScrollPane(resourceTree), BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);

		setBackground(color);
	}

	public NdDevResource getSelectedResource() {
		return resourceTree.getSelectedResource();
	}

	public void setSelectedResource(NdDevResource selectedResource) {
		resourceTree.selectResource(selectedResource);
	}

	/**
	 * Returns null when nothing is selected; otherwise the selected resource's name content.
	 */
	public NdTextContent getSelectedResourceName() {
		NdDevResource resource = getSelectedResource();
		if (resource == null) {
			return null;
		}
		return resource.getNameContent();
	}

	@Override
	public void resourceSelected(ResourceEvent2 event) {
		// The payload is expected to be a TreeSelectionEvent; only added paths are handled, so a
		// removal alone leaves the recorded folder node unchanged.
		TreeSelectionEvent tse = (TreeSelectionEvent)event.getPayload();
		if (tse.isAddedPath()) {
			updateSelection(tse.getPath());
		}
	}

	public DevResourceTree getResourceTree() {
		return resourceTree;
	}

	/**
	 * Walks the path from its leaf end back to the root and returns the first node whose resource
	 * is a repository folder, for example root > folderA > ruleX yields folderA. It returns null
	 * for a null path or when no node on the path holds a folder.
	 */
	private DevResourceNode2 findFolderNode(TreePath treePath) {
		DevResourceNode2 node = null;

		if (treePath != null) {
			Object[] pathParts = treePath.getPath();
			for (int ix = pathParts.length - 1; ix >= 0; ix--) {
				if (pathParts[ix] instanceof DevResourceNode2
					&& ((DevResourceNode2)pathParts[ix]).getResource() instanceof NdDevRepositoryFolderResource) {
					node = (DevResourceNode2)pathParts[ix];
					break;
				}
			}
		}

		return node;
	}

	/**
	 * Keeps the action's target and the button's enabled state in step: the button is enabled only
	 * when a folder was found on the path.
	 */
	private void updateSelection(TreePath treePath) {
		DevResourceNode2 node = findFolderNode(treePath);
		newFolderAction.setSelectedFolderNode(node);

		if (newFolderButton != null) {
			newFolderButton.setEnabled(node != null);
		}
	}

	protected NdTextContent getResourceName(NdDevResource resource) {
		return resource.getNameContent();
	}

	/**
	 * A null or empty description removes the area if it is showing; any other text reuses one
	 * lazily created read-only wrapping area and places it in the NORTH slot.
	 */
	public void setDescription(String description) {
		if (description == null || description.length() == 0) {
			if (descriptionArea != null && descriptionArea.getParent() != null) {
				remove(descriptionArea);
				revalidate();
				repaint();
			}
		} else {
			if (descriptionArea == null) {
				Font f = getContext().getFont().getDefaultFont();

				descriptionArea = new JTextArea(description);
				descriptionArea.setEditable(false);
				descriptionArea.setFont(f);
				descriptionArea.setLineWrap(true);
				descriptionArea.setWrapStyleWord(true);
				descriptionArea.setMargin(new Insets(4, 4, 4, 4));
				descriptionArea.setBackground(RuleResourceBase.controlColor);
			}

			descriptionArea.setText(description);

			// The parent check stops the area from being added again when only its text changes.
			if (descriptionArea.getParent() == null) {
				add(descriptionArea, BorderLayout.NORTH);
			}

			revalidate();
			repaint();
		}
	}

	/**
	 * Replaces whatever detail panel is in the south panel's center; passing null simply removes
	 * the current one.
	 */
	public void setDetailPanel(JPanel panel) {
		if (detailPanel != null && detailPanel.getParent() != null) {
			southPanel.remove(detailPanel);
		}

		detailPanel = panel;

		if (detailPanel != null) {
			southPanel.add(detailPanel, BorderLayout.CENTER);
		}

		revalidate();
		repaint();
	}

	/**
	 * Adds or removes the New Folder row at the top of the south panel, building it on first
	 * enable. It also sets whether the tree root is selectable and re-runs updateSelection on the
	 * current selection, so the button's state matches the selection right away.
	 */
	public void setNewFolderEnabled(boolean enabled) {
		if (!enabled) {
			if (newFolderPanel != null && newFolderPanel.getParent() != null) {
				southPanel.remove(newFolderPanel);
				revalidate();
				repaint();
			}
		} else {
			if (newFolderPanel == null) {
				newFolderButton = new JButton(NdStrings.get("NewFolder"));
				newFolderButton.addActionListener(newFolderAction);

				newFolderPanel = new JPanel(new BorderLayout());
				newFolderPanel.add(newFolderButton, BorderLayout.EAST);
			}

			if (newFolderPanel.getParent() == null) {
				southPanel.add(newFolderPanel, BorderLayout.NORTH);
				revalidate();
				repaint();
			}
		}

		resourceTree.setRootSelectable(enabled);
		updateSelection(resourceTree.getSelectionPath());
	}

	@Override
	public Insets getInsets() {
		return INSETS;
	}

	@Override
	public Dimension getPreferredSize() {
		// For example, a layout size of 300 by 520 becomes 400 by 520.
		Dimension pref = super.getPreferredSize();
		pref.width = Math.max(pref.width, MIN_WIDTH);
		pref.height = Math.max(pref.height, MIN_HEIGHT);
		return pref;
	}

	/**
	 * Adds newFolder to the parent folder inside a workspace modify operation and fires a flag
	 * event for it. The operation type follows the parent's entry: a NdPromEntry uses the
	 * project's prom operation manager, and any other entry uses the workspace's manager with a
	 * rule built from its workspace entry. Checked repository exceptions are rethrown as
	 * NdWrappedRuntimeException.
	 */
	private void createFolder(final NdDevRepositoryFolderResource parentFolderResource, final NdDevRepositoryFolderResource newFolder) {
		runOnHostThread(new Runnable() {
			public void run() {
				NdRomEntry romEntry = parentFolderResource.getRomEntry();

				if (romEntry instanceof NdPromEntry) {
					NdPromEntry promEntry = (NdPromEntry)romEntry;
					NdPromWorkspaceOperationManager workspaceOperationManager = promEntry.getProject()
						.getRomConnectionContext()
						.getPromWorkspaceOperationManager();

					try {
						new NdPromWorkspaceModifyOperation(workspaceOperationManager, workspaceOperationManager.modifyRule(promEntry)) {
							protected void execute() throws NdRomException {
								parentFolderResource.addResource(newFolder);
								getResourceEventChannel().fireFlagEvent(this, newFolder, false);
							}
						}.run();
					} catch (NdRomException ex) {
						throw new NdWrappedRuntimeException(ex);
					}
				} else {
					NdWorkspaceOperationManager workspaceOperationManager = parentFolderResource.getRomEntry()
						.getWorkspace()
						.getWorkspaceOperationManager();
					final NdWorkspaceEntry workspaceEntry = parentFolderResource.getRomEntry().getWorkspaceEntry();

					try {
						new NdWorkspaceModifyOperation(workspaceOperationManager, workspaceOperationManager.modifyRule(workspaceEntry)) {
							protected void execute() throws NdRepositoryException {
								parentFolderResource.addResource(newFolder);
								getResourceEventChannel().fireFlagEvent(this, newFolder, false);
							}
						}.run();
					} catch (NdRepositoryException ex) {
						throw new NdWrappedRuntimeException(ex);
					}
				}

				// Captured before the tree refresh so the new leaf can be found by identity of its
				// wrapped object.
				final Object wrappedObject = newFolder.getWrappedObject();
				TreePath[] paths = getResourceTree().findPathsForResource(parentFolderResource);

				// If the parent folder is not shown in the tree, no refresh or selection takes
				// place; only the first matching path is refreshed.
				if (paths.length > 0) {
					final TreePath path = paths[0];

					Runnable refreshTask = new Runnable() {
						public void run() {
							DevResourceTree tree = FolderTreePanel.this.getResourceTree();
							tree.refreshPath(path);

							if (wrappedObject != null) {
								TreePath[] leafPaths = tree.leafPaths(path);

								// The search stops at the first leaf whose resource wraps the same
								// object, comparing references rather than using equals.
								for (int i = 0; i < leafPaths.length; i += 1) {
									NdDevResource resource = tree.toResource(leafPaths[i]);

									if (wrappedObject == resource.getWrappedObject()) {
										tree.setSelectionPath(leafPaths[i]);
										break;
									}
								}
							}
						}
					};

					// Tree updates must run on the Swing event thread, and this runnable may be
					// executing on the host thread, so the refresh is queued there unless it is
					// already on that thread.
					if (SwingUtilities.isEventDispatchThread()) {
						refreshTask.run();
					} else {
						SwingUtilities.invokeLater(refreshTask);
					}
				}
			}
		});
	}

	/**
	 * When hosted, the work is queued and runs later; otherwise it runs synchronously before this
	 * method returns.
	 */
	protected void runOnHostThread(Runnable runnable) {

		if (getContext().getBuilderArgs().isHosted()) {
			// Run on the host thread
			getContext().getBuilderArgs().getHost().getHostCallback().invokeLaterOnHostEventThread(runnable);
		} else {
			// Not hosted, so just run it now
			runnable.run();
		}
	}

	/**
	 * Holds the folder node last recorded by updateSelection and creates a subfolder under it when
	 * the button is pressed.
	 */
	private class NewFolderAction implements ActionListener {
		private DevResourceNode2 selectedFolderNode;

		NewFolderAction() {
			selectedFolderNode = null;
		}

		public void setSelectedFolderNode(DevResourceNode2 folderNode) {
			selectedFolderNode = folderNode;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// With no folder recorded the click does nothing.
			if (selectedFolderNode != null) {
				try {
					NdDevRepositoryFolderResource parentFolderResource = (NdDevRepositoryFolderResource)selectedFolderNode.getResource();

					NdDevResourceManager manager = getContext().getResources();
					// The new folder's type follows the parent's, so a project folder gets a
					// project folder child and any other repository folder gets a plain repository
					// folder.
					NdDevRepositoryFolderResource newFolder = (parentFolderResource instanceof NdDevProjectFolderResource) ? new NdDevProjectFolderResource(
						manager)
						: new NdDevRepositoryFolderResource(manager);

					// get an unique name for resource
					NdTextContent newName = getContext().getNameManager()
						.generateUniqueName(new NdTextContent(NdDevProjectCommands.defaultNewFolderName), parentFolderResource);
					// The dialog starts with a name that is unique under the parent and checks the
					// final name against the not-yet-added newFolder and its parent before it
					// closes.
					NewFolderNameDialog dialog = new NewFolderNameDialog(NdStrings.get("FolderNameDialogPrompt"),
						newName.toString(),
						newFolder, parentFolderResource);

					int result = dialog.showDialog2();

					// Only OK names and creates the folder; any other result discards newFolder.
					if (result == JOptionPane.OK_OPTION) {
						newFolder.setName(new NdTextContent(dialog.getEnteredName()));
						createFolder(parentFolderResource, newFolder);
					}
				} catch (NdRomRuntimeException ex) {
					getContext().getQueryManager().showException(ex);
				}
			}
		}
	}
	
	/**
	 * A folder name dialog that refuses to close on OK while the entered name is invalid for the
	 * new folder under its parent.
	 */
	private class NewFolderNameDialog extends FolderNameDialog {
		private NdDevRepositoryFolderResource newFolder;
		private NdDevRepositoryFolderResource parentFolderResource;
		
		public NewFolderNameDialog(String title, String name, NdDevRepositoryFolderResource newFolder, NdDevRepositoryFolderResource parentFolderResource) {
			super(FolderTreePanel.this.getFrame(), FolderTreePanel.this.getContext().getDialogs(), title, name);
			this.newFolder = newFolder;
			this.parentFolderResource = parentFolderResource;
		}
		
		@Override
		protected boolean confirmClosing(int i) {
			if (!super.confirmClosing(i)) {
				return false;
			}
			
			// Only OK is validated, so cancelling always closes. A non-zero result from
			// checkNameValidity marks the name invalid: an information message is shown and false
			// keeps the dialog open for another try.
			if (i == JOptionPane.OK_OPTION) {
				NdTextContent newName = new NdTextContent(getEnteredName());
				
				if (getContext().getNameManager().checkNameValidity(newName, newFolder, parentFolderResource, true, false) != 0) {
			    	getContext().getDialogs().showInformationDialog(this, NdStrings.format("FolderNameInvalid", getEnteredName()));
					return false;
				}
			}
			
			return true;
		}
	}
}
