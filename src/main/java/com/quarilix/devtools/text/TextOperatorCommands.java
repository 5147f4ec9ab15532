package com.quarilix.devtools.text;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.ContextMenuCommandsBase;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.FontAwareCommand;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.ResourceTextArea;
import com.quarilix.ide.text.LocalizationOperator;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.NdTextEdit;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdSystemProperties;

import java.awt.Component;
import java.awt.Point;
import java.util.Vector;

import javax.swing.text.JTextComponent;

public class TextOperatorCommands extends ContextMenuCommandsBase
{
	/**
	 * Filled lazily by getInsertCommand, one action per operator index, so indexes must be below
	 * 15. These actions never allow placement, so their target stays null and insertAt acts on the
	 * focused component's selection.
	 */
	private InsertOperatorAction[] insertActions = new InsertOperatorAction[15];
	private InsertOperatorAction[] connectorInsertActions = new InsertOperatorAction[12];
	/**
	 * Only these operator indexes are refreshed. Each one indexes both action arrays, so it must
	 * be below 12.
	 */
	private int[] refreshIndexes = {6, 9, 8, 1, 3};

	public TextOperatorCommands(NdAdvisorBuilderContext builderContext)
	{
		super(builderContext);
	}

	public TextOperatorEditor getOperatorEditor() { return getTextFormatter(); }
	public Component getFocusedComponent() { return getCommandManager2().getFocusedComponent(); }

	/**
	 * Create context-sensitive commands specific to the given editor
	 * @param comp the actual component clicked upon
	 * @param p the position over the given editor
	 * @return the list of operator commands valid at the given location (may be empty)
	 */
	@Override
	public CommandItem[] getContextCommands(Component comp, Point p)
	{
		// The result is an empty array when comp is not a TagDocumentView or nothing applies at
		// the point.
		Vector commands = new Vector();
		if (comp instanceof TagDocumentView) {
			TagDocumentView dv = (TagDocumentView)comp;
			NdTextEditorKit kit = dv.getTextTarget().getEditorKit2();
			TagRun tag = kit.getTokenAtPoint(p);
			boolean isResourceBundleField = false;
			if (comp instanceof ResourceTextArea) {
				isResourceBundleField = ((ResourceTextArea)comp).getResourceField2() == NdDevTemplateResource.RESOURCE_BUNDLE;
			}
			if (tag != null) {
				NdTextEdit operator = getBuilderContext().getTextCache().createOperatorForToken(tag, 0);
				FontAwareCommand edit;
				// With localization enabled, a localization token gets the shared localize command
				// instead of the attribute dialog.
				if (NdSystemProperties.isLocalizationCommandsEnabled() && (operator instanceof LocalizationOperator))
					edit = getCommandManager2().getLocalizationSupport().getLocalizeCommand();
				else
					edit = new EditAttributeCommand(
							getOperatorEditor(), dv, operator);
				// The command is disabled on read-only text components. Other components keep the
				// command's default state.
				if (comp instanceof JTextComponent)
					edit.setEnabled(((JTextComponent)comp).isEditable());
				commands.addElement(edit);
			} else {
				boolean canLocalize = false;
				// a plain-text selection in a resource bundle field can be localized
				if (isResourceBundleField && comp instanceof ResourceTextArea) {
					ResourceTextArea text = (ResourceTextArea)comp;
					int start = text.getSelectionStart();
					int end = text.getSelectionEnd();
					if ((start >= 0) && (end > start)) {
						SyntaxDocument doc = (SyntaxDocument)text.getDocument();
						NdTextContent selection = doc.getContentRange(start, end-start);
						if ((selection != null) && selection.isPlainText()) 
							canLocalize = true;
					}
				}
				if (NdSystemProperties.isLocalizationCommandsEnabled() && isResourceBundleField)
				{
					// Localize is offered only when the click lands inside a plain-text selection.
					// A click anywhere else gets the connector insert commands.
					if (canLocalize && kit.isPointInSelection(p)) {
						AbstractCommandAction item = 
							getCommandManager2().getLocalizationSupport().getLocalizeCommand();
						if (comp instanceof JTextComponent)
							item.setEnabled(((JTextComponent)comp).isEditable());
						commands.addElement(item);
					} else {
						// The bound 12 matches the length of connectorInsertActions.
						for (int i=0; i<12; i++) {
							if (kit.isEditAllowedAtPoint(i, p)) {
								// operator 2 is only offered when localization commands are enabled
								if (2==i) 
									if (!NdSystemProperties.isLocalizationCommandsEnabled())
										continue;
								InsertOperatorAction action = getConnectorInsertAction(i);
								Point atPoint = p;
								if (comp instanceof JTextComponent) {
									// if there is a non-empty selection, don't
									// pass in a specific point
									if (((JTextComponent)comp).getSelectionStart() != 
										((JTextComponent)comp).getSelectionEnd())
										atPoint = null;
								}
								// The action is shared, so every menu build overwrites the
								// previous target. A null point makes insertAt use the component's
								// selection instead of a position.
								action.setTarget2(comp, atPoint);
								commands.addElement(action);
							}
						}
					}
				} else {
					for (int i=0; i<12; i++) {
						if (kit.isEditAllowedAtPoint(i, p)) {
							// operator 2 is only offered when localization commands are enabled
							if (2==i) 
								if (!NdSystemProperties.isLocalizationCommandsEnabled())
									continue;
							InsertOperatorAction action = getConnectorInsertAction(i);
							Point atPoint = p;
							if (comp instanceof JTextComponent) {
								// if there is a non-empty selection, don't
								// pass in a specific point
								if (((JTextComponent)comp).getSelectionStart() != 
									((JTextComponent)comp).getSelectionEnd())
									atPoint = null;
							}
							action.setTarget2(comp, atPoint);
							commands.addElement(action);
						}
					}
				}
			}
		}
		CommandItem[] commandArray = new CommandItem[commands.size()];
		commands.copyInto(commandArray);
		return commandArray;
	}

	/**
	 * Create the insert commands for operators 1 to 3
	 * @return the list of commands (possibly an empty array)
	 */
	@Override
	public CommandItem[] getPrimaryInsertCommands()
	{
		return getInsertCommands(1, 3);
	}

	/**
	 * Create the insert commands for operators 4 to 7
	 * @return the list of commands (possibly an empty array)
	 */
	@Override
	public CommandItem[] getSecondaryInsertCommands()
	{
		return getInsertCommands(4, 7);
	}

	/**
	 * Create the insert commands for operators 8 to 10
	 * @return the list of commands (possibly an empty array)
	 */
	@Override
	public CommandItem[] getTertiaryInsertCommands()
	{
		return getInsertCommands(8, 10);
	}

	/**
	 * Create a range of operator commands
	 * @param start the index of the first operator to return
	 * @param end the index of the last operator to return
	 * @return the list of commands (possibly an empty array)
	 */
	@Override
	public CommandItem[] getInsertCommands(int start, int end)
	{
		// Example: getInsertCommands(1, 3) with localization commands off leaves the slot for
		// operator 2 null, so count drops to 2 and [op1, op3] is returned. end == start - 1 gives
		// an empty array; a smaller end gives a negative size and throws.
		int size = (end - start) + 1;
		CommandItem[] commands = new CommandItem[size];
		int count = size;
		for (int i=0; i<size; i++) {
			// operator 2 is only offered when localization commands are enabled
			if (2==i+start)  
				if (!NdSystemProperties.isLocalizationCommandsEnabled()) {
					count--;
					continue;
				}
			commands[i] = getInsertCommand(i+start);
		}
		if (count < size) {
			// contract the command array
			CommandItem[] newCommands = new CommandItem[count];
			int newIndex = 0;
			// Compaction relies on skipped slots being the only nulls, which holds because
			// getInsertCommand never returns null.
			for (int oldIndex=0; (oldIndex < size) && (newIndex < count); oldIndex++) {
				if (commands[oldIndex] != null) {
					newCommands[newIndex] = commands[oldIndex];
					newIndex++;
				}
			}
			return newCommands;
		}
		return commands;
	}

	/**
	 * Create a command for the given operator
	 * @param index the index of the desired operator command
	 * @return the command for the operator
	 */
	@Override
	public CommandItem getInsertCommand(int index)
	{
		InsertOperatorAction action = insertActions[index];
		if (action == null) {
			NdTextEdit token = getBuilderContext().getTextCache().createOperator(index);
			action = new InsertOperatorAction(
				getOperatorEditor(), token, false);
			getCommandManager2().registerCommand(action);
			insertActions[index] = action;
		}
		return action;
	}

	/**
	 * Connector actions are created once per operator index, registered once and then reused.
	 * Unlike getInsertCommand, these actions allow placement, so setTarget2 may be called on them.
	 * The index must be below 12.
	 */
	private InsertOperatorAction getConnectorInsertAction(int index)
	{
		InsertOperatorAction action = connectorInsertActions[index];
		if (action == null) {
			NdTextEdit token = getBuilderContext().getTextCache().createOperator(index);
			action = new InsertOperatorAction(
				getOperatorEditor(), token, true);
			getCommandManager2().registerCommand(action);
			connectorInsertActions[index] = action;
		}
		return action;
	}

	/**
	 * Refresh the label and enabled state of selected insert commands
	 * @param comp the component being edited
	 */
	@Override
	public void refreshInsertCommands(Component comp)
	{
		// comp must be a TagDocumentView, or the cast throws. Actions that have not been created
		// yet are skipped.
		NdTextEditorKit kit = ((TagDocumentView)comp).getTextTarget().getEditorKit2();
		for (int i=0; i<refreshIndexes.length; i++) {
			int index = refreshIndexes[i];
			if (insertActions[index] != null)
				insertActions[index].updateEnabled(kit, false);
			if (connectorInsertActions[index] != null)
				connectorInsertActions[index].updateEnabled(kit, false);
		}
	}

	/**
	 * Command for editing the attributes of an existing operator
	 */
	private static class EditAttributeCommand extends FontAwareCommand
	{
		private NdTextEdit attribute;
		private TagDocumentView hostView;
		private TextOperatorEditor owner;

		/**
		 * Construct a new command for attribute editing
		 * @param editor the editor that performs the edit
		 * @param view the view being edited
		 * @param attribute the attribute to edit
		 */
		EditAttributeCommand(
			TextOperatorEditor editor, TagDocumentView view, NdTextEdit attribute)
		{
			super(attribute.getCommandName());
			this.owner = editor;
			String editString = NdStrings.getFormattedString("Edit", attribute.getDisplayName());
			setLabel(editString + "...");
			this.hostView = view;
			this.attribute = attribute;
		}

		@Override
		public void execute() 
		{
			// endCommand runs in finally, so a failing edit still closes the command begun here.
			try {
				owner.getCommandManager2().beginCommand(this);
				owner.editTextAttribute(hostView, attribute);
			}
			finally {
				owner.getCommandManager2().endCommand();
			}
		}
	}

	/**
	 * Command for performing an insert operation
	 */
	private class InsertOperatorAction extends AbstractCommandAction
	{
		private NdTextEdit operator;
		private Component targetComponent;
		private Point targetPoint;
		private boolean allowsPlacement;
		private TextOperatorEditor owner;

		InsertOperatorAction(
			TextOperatorEditor editor, NdTextEdit operator, boolean allowsPlacement) 
		{
			super(operator.getCommandName());
			this.owner = editor;
			String titleName = NdStrings.getFormattedString("Insert", operator.getDisplayName());
			setLabel(titleName);
			setImage(NdDevImage.getImage(operator.getCommandName()));
			this.allowsPlacement = allowsPlacement;
			this.targetComponent = null;
			this.targetPoint = null;
			this.operator = operator;
		}

		public void setTarget2(Component comp, Point p)
		{
			NdBaseObject.advAssert(this.allowsPlacement);
			this.targetComponent = comp;
			this.targetPoint = p;
		}

		@Override
		public void updateState() 
		{
			NdTextEditorKit kit = null;
			boolean anyFocus = true;
			// The action is enabled only when the focused component is an enabled TagDocumentView.
			// In every other case anyFocus stays true and the action is disabled.
			Component comp = TextOperatorCommands.this.getFocusedComponent();
			if (comp instanceof TagDocumentView) {
				if (comp.isEnabled()) {
					kit = ((TagDocumentView)comp).getTextTarget().getEditorKit2();
					anyFocus = false;
				}
			}
			updateEnabled(kit, anyFocus);
		}

		public void updateEnabled(NdTextEditorKit kit, boolean anyFocus)
		{
			int index = operator.getOperatorType();
			// generate slightly different text for connector tags
			if (6==index)
				updateLabelForConnector(kit);
			if (anyFocus) {
				setEnabled(false);
				return;
			}
			if ((12==index) || (13==index)) {
				// operators 12 and 13 are enabled if either one is allowed
				setEnabled(kit.isEditAllowedAtPoint(
					12, this.targetPoint) 
					|| kit.isEditAllowedAtPoint(
					13, this.targetPoint));
			} else {
				setEnabled(kit.isEditAllowedAtPoint(index, this.targetPoint));
			}
		}

		private void updateLabelForConnector(NdTextEditorKit kit)
		{
			if (null==kit)
				return;
			// A null text produces an error label rather than failing. Text that trims to empty
			// falls back to the plain "Insert" label.
			String text = kit.getTextAt(this.targetPoint);
			// don't show connector text in command if it's an empty string
			if (null==text)
				text = "Internal error: bad connector";
			else
				text = text.trim();
			if (text.length() > 0) {
				String str = NdStrings.getFormattedString("InsertSomethingJoinConnector", text);
				setLabel(str);
			} else {
				String titleName = NdStrings.getFormattedString("Insert", operator.getDisplayName());
				setLabel(titleName);
			}
		}

		@Override
		public void executeCommand() 
		{
			try {
				owner.getCommandManager2().beginCommand(this);
				// For actions that do not allow placement, targetComponent is null, so insertAt
				// acts on the focused component's selection.
				owner.insertAt(
					this.operator, this.targetComponent, this.targetPoint);
			}
			finally {
				owner.getCommandManager2().endCommand();
			}
		}
	}
}
