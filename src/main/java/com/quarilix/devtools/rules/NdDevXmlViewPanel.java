/*
 * Shows the raw XML content of a resource's storage item in a text area, with a read-only location
 * line and a toggle that locks or unlocks the text. When the area validates, changed text is
 * written back to the ROM or PROM item, and the resource may then be rebuilt from its stored
 * container. A rebuilt resource replaces the old one in the tree, and the change handler is told
 * of the deletion and the creation; project resources only get a reload notice. The contentChanged
 * flag carries the save result into that reload step.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevResourceChangeHandlerBase;
import com.quarilix.devtools.commands.NdCommand;
import com.quarilix.devtools.commands.NdCommandTarget;
import com.quarilix.devtools.commands.CommandButton2;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomMutableItem;
import com.quarilix.template.repository.util.NdRomSchemaSupport;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class NdDevXmlViewPanel extends NdDevResourceEditorAdapter {

	/**
	 * Two-state command whose selection mirrors whether the text area is editable; executing it
	 * flips that state.
	 */
	private class EditableToggleCommand extends FontAwareCommand implements
			NdCommandTarget {

		public EditableToggleCommand() {
			super("EnableEditing");
			setOnOff(true);
			setLabelPair(NdStrings.get("EditXML"), NdStrings
					.get("LockXML"));
			setImagePair(NdDevImage.getImage("NotEditable"), NdDevImage
					.getImage("Editable"));
			setTarget(this);
		}

		public void refreshSelection() {
			setSelected(contentArea.isEditable());
		}

		public void executeCommand(NdCommand command) {
			contentArea.setEditable(!contentArea.isEditable());
		}
	}

	private JScrollPane scrollPane;

	private JPanel panel;

	private JTextField locationField = new JTextField();

	private CommandButton2 editToggle;

	private ResourceTextArea contentArea;

	private boolean contentChanged;

	public NdDevXmlViewPanel(NdAdvisorBuilderContext context) {
		super(context);
		locationField.setEditable(false);
		panel = new JPanel(new BorderLayout());
		panel.add(locationField, BorderLayout.CENTER);
		editToggle = new CommandButton2(new EditableToggleCommand());
		getBottomPanel().setName("XmlViewFixedPanel");
		getBottomPanel().add(panel);
		// Saves, then reloads; the updating-resource flag makes nested calls return at once, and
		// finally clears it even if a step throws.
		contentArea = new ResourceTextArea(context) {
			public void validate2() {
				if (isUpdatingResource())
					return;
				setUpdatingResource(true);
				try {
					saveTextToItem();
					reloadAfterSave();
				} finally {
					setUpdatingResource(false);
				}
			}
		};
		// Starts locked, so text changes only after the toggle is used.
		contentArea.setEditable(false);
		contentArea.setTagFlag(7, false);
        contentArea.setTagFlag(12, false);
        contentArea.setTagFlag(4, false);
        contentArea.setTagFlag(5, false);
        contentArea.setTagFlag(6, false);
        contentArea.setTagFlag(1, false);
        contentArea.setTagFlag(3, false);
		scrollPane = new JScrollPane(contentArea);
	}

	protected String getPanelName() {
		return "XmlViewPanel";
	}

    @Override
    public void dispose() {
        contentArea.dispose();
        super.dispose();
    }

	/**
	 * Empty string when there is no resource or no ROM entry.
	 */
	private String getLocationText(NdDevResource resource) {
		if (resource == null)
			return "";
		NdRomEntry entry = resource.getRomEntry();
		if (entry != null)
			return entry.getLocation().toString();
		return "";
	}

	/**
	 * Prefers a wrapped NdRomItem, falls back to the PROM item, else null.
	 */
	private Object getStorageItem(NdDevResource resource) {
		Object object = null;
		Object wrappedObject = resource.getWrappedObject();
		if (wrappedObject instanceof NdRomItem)
			object = wrappedObject;
		else if (resource.getPromItem() != null)
			object = resource.getPromItem();
		return object;
	}

	/**
	 * Null when there is no storage item; a read failure is reported and yields an empty string.
	 */
	private String getItemContent(NdDevResource resource) {
		String text = null;
		Object object = getStorageItem(resource);
		try {
			if (object instanceof NdRomItem)
				text = ((NdRomItem) object).getContent();
			else if (object instanceof NdPromItem)
				text = ((NdPromItem) object).getContent();
		} catch (NdRomException exception) {
			getContext().getExceptions().report(exception,
					resource);
			text = "";
		}
		return text;
	}

	/*
	 * Validates the content of the view panel, and saves if it changed.
	 */
	private void saveTextToItem() {
		NdDevResource resource = getEditedResource();
		if (resource == null)
			return;
		String originalText = getItemContent(resource);
		String newText = contentArea.getText();
		// A null original text never equals the new text, so that case goes on to the storage-item
		// check.
		if (!newText.equals(originalText)) {
			Object object = getStorageItem(resource);
			if (object == null)
				return;
			try {
				NdRomSchemaSupport customTypes = getContext().getRepositories()
						.getSchemaSupport();
				NdRomItem item = (NdRomItem) object;
				// xsltForm is true when the item's type is not 51 and its content type is 1, 2 or
				// 5; it is passed to the template manager's XML check.
				int contentType = customTypes.getContentType(item);
				boolean xsltForm = customTypes.getType(item) != 51
						&& (contentType == 2
								|| contentType == 5 || contentType == 1);
				NdDevProjectResource project = resource.getProject();
				// Invalid XML only shows an information dialog; the text is still stored below.
				if (project != null) {
					if (!project.getPromProject().getTemplateManager()
							.isXMLContentValid(xsltForm, newText))
						getContext().getDialogs().showInformationDialog(
								getFrame(),
								NdStrings.get("InvalidXMLContent"));
				}
				if (object instanceof NdRomItem)
					((NdRomMutableItem) object).setContent(newText);
				else if (object instanceof NdPromItem)
					((NdPromItem) object).setContent(newText);
				// Set only after the text is stored, so reloadAfterSave does nothing after a
				// skipped or failed write.
				contentChanged = true;
			} catch (NdRomException exception) {
				getContext().getExceptions().report(exception,
						resource);
			}
		}
	}

	/*
	 * Propagates any changes in an underlying saved resource. For example,
	 * changing the rule project configuration requires that it be fully
	 * reloaded.
	 */
	private void reloadAfterSave() {
		if (contentChanged == false)
			return;
		// Cleared first, so a later call without a new save returns at once.
		contentChanged = false;
		NdDevResource resource = getEditedResource();
		if (resource == null)
			return;
		NdDevResource storage = resource.getStorageContainer();
		if (storage == null)
			return;
		NdPromItem storedItem = storage.getPromItem();
		if (storedItem == null)
			return;
		if (getContext().getVersioning().isLocked()) {
			return;
		}

		com.quarilix.devtools.iwb.NdDevResourceFactory factory = getContext().getResources()
				.getResourceFactory();
		NdDevResource newResource = null;
		try {
			// Any failure to rebuild the resource silently ends the reload and leaves the saved
			// text in place.
			newResource = factory.createResource(storedItem);
		} catch (Exception exc) {
			return;
		}
		if (newResource == null)
			return;
		// Project resources are not swapped: the old one is marked modified, the user is told to
		// reload, and a field change is signalled.
		if (newResource instanceof NdDevProjectResource) {
			resource.setModified(true);
			getContext().getDialogs().showInformationDialog(getFrame(),
					NdStrings.get("ChangesToProjectXMLRequireReload"));

			getContext().getResourceChangeHandler()
					.onFieldChanged(null, resource, null, null, null, false);
			return;
		}
		NdDevProjectFolderResource propertySetFolder = (NdDevProjectFolderResource) storage
				.getParentResource();
		if (propertySetFolder == null)
			return;
		// Read before the tree changes, so a modal editor can later be pointed at the new
		// resource.
		NdDevResourceEditor activeEditor = null;
		if (resource.isModalEditorRequired())
			activeEditor = getContext().getTreeModel().getActiveEditor();

		// Swap old resource for new resource in tree
		propertySetFolder.replaceResource(resource, newResource);
		newResource.setModified(true);

		// Handler removes resource from tree
		NdDevResourceChangeHandlerBase resourceChangeHandler = getContext()
				.getResourceChangeHandler();
		resourceChangeHandler.onResourceDeleted(null, resource, false);
		resource.dispose();

		// Propagate new resource to interested entities.
		resourceChangeHandler.onResourceCreated(null, newResource, false);
		// Without a modal editor, the new active editor, if it is an adapter, shows its XML tab
		// unlocked, with the caret at this panel's position and the toggle selected.
		if (resource.isModalEditorRequired() == false) {
			getContext().getEditEvents().postFieldEvent(this, newResource,
					null, null);
			NdDevResourceEditor newActiveEditor = getContext().getTreeModel()
					.getActiveEditor();
			if (newActiveEditor != null
					&& newActiveEditor instanceof NdDevResourceEditorAdapter) {
				NdDevResourceEditorAdapter adapter = (NdDevResourceEditorAdapter) newActiveEditor;
				NdDevXmlViewPanel newXmlViewPanel = adapter.getXmlView();
				adapter.getTabbedPane().setSelectedComponent(newXmlViewPanel);
				newXmlViewPanel.contentArea.setEditable(true);
				newXmlViewPanel.contentArea.setCaretPosition(contentArea
						.getCaretPosition());
				newXmlViewPanel.editToggle.getCommand().setSelected(true);
			}
		} else {
			// Reactivate editor
			if (activeEditor != null) {
				activeEditor.setEditedResource(newResource);
				getContext().getTreeModel().showEditor();
			}
		}
	}

	/**
	 * Folder resources show only the location line, with the text area and toggle removed; other
	 * resources get both back and their content loaded. Read-only resources disable the toggle.
	 */
	public void setEditedResource(NdDevResource resource) {
		super.setEditedResource(resource);
		if (resource != null) {
			locationField.setText(NdStrings.get("XmlLocation")
					+ NdLocalizedConstants.getColon() + getLocationText(resource));
			if (resource instanceof NdDevRepositoryFolderResource) {
				this.remove(scrollPane);
				panel.remove(editToggle);
			} else {
				add(scrollPane, BorderLayout.CENTER);
				panel.add(editToggle, BorderLayout.EAST);
				contentArea.setText(getItemContent(resource));
			}
			if (resource.isReadOnly())
				editToggle.setEnabled(false);
			else
				editToggle.setEnabled(true);
			// Force content to be scrolled to top.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// invokeLater defers this until already queued events have run, including
					// those from the text and layout changes above.
					contentArea.scrollRectToVisible(new Rectangle(0, 0, 0, 0));
				}
			});
		}
	}

    /**
     * Left empty, so this panel adds no insert-tag commands.
     */
    protected void addInsertTagCommands(CommandToolBar tagToolBar) {
    }
}
