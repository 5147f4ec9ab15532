/*
 * Builds the editing commands of the development tool: undo and redo, clipboard actions, deletion,
 * renaming, opening, node moves, copying a referenced template locally and a visual diff of two
 * history versions. Each getter creates its command lazily on first call, registers it with the
 * base command set and keeps it in a field, so later calls return the same instance. Every command
 * pairs updateState, which sets enablement and sometimes the label from the current selection or
 * focused component, with executeCommand, which performs the action. The commands share state
 * through the selection helper, the editor manager's clipboard and per-resource undo managers, and
 * the focused-component lookup in findEditableContainer.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.CommandTargetBase;
import com.quarilix.devtools.base.DevCommandSetBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.devtools.iwb.NdDevHistoryResourcePanel;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.iwb.NdDevRepositoryRootResource;
import com.quarilix.devtools.ui.DropDownButton;
import com.quarilix.devtools.ui.NdEditableContainer;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdInvalidTemplateException;
import com.quarilix.template.engine.NdStructuredInstance;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.metaphor.binding.BindingUtils;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.flow.NdPromFlowRuleflowContent;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryConfig;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryDifference;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryUtil;
import com.quarilix.template.repository.util.NdPromInstanceUtil;
import com.quarilix.util.NdItem;
import com.quarilix.util.NdItemSelection;

import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.undo.UndoableEdit;

public class NdDevEditCommands extends DevCommandSetBase {
	/**
	 * Each field holds the single instance built by its getter and stays null until that getter is
	 * first called.
	 */
	private UndoCommand undoCommand;
	private RedoCommand redoCommand;
	private CutCommand cutCommand;
	private CopyCommand copyCommand;
	private PasteCommand pasteCommand;
	private DeleteCommand deleteCommand;
	private RenameCommand renameCommand;
	private OpenCommand openCommand;
	private EditParentCommand editParentCommand;
	private EditReadOnlyCommand editReadOnlyCommand;
	private EditReadWriteCommand editReadWriteCommand;
	private SelectAllCommand selectAllCommand;
	private CopyToLocalCommand copyToLocalCommand;
	private MoveUpCommand moveUpCommand;
	private MoveDownCommand moveDownCommand;
	private VisualDiffCommand visualDiffCommand;

	public NdDevEditCommands(NdAdvisorBuilderContext builderContext) {
		super(builderContext);
	}

	/**
	 * The private helpers below only forward to base-class accessors, so the commands can use
	 * these names for the editor manager, selection, resource and cursor calls.
	 */
	private EditorManager getResourceService() {
		return getEditorManager();
	}

	private CommandTargetBase getSelectionHelper() {
		return getCommandManager2();
	}

	private NdDevResource getSelectedResource() {
		return getSelectedResource5();
	}

	private void showBusyCursor() {
		showBusyCursor2();
	}

	private void showDefaultCursor() {
		showDefaultCursor2();
	}

	/**
	 * Walks from the focused component up its parent chain and returns the first ancestor that is
	 * both a CommandMarker and an NdEditableContainer, so a focused text field inside such a panel
	 * yields the panel; returns null when nothing has focus or no ancestor qualifies.
	 */
	protected NdEditableContainer findEditableContainer() {
		Component component = getSelectionHelper().getFocusedComponent();
		while (component != null) {
			if (component instanceof CommandMarker && component instanceof NdEditableContainer) {
				return (NdEditableContainer) component;
			}
			component = component.getParent();
		}
		return null;
	}

	/**
	 * An undo manager exists only for a selected NdDevResource; for any other selection this
	 * returns null, which the undo and redo commands treat as "disable".
	 */
	public NdDevUndoManager getUndoManager() {
		Object item = getSelectionHelper().getSelectedObject();
		if (item instanceof NdDevResource) {
			return getResourceService().getUndoManager((NdDevResource) item);
		} else {
			return null;
		}
	}

	/**
	 * Lazy getter: the first call creates and registers the command exactly once, and later calls
	 * return the cached instance, so registration is never repeated.
	 */
	@Override
	public OnOffCommand getUndoCommand() {
		if (undoCommand == null) {
			undoCommand = new UndoCommand();
			registerCommand(undoCommand);
		}
		return undoCommand;
	}

	/**
	 * OnOffCommand whose drop-down lists recent undoable edits, so a single click can undo several
	 * steps at once.
	 */
	public class UndoCommand extends OnOffCommand {
		UndoCommand() {
			super("Undo");
			setLabel(NdStrings.get("UndoCommand"));
			setImage(NdDevImage.getImage("Undo"));
			setShortcut(KeyEvent.VK_Z);
		}

		@Override
		public void updateState() {
			// The manager is looked up again on every refresh because it follows whichever
			// resource is currently selected.
			NdDevUndoManager undoManager = getUndoManager();
			if (undoManager != null) {
				setLabel(undoManager.getUndoPresentationName());
				// At most 20 edits are offered. Labels are numbered from 1 while the array is
				// indexed from 0, so edits [Rename, Delete] become "1 Rename" and "2 Delete".
				UndoableEdit[] edits = undoManager.getEditsToUndo(20);
				String[] items = new String[edits.length];
				for (int i = 0; i < edits.length; i++) {
					items[i] = "" + (i + 1) + " " + edits[i].getPresentationName();
				}
				setChoices(items);
				setEnabled(undoManager.canUndo());
			} else {
				setLabel(NdStrings.get("UndoCommand"));
				setEnabled(false);
			}
		}

		@Override
		public void executeCommand() {
			// From the drop-down, the chosen row index picks an edit from a freshly fetched list
			// with the same limit of 20, so it lines up with the labels built in updateState; that
			// edit is passed to undoTo. A plain button or shortcut undoes one step.
			if (getExecutionContext() instanceof DropDownButton) {
				int index = getSelectedItemIndex();
				UndoableEdit[] edits = getUndoManager().getEditsToUndo(20);
				UndoableEdit edit = edits[index];
				getUndoManager().undoTo(edit);
			} else {
				getUndoManager().undo();
			}
		}
	}

	@Override
	public OnOffCommand getRedoCommand() {
		if (redoCommand == null) {
			redoCommand = new RedoCommand();
			registerCommand(redoCommand);
		}
		return redoCommand;
	}

	/**
	 * Mirror of UndoCommand that works on the redo side of the same per-resource undo manager.
	 */
	public class RedoCommand extends OnOffCommand {
		RedoCommand() {
			super("Redo");
			setLabel(NdStrings.get("RedoCommand"));
			setImage(NdDevImage.getImage("Redo"));
			setShortcut(KeyEvent.VK_Y);
		}

		@Override
		public void updateState() {
			NdDevUndoManager undoManager = getUndoManager();
			if (undoManager != null) {
				setLabel(undoManager.getRedoPresentationName());

				UndoableEdit[] edits = undoManager.getEditsToRedo(20);
				String[] items = new String[edits.length];
				for (int i = 0; i < edits.length; i++) {
					items[i] = "" + (i + 1) + " " + edits[i].getPresentationName();
				}
				setChoices(items);

				setEnabled(undoManager.canRedo());
			} else {
				setLabel(NdStrings.get("RedoCommand"));
				setEnabled(false);
			}
		}

		@Override
		public void executeCommand() {
			// Same index mapping as undo: row i of the drop-down is edits[i] of a list refetched
			// with the limit of 20, which is handed to redoTo.
			if (getExecutionContext() instanceof DropDownButton) {
				int index = getSelectedItemIndex();
				UndoableEdit[] edits = getUndoManager().getEditsToRedo(20);
				UndoableEdit edit = edits[index];
				getUndoManager().redoTo(edit);
			} else {
				getUndoManager().redo();
			}
		}
	}

	@Override
	public AbstractCommandAction getCutCommand() {
		if (cutCommand == null) {
			cutCommand = new CutCommand();
			registerCommand(cutCommand);
		}
		return cutCommand;
	}

	public class CutCommand extends AbstractCommandAction {
		CutCommand() {
			super("Cut");
			setLabel(NdStrings.get("CutCommand"));
			// The icon variant depends on whether the builder runs in Eclipse mode; the label and
			// shortcut are the same in both modes.
			if (getBuilderContext().getBuilderArgs().isEclipseMode()) setImage(NdDevImage.getImage("Cut_eclipse")); else setImage(NdDevImage.getImage("Cut"));
			setShortcut(KeyEvent.VK_X);
		}

		@Override
		public void updateState() {
			boolean enabled = false;
			// Enablement comes from the container found by walking up from the focused component.
			NdEditableContainer container = findEditableContainer();
			if (container != null) {
				enabled = container.canCutToTransferable();
			}
			setEnabled(enabled);
		}

		@Override
		public void executeCommand() {
			// Execution acts on getComponent() directly and does nothing unless that component is
			// itself an editable container.
			Component component = getComponent();
			if (component instanceof NdEditableContainer) {
				NdEditableContainer container = (NdEditableContainer) component;
				// A null transferable means nothing was cut, and the clipboard is then left
				// untouched.
				Transferable transferable = container.cutToTransferable();
				if (transferable != null) {
					Clipboard clipboard = getResourceService().getClipboard();

					// Dispose the old transferable if one exists
					Transferable oldTransferable = clipboard.getContents(container);
					// Only an earlier selection wrapping an NdDevResource is disposed before being
					// replaced; any other previous content is simply overwritten.
					if (oldTransferable != null && oldTransferable instanceof NdItemSelection) {
						NdItem oldItem = ((NdItemSelection) oldTransferable).getItem();
						if (oldItem instanceof NdDevResource) {
							((NdDevResource) oldItem).dispose();
						}
					}
					// No clipboard owner is passed, so no lost-ownership callback is registered.
					clipboard.setContents(transferable, null);
				}
			}
		}
	}

	@Override
	public AbstractCommandAction getCopyCommand() {
		if (copyCommand == null) {
			copyCommand = new CopyCommand();
			registerCommand(copyCommand);
		}
		return copyCommand;
	}

	public class CopyCommand extends AbstractCommandAction {
		CopyCommand() {
			super("Copy");
			setLabel(NdStrings.get("CopyCommand"));
			if (getBuilderContext().getBuilderArgs().isEclipseMode()) setImage(NdDevImage.getImage("Copy_eclipse")); else setImage(NdDevImage.getImage("Copy"));
			setShortcut(KeyEvent.VK_C);
		}

		@Override
		public void updateState() {
			boolean enabled = false;
			NdEditableContainer container = findEditableContainer();
			if (container != null) {
				enabled = container.canCopyToTransferable();
			}
			setEnabled(enabled);
		}

		@Override
		public void executeCommand() {
			Component component = getComponent();
			if (component instanceof NdEditableContainer) {
				NdEditableContainer container = (NdEditableContainer) component;
				Transferable transferable = container.copyToTransferable();
				if (transferable != null) {
					// Copy stores its content through the editor manager's setClipboardContent and
					// does not dispose earlier clipboard content as Cut does.
					getResourceService().setClipboardContent(transferable);
				}
			}
		}
	}

	@Override
	public AbstractCommandAction getPasteCommand() {
		if (pasteCommand == null) {
			pasteCommand = new PasteCommand();
			registerCommand(pasteCommand);
		}
		return pasteCommand;
	}

	public class PasteCommand extends AbstractCommandAction {
		PasteCommand() {
			super("Paste");
			setLabel(NdStrings.get("PasteCommand"));
			if (getBuilderContext().getBuilderArgs().isEclipseMode()) setImage(NdDevImage.getImage("Paste_eclipse")); else setImage(NdDevImage.getImage("Paste"));
			setShortcut(KeyEvent.VK_V);
		}

		@Override
		public void updateState() {
			boolean enabled = false;
			NdEditableContainer container = findEditableContainer();
			if (container != null) {
				// Paste is enabled only when the focused container accepts what the editor
				// manager's clipboard currently holds for it.
				enabled = container.canPasteFromTransferable(getResourceService().getClipboard().getContents(container));
			}
			setEnabled(enabled);
		}

		@Override
		public void executeCommand() {
			Component component = getComponent();
			if (component instanceof NdEditableContainer) {
				NdEditableContainer container = (NdEditableContainer) component;
				Transferable transferable = getResourceService().getClipboard().getContents(container);
				if (transferable != null) {
					// A pasted dev resource is made writable, including its children, before the
					// paste, but only when the container accepts the content.
					// pasteFromTransferable itself is called for any non-null content.
					if (container.canPasteFromTransferable(transferable) && transferable instanceof NdItemSelection) {
						NdItem item = ((NdItemSelection) transferable).getItem();
						if (item instanceof NdDevResource) {
							getResourceManager2().makeWritableRecursively((NdDevResource) item);
						}
					}
					container.pasteFromTransferable(transferable);
				}
			}
		}
	}

	@Override
	public AbstractCommandAction getDeleteCommand() {
		if (deleteCommand == null) {
			deleteCommand = new DeleteCommand();
			registerCommand(deleteCommand);
		}
		return deleteCommand;
	}

	public class DeleteCommand extends AbstractCommandAction {
		DeleteCommand() {
			super("Delete");
			setLabel(NdStrings.get("DeleteCommand"));
			if (getBuilderContext().getBuilderArgs().isEclipseMode()) setImage(NdDevImage.getImage("Delete_eclipse")); else setImage(NdDevImage.getImage("Delete"));

			// In Eclipse mode the plain Delete key triggers the command on key release, since the
			// third argument of getKeyStroke is onKeyRelease; otherwise the D shortcut is used.
			if (getBuilderContext().getBuilderArgs().isEclipseMode()) {
				setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true));
			} else {
				setShortcut(KeyEvent.VK_D);
			}
		}

		@Override
		public void updateState() {
			boolean enabled = false;
			NdEditableContainer container = findEditableContainer();
			if (container != null) {
				enabled = container.canDelete();
			}
			setEnabled(enabled);
		}

		@Override
		public void executeCommand() {
			Component component = getComponent();
			if (component instanceof NdEditableContainer) {
				NdEditableContainer container = (NdEditableContainer) component;
				// The container decides what its current selection means to delete.
				container.delete();
			}
		}
	}

	@Override
	public AbstractCommandAction getRenameCommand() {
		if (renameCommand == null) {
			renameCommand = new RenameCommand();
			registerCommand(renameCommand);
		}
		return renameCommand;
	}

	public class RenameCommand extends AbstractCommandAction {
		RenameCommand() {
			super("Rename");
			setLabel(NdStrings.get("RenameCommand"));
			// F2 without modifiers starts an in-place rename.
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
		}

		@Override
		public void updateState() {
			// Renaming is blocked while an advisor workflow runs; otherwise it is enabled only on
			// an ExplorerTree that reports it can start an edit.
			if (isAdvisorWorkflowActive()) {
				setEnabled(false);
			} else {
				Component component = getComponent();
				if (component instanceof ExplorerTree) {
					setEnabled(((ExplorerTree) component).canStartEdit());
				} else {
					setEnabled(false);
				}
			}
		}

		@Override
		public void executeCommand() {
			Component component = getComponent();
			NdDevResource resource = getSelectedResource();
			// Execution additionally requires a selected resource whose name is editable, so a
			// tree that can edit but holds a fixed-name resource does nothing.
			if (component instanceof ExplorerTree && resource != null && resource.isNameEditable()) {
				((ExplorerTree) component).startCurrentControlEdit();
			}
		}
	}

	@Override
	public AbstractCommandAction getOpenCommand() {
		if (openCommand == null) {
			openCommand = new OpenCommand();
			registerCommand(openCommand);
		}
		return openCommand;
	}

	public class OpenCommand extends AbstractCommandAction {
		OpenCommand() {
			super("Open");
			setLabel(NdStrings.get("OpenCommand"));
			// Marked as the default item, the action used when an entry is activated directly.
			setDefaultItem(true);
		}

		@Override
		public void updateState() {
			NdDevResource resource = getSelectedResource();
			// Nothing selected and the repository root both disable the command with the generic
			// label; any other resource shows its own name in the label and is enabled only if
			// reading it is allowed.
			if (resource == null || resource instanceof NdDevRepositoryRootResource) {
				setEnabled(false);
				setLabel(NdStrings.get("OpenCommand"));
			} else {
				setEnabled(resource.isReadAllowed());
				setLabel(NdStrings.format("OpenEntity", resource.getName()));
			}
		}

		@Override
		public void executeCommand() {
			try {
				// The busy cursor is restored in finally, covering the early return for a null
				// resource as well as exceptions from opening.
				showBusyCursor();
				NdDevResource resource = getSelectedResource();
				if (resource == null) return;
				// A logically deleted entry is not opened; an error dialog names it instead.
				if (!resource.isLogicallyDeleted()) {
					getResourceService().openResource(resource);
				} else {
					getDialogFactory().showErrorDialog(getBuilderFrame(), NdStrings.format("EntryIsLogicallyDeleted", resource.getDisplayName()));
				}
			} finally {
				showDefaultCursor();
			}
		}
	}

	@Override
	public AbstractCommandAction getEditParentCommand() {
		if (editParentCommand == null) {
			editParentCommand = new EditParentCommand();
			registerCommand(editParentCommand);
		}
		return editParentCommand;
	}

	public class EditParentCommand extends AbstractCommandAction {
		EditParentCommand() {
			super("EditParent");
			setLabel(NdStrings.get("EditParentCommand"));
			setDefaultItem(true);
		}

		@Override
		public void updateState() {
			NdDevResource resource = getSelectedResource();
			// Folders disable the command and non-container resources that have a storage
			// container enable it; in any other case updateState leaves the enabled flag as it
			// was.
			if (resource instanceof NdDevRepositoryFolderResource) {
				setEnabled(false);
			} else if (resource != null && !resource.isStorageContainer() && resource.getStorageContainer() != null) {
				setEnabled(true);
			}
		}

		@Override
		public void executeCommand() {
			try {
				showBusyCursor();
				NdDevResource resource = getSelectedResource();
				// With no selected resource, the resource of the active editor is used, so the
				// command also works from inside an open editor.
				if (resource == null) {
					Dockable dockable = getBuilderContext().getCommandManager().getActiveDockable();
					if (dockable instanceof NdDevResourceEditor) {
						resource = ((NdDevResourceEditor) dockable).getEditedResource();
					}
				}
				// The storage container of the resource is opened, not the resource itself; with
				// no container the command returns without opening anything.
				if (resource != null) resource = resource.getStorageContainer();
				if (resource == null) return;
				if (!resource.isLogicallyDeleted()) {
					getResourceService().openResource(resource);
				} else {
					getDialogFactory().showErrorDialog(getBuilderFrame(), NdStrings.format("EntryIsLogicallyDeleted", resource.getDisplayName()));
				}
			} finally {
				showDefaultCursor();
			}
		}
	}

	@Override
	public AbstractCommandAction getEditReadOnlyCommand() {
		if (editReadOnlyCommand == null) {
			editReadOnlyCommand = new EditReadOnlyCommand();
			registerCommand(editReadOnlyCommand);
		}
		return editReadOnlyCommand;
	}

	public class EditReadOnlyCommand extends AbstractCommandAction {
		EditReadOnlyCommand() {
			super("EditReadOnly");
			setLabel(NdStrings.get("EditReadOnly"));
		}

		@Override
		public void updateState() {
		}

		@Override
		public void executeCommand() {
		}
	}

	@Override
	public AbstractCommandAction getEditReadWriteCommand() {
		if (editReadWriteCommand == null) {
			editReadWriteCommand = new EditReadWriteCommand();
			registerCommand(editReadWriteCommand);
		}
		return editReadWriteCommand;
	}

	public class EditReadWriteCommand extends AbstractCommandAction {
		EditReadWriteCommand() {
			super("EditReadWrite");
			setLabel(NdStrings.get("EditReadWrite"));
		}

		@Override
		public void updateState() {
		}

		@Override
		public void executeCommand() {
		}
	}

	@Override
	public AbstractCommandAction getSelectAllCommand() {
		if (selectAllCommand == null) {
			selectAllCommand = new SelectAllCommand();
			registerCommand(selectAllCommand);
		}
		return selectAllCommand;
	}

	public class SelectAllCommand extends AbstractCommandAction {
		SelectAllCommand() {
			super("SelectAll");
			setLabel(NdStrings.get("SelectAllCommand"));
			setShortcut(KeyEvent.VK_A);
		}

		@Override
		public void updateState() {
			Component component = getComponent();
			if (component instanceof NdEditableContainer) {
				setEnabled(((NdEditableContainer) component).canSelectAll());
			} else {
				setEnabled(false);
			}
		}

		@Override
		public void executeCommand() {
			Component component = getComponent();
			if (component instanceof NdEditableContainer) {
				((NdEditableContainer) component).selectAll();
			}
		}
	}

	@Override
	public AbstractCommandAction getCopyToLocalCommand() {
		if (copyToLocalCommand == null) {
			copyToLocalCommand = new CopyToLocalCommand();
			// The command starts disabled here as well as in its constructor, so it stays off
			// until updateState finds a valid reference.
			copyToLocalCommand.setEnabled(false);
			registerCommand(copyToLocalCommand);
		}
		return copyToLocalCommand;
	}

	public class CopyToLocalCommand extends AbstractCommandAction {
		CopyToLocalCommand() {
			super("CopyToLocal");
			setLabel(NdStrings.get("CopyToLocal"));
			setImage(NdDevImage.getImage("CopyToLocal"));
			setEnabled(false);
		}

		@Override
		public void updateState() {
			// Enablement is reset first and set true only for a template reference with a non-null
			// reference, a storage container that is not read-only and a reference string that
			// passes BindingUtils.isReferenceValid.
			setEnabled(false);
			Object selectedItem = getSelectionHelper().getSelectedItem();
			if (selectedItem instanceof NdDevTemplateReferenceResource) {
				NdDevTemplateReferenceResource refResource = (NdDevTemplateReferenceResource) selectedItem;
				if (refResource.getReference() == null) setEnabled(false); else {
					String refStr = refResource.getReference().toString();
					setEnabled(!refResource.getStorageContainer().isReadOnly() && BindingUtils.isReferenceValid(refStr));
				}
			}
		}

		@Override
		public void executeCommand() {
			Object selectedItem = getSelectionHelper().getSelectedItem();
			if (selectedItem instanceof NdDevTemplateReferenceResource) {
				NdDevTemplateReferenceResource refResource = (NdDevTemplateReferenceResource) selectedItem;
				NdDevProjectResource project = refResource.getProject();
				// The template is resolved through the template manager of the reference's
				// project.
				NdTemplateManager templateManager = project.getPromProject().getTemplateManager();
				NdDevResourceManager resourceManager = getBuilderContext().getResources();

				//Retrieve the template object of the template reference
				NdTemplate template = null;
				try {
					// A failed lookup prints the stack trace and leaves template null, and the
					// command then returns with nothing changed.
					template = refResource.getReference().lookupTemplate(templateManager);
				} catch (NdInvalidTemplateException e) {
					e.printStackTrace();
				} catch (NdTemplateException e) {
					e.printStackTrace();
				}
				if (template == null) return;

				//generate a new dev resource from the template
				NdDevResource newResource = resourceManager.createResourceFromTemplate(project, template);

				NdDevResource storageContainer = refResource.getStorageContainer();

				//Create a clone of the new generated resource
				//The resource clone is necessary to set another display name without affecting the display name of the generated resource
				NdDevResource resCopy = (NdDevResource) newResource.clone();

				//Generate the new name of the template reference
				String parentName = refResource.getParentResource().getParentResource().getName();
				// The base name joins the grandparent resource's name with the copy's name, so
				// "Orders" and "Rule1" give "Orders_Rule1", which is then made a valid identifier
				// and unique within the storage container.
				String nameObject = parentName + "_" + resCopy.getName();

				//Create a new name object out of the nameObject
				//The name manager uses the textContent name to create a new valid identifier 
				NdTextContent textContent = getBuilderContext().getNameManager().makeIdentifierValid(resCopy, new NdTextContent(nameObject),
						3, true);
				// Uniqueness is checked against the storage container that will receive the copy,
				// so an existing "Orders_Rule1" there forces a different name.
				String newName = getBuilderContext().getNameManager().generateUniqueName(new NdTextContent(textContent.getText()), storageContainer).toString();
				NdTemplate copyOfTemplate = (NdTemplate) resCopy.getWrappedObject();
				// The copied template gets the generated name as a fixed, non-localized display
				// name.
				copyOfTemplate.setNameLocalized(false);
				copyOfTemplate.setDisplayName(newName);

				//Add a copy of the resource before the reference 
				NdDevResource resourceCopy = resourceManager.addCopy(resCopy, storageContainer, storageContainer, newName);

				//Notify that the resource has changed
				getBuilderContext().getResourceEvents().fireFlagEvent(this, resourceCopy, true);

				//Make the template reference point to the new added resource copy
				String copyUid = ((NdDevTemplateResource) resourceCopy).getUid().toString();
				// The reference is repointed to the new copy through its uid; the originally
				// referenced template is not modified.
				refResource.setReference(templateManager.getReferenceFactory().createRepositoryItemReference(copyUid));
			}
		}
	}

	@Override
	public AbstractCommandAction getMoveUpCommand() {
		if (moveUpCommand == null) {
			moveUpCommand = new MoveUpCommand();
			registerCommand(moveUpCommand);
		}
		return moveUpCommand;
	}

	public class MoveUpCommand extends AbstractCommandAction {
		MoveUpCommand() {
			super("MoveUp");
			setLabel(NdStrings.get("MoveUp"));
			setImage(NdDevImage.getImage("MoveUp"));
			setEnabled(false);
		}

		@Override
		public void updateState() {
		}

		@Override
		public void executeCommand() {
			// Shifts the selected node up one position; with no selected node nothing happens.
			if (getSelectionHelper().getSelectedNode() != null) getSelectionHelper().getSelectedNode().move(-1);
		}
	}

	@Override
	public AbstractCommandAction getMoveDownCommand() {
		if (moveDownCommand == null) {
			moveDownCommand = new MoveDownCommand();
			registerCommand(moveDownCommand);
		}
		return moveDownCommand;
	}

	public class MoveDownCommand extends AbstractCommandAction {
		MoveDownCommand() {
			super("MoveDown");
			setLabel(NdStrings.get("MoveDown"));
			setImage(NdDevImage.getImage("MoveDown"));
			setEnabled(false);
		}

		@Override
		public void updateState() {
		}

		@Override
		public void executeCommand() {
			// Shifts the selected node down one position; with no selected node nothing happens.
			if (getSelectionHelper().getSelectedNode() != null) getSelectionHelper().getSelectedNode().move(1);
		}
	}

	@Override
	public AbstractCommandAction getVisualDiffCommand() {
		if (visualDiffCommand == null) {
			visualDiffCommand = new VisualDiffCommand();
			registerCommand(visualDiffCommand);
		}
		return visualDiffCommand;
	}

	public class VisualDiffCommand extends AbstractCommandAction {
		VisualDiffCommand() {
			super("VisualDiff");
			setLabel(NdStrings.get("VisualDiffCmd"));
			setImage(NdDevImage.getImage("VisualDiff"));
		}

		@Override
		public void updateState() {
		}

		@Override
		public void executeCommand() {
			// The busy cursor is set before the try, so every return inside it, including the diff
			// failure path, still restores the default cursor.
			showBusyCursor();
			try {
				Component component = getComponent();
				// The diff runs only from the history table and only with exactly two versions
				// selected; any other count returns quietly.
				if ((component instanceof NdDevHistoryResourcePanel.HistoryTable) == false) return;
				NdDevHistoryResourcePanel.HistoryTable historyTable = (NdDevHistoryResourcePanel.HistoryTable) component;
				String[] ids = historyTable.getSelectedVersionIDs();
				if (ids == null || ids.length != 2) return;

				// id of the second selected version 
				String id1 = ids[1];

				// id of the first selected version 
				String id2 = ids[0];

				// does the NdDevVersionedRessource represent a delete?
				if (historyTable.isSelectedVersionADeletion()) return;

				// retrieve the PROM item and its content object of the selected versions
				Object itemContentObj = historyTable.getVersionedResource().getWrappedObject();

				// item's content object for the diff query
				NdPromItemContent itemContent = null;

				// check if we support a visual diff for the selected resource's wrapped version
				if (NdPromDiffQueryUtil.canShowVisualDifference(itemContentObj)) {
					// get the diff query result using the "wrapped" object from the NdDevVersionedResource
					// a) in case we have an external sub instance we pass its prom item content object
					// b) in case we have a ruleflow or an instantiation element we pass the wrapped object itself
					try {
						// An external sub-instance is compared through the content of its
						// repository item, while instantiation elements and ruleflows are used as
						// they are; any other type leaves itemContent null, and nothing is shown.
						if (itemContentObj instanceof NdStructuredInstance && NdPromInstanceUtil.isSubInstanceExternal((NdStructuredInstance) itemContentObj)) {
							itemContent = NdPromInstanceUtil.lookupPromItemForSubInstance((NdStructuredInstance) itemContentObj).getItemContent();
						} else if (itemContentObj instanceof NdInstantiationElement || itemContentObj instanceof NdPromFlowRuleflowContent) {
							itemContent = (NdPromItemContent) itemContentObj;
						}
					} catch (NdRomException e) {
						// A lookup failure is treated like an unsupported type: itemContent stays
						// null and no dialog appears.
						itemContent = null;
					}

					// did we retrieve the item content object?
					if (itemContent != null) {
						// generate visual diff query
						NdPromDiffQueryDifference differenceQueryResult = null;
						String displayPath = null;

						// for instantiation elements we also pass the display path
						if (itemContent instanceof NdInstantiationElement) displayPath = ((NdInstantiationElement) itemContent).getDisplayPath();

						try {
							// The second selected version is passed before the first one. A
							// repository error is shown in an information dialog and ends the
							// command.
							differenceQueryResult = NdPromDiffQueryUtil.compareVersions(itemContent, displayPath, id1, id2);
						} catch (NdRomException e) {
							getBuilderContext().getDialogs().showInformationDialog(getBuilderContext().getMainFrame(), e.getMessage());
							return;
						}

						// check if diff query returned a result
						if (differenceQueryResult != null) {
							// The query configuration only carries a name when a display path
							// exists, plus the fixed comparison target type.
							NdPromDiffQueryConfig queryConfig = new NdPromDiffQueryConfig();

							// create the name for the generated query
							if (displayPath != null) queryConfig.setQueryName(displayPath);

							// type always "project entities ..."
							queryConfig.setComparisonTargetType("ComparisonTargetTypeProjectEntities");

							// bind generator and query resource
							NdDevDiffQueryGenerator queryGen = new NdDevDiffQueryGenerator(getBuilderContext());
							// The query resource keeps the diff result together with both version
							// ids, and the tree model opens an editor for it.
							NdDevVisualDiffQueryResource queryResource = new NdDevVisualDiffQueryResource(queryGen, getBuilderContext(), differenceQueryResult,
									queryConfig, id1, id2);

							// open an editor for the generated query
							getBuilderContext().getTreeModel().openResource(queryResource);
						} else {
							// in case the diff query returned no result we show a message box
							String msg = NdStrings.format("DiffQueryNoDifferenceInVersions", id1, id2);
							// A null diff result means the two versions do not differ, and the
							// message names both ids.
							getBuilderContext().getDialogs().showInformationDialog(getBuilderContext().getMainFrame(), msg);
						}
					}
				}
			} finally {
				showDefaultCursor();
			}
		}
	}
}
