/*
 * Adapts the generic flow editor commands to the builder. Error display, cache clearing,
 * enablement and the cut/copy/paste/delete items all come from the builder context's managers
 * rather than being built here. Context menus are filled in layers: the superclass populates
 * first, then this class appends options, navigation and view items to the background menu, and
 * jump items when the point lands on a flow node or its label. Two jump commands are registered by
 * token; each resolves the first selected placeholder element to its resource, follows that
 * resource's reference, and opens an editor on the target.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.metaphor.NdMetaphorCommand;
import com.quarilix.devtools.metaphor.NdMetaphorCommandMap;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.ui.jkit.GFStickerGO;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.PlaceholderBlockElement;
import com.quarilix.template.metaphor.ruleflow.PlaceholderBranchElement;
import com.quarilix.util.NdSystemProperties;
import com.objectshare.gf.base.GFGO;

import java.awt.Point;

public class NdDevFlowEditorCommands extends NdFlowEditorCommands {
	/**
	 * Supplies the query, cache, command, resource and edit-event managers that nearly every
	 * override here delegates to, so it must be set before any command or menu is used.
	 */
	NdAdvisorBuilderContext builderContext;

	public NdDevFlowEditorCommands(NdAdvisorBuilderContext builderContext) {
		this.builderContext = builderContext;
	}

	@Override
	protected void handleCommandError(Exception x) {
		// Errors are handed to the query manager's exception display instead of being rethrown to
		// the caller.
		builderContext.getQueryManager().showException(x);
	}

	@Override
	protected void afterCommandExecuted() {
		// Runs after each executed command, so cached lookups are dropped once the flow has been
		// edited.
		builderContext.getCacheManager().clearCache();
	}

	@Override
	public void setEditable(boolean editable) {
		// Editability toggles the builder-wide command manager's commands; no flag is stored in
		// this class.
		if (editable)
			builderContext.getCommandManager().enableCommands();
		else
			builderContext.getCommandManager().disableCommands();
	}

	@Override
	protected CommandItem createCutCommand() {
		// Returns the builder's existing edit command rather than constructing a new one; copy,
		// paste and delete below follow the same pattern.
		return builderContext.getCommandManager().getEditCommands().getCutCommand();
	}

	@Override
	protected CommandItem createCopyCommand() {
		return builderContext.getCommandManager().getEditCommands().getCopyCommand();
	}

	@Override
	protected CommandItem createPasteCommand() {
		return builderContext.getCommandManager().getEditCommands().getPasteCommand();
	}

	@Override
	protected CommandItem createDeleteCommand() {
		return builderContext.getCommandManager().getEditCommands().getDeleteCommand();
	}

	/**
	 * Menu command that opens the graphic options dialog, labelled with the "Preferences" string
	 * when running inside Eclipse and "Options" otherwise, each followed by an ellipsis.
	 */
	public class OptionsCommand extends NdMetaphorCommand {

		OptionsCommand() {
			super("Options");
			if (NdSystemProperties.isRunningInEclipse())
				setLabel(NdStrings.lookup("Preferences") + "...");
			else
				setLabel(NdStrings.lookup("Options") + "...");
		}

		@Override
		public void updateEnabledState() {
			// Enabled only while this editor reports itself editable.
			setEnabled(NdDevFlowEditorCommands.this.isEditable());
		}

		@Override
		public void execute() {
			// A new dialog is built on every execution from the builder context, and saveIfChanged
			// follows it directly.
			FlowEditorGraphicOptions dlg = new FlowEditorGraphicOptions(builderContext);
			dlg.saveIfChanged();
		}
	}

	/**
	 * Created on first use by addOptionsItems and reused for every later menu.
	 */
	OptionsCommand optionsCommand;

	private void addOptionsItems(CommandPopupMenu m) {
		if (optionsCommand == null) {
			optionsCommand = new OptionsCommand();
		}
		// The reused command's state is refreshed each time it is added, since it outlives any
		// single menu.
		optionsCommand.updateCommand();
		m.addSeparator();
		m.addCommand(optionsCommand);
	}

	private void addNavigationItems(CommandPopupMenu m) {
		m.addSeparator();
		m.addCommand(builderContext.getCommandManager().getNavigationCommands().getNavigateItem());
	}

	private void addViewItems(CommandPopupMenu m) {
		m.addSeparator();
		m.addCommand(builderContext.getCommandManager().getViewCommands().getViewItem());
	}

	private void addClipboardItems(CommandPopupMenu m) {
		builderContext.getCommandManager().addClipboardItems(m);
	}

	private void addSelectionItems(CommandPopupMenu m) {
		builderContext.getCommandManager().addSelectionItems(m);
	}

	@Override
	public void populateCustomToolbar(CommandToolBar toolbar) {
		toolbar.addSeparator();
		toolbar.addCommand(builderContext.getCommandManager().getToolbarCommands().getExtraItems());
	}

	@Override
	public void populateMainToolbar(CommandToolBar toolbar) {
		super.populateMainToolbar(toolbar);
		// Custom items are appended after the superclass's main toolbar contents, behind a
		// separator.
		populateCustomToolbar(toolbar);
	}

	@Override
	protected void addEditMenuItems(CommandPopupMenu m) {
		// Edit items come first, then clipboard items, then selection items, all taken from the
		// builder's command manager.
		builderContext.getCommandManager().addEditItems(m);
		addClipboardItems(m);
		addSelectionItems(m);
	}

	@Override
	protected void addBackgroundMenuItems(CommandPopupMenu m) {
		// Order is superclass items, options, navigation (skipped when the builder is read-only),
		// then view items.
		super.addBackgroundMenuItems(m);
		addOptionsItems(m);
		if (!builderContext.getBuilderArgs().isReadOnly())
			addNavigationItems(m);
		addViewItems(m);
	}

	@Override
	public void showContextMenu(CommandPopupMenu m, Point p) {
		// Call the superclass implementation to populate the menu.
		super.showContextMenu(m, p);

		// Add the jump items for flow nodes and their labels.
		GFGO go = getEditor().getFlow().findGoAt(p);
		// A sticker under the point returns early, so stickers, empty space and any other figure
		// get no jump items; only bordered flow nodes and node labels do.
		if (go != null && go instanceof GFStickerGO) {
			// No jump items for stickers.
			return;
		}
		if (go != null && (go instanceof BorderedFlowNodeGO || go instanceof FlowNodeLabel)) {
			addJumpMenuItems(m);
		}
	}
	
	@Override
	protected CommandItem createPrintCommand() {
		// No print command.
		return null;
	}
	
	@Override
	protected void registerCommands(NdMetaphorCommandMap map) {
		super.registerCommands(map);
		// Registered after the superclass's commands, each under its own token.
		map.addCommand("JumpToValueHolder",new JumpToPlaceholderVHCommand("JumpToValueHolder"));
		map.addCommand("JumpToTemplateEditor",new JumpToPlaceholderVHTemplateCommand("JumpToTemplateEditor"));
	}
	
	private NdDevResource findSelectedResource() {
		// Only the element at selection index 0 is examined. A null element or any element that is
		// not a placeholder block or branch yields null.
		NdMetaphorFlowElement elem = getEditor().getFlow().getSelectionHandler().getElementAt(0);
		if(elem instanceof PlaceholderBlockElement
				|| elem instanceof PlaceholderBranchElement) {
				return builderContext.getFlowResources().findResource(elem);
		}
		return null;
	}
	
	/**
	 * Jumps to the value holder: a block placeholder resolves its innovator parameter, a branch
	 * placeholder resolves its referenced parameter.
	 */
	public class JumpToPlaceholderVHCommand extends FlowEditorCommand {
		public JumpToPlaceholderVHCommand(String atoken) {
			super(atoken);
			setLabel(NdStrings.lookup("ValueHolder"));
			setImage(NdDevImage.getImage("JumpToSingleInstanceValueHolder"));
		}

		@Override
		protected void updateEnabledState() { 
			// Always enabled; if the selection is not a placeholder or no parameter is found,
			// execution simply does nothing.
			setEnabled(true); 
		}

		@Override
		protected void executeFlowEditorCommand() {
			NdDevResource res = findSelectedResource();
			NdDevInnovatorParameterResource obj = null;
			if(res instanceof NdDevPlaceholderBlockResource) {
				obj = ((NdDevPlaceholderBlockResource)res).findInnovatorParameter();
			} else if(res instanceof NdDevPlaceholderBranchResource) {
				obj = ((NdDevPlaceholderBranchResource)res).findReferencedParameter();
			}
			if(obj != null) {
				builderContext.getEditEvents().openEditor(this,obj,null,null,true);	
			}
		}		
	}
	
	/**
	 * Jumps to the template editor by opening the resource referenced by either kind of
	 * placeholder.
	 */
	public class JumpToPlaceholderVHTemplateCommand extends FlowEditorCommand {
		public JumpToPlaceholderVHTemplateCommand(String atoken) {
			super(atoken);
			setLabel(NdStrings.lookup("TemplateEditor"));
			setImage(NdDevImage.getImage("edit"));
		}
		
		@Override
		protected void updateEnabledState() { 
			setEnabled(true); 
		}

		@Override
		protected void executeFlowEditorCommand() {
			NdDevResource res = findSelectedResource();
			NdDevResource obj = null;
			if(res instanceof NdDevPlaceholderBlockResource) {
				obj = ((NdDevPlaceholderBlockResource)res).findReferencedResource();
			} else if(res instanceof NdDevPlaceholderBranchResource) {
				obj = ((NdDevPlaceholderBranchResource)res).findReferencedResource();
			}
			// A null result, including when nothing suitable is selected, opens no editor.
			if(obj != null) {
				builderContext.getEditEvents().openEditor(this,obj,null,null,true);	
			}
		}		
	}

}
