/*
 * Builds the flow editor's commands, keeps them in a command map that is filled on first use, and
 * places them on the toolbar and the right-click menu according to two name lists set by the
 * caller. Each command is an inner class that reads the shared editor and its flow controller to
 * decide whether it is enabled or selected, and acts on the controller or the instance editor view
 * when run. Commands run through a base class that catches runtime errors, then refreshes toolbar
 * state and calls the subclass hook. setEditor must be called before the map is first built or any
 * command runs, because registration and every guard read the editor and controller. Subclasses
 * supply error handling, the post-command hook, the cut, copy, paste, delete and print commands,
 * and setEditable.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandMenu;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.metaphor.NdMetaphorChoiceCommand;
import com.quarilix.devtools.metaphor.NdMetaphorCommand;
import com.quarilix.devtools.metaphor.NdMetaphorCommandMap;
import com.quarilix.devtools.metaphor.NdMetaphorCommands;
import com.quarilix.devtools.metaphor.NdMetaphorUICommand;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.ui.CommandContext;
import com.quarilix.devtools.ui.DropDownButton;
import com.quarilix.devtools.ui.jkit.GFStickerGO;
import com.quarilix.template.metaphor.ruleflow.NdFlowDecisionBranchInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowDecisionBranchInstanceListInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowEntityInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowEntityInstanceListInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecisionBranch;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowEntity;
import com.quarilix.template.metaphor.ruleflow.NdTemplateDescriptor;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;
import com.objectshare.gf.base.GFGO;

import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 *
 * Manages the commands that are shown in the flow editor menus and toolbars.
 */
public abstract class NdFlowEditorCommands implements NdFlowEditorCommandNames {

	/**
	 * Set by setEditor and read by registration, menu building and the zoom and scale commands, so
	 * it must be set before getCommandMap is first called.
	 */
	private NdFlowEditor editor;
	/**
	 * The flow taken from the editor when setEditor runs; every mode, tool, layout and zoom query
	 * and change goes through this cached reference rather than calling editor.getFlow() again.
	 */
	private FlowEditor controller;

	/**
	 * Created and filled on the first getCommandMap call and kept afterwards, so commands
	 * registered under conditions read at that moment stay as they are for the life of this
	 * object.
	 */
	private NdMetaphorCommandMap commandMap;

	/**
	 * Null until set; while null, containsCommandName returns false and no command goes into the
	 * popup menu.
	 */
	private String[] popupCommandNames;
	/**
	 * Null until set; while null, nothing is added to the toolbar and refreshCommands passes null
	 * to the map.
	 */
	private String[] toolbarCommandNames;

	/**
	 * Values returned by the controller's getMode; isInsertMode compares against the further value
	 * 2.
	 */
	public final static int MODE_SELECTION = 0;
	public final static int MODE_SELECTION_RECTANGLE = 1;
	/**
	 * These match the layout modes the orientation commands pass to setLayoutMode: left-to-right
	 * 0, top-down 1, right-to-left 2, bottom-up 3.
	 */
	public final static int ORIENTATION_LEFT_TO_RIGHT = 0;
	public final static int ORIENTATION_TOP_DOWN = 1;
	public final static int ORIENTATION_RIGHT_TO_LEFT = 2;
	public final static int ORIENTATION_BOTTOM_UP = 3;

	/**
	* Gets the names of all commands supported by this editor.
	*/
	public static String[] getAllCommandNames() {
		// A new array is built on every call, so a caller may change the returned array without
		// affecting later calls; the 25 names include entries that registerCommands does not
		// register, such as FollowLink.
		String commandNames[] =
			{
				"Cut",
				"Copy",
				"Paste",
				"Delete",
				"Print",
				"FollowLink",
				"JumpToValueHolder",
				"JumpToTemplateEditor",
				"SelectionTool",
				"SelectionRectangleTool",
				"GroupSelectionTool",
				"GroupSelectionRectangleTool",
				"InsertTask",
				"InsertSubflow",
				"InsertEventWait",
				"InsertLoop",
				"InsertDecisionBlock",
				"SetLineStyleStraight",
				"SetLineStyleStep",
				"SetOrientationLeftToRight",
				"SetOrientationRightToLeft",
				"SetOrientationTopDown",
				"SetOrientationBottomUp",
				"ZoomIn",
				"ZoomOut"
			};

		// With the verify property on, the list is copied into an array one longer and "Verify"
		// fills the last slot, giving 26 names; otherwise the 25 are returned as they are.
		if (NdSystemProperties.isMetaphorVerifyCommandEnabled()) {
			String[] nameWithVerify = new String[commandNames.length + 1];
			System.arraycopy(commandNames, 0, nameWithVerify, 0, commandNames.length);
			System.arraycopy(new String[] { "Verify" }, 0, nameWithVerify, commandNames.length, 1);
			return nameWithVerify;
		} else {
			return commandNames;
		}
	}

	/**
	 * Returns the names of the commands offered by the editor.
	 */
	public static String[] getEditorCommandNames() {
		// Unlike getAllCommandNames, this list leaves out the clipboard, print, jump and most
		// line-style and orientation names and adds SetScale and InsertPlaceholder, for 15 names.
		String commandNames[] =
			{
				"SetLineStyleStraight",
				"SetOrientationLeftToRight",
				"ZoomIn",
				"ZoomOut",
				"SetScale",
				"SelectionTool",
				"SelectionRectangleTool",
				"GroupSelectionTool",
				"GroupSelectionRectangleTool",
				"InsertTask",
				"InsertSubflow",
				"InsertEventWait",
				"InsertLoop",
				"InsertDecisionBlock",
				"InsertPlaceholder" };

		// Same append as in getAllCommandNames: the 15 names become 16, with "Verify" at the end,
		// when the property is on.
		if (NdSystemProperties.isMetaphorVerifyCommandEnabled()) {
			String[] nameWithVerify = new String[commandNames.length + 1];
			System.arraycopy(commandNames, 0, nameWithVerify, 0, commandNames.length);
			System.arraycopy(new String[] { "Verify" }, 0, nameWithVerify, commandNames.length, 1);
			return nameWithVerify;
		} else {
			return commandNames;
		}
	}

	public void setEditor(NdFlowEditor editor) {
		this.editor = editor;

		// The controller is cached at this moment, so calling setEditor again with another editor
		// also replaces the controller; the editor must not be null.
		this.controller = editor.getFlow();
	}

	/**
	 * Gets the editor that manages these commands.
	 */
	public NdFlowEditor getEditor() {
		return editor;
	}

	/**
	 * Gets the command map, creating and filling it on first use.
	 */
	public NdMetaphorCommandMap getCommandMap() {
		// Only the first call builds and registers; later calls return the same map, so conditions
		// such as isModeThree and isInStandaloneRMA are read only once.
		if (commandMap == null) {
			commandMap = new NdMetaphorCommandMap();

			registerCommands(commandMap);
		}

		return commandMap;
	}

	/**
	 * Constructs all the commands and registers them in the map.
	 */
	protected void registerCommands(NdMetaphorCommandMap commandMap) {
		// Each command is registered under the same string it gets as its id, and addCommandToMenu
		// and addCommandToToolbar look commands up by these strings, so renaming one means
		// changing both places.
		commandMap.addCommand("SelectionTool", new SelectionToolCommand("SelectionTool"));
		commandMap.addCommand("SelectionRectangleTool", new SelectionRectangleToolCommand("SelectionRectangleTool"));
		commandMap.addCommand("GroupSelectionTool", new GroupSelectionToolCommand("GroupSelectionTool"));
		commandMap.addCommand("GroupSelectionRectangleTool", new GroupSelectionRectangleToolCommand("GroupSelectionRectangleTool"));
		commandMap.addCommand("InsertTask", new InsertTaskCommand("InsertTask"));
		commandMap.addCommand("InsertSubflow", new InsertSubflowCommand("InsertSubflow"));
		commandMap.addCommand("InsertEventWait", new InsertEventWaitCommand("InsertEventWait"));
		commandMap.addCommand("InsertLoop", new InsertLoopCommand("InsertLoop"));
		commandMap.addCommand("InsertDecisionBlock", new InsertDecisionCommand("InsertDecisionBlock"));
		commandMap.addCommand(
			"InsertPlaceholder",
			new InsertEntityPlaceholderCommand("InsertPlaceholder"));

		commandMap.addCommand(
			"SetLineStyleStraight",
			new LineStyleStraightCommand("SetLineStyleStraight"));
		commandMap.addCommand(
				"SetLineStyleStep",
			new LineStyleStepCommand("SetLineStyleStep"));

			commandMap.addCommand(
				"SetOrientationLeftToRight",
				new OrientLeftToRightCommand("SetOrientationLeftToRight"));
			commandMap.addCommand(
				"SetOrientationRightToLeft",
				new OrientRightToLeftCommand("SetOrientationRightToLeft"));
			commandMap.addCommand(
				"SetOrientationTopDown",
				new OrientTopDownCommand("SetOrientationTopDown"));
			commandMap.addCommand(
				"SetOrientationBottomUp",
				new OrientBottomUpCommand("SetOrientationBottomUp"));

			commandMap.addCommand("ZoomIn", new ZoomInCommand("ZoomIn"));
			commandMap.addCommand("ZoomOut", new ZoomOutCommand("ZoomOut"));
			
			commandMap.addCommand("SetScale", new SetScaleCommand("SetScale"));

		// Verify is registered only when the property is on and isModeThree is true; the editor is
		// then cast to NdFlowInstanceEditorView for the verify factory, so in that case it must be
		// of that type.
		if (NdSystemProperties.isMetaphorVerifyCommandEnabled() && editor.isModeThree())
			commandMap.addCommand("Verify", new NdMetaphorCommands(editor.getEditorContext(), (NdFlowInstanceEditorView)getEditor()).createVerifyCommand());

		// Clipboard, delete and print commands are added to the map only when the editor context
		// reports isInStandaloneRMA.
		if (editor.getEditorContext().isInStandaloneRMA()) {
			CommandItem cutItem = createCutCommand();
			// A factory result that is null or of another type fails the instanceof test and is
			// not registered, so a subclass can return null to leave a command out.
			if (cutItem instanceof NdMetaphorCommand)
				commandMap.addCommand("Cut", (NdMetaphorCommand)cutItem);

			CommandItem  copyItem = createCopyCommand();
			if (copyItem instanceof NdMetaphorCommand)
				commandMap.addCommand("Copy", (NdMetaphorCommand)copyItem);

			CommandItem pasteItem = createPasteCommand();
			if (pasteItem instanceof NdMetaphorCommand)
				commandMap.addCommand("Paste", (NdMetaphorCommand)pasteItem);

			CommandItem deleteItem = createDeleteCommand();
			if (deleteItem instanceof NdMetaphorCommand)
				commandMap.addCommand("Delete", (NdMetaphorCommand)deleteItem);

			CommandItem printItem = createPrintCommand();
			// Print is checked against NdMetaphorUICommand rather than NdMetaphorCommand, so a
			// print item that is only a UI command is still accepted.
			if (printItem instanceof NdMetaphorUICommand)
				commandMap.addCommand("Print", (NdMetaphorUICommand)printItem);
		}
	}

	/**
	 * Informs this builder which items will appear in the popup menu.
	 * The specified names should refer to commands that were registered with the command map.
	 * Only items that are included in this list will be included in the menu.
	 */
	public void setPopupCommandNames(String[] commandNames) {
		this.popupCommandNames = commandNames;
	}

	public String[] getPopupCommandNames() {
		return popupCommandNames;
	}

	/**
	 * Informs this builder which items will appear in the toolbar.
	 * The specified names should refer to commands that were registered with the command map.
	 * Only items that are included in this list will be included on the toolbar.
	 */
	public void setToolbarCommandNames(String[] commandNames) {
		this.toolbarCommandNames = commandNames;
	}

	public String[] getToolbarCommandNames() {
		return toolbarCommandNames;
	}

	/**
	 * Updates the appearance of the toolbar or menu.
	 * Called after any command is executed.
	 */
	public void refreshCommands() {
		// Only the toolbar names are passed for updating; popup items instead get updateCommand
		// called on them each time a menu is built in addCommandToMenu.
		getCommandMap().updateCommands(getToolbarCommandNames());
	}

	/**
	 * Populates the main toolbar for the flow editor.
	 * The toolbar is configured to reflect the command names
	 * that were passed through the setToolbarCommandNames method.
	 */
	public void populateToolbar(CommandToolBar toolbar) {
		// View commands are appended first, so they come before the selection and insertion tools
		// on the toolbar.
		populateViewToolbar(toolbar);
		populateMainToolbar(toolbar);
	}

	public void showContextMenu(CommandPopupMenu menu, Point pointInEditor) {
		// setEditable(true) is called before the hit test on every context-menu request.
		setEditable(true);
		// The hit test decides the menu: a sticker gets no items at all, any other object gets
		// optional change-template submenus followed by the edit items, and empty space gets the
		// background items.
		GFGO hitObject = editor.getFlow().findGoAt(pointInEditor);
		if (hitObject != null && hitObject instanceof GFStickerGO) {
			return;
		} else if (hitObject != null) {
			// Change-template submenus are offered only while the editor is editable; the edit
			// items are added either way, subject to the popup name list.
			if (editor.isEditable()) {
				if (isMultiTemplateEntity(hitObject))
					addChangeTemplateItems(menu, hitObject);
				if (isMultiTemplateBranch(hitObject))
					addChangeBranchTemplateItems(menu, hitObject);
			}
			addEditMenuItems(menu);
		} else {
			addBackgroundMenuItems(menu);
		}
	}

	/**
	 * Called when an exception is caught in command processing.
	 */
	protected abstract void handleCommandError(Exception e);

	/**
	 * Called after every command has been processed.
	 */
	protected abstract void afterCommandExecuted();

	/**
	 * Adds further commands to the given toolbar.
	 */
	protected abstract void populateCustomToolbar(CommandToolBar toolbar);

	/**
	 * Called with true by showContextMenu before each context menu is built.
	 */
	public abstract void setEditable(boolean enabled);

	/* ************************ Command base classes *******************************/

	/**
	 * Common base class for commands that manipulate flow diagrams.
	 * Catches and processes exceptions.
	 * Supports displaying metaphor constraints as font weight.
	 */
	protected abstract class FlowEditorCommand extends NdMetaphorCommand {
		FlowEditorCommand(String cmdId) {
			super(cmdId);

			// The bold variant is derived from the same default font that is set as the normal
			// one.
			Font baseFont = NdUtil.getDefaultFont();
			setNormalFont(baseFont);
			setBoldFont(NdUtil.getBoldFont(baseFont));
		}

		/**
		 * Processes this command.
		 * Any exceptions generated are passed to handleCommandError.
		 */
		public void execute() {
			// Running of the command is postponed to the end of the event queue.
			SwingUtilities.invokeLater(new Runnable() {
				// execute returns before the command runs; the work happens on the event dispatch
				// thread after events already queued, so callers must not expect the flow to have
				// changed when execute returns.
				public void run() {
					runFlowEditorCommand();
				}
			});
		}

		private void runFlowEditorCommand() {
			try {
				// Only RuntimeException is caught; the finally block still refreshes toolbar state
				// and then calls afterCommandExecuted after a failed command.
				executeFlowEditorCommand();
			} catch (RuntimeException e) {
				handleCommandError(e);
			} finally {
				refreshCommands();
				afterCommandExecuted();
			}
		}

		/**
		 * Executes this command.
		 * Called by execute().
		 */
		abstract protected void executeFlowEditorCommand();
	}

	/**
	 * Common base class for commands that manipulate flow views.
	 * Catches and processes exceptions.
	 * Supports displaying metaphor constraints as font weight.
	 */
	protected abstract class FlowEditorChoiceCommand extends NdMetaphorChoiceCommand {
		FlowEditorChoiceCommand(String cmdId) {
			super(cmdId);

			Font baseFont = NdUtil.getDefaultFont();
			setNormalFont(baseFont);
			setBoldFont(NdUtil.getBoldFont(baseFont));
		}

		/**
		 * Processes this command.
		 * Any exceptions generated are passed to handleCommandError.
		 */
		public void execute() {
			// Unlike FlowEditorCommand.execute, this runs the command at once on the calling
			// thread, with the same error handling and the same refresh and hook afterwards.
			try {
				executeFlowEditorCommand();
			} catch (RuntimeException e) {
				handleCommandError(e);
			} finally {
				refreshCommands();
				afterCommandExecuted();
			}
		}

		/**
		 * Executes this command.
		 * Called by execute().
		 */
		abstract protected void executeFlowEditorCommand();
	}

	protected class FlowEditorSubMenu extends CommandMenu {

		FlowEditorSubMenu(String commandId, String label) {
			super(commandId, label);

			// Gives submenus the same default font as the commands they hold.
			setFont(NdUtil.getDefaultFont());
		}

	}

	/* ************************ Guards for command functions *******************************/

	boolean isEditable() {
		// The guards read live state on each call, so updateEnabledState reflects the editor and
		// controller at the moment a command is updated.
		return editor.isEditable();
	}

	boolean isInsertionEnabled() {
		// Insertion tools need both an editable editor and a non-empty selection; with nothing
		// selected they stay disabled even in an editable editor.
		return isEditable() && !editor.isSelectionEmpty();
	}

	boolean isGroupSelectionMode() {
		// Group selection is the controller's tool override, not a separate mode value, so it
		// combines with either the normal (0) or the rectangle (1) mode.
		return controller.isToolOverridden();
	}

	int getSelectionMode() {
		return controller.getMode();
	}

	boolean isNormalSelectionMode() {
		return getSelectionMode() == MODE_SELECTION;
	}

	boolean isRectangleSelectionMode() {
		return getSelectionMode() == MODE_SELECTION_RECTANGLE;
	}

	boolean isInsertMode() {
		// The controller reports 2 while an insertion tool is active; getInsertionType then tells
		// which insertion tool it is.
		return getSelectionMode() == 2;
	}

	int getInsertionType() {
		// Compared against the same values the insert commands pass to activateArrangeTool, so
		// each insert command shows as selected only for its own tool.
		return controller.getArrangeOption();
	}

	private int getCommandContextIndex(NdMetaphorCommand command) {
		// The index comes from the object that triggered the command; any other context type,
		// including null, gives -1.
		Object contextObj = command.getExecutionContext();
		int toolIndex = -1;
		if (contextObj instanceof CommandContext)
			toolIndex = ((CommandContext) contextObj).getContextIndex();
		return toolIndex;
	}

	private boolean isGroupContext(NdMetaphorCommand command) {
		int toolIndex = getCommandContextIndex(command);
		// Indexes 2 and above count as a group context; 0, 1 and the default -1 all give false,
		// and the result is passed to the controller's tool-switching calls.
		return toolIndex >= 2;
	}

	private boolean isMultiTemplateEntity(GFGO go) {
		// When isModeThree is false, this returns false without looking at the object.
		if (!getEditor().isModeThree())
			return false;
		boolean flag = false;
		if (go instanceof FlowElementGO) {
			NdMetaphorFlowElement flowElement = ((FlowElementGO) go).getElement();
			if (flowElement instanceof NdFlowEntityInstanceInfo) {
				NdFlowEntityInstanceInfo info = (NdFlowEntityInstanceInfo) flowElement;
				NdFlowEntityInstanceListInfo listInfo = info.getContainingInstanceListInfo();
				NdTemplateDescriptor[] allowedDescriptors = listInfo != null ? listInfo.getAllowedTemplateDescriptors() : null;
				// True when the list allows more than one template, or exactly one and the entity
				// has no template or another one. Example: allowed [A] with current A gives false,
				// current B or none gives true, and allowed [A, B] always gives true; a null or
				// empty list gives false.
				if (allowedDescriptors != null && allowedDescriptors.length > 1)
					flag = true;
				else if (allowedDescriptors != null && allowedDescriptors.length == 1 && (info.getTemplateDescriptor() == null || !info.getTemplateDescriptor().getReference().equals(allowedDescriptors[0].getReference())))
					flag = true;
			}
		}
		return flag;
	}

	private boolean isMultiTemplateBranch(GFGO go) {
		if (!getEditor().isModeThree())
			return false;
		boolean flag = false;
		if (go instanceof FlowConnectionGO) {
			// The branch model object is found from the connection through the controller; a
			// connection that is not a decision branch instance leaves the result false.
			NdMetaphorFlowDecisionBranch flowBranchElement = controller.findDecisionBranch((FlowConnectionGO) go);
			if (flowBranchElement instanceof NdFlowDecisionBranchInstanceInfo) {
				NdFlowDecisionBranchInstanceInfo branchInfo = (NdFlowDecisionBranchInstanceInfo) flowBranchElement;
				NdFlowDecisionBranchInstanceListInfo listInfo = branchInfo.getContainingInstanceListInfo();
				NdTemplateDescriptor[] allowedDescriptors = listInfo != null ? listInfo.getAllowedTemplateDescriptors() : null;
				// Same rule as for entities: more than one allowed template, or a single one when
				// the branch has no template or a different one.
				if (allowedDescriptors != null && allowedDescriptors.length > 1)
					flag = true;
				else if (allowedDescriptors != null && allowedDescriptors.length == 1 && (branchInfo.getTemplateDescriptor() == null || !branchInfo.getTemplateDescriptor().getReference().equals(allowedDescriptors[0].getReference())))
					flag = true;
			}
		}
		return flag;
	}

	public CommandItem[] createInsertInstanceCommands(FlowPlaceholderGO placeholder) {
		// The placeholder must supply a list info, since it is used at once; a null or empty
		// descriptor array yields null rather than an empty array.
		NdFlowEntityInstanceListInfo listInfo = placeholder.getInstanceInfo();
		NdTemplateDescriptor[] descriptors = listInfo.getAllowedTemplateDescriptors();
		if (descriptors != null && descriptors.length > 0) {
			// Sized for the case where all references are distinct, then trimmed below.
			CommandItem[] commands = new CommandItem[descriptors.length];
			int count = 0;
			Vector refs = new Vector();
			for (int i = 0; i < descriptors.length; ++i) {
				String d = descriptors[i].getReference();
				// Descriptors that share a reference produce one command, and the first one's name
				// and type are used; for [A, B, A] two commands are built and the array of three
				// is trimmed to two.
				if (!refs.contains(d)) {
					commands[count++] =
						new InsertInstanceFlowItemCommand(
							listInfo,
							listInfo.getPath(),
							d,
							descriptors[i].getName(),
							descriptors[i].getType()
					);
					refs.addElement(d);
				}
			}
			if (count < commands.length) {
				CommandItem[] trimmed = new CommandItem[count];
				System.arraycopy(commands, 0, trimmed, 0, count);
				commands = trimmed;
			}
			return commands;
		} else {
			return null;
		}
	}

	/**
	 * Gets an array of commands that represent the possible entities
	 * that can be inserted at a host in the editor.
	 * One command is created for each possible template in each list.
	 * The name and icon of the command are derived from the template descriptor.
	 * @param host the template host GO that is the target for the insert.
	 */
	public CommandItem[] createInsertBranchInstanceCommands(AddBranchGO host) {
		DecisionFlowGO decFlowGo = host.getDecision();
		// With no decision the result is null, but a decision whose lists allow no templates
		// yields an empty array, so callers must handle both.
		if (decFlowGo == null)
			return null;
		NdFlowDecisionBranchInstanceListInfo[] instanceLists = decFlowGo.getInstanceLists();
		Vector commandVector = new Vector();
		Vector refs = new Vector();
		for (int i = 0; i < instanceLists.length; ++i) {
			NdTemplateDescriptor[] descriptors = instanceLists[i].getAllowedTemplateDescriptors();
			if (descriptors != null && descriptors.length > 0) {
				for (int j = 0; j < descriptors.length; ++j) {
					String d = descriptors[j].getReference();
					// The reference set spans all lists, so a reference allowed by two lists gets
					// one command, bound to the first list that has it. Example: lists L1 [A] and
					// L2 [A, B] give A on L1 and B on L2.
					if (!refs.contains(d)) {
						CommandItem command =
							new InsertBranchInstanceCommand(
								instanceLists[i],
								instanceLists[i].getPath(),
								d,
								descriptors[j].getName(),
								descriptors[j].getType()
						);
						commandVector.addElement(command);
						refs.addElement(d);
					}
				}
			}
		}
		CommandItem[] commands = new CommandItem[commandVector.size()];
		commandVector.copyInto(commands);
		return commands;
	}

	/* ************************ Selection *******************************/

	/**
	 * Changes the editor default tool back to the selection tool.
	 */
	public class SelectionToolCommand extends FlowEditorCommand {
		SelectionToolCommand(String cmdId) {
			super(cmdId);

			// On/off commands show a selected state, which updateEnabledState sets from the
			// controller's mode.
			setOnOff(true);
			setLabel(NdStrings.lookup("SelectionTool"));
			setImage(NdDevImage.getImage("SelectionTool"));
		}

		protected void updateEnabledState() {
			setEnabled(isEditable());
			// The four selection tools divide the state by normal or rectangle mode and by whether
			// the group override is on, so in an editable editor exactly one is selected in mode 0
			// or 1, and none while an insertion tool is active.
			setSelected(isEditable() && !isGroupSelectionMode() &&  isNormalSelectionMode());
		}

		public void executeFlowEditorCommand() {
			// Unlike the other three selection commands, this passes no group flag to the
			// controller.
			controller.resetToSelectTool();
		}
	}

	/**
	 * Changes the editor default tool to the selection rectangle tool.
	 */
	public class SelectionRectangleToolCommand extends FlowEditorCommand {
		SelectionRectangleToolCommand(String cmdId) {
			super(cmdId);

			setOnOff(true);
			setLabel(NdStrings.lookup("SelectionRectangleTool"));
			setImage(NdDevImage.getImage("SelectionRectangleTool"));
		}

		protected void updateEnabledState() {
			setEnabled(isEditable());
			setSelected(isEditable() && !isGroupSelectionMode() && isRectangleSelectionMode());
		}

		public void executeFlowEditorCommand() {
			// The rectangle tool is reached through switchToConnectTool, with the group flag taken
			// from the command's execution context.
			controller.switchToConnectTool(isGroupContext(this));
		}
	}

	/**
	 * Sets the selection tool to override the current connection mode.
	 */
	public class GroupSelectionToolCommand extends FlowEditorCommand {
		GroupSelectionToolCommand(String cmdId) {
			super(cmdId);

			setOnOff(true);
			setLabel(NdStrings.lookup("GroupSelectionTool"));
			setImage(NdDevImage.getImage("GroupSelectionTool"));
		}

		protected void updateEnabledState() {
			setEnabled(isEditable());
			setSelected(isEditable() && isGroupSelectionMode() && isNormalSelectionMode());
		}

		public void executeFlowEditorCommand() {
			// The group flag from the execution context is passed here too, so the context index
			// changes how the controller activates the tool.
			controller.activateSelectToolWithOverride(isGroupContext(this));
		}
	}

	/**
	 * Sets the selection tool to override the current connection mode.
	 */
	public class GroupSelectionRectangleToolCommand extends FlowEditorCommand {
		GroupSelectionRectangleToolCommand(String cmdId) {
			super(cmdId);

			setOnOff(true);
			setLabel(NdStrings.lookup("GroupSelectionRectangleTool"));
			setImage(NdDevImage.getImage("GroupSelectionRectangleTool"));
		}

		protected void updateEnabledState() {
			setEnabled(isEditable());
			setSelected(isEditable() && isGroupSelectionMode() && isRectangleSelectionMode());
		}

		public void executeFlowEditorCommand() {
			controller.overrideConnectTool(isGroupContext(this));
		}
	}

	/* ********************** Insert Flow Items ****************************************/

	public class InsertTaskCommand extends FlowEditorCommand {
		InsertTaskCommand(String cmdId) {
			super(cmdId);

			// Selected only in insert mode with insertion type 0, the same value passed to
			// activateArrangeTool below; each insert command uses its own value in both places, so
			// changing one without the other breaks its selected state.
			setOnOff(true);
			setLabel(NdStrings.lookup("InsertTask"));
			setImage(NdDevImage.getImage("TaskBlock"));
		}

		protected void updateEnabledState() {
			setEnabled(isInsertionEnabled());
			setSelected(
				isEditable() && isInsertMode() && getInsertionType() == 0);
		}

		public void executeFlowEditorCommand() {
			controller.activateArrangeTool(0, isGroupContext(this));
		}
	}

	public class InsertSubflowCommand extends FlowEditorCommand {
		InsertSubflowCommand(String cmdId) {
			super(cmdId);

			setOnOff(true);
			setLabel(NdStrings.lookup("InsertSubflow"));
			setImage(NdDevImage.getImage("SubflowBlock"));
		}

		protected void updateEnabledState() {
			setEnabled(isInsertionEnabled());
			setSelected(
				isEditable() && isInsertMode() && getInsertionType() == 7);
		}

		public void executeFlowEditorCommand() {
			controller.activateArrangeTool(7, isGroupContext(this));
		}
	}

	public class InsertEventWaitCommand extends FlowEditorCommand {
		InsertEventWaitCommand(String cmdId) {
			super(cmdId);

			setOnOff(true);
			setLabel(NdStrings.lookup("InsertEventWait"));
			setImage(NdDevImage.getImage("EventBlock"));
		}

		protected void updateEnabledState() {
			setEnabled(isInsertionEnabled());
			setSelected(
				isEditable() && isInsertMode() && getInsertionType() == 2);
		}

		public void executeFlowEditorCommand() {
			controller.activateArrangeTool(2, isGroupContext(this));
		}
	}

	public class InsertLoopCommand extends FlowEditorCommand {
		InsertLoopCommand(String cmdId) {
			super(cmdId);

			setOnOff(true);
			setLabel(NdStrings.lookup("InsertLoop"));
			setImage(NdDevImage.getImage("LoopBlock"));
		}

		protected void updateEnabledState() {
			setEnabled(isInsertionEnabled());
			setSelected(
				isEditable() && isInsertMode() && getInsertionType() == 3);
		}

		public void executeFlowEditorCommand() {
			controller.activateArrangeTool(3, isGroupContext(this));
		}
	}

	public class InsertDecisionCommand extends FlowEditorCommand {
		InsertDecisionCommand(String cmdId) {
			super(cmdId);

			setOnOff(true);
			// The label key and image name differ from the registered id "InsertDecisionBlock";
			// menus and toolbars use the registered id.
			setLabel(NdStrings.lookup("InsertSplit"));
			setImage(NdDevImage.getImage("Split"));
		}

		protected void updateEnabledState() {
			setEnabled(isInsertionEnabled());
			setSelected(
				isEditable() && isInsertMode() && getInsertionType() == 4);
		}

		public void executeFlowEditorCommand() {
			controller.activateArrangeTool(4, isGroupContext(this));
		}
	}

	public class InsertEntityPlaceholderCommand extends FlowEditorCommand {
		public InsertEntityPlaceholderCommand(String cmdId) {
			super(cmdId);

			setOnOff(true);
			setLabel(NdStrings.lookup("InsertPlaceholder"));
			setImage(NdDevImage.getImage("EntityPlaceholder"));
		}

		protected void updateEnabledState() {
			setEnabled(isInsertionEnabled());
			setSelected(
				isEditable() && isInsertMode() && getInsertionType() == 8);
		}

		protected void executeFlowEditorCommand() {
			// Uses arrange value 8; populateMainToolbar puts this tool on the toolbar only when
			// isModeTwo is true, and the background menu's insertion submenu does not list it.
			controller.activateArrangeTool(8, isGroupContext(this));
		}
	}

	public class ChangeTemplateCommand extends FlowEditorCommand {

		private NdMetaphorFlowEntity entity;
		private String reference;

		/**
		 * Built each time addChangeTemplateItems runs rather than registered in the map; every
		 * such command shares the id "ChangeTemplate", and the target reference is kept for
		 * execution.
		 */
		ChangeTemplateCommand(NdMetaphorFlowEntity entity, String reference, String name, int templateType) {
			super("ChangeTemplate");
			this.entity = entity;
			this.reference = reference;

			setLabel(name);
			// The icon comes from the controller by template type; when it gives none, the command
			// has no image and shows only its name.
			Image image = controller.getBlockImage(templateType);
			if (image != null)
				setImage(image);
		}

		protected void updateEnabledState() {
			setEnabled(isEditable());
		}

		public void executeFlowEditorCommand() {
			NdFlowInstanceEditorView flowView = (NdFlowInstanceEditorView)getEditor();
			// The stored entity is cast to NdFlowEntityInstanceInfo; addChangeTemplateItems
			// creates this command only for such entities.
			flowView.replaceInstance((NdFlowEntityInstanceInfo)entity, reference);
		}
	}

	public class ChangeBranchTemplateCommand extends FlowEditorCommand {

		private NdFlowDecisionBranchInstanceInfo branch;
		private String reference;

		/**
		 * Built like ChangeTemplateCommand, but for a decision branch found from a clicked
		 * connection.
		 */
		ChangeBranchTemplateCommand(NdFlowDecisionBranchInstanceInfo branch, String reference, String name, int templateType) {
			super("ChangeBranchTemplate");
			this.branch = branch;
			this.reference = reference;

			setLabel(name);
			Image image = controller.getBlockImage(templateType);
			if (image != null)
				setImage(image);
		}

		protected void updateEnabledState() {
			setEnabled(isEditable());
		}

		public void executeFlowEditorCommand() {
			NdFlowInstanceEditorView flowView = (NdFlowInstanceEditorView)getEditor();
			flowView.replaceBranchInstance(branch, reference);
		}
	}

	/**
	 * Creates an instance of an item of given type and inserts the item into the flow.
	 */
	public class InsertInstanceFlowItemCommand extends FlowEditorCommand {
		private NdFlowEntityInstanceListInfo list;
		private String path;
		private String reference;

		/**
		 * Built by createInsertInstanceCommands, one for each distinct template reference, with
		 * path and list taken from the same list info.
		 */
		InsertInstanceFlowItemCommand(NdFlowEntityInstanceListInfo list, String path, String reference, String name, int templateType) {
			super("InsertInstanceFlowItem");
			this.list = list;
			this.path = path;
			this.reference = reference;

			setLabel(name);
			Image image = controller.getBlockImage(templateType);
			if (image != null)
				setImage(image);
		}

		protected void updateEnabledState() {
			boolean enabled = isEditable();
			if (enabled) {
				// A maximum of zero or less means no limit. Example: maximum 3 with count 3
				// disables the command, count 2 leaves it enabled, and maximum 0 leaves it enabled
				// at any count.
				int maxCount = list.getMaximum();
				int count = list.getCount();
				if (maxCount > 0 && count >= maxCount) {
					enabled = false;
				}
			}

			setEnabled(enabled);
		}

		public void executeFlowEditorCommand() {
			NdFlowInstanceEditorView flowView = (NdFlowInstanceEditorView)getEditor();
			flowView.addInstanceAt(list, path, reference);
		}
	}

	/**
	 * Creates an instance of a branch of given type and inserts it into the flow.
	 */
	public class InsertBranchInstanceCommand extends FlowEditorCommand {
		private NdFlowDecisionBranchInstanceListInfo branchList;
		private String path;
		private String reference;

		InsertBranchInstanceCommand(NdFlowDecisionBranchInstanceListInfo branchList, String path, String reference, String name, int templateType) {
			super("InsertBranchInstance");
			this.branchList = branchList;
			this.path = path;
			this.reference = reference;

			setLabel(name);
			Image image = controller.getBlockImage(templateType);
			if (image != null)
				setImage(image);
		}

		protected void updateEnabledState() {
			boolean enabled = isEditable();
			if (enabled) {
				// Same limit rule as for entity lists, applied to the branch list the command was
				// built for.
				int maxCount = branchList.getMaximum();
				int count = branchList.getCount();
				if (maxCount > 0 && count >= maxCount) {
					enabled = false;
				}
			}

			setEnabled(enabled);
		}

		public void executeFlowEditorCommand() {
			NdFlowInstanceEditorView flowView = (NdFlowInstanceEditorView)getEditor();
			flowView.addBranchInstanceAt(branchList, path, reference);
		}
	}

	/* ********************** Arrange Flow items ***************************************/

	/**
	 * Controls whether you connect the items using straight lines or steps.
	 */
	public class LineStyleStraightCommand extends FlowEditorChoiceCommand {
		/**
		 * Field initializers run after super returns and before the rest of the constructor body,
		 * so both labels are ready when setChoices uses them.
		 */
		private final String straightLabel = NdStrings.lookup("LineStyleStraight");
		private final String stepLabel = NdStrings.lookup("LineStyleStep");

		LineStyleStraightCommand(String cmdId) {
			super(cmdId);

			setOnOff(true);
			setLabel(NdStrings.lookup("LineStyleStraight"));
			setImage(NdDevImage.getImage("LineStyleStraight"));

			setChoices(new String[] { straightLabel, stepLabel });
		}

		protected void updateEnabledState() {
			// Selected when the controller's layout option is 3; the step command checks for 1.
			setSelected(controller.getLayoutOption() == 3);
		}

		public void executeFlowEditorCommand() {
			int choice = 0;
			// Only a drop-down button supplies a chosen index; from any other context, such as a
			// menu, the choice stays 0 and the straight style is set.
			Object contextObj = getExecutionContext();
			if (contextObj instanceof DropDownButton) {
				choice = getSelectedItemIndex();
			}

			// Choice 0, the straight label, calls setLayoutModeThird; choice 1, the step label,
			// calls setLayoutModeFirst, the same call LineStyleStepCommand makes.
			if (choice == 0) {
				controller.setLayoutModeThird();
			} else if (choice == 1) {
				controller.setLayoutModeFirst();
			}
		}
	}

	/**
	 * Connects the items using steps.
	 */
	public class LineStyleStepCommand extends FlowEditorCommand {
		LineStyleStepCommand(String cmdId) {
			super(cmdId);

			setOnOff(true);
			setLabel(NdStrings.lookup("LineStyleStep"));
			setImage(NdDevImage.getImage("LineStyleStep"));
		}

		protected void updateEnabledState() {
			setSelected(controller.getLayoutOption() == 1);
		}

		public void executeFlowEditorCommand() {
			controller.setLayoutModeFirst();
		}
	}

	/**
	 * Sets the layout orientation; the drop-down offers all four orientations.
	 */
	public class OrientLeftToRightCommand extends FlowEditorChoiceCommand {

		private final String leftToRightLabel = NdStrings.lookup("OrientLeftToRight");
		private final String rightToLeftLabel = NdStrings.lookup("OrientRightToLeft");
		private final String topDownLabel = NdStrings.lookup("OrientTopDown");
		private final String bottomUpLabel = NdStrings.lookup("OrientBottomUp");

		OrientLeftToRightCommand(String cmdId) {
			super(cmdId);

			setOnOff(true);
			setLabel(NdStrings.lookup("OrientLeftToRight"));
			setImage(NdDevImage.getImage("OrientLeftToRight"));

			// The order of these labels fixes the choice indexes read in executeFlowEditorCommand.
			setChoices(new String[] { leftToRightLabel, rightToLeftLabel, topDownLabel, bottomUpLabel });
		}

		protected void updateEnabledState() {
			// Selected only for layout mode 0, left to right.
			setSelected(controller.getLayoutMode() == 0);
		}

		public void executeFlowEditorCommand() {
			int choice = 0;
			Object contextObj = getExecutionContext();
			if (contextObj instanceof DropDownButton)
				choice = getSelectedItemIndex();

			// Choice indexes follow the label order and map to layout modes 0 to 0, 1 to 2, 2 to 1
			// and 3 to 3, the same modes the single-orientation commands set; any other index
			// changes nothing but still scrolls.
			switch (choice) {
				case 3 :
					controller.setLayoutMode(3);
					break;
				case 0 :
					controller.setLayoutMode(0);
					break;
				case 1 :
					controller.setLayoutMode(2);
					break;
				case 2 :
					controller.setLayoutMode(1);
					break;
			}
			// After the layout change, the view scrolls to the controller's current element.
			controller.getEditorLayout().scrollTo(controller.getCurrentElement());
		}
	}

	/**
   * Sets the right-to-left layout orientation.
   */
	public class OrientRightToLeftCommand extends FlowEditorCommand {
		OrientRightToLeftCommand(String cmdId) {
			super(cmdId);

			setOnOff(true);
			setLabel(NdStrings.lookup("OrientRightToLeft"));
			setImage(NdDevImage.getImage("OrientRightToLeft"));
		}

		protected void updateEnabledState() {
			setSelected(controller.getLayoutMode() == 2);
		}

		public void executeFlowEditorCommand() {
			// Mode 2 is the value OrientLeftToRightCommand sets for its second choice and equals
			// ORIENTATION_RIGHT_TO_LEFT.
			controller.setLayoutMode(2);
			controller.getEditorLayout().scrollTo(controller.getCurrentElement());
		}
	}

	/**
   * Sets the top-down layout orientation.
   */
	public class OrientTopDownCommand extends FlowEditorCommand {
		OrientTopDownCommand(String cmdId) {
			super(cmdId);

			setOnOff(true);
			setLabel(NdStrings.lookup("OrientTopDown"));
			setImage(NdDevImage.getImage("OrientTopDown"));
		}

		protected void updateEnabledState() {
			setSelected(controller.getLayoutMode() == 1);
		}

		public void executeFlowEditorCommand() {
			controller.setLayoutMode(1);
			controller.getEditorLayout().scrollTo(controller.getCurrentElement());
		}
	}

	/**
   * Sets the bottom-up layout orientation.
   */
	public class OrientBottomUpCommand extends FlowEditorCommand {
		OrientBottomUpCommand(String cmdId) {
			super(cmdId);

			setOnOff(true);
			setLabel(NdStrings.lookup("OrientBottomUp"));
			setImage(NdDevImage.getImage("OrientBottomUp"));
		}

		protected void updateEnabledState() {
			setSelected(controller.getLayoutMode() == 3);
		}

		public void executeFlowEditorCommand() {
			controller.setLayoutMode(3);
			controller.getEditorLayout().scrollTo(controller.getCurrentElement());
		}
	}

	/* ******************************* Zoom ************************************/

	public class ZoomInCommand extends FlowEditorCommand {
		ZoomInCommand(String cmdId) {
			super(cmdId);

			setLabel(NdStrings.lookup("ZoomIn"));
			setImage(NdDevImage.getImage("ZoomIn"));
		}

		protected void updateEnabledState() {
			// Zoom doubles per step, so from 1 it takes five steps to reach 32, after which the
			// command is disabled; the test is on the current value, so a zoom of 20 still allows
			// one more step, to 40.
			setEnabled(controller.getZoom() < 32f);
		}

		public void executeFlowEditorCommand() {
			// The new scale is applied through the editor while the current value is read from the
			// controller, and the view then scrolls to the editor's selected element rather than
			// the controller's current element.
			editor.setScale(controller.getZoom() * 2f);
			controller.getEditorLayout().scrollTo(editor.getSelectedElement());
		}
	}

	public class ZoomOutCommand extends FlowEditorCommand {
		ZoomOutCommand(String cmdId) {
			super(cmdId);

			setLabel(NdStrings.lookup("ZoomOut"));
			setImage(NdDevImage.getImage("ZoomOut"));
		}

		protected void updateEnabledState() {
			// Mirrors ZoomIn: halving from 1 reaches 1/32 after five steps and then disables the
			// command.
			setEnabled(controller.getZoom() > 1f / 32f);
		}

		public void executeFlowEditorCommand() {
			editor.setScale(controller.getZoom() / 2f);
			controller.getEditorLayout().scrollTo(editor.getSelectedElement());
		}
	}
	
	public class SetScaleCommand extends FlowEditorCommand {
		SetScaleCommand(String cmdId) {
			super(cmdId);

			setLabel(NdStrings.lookup("SetScale"));
		}

		protected void updateEnabledState() {
			/* Nothing to update */
		}

		public void executeFlowEditorCommand() {
			// Applies the value from the editor's scale field, which populateViewToolbar adds to
			// the toolbar right after this command.
			editor.applyScaleFromField();
		}
	}

	/* *********************************************************************/


	protected abstract CommandItem createCutCommand();
	protected abstract CommandItem createCopyCommand();
	protected abstract CommandItem createPasteCommand();
	protected abstract CommandItem createDeleteCommand();
	protected abstract CommandItem createPrintCommand();

	public void populateMainToolbar(CommandToolBar toolbar) {
		// The four selection tools are always considered; each name is added only if it is in the
		// toolbar list and registered in the map.
		addCommandToToolbar("SelectionTool", toolbar);
		addCommandToToolbar("SelectionRectangleTool", toolbar);
		addCommandToToolbar("GroupSelectionTool", toolbar);
		addCommandToToolbar("GroupSelectionRectangleTool", toolbar);

		if (!editor.isModeThree()) {
			// The separator is added whenever isModeThree is false, even if none of the following
			// names are in the toolbar list.
			toolbar.addSeparator();

			// The placeholder tool goes before the task tool, and only when isModeTwo is true.
			if (editor.isModeTwo())
				addCommandToToolbar("InsertPlaceholder", toolbar);
			addCommandToToolbar("InsertTask", toolbar);
			addCommandToToolbar("InsertSubflow", toolbar);
			addCommandToToolbar("InsertEventWait", toolbar);
			addCommandToToolbar("InsertLoop", toolbar);
			addCommandToToolbar("InsertDecisionBlock", toolbar);
		} else {
			// When isModeThree is true, the insertion tools are left out and only Verify can
			// follow the selection tools.
			if (NdSystemProperties.isMetaphorVerifyCommandEnabled())
				addCommandToToolbar("Verify", toolbar);
		}
	}

	public void populateViewToolbar(CommandToolBar toolbar) {
		addCommandToToolbar("SetLineStyleStraight", toolbar);
		toolbar.addSeparator();
		addCommandToToolbar("SetOrientationLeftToRight", toolbar);

		toolbar.addSeparator();
		addCommandToToolbar("ZoomIn", toolbar);
		addCommandToToolbar("ZoomOut", toolbar);
		// The scale field is added only when the SetScale command itself was placed, so the field
		// never appears without it.
		if (addCommandToToolbar("SetScale", toolbar)) {
			toolbar.add(editor.getScaleField());
		}
	}

	private void addChangeTemplateItems(CommandPopupMenu menu, GFGO hitObject) {
		if (hitObject instanceof FlowElementGO) {
			NdMetaphorFlowElement flowElement = ((FlowElementGO)hitObject).getElement();
			if (flowElement instanceof NdFlowEntityInstanceInfo) {
				NdFlowEntityInstanceInfo info = (NdFlowEntityInstanceInfo)flowElement;
				NdFlowEntityInstanceListInfo listInfo = info.getContainingInstanceListInfo();
				NdTemplateDescriptor[] allowedDescriptors = listInfo != null ? listInfo.getAllowedTemplateDescriptors() : null;
				if (allowedDescriptors != null && allowedDescriptors.length > 0) {
					CommandMenu submenu = new FlowEditorSubMenu("ChangeTemplateTo", NdStrings.lookup("ChangeTemplateTo"));
					NdTemplateDescriptor d = info.getTemplateDescriptor();
					// The current reference is excluded so the submenu never offers the template
					// the entity already uses; a null descriptor excludes nothing.
					String invalidDescriptor = d != null ? d.getReference() : null;
					Vector refs = new Vector();
					for (int i = 0; i < allowedDescriptors.length; ++i) {
						String descriptor = allowedDescriptors[i].getReference();
						// The refs vector records only references that got an item, which is
						// enough to drop duplicates since the current reference never gets one.
						// Example: allowed [A, B, A] with current A gives one item, B.
						if (!refs.contains(descriptor)) {
							if (invalidDescriptor == null || !invalidDescriptor.equals(descriptor)) {
								ChangeTemplateCommand command = new ChangeTemplateCommand(info, descriptor, allowedDescriptors[i].getName(), allowedDescriptors[i].getType());
								// Each item is updated before it is added, so its enabled state
								// matches the editor's editability when the menu appears.
								command.updateCommand();
								submenu.addCommand(command);
								refs.addElement(descriptor);
							}
						}
					}
					// When every allowed reference was filtered out, the submenu and its separator
					// are left out; this can happen even when isMultiTemplateEntity returned true,
					// for example allowed [A, A] with current A.
					if (submenu.getMenuComponentCount() > 0) {
						menu.add(submenu);	
						menu.addSeparator();
					}
				}
			}
		}
	}

	private void addChangeBranchTemplateItems(CommandPopupMenu menu, GFGO hitObject) {
		if (hitObject instanceof FlowConnectionGO) {
			// Same steps as addChangeTemplateItems, for the decision branch found from a clicked
			// connection, producing ChangeBranchTemplateCommand items.
			NdMetaphorFlowDecisionBranch flowBranchElement = controller.findDecisionBranch((FlowConnectionGO)hitObject);
			if (flowBranchElement instanceof NdFlowDecisionBranchInstanceInfo) {
				NdFlowDecisionBranchInstanceInfo branchInfo = (NdFlowDecisionBranchInstanceInfo)flowBranchElement;
				NdFlowDecisionBranchInstanceListInfo listInfo = branchInfo.getContainingInstanceListInfo();
				NdTemplateDescriptor[] allowedDescriptors = listInfo != null ? listInfo.getAllowedTemplateDescriptors() : null;
				if (allowedDescriptors != null && allowedDescriptors.length > 0) {
					CommandMenu submenu = new FlowEditorSubMenu("ChangeTemplateTo", NdStrings.lookup("ChangeTemplateTo"));
					NdTemplateDescriptor d = branchInfo.getTemplateDescriptor();
					String invalidDescriptor = d != null ? d.getReference() : null;
					Vector refs = new Vector();
					for (int i = 0; i < allowedDescriptors.length; ++i) {
						String descriptor = allowedDescriptors[i].getReference();
						if (!refs.contains(descriptor)) {
							if (invalidDescriptor == null || !invalidDescriptor.equals(descriptor)) {
								ChangeBranchTemplateCommand command = new ChangeBranchTemplateCommand(branchInfo, descriptor, allowedDescriptors[i].getName(), allowedDescriptors[i].getType());
								command.updateCommand();
								submenu.addCommand(command);
								refs.addElement(descriptor);
							}
						}
					}
					if (submenu.getMenuComponentCount() > 0) {
						menu.add(submenu);	
						menu.addSeparator();
					}
				}
			}
		}
	}

	protected void addJumpMenuItems(CommandPopupMenu menu) {
		// The separator is added before the jump submenu even when the submenu ends up empty.
		menu.addSeparator();
		CommandMenu subMenu = new FlowEditorSubMenu("JumpToPlaceholderRefEditors", NdStrings.lookup("JumpTo"));
		addCommandToMenu("JumpToValueHolder", menu, subMenu);
		addCommandToMenu("JumpToTemplateEditor", menu, subMenu);
		addSubMenuIfNotEmpty(menu, subMenu);
	}

	protected void addEditMenuItems(CommandPopupMenu menu) {
		// Each of these appears only when it is in the popup list and registered, which
		// registerCommands does only when isInStandaloneRMA is true.
		addCommandToMenu("Cut", menu, null);
		addCommandToMenu("Copy", menu, null);
		addCommandToMenu("Paste", menu, null);
		addCommandToMenu("Delete", menu, null);
	}

	protected void addBackgroundMenuItems(CommandPopupMenu menu) {
		// Submenus are built anew each time and added only if at least one command went into them.
		CommandMenu subMenu = new FlowEditorSubMenu("SelectionTools", NdStrings.lookup("SelectionTools"));
		addCommandToMenu("SelectionTool", menu, subMenu);
		addCommandToMenu("SelectionRectangleTool", menu, subMenu);
		addCommandToMenu("GroupSelectionTool", menu, subMenu);
		addCommandToMenu("GroupSelectionRectangleTool", menu, subMenu);
		addSubMenuIfNotEmpty(menu, subMenu);
		
		if (!editor.isModeThree()) {
			subMenu = new FlowEditorSubMenu("InsertionTools", NdStrings.lookup("InsertionTools"));
			addCommandToMenu("InsertTask", menu, subMenu);
			addCommandToMenu("InsertSubflow", menu, subMenu);
			addCommandToMenu("InsertEventWait", menu, subMenu);
			addCommandToMenu("InsertLoop", menu, subMenu);
			addCommandToMenu("InsertDecisionBlock", menu, subMenu);
			addSubMenuIfNotEmpty(menu, subMenu);
		}
		
		// A separator is added only when the menu already has something in it, so the menu never
		// starts with one.
		if (menu.getSubElements().length > 0)
			menu.addSeparator();

		subMenu = new FlowEditorSubMenu("LineStyle", NdStrings.lookup("LineStyle"));
		addCommandToMenu("SetLineStyleStraight", menu, subMenu);
		addCommandToMenu("SetLineStyleStep", menu, subMenu);
		addSubMenuIfNotEmpty(menu, subMenu);
		
		subMenu = new FlowEditorSubMenu("Orientation", NdStrings.lookup("Orientation"));
		addCommandToMenu("SetOrientationLeftToRight", menu, subMenu);
		addCommandToMenu("SetOrientationRightToLeft", menu, subMenu);
		addCommandToMenu("SetOrientationTopDown", menu, subMenu);
		addCommandToMenu("SetOrientationBottomUp", menu, subMenu);
		addSubMenuIfNotEmpty(menu, subMenu);
		
		if (menu.getSubElements().length > 0)
			menu.addSeparator();

		addCommandToMenu("ZoomIn", menu, null);
		addCommandToMenu("ZoomOut", menu, null);

		// Verify uses the same condition as its registration, so it is looked up only when it can
		// be in the map.
		if (NdSystemProperties.isMetaphorVerifyCommandEnabled() && editor.isModeThree()) {
			menu.addSeparator();
			addCommandToMenu("Verify", menu, null);
		}
	}

	private void addSubMenuIfNotEmpty(CommandPopupMenu menu, CommandMenu subMenu) {
		// Checks the submenu's component count, so a submenu with no admitted commands is dropped.
		if (subMenu.getMenuComponentCount() > 0)
			menu.add(subMenu);
	}

	/**
	 * Adds a command to a popup menu, if this command is selected in the popup command list.
	 * @param	commandName The name of the command to be added
	 * @param	menu	The target menu
	 * @param	subMenu	The submenu to add to instead of the menu, or null
	 */
	protected boolean addCommandToMenu(String commandName, CommandPopupMenu menu, CommandMenu subMenu) {
		// A command is added only if its name is in the popup list and the map returns a command
		// for it; updateCommand refreshes its state first, and the result tells the caller whether
		// anything was added.
		if (containsCommandName(commandName, getPopupCommandNames())) {
			NdMetaphorUICommand command = getCommandMap().getCommand(commandName);
			if (command != null) {
				command.updateCommand();
				// With a submenu given, the command goes there instead of into the top-level menu.
				if (subMenu != null) {
					subMenu.addCommand((CommandItem) command);
					return true;
				} else {
					menu.addCommand((CommandItem) command);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Adds a command to the toolbar, if this command is selected in the toolbar command list.
	 */
	private boolean addCommandToToolbar(String commandName, CommandToolBar toolbar) {
		// Unlike addCommandToMenu, this does not call updateCommand; toolbar items are updated
		// through refreshCommands. The boolean result lets populateViewToolbar add the scale field
		// only next to a placed SetScale command.
		if (containsCommandName(commandName, getToolbarCommandNames())) {
			NdMetaphorUICommand command = getCommandMap().getCommand(commandName);
			if (command != null) {
				toolbar.addCommandAtEnd((CommandItem) command);
				return true;
			}
		}
		return false;
	}

	private boolean containsCommandName(String name, String commandNameArray[]) {
		// A null list contains nothing and null entries are skipped; a match must be exactly
		// equal, case included.
		if (commandNameArray == null)
			return false;
		for (int i = 0; i < commandNameArray.length; ++i) {
			if (commandNameArray[i] != null && commandNameArray[i].equals(name))
				return true;
		}
		return false;
	}
}
